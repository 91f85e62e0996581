/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer (not served by any registry): a light
 * for draw calls that draw nothing.
 */
package com.mascotcapsule.micro3d.v3;

public class Light {
    public Light(Vector3D direction, int directional, int ambient) {
    }
}
