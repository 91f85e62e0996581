/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer (not served by any registry): a model
 * that is never drawn.
 */
package com.mascotcapsule.micro3d.v3;

public class Figure {
    public Figure(byte[] data) {
    }

    public void setTexture(Texture[] textures) {
    }
}
