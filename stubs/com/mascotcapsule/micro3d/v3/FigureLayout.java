/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer (not served by any registry): the
 * camera settings of draw calls that draw nothing.
 */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    public void setAffineTrans(AffineTrans transform) {
    }

    public void setCenter(int x, int y) {
    }

    public void setPerspective(int near, int far, int angle) {
    }
}
