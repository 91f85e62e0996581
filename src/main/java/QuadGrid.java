/**
 * Builds a flat grid of textured quads on the y = 0 plane between two x/z corners and draws it in
 * one renderPrimitives call. The constructor splits both the rectangle and the texture region into
 * the same number of rows and columns; buildGrid walks the cells row by row and addQuad appends
 * each cell to parallel arrays that grow by one quad per call. render then draws all quads with a
 * pool texture, Game.gunCamera and the lit effect.
 */
final class QuadGrid {
    /**
     * Per quad, positions holds 12 ints, attributes 3, texCoords 8 and flags 1, and primitiveCount
     * is the number of quads.
     */
    private int primitiveCount = 0;
    private int[] positions = null;
    private int[] attributes = null;
    private int[] texCoords = null;
    private int[] flags = null;

    public QuadGrid(int x0, int z0, int x1, int z1, TextureRegion region, int cells) {
        buildGrid(x0, z0, x1, z1, region, cells, cells);
    }

    private void buildGrid(int x0, int z0, int x1, int z1, TextureRegion region, int cols, int rows) {
        int colCount = cols;
        int rowCount = rows;

        // step sizes are computed in float, so the last edge reaches the far side
        float zStep = (float) (z1 - z0) / rowCount;
        float xStep = (float) (x1 - x0) / colCount;

        // One texel less than the even share: a region 64 high over 4 rows gives 15, so row edges
        // fall at v 64, 49, 34, 19 and 4 above region.v, counting down as the rows advance.
        float vStep = region.height / rowCount - 1;
        float uStep = region.width / colCount - 1;

        for (int row = 0; row < rowCount; row++) {
            // Cell edges are truncated multiples of the step. With z0 = 0, z1 = 100 and 3 rows,
            // the edges land at 0, 33, 66 and 100.
            int zTop = z0 + (int) (zStep * row);
            int zBottom = z0 + (int) (zStep * (row + 1));
            int vTop = region.v + (region.height - (int) (vStep * row));
            int vBottom = region.v + (region.height - (int) (vStep * (row + 1)));

            for (int col = 0; col < colCount; col++) {
                // Columns use the same truncated steps, with u rising alongside x.
                addQuad(
                        x0 + (int) (xStep * col),
                        zTop,
                        x0 + (int) (xStep * (col + 1)),
                        zBottom,
                        region.u + (int) (uStep * col),
                        vTop,
                        region.u + (int) (uStep * (col + 1)),
                        vBottom
                );
            }
        }
    }

    private void addQuad(int x0, int z0, int x1, int z1, int u0, int v0, int u1, int v1) {
        // Each call allocates all four arrays one quad larger and copies the old content back; the
        // new quad is then written at the old lengths, right after the previous ones.
        this.primitiveCount++;

        int[] oldPositions = null;
        int[] oldAttributes = null;
        int[] oldTexCoords = null;
        int[] oldFlags = null;
        int posLen = 0;
        int attrLen = 0;
        int texLen = 0;
        int flagLen = 0;

        if (this.positions != null) {
            posLen = this.positions.length;
            attrLen = this.attributes.length;
            texLen = this.texCoords.length;
            flagLen = this.flags.length;

            oldPositions = new int[posLen];
            System.arraycopy(this.positions, 0, oldPositions, 0, posLen);

            oldAttributes = new int[attrLen];
            System.arraycopy(this.attributes, 0, oldAttributes, 0, attrLen);

            oldTexCoords = new int[texLen];
            System.arraycopy(this.texCoords, 0, oldTexCoords, 0, texLen);

            oldFlags = new int[flagLen];
            System.arraycopy(this.flags, 0, oldFlags, 0, flagLen);
        }

        this.positions = new int[this.primitiveCount * 12];
        this.attributes = new int[this.primitiveCount * 3];
        this.texCoords = new int[this.primitiveCount * 8];
        this.flags = new int[this.primitiveCount];

        if (oldPositions != null) {
            System.arraycopy(oldPositions, 0, this.positions, 0, oldPositions.length);
            System.arraycopy(oldAttributes, 0, this.attributes, 0, oldAttributes.length);
            System.arraycopy(oldTexCoords, 0, this.texCoords, 0, oldTexCoords.length);
            System.arraycopy(oldFlags, 0, this.flags, 0, oldFlags.length);
        }

        // Corners run (x0, z0), (x0, z1), (x1, z1), (x1, z0), all at y 0, and the texture points
        // below follow the same order.
        this.positions[posLen] = x0;
        this.positions[posLen + 1] = 0;
        this.positions[posLen + 2] = z0;

        this.positions[posLen + 3] = x0;
        this.positions[posLen + 4] = 0;
        this.positions[posLen + 5] = z1;

        this.positions[posLen + 6] = x1;
        this.positions[posLen + 7] = 0;
        this.positions[posLen + 8] = z1;

        this.positions[posLen + 9] = x1;
        this.positions[posLen + 10] = 0;
        this.positions[posLen + 11] = z0;

        this.attributes[attrLen] = 4096;
        this.attributes[attrLen + 1] = 0;
        this.attributes[attrLen + 2] = 0;

        this.texCoords[texLen] = u0;
        this.texCoords[texLen + 1] = v0;
        this.texCoords[texLen + 2] = u0;
        this.texCoords[texLen + 3] = v1;
        this.texCoords[texLen + 4] = u1;
        this.texCoords[texLen + 5] = v1;
        this.texCoords[texLen + 6] = u1;
        this.texCoords[texLen + 7] = v0;

        this.flags[flagLen] = 0;
    }

    public final void render(int textureIndex) {
        // textureIndex selects a texture from Game.pool; no transform is set here, so the grid is
        // placed by whatever affine Game.gunCamera holds at the call.
        Game.renderer.renderPrimitives(
                Game.pool.getTexture(textureIndex),
                0,
                0,
                Game.gunCamera,
                Game.litEffect,
                67123712,
                this.primitiveCount,
                this.positions,
                this.attributes,
                this.texCoords,
                this.flags
        );
    }
}
