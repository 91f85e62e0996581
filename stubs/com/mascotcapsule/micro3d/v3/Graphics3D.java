/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer (not served by any registry): the
 * renderer is a device, so the stand-in takes every draw call and draws nothing. On a phone the
 * 3D drawing sets the frame rate; the system property micro3d.frameTime (milliseconds, given by
 * the start command) makes each drawn frame last that long. Without it there is no wait.
 */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static final long frameTime = Long.getLong("micro3d.frameTime", 0);
    private long frameEnd;

    public void bind(Graphics graphics) {
    }

    /** Waits until frameTime has passed since the last drawn frame ended. */
    public void release(Graphics graphics) {
        long wait = frameEnd + frameTime - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        frameEnd = System.currentTimeMillis();
    }

    public void flush() {
    }

    public void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
    }

    public void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect,
                                 int command, int count, int[] vertices, int[] normals,
                                 int[] textureCoords, int[] colors) {
    }
}
