/*
 * Keeps loaded textures in parallel name and texture arrays and hands out their indexes.
 * loadTexture returns the existing index for a name it already holds, or grows both arrays by one
 * and loads into the new slot, rolling back if that fails. getTexture maps an index back to its
 * Texture.
 */
import com.mascotcapsule.micro3d.v3.Texture;

import java.io.IOException;

final class TextureCache {
    private Texture[] textures = null;
    private String[] names = null;
    private int count = 0;

    public TextureCache() {
        this.clear();
    }

    /**
     * Example: loading "a", "b", then "a" again returns 0, 1, 0; a failed load returns -1 and
     * leaves the cache as it was.
     */
    public final int loadTexture(String s) {
        int index;
        if ((index = this.findIndex(s)) != -1) return index;

        final int n = this.count++;
        Texture[] array = null;
        String[] array2 = null;
        if (this.textures != null) {
            array = new Texture[this.textures.length];
            System.arraycopy(this.textures, 0, array, 0, this.textures.length);
            array2 = new String[this.names.length];
            System.arraycopy(this.names, 0, array2, 0, this.names.length);
        }
        this.textures = new Texture[this.count];
        this.names = new String[this.count];
        if (array != null) {
            System.arraycopy(array, 0, this.textures, 0, array.length);
            System.arraycopy(array2, 0, this.names, 0, array2.length);
        }
        // The old arrays were copied aside first, so they can be restored if this load fails.
        if (this.loadTextureAt(n, s)) return n;

        // Loading failed: shrink the arrays back to their previous size
        --this.count;
        if (array != null) {
            this.textures = new Texture[this.count];
            this.names = new String[this.count];
            System.arraycopy(array, 0, this.textures, 0, this.count);
            System.arraycopy(array2, 0, this.names, 0, this.count);
        } else {
            // There were no earlier entries, so clearing restores the empty state.
            this.clear();
        }
        return -1;
    }

    private boolean loadTextureAt(final int n, final String s) {
        try {
            this.textures[n] = new Texture(s, true);
            this.names[n] = s;
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    public final Texture getTexture(final int n) {
        // Indexes outside 0..count-1, including the -1 from a failed load, give null.
        if (n >= 0 && n <= this.count - 1) return this.textures[n];
        return null;
    }

    private int findIndex(String s) {
        if (this.count <= 0) return -1;
        for (int i = 0; i < this.count; ++i) {
            if (this.names[i].equals(s)) return i;
        }
        return -1;
    }

    public final void clear() {
        if (this.textures == null) {
            this.count = 0;
        } else {
            for (int i = 0; i < this.count; ++i) {
                this.textures[i] = null;
                this.names[i] = null;
            }
            this.textures = null;
            this.names = null;
            this.count = 0;
        }
        // System.gc requests a collection so the dropped textures can be freed.
        System.gc();
    }
}
