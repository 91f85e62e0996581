final class SpriteBank {
    private Placement[] regions = null;
    private int sheet = 0;
    public int kind = 0;
    public int count = 0;

    public SpriteBank(int kind) {
        this.kind = kind;
    }

    /**
     * Returns the previous count as the new index, and copies the array on each call. Every call
     * overwrites sheet, so all regions draw from the last sheet given.
     */
    public final int addRegion(int sheet, int x, int y, int width, int height) {
        this.sheet = sheet;
        int index = this.count;
        this.count += 1;
        Placement[] oldRegions = null;

        if (this.regions != null) {
            oldRegions = new Placement[this.regions.length];
            System.arraycopy(this.regions, 0, oldRegions, 0, this.regions.length);
        }

        this.regions = new Placement[this.count];
        if (oldRegions != null) {
            System.arraycopy(oldRegions, 0, this.regions, 0, oldRegions.length);
        }

        this.regions[index] = new Placement(x, y, width, height);
        return index;
    }

    public final int addScaledRegion(int sheet, int x, int y, int width, int height, float scale) {
        this.sheet = sheet;
        int index = this.count;
        this.count += 1;
        Placement[] oldRegions = null;

        if (this.regions != null) {
            oldRegions = new Placement[this.regions.length];
            System.arraycopy(this.regions, 0, oldRegions, 0, this.regions.length);
        }

        this.regions = new Placement[this.count];
        if (oldRegions != null) {
            System.arraycopy(oldRegions, 0, this.regions, 0, oldRegions.length);
        }

        // Each value is truncated after scaling. Width 31 at scale 0.5 gives 15, and x = 10 at
        // scale 1.5 gives 15.
        this.regions[index] = new Placement((int) ((float) x * scale), (int) ((float) y * scale), (int) ((float) width * scale), (int) ((float) height * scale));
        return index;
    }

    public final void draw(int index, int frame, Vec2 pos) {
        // Only the upper bound is checked, so a negative index throws.
        if (index < this.count) {
            this.regions[index].drawEffect(frame, this.sheet, pos);
        }
    }

    public final void drawScaled(int index, int frame, Vec2 pos, float scale, int color) {
        if (index < this.count) {
            this.regions[index].drawEffectScaled(frame, this.sheet, pos, scale, color);
        }
    }
}
