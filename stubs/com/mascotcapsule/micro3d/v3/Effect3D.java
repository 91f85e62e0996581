/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer (not served by any registry): the
 * lighting settings of draw calls that draw nothing.
 */
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
    public void setLight(Light light) {
    }

    public void setShadingType(int shading) {
    }

    public void setTransparency(boolean transparency) {
    }
}
