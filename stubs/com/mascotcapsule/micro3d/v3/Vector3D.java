/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer (not served by any registry): an
 * integer 3D vector.
 */
package com.mascotcapsule.micro3d.v3;

public class Vector3D {
    public int x;
    public int y;
    public int z;

    public Vector3D(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Vector3D v) {
        x = v.x;
        y = v.y;
        z = v.z;
    }
}
