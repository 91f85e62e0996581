/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 renderer (not served by any registry): a
 * texture is a BMP resource, read here and never drawn.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
    public Texture(String name, boolean forModel) throws IOException {
        InputStream in = Texture.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no texture " + name);
        }
        int b = in.read(), m = in.read();
        in.close();
        if (b != 'B' || m != 'M') {
            throw new IOException("not a BMP: " + name);
        }
    }
}
