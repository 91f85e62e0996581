/**
 * Builds an upright wall of textured quads standing on the segment from (x0, z0) to (x1, z1) and
 * rising from y 0 to height, then draws them in one renderPrimitives call with Game.mainCamera and
 * the lit effect. The constructors pick row and column counts; buildGrid walks rows from y 0
 * upward, halving the column count each row, and addQuad appends each quad to parallel arrays that
 * grow by one quad per call. The texture region is split alongside, with v counting down from
 * region.v + region.height as y rises.
 */
final class SubdividedQuadGrid {
    private int primitiveCount = 0;
    private int[] positions = null;
    private int[] attributes = null;
    private int[] texCoords = null;
    private int[] flags = null;

    public SubdividedQuadGrid(int x0, int z0, int x1, int z1, int height, TextureRegion region, int cells) {
        this.buildGrid(x0, z0, x1, z1, height, region, cells, cells);
    }

    public SubdividedQuadGrid(int x0, int z0, int x1, int z1, int height, TextureRegion region, int segmentWidth, int segmentHeight) {
        int extent;
        int baseCols;
        // Columns come from the Game.distance between the corners and rows from height, each at
        // least 1: distance 300 with segmentWidth 64 gives 4 columns, height 200 with
        // segmentHeight 64 gives 3 rows.
        if ((baseCols = (extent = Game.distance(x0, z0, x1, z1)) / segmentWidth) < 1) {
            baseCols = 1;
        }
        int baseRows;
        if ((baseRows = height / segmentHeight) < 1) {
            baseRows = 1;
        }
        // keep the number of quads bounded
        if (baseCols * baseRows > 255) {
            // Past 255 cells the grid falls back to 15 columns by 16 rows, 240 cells, before
            // buildGrid halves the columns further up.
            baseCols = 15;
            baseRows = 16;
        }
        this.buildGrid(x0, z0, x1, z1, height, region, baseCols, baseRows);
    }

    private void buildGrid(int x0, int z0, int x1, int z1, int height, TextureRegion region, int cols, int rows) {
        int curCols = cols;
        int curRows = rows;
        // height / curRows is integer division before the cast: height 200 over 3 rows gives 66,
        // so rows span 0..66, 66..132 and 132..200 once the last row is stretched below.
        float rowLen = (float) (height / curRows);
        float vStep = (float) (region.height / curRows - 1);
        // A grid built with 8 columns and 4 rows gets 8, 4, 2 and 2 quads per row.
        for (int row = 0; row < curRows; row += 1) {
            int yTop = (int) (rowLen * row);
            int yBottom = (int) (rowLen * (row + 1));
            // The top row always uses 2 columns and ends exactly at height; a one-row grid
            // therefore has 2 columns whatever cols was.
            if (row == curRows - 1) {
                yBottom = height;
                curCols = 2;
            }
            int vTop = region.v + (region.height - (int) (vStep * row));
            int vBottom = region.v + (region.height - (int) (vStep * (row + 1)));
            // Steps are integer quotients, so the last column is stretched to end exactly at (x1,
            // z1): an x span of 100 over 3 columns gives edges 0, 33, 66 and 100 past x0.
            float xStep = (float) ((x1 - x0) / curCols);
            float zStep = (float) ((z1 - z0) / curCols);
            float uStep = (float) (region.width / curCols - 1);
            for (int col = 0; col < curCols; col += 1) {
                int currentX = x0 + (int) (xStep * col);
                int nextX = x0 + (int) (xStep * (col + 1));
                int currentZ = z0 + (int) (zStep * col);
                int nextZ = z0 + (int) (zStep * (col + 1));
                if (col == curCols - 1) {
                    nextX = x1;
                    nextZ = z1;
                }
                this.addQuad(currentX, yTop, currentZ, nextX, yBottom, nextZ, region.u + (int) (uStep * col), vTop, region.u + (int) (uStep * (col + 1)), vBottom);
            }
            // each higher row uses half as many columns, at least two
            curCols /= 2;
            if (curCols < 2) {
                curCols = 2;
            }
        }
    }

    private void addQuad(int x0, int y0, int z0, int x1, int y1, int z1, int u0, int v0, int u1, int v1) {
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

        // Each call allocates the arrays one quad larger, copies the old content back and writes
        // the new quad at the old lengths.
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

        // Corners run (x0, y0, z0), (x0, y1, z0), (x1, y1, z1), (x1, y0, z1): a vertical quad
        // whose lower edge at y0 lies along the segment, with the texture points below in the same
        // order.
        this.positions[posLen] = x0;
        this.positions[posLen + 1] = y0;
        this.positions[posLen + 2] = z0;

        this.positions[posLen + 3] = x0;
        this.positions[posLen + 4] = y1;
        this.positions[posLen + 5] = z0;

        this.positions[posLen + 6] = x1;
        this.positions[posLen + 7] = y1;
        this.positions[posLen + 8] = z1;

        this.positions[posLen + 9] = x1;
        this.positions[posLen + 10] = y0;
        this.positions[posLen + 11] = z1;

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
        // No transform is set here, so the wall is placed by whatever affine Game.mainCamera holds
        // at the call.
        Game.renderer.renderPrimitives(
                Game.pool.getTexture(textureIndex),
                0,
                0,
                Game.mainCamera,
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
