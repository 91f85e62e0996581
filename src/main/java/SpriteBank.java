/**
 * Keeps a growing list of TextureRegion rectangles and draws one by index through that region's
 * effect calls. addRegion stores a rectangle as given and addScaledRegion multiplies its corner
 * and size by scale first; both return the new index. draw and drawScaled pass the bank's texture
 * id and the caller's quad id to the region.
 */
final class SpriteBank {
    private TextureRegion[] regions = null;
    private int textureId = 0;
    public int frameDelay = 0;
    public int count = 0;

    public SpriteBank(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    /**
     * Returns the previous count as the new index, and copies the array on each call. Every call
     * overwrites textureId, so all regions draw from the last texture given.
     */
    public final int addRegion(int textureId, int x, int y, int width, int height) {
        this.textureId = textureId;
        int index = this.count;
        this.count += 1;
        TextureRegion[] oldRegions = null;

        if (this.regions != null) {
            oldRegions = new TextureRegion[this.regions.length];
            System.arraycopy(this.regions, 0, oldRegions, 0, this.regions.length);
        }

        // regions is rebuilt exactly count long, so its length always equals count.
        this.regions = new TextureRegion[this.count];
        if (oldRegions != null) {
            System.arraycopy(oldRegions, 0, this.regions, 0, oldRegions.length);
        }

        this.regions[index] = new TextureRegion(x, y, width, height);
        return index;
    }

    public final int addScaledRegion(int textureId, int x, int y, int width, int height, float scale) {
        this.textureId = textureId;
        int index = this.count;
        this.count += 1;
        TextureRegion[] oldRegions = null;

        if (this.regions != null) {
            oldRegions = new TextureRegion[this.regions.length];
            System.arraycopy(this.regions, 0, oldRegions, 0, this.regions.length);
        }

        this.regions = new TextureRegion[this.count];
        if (oldRegions != null) {
            System.arraycopy(oldRegions, 0, this.regions, 0, oldRegions.length);
        }

        // Each value is truncated after scaling: x 10 and width 33 at scale 0.5 become 5 and 16.
        this.regions[index] = new TextureRegion((int) (x * scale), (int) (y * scale), (int) (width * scale), (int) (height * scale));
        return index;
    }

    public final void draw(int index, int quadId, Vec2 pos) {
        // An index at or past count draws nothing.
        if (index < this.count) {
            this.regions[index].drawEffect(quadId, this.textureId, pos);
        }
    }

    public final void drawScaled(int index, int quadId, Vec2 pos, float scale, int elevation) {
        if (index < this.count) {
            this.regions[index].drawEffectScaled(quadId, this.textureId, pos, scale, elevation);
        }
    }
}
