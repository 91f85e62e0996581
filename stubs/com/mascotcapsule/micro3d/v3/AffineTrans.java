/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer (not served by any registry): a 3x4
 * fixed-point matrix, 4096 = 1.0 in the rotation part, 4096 = one full turn for angles.
 */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    public void setIdentity() {
        set(4096, 0, 0, 0, 0, 4096, 0, 0, 0, 0, 4096, 0);
    }

    public void rotationX(int angle) {
        int c = cos(angle), s = sin(angle);
        set(4096, 0, 0, 0, 0, c, -s, 0, 0, s, c, 0);
    }

    public void rotationY(int angle) {
        int c = cos(angle), s = sin(angle);
        set(c, 0, s, 0, 0, 4096, 0, 0, -s, 0, c, 0);
    }

    public void rotationZ(int angle) {
        int c = cos(angle), s = sin(angle);
        set(c, -s, 0, 0, s, c, 0, 0, 0, 0, 4096, 0);
    }

    /** this = this * right */
    public void mul(AffineTrans right) {
        mul(this, right);
    }

    /** this = left * right; either may be this. */
    public void mul(AffineTrans left, AffineTrans right) {
        int[] a = left.toArray(), b = right.toArray(), r = new int[12];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                long sum = 0;
                for (int k = 0; k < 3; k++) {
                    sum += (long) a[row * 4 + k] * b[k * 4 + col];
                }
                r[row * 4 + col] = (int) (sum >> 12) + (col == 3 ? a[row * 4 + 3] : 0);
            }
        }
        set(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10], r[11]);
    }

    /** A view matrix at position, looking along look, with up as the rough up direction. */
    public void lookAt(Vector3D position, Vector3D look, Vector3D up) {
        double[] z = unit(look.x, look.y, look.z);
        double[] x = unit(up.y * z[2] - up.z * z[1], up.z * z[0] - up.x * z[2], up.x * z[1] - up.y * z[0]);
        double[] y = {z[1] * x[2] - z[2] * x[1], z[2] * x[0] - z[0] * x[2], z[0] * x[1] - z[1] * x[0]};
        double[][] axes = {x, y, z};
        int[] r = new int[12];
        for (int row = 0; row < 3; row++) {
            double[] axis = axes[row];
            r[row * 4] = (int) Math.round(axis[0] * 4096);
            r[row * 4 + 1] = (int) Math.round(axis[1] * 4096);
            r[row * 4 + 2] = (int) Math.round(axis[2] * 4096);
            r[row * 4 + 3] = (int) -Math.round(axis[0] * position.x + axis[1] * position.y + axis[2] * position.z);
        }
        set(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10], r[11]);
    }

    private static double[] unit(double x, double y, double z) {
        double length = Math.sqrt(x * x + y * y + z * z);
        return new double[] {x / length, y / length, z / length};
    }

    private static int cos(int angle) {
        return (int) Math.round(Math.cos(angle * Math.PI / 2048) * 4096);
    }

    private static int sin(int angle) {
        return (int) Math.round(Math.sin(angle * Math.PI / 2048) * 4096);
    }

    private int[] toArray() {
        return new int[] {m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23};
    }

    private void set(int a00, int a01, int a02, int a03, int a10, int a11, int a12, int a13,
                     int a20, int a21, int a22, int a23) {
        m00 = a00; m01 = a01; m02 = a02; m03 = a03;
        m10 = a10; m11 = a11; m12 = a12; m13 = a13;
        m20 = a20; m21 = a21; m22 = a22; m23 = a23;
    }
}
