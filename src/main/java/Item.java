final class Item {
    public String label = null;
    public int spriteId = 0;
    public int kind = 0;
    public int size = 0;
    public int variant = 0;
    public Vec2 offset = new Vec2();
    private int life = 0;

    public static int itemSprite0 = 0;
    public static int itemSprite1 = 1;
    public static int itemSprite2 = 2;
    public static int itemSprite3 = 3;
    public static int itemSprite4 = 4;
    public static int itemSprite5 = 5;
    public static int itemSprite6 = 6;
    public static int sheetId = 0;
    public static SpriteBank sprites = null;

    public Item(String label, int spriteId, int kind, int size, int variant, Vec2 offset) {
        this.label = label;
        this.spriteId = spriteId;
        this.kind = kind;
        this.size = size;
        this.variant = variant;
        this.offset.copyFrom(offset);
        // life doubles as the colour argument to drawScaled.
        this.life = 500;
    }

    public final void update() {
        // Drops 25 per call and stops at 200, so a new item reaches the floor after 12 updates
        // (500 - 12 * 25 = 200).
        this.life -= 25;
        if (this.life < 200) {
            this.life = 200;
        }

        sprites.drawScaled(this.spriteId, sheetId, this.offset, 1.0F, this.life);
    }

    /**
     * Must run before any update, because sprites is null until here. The regions go into a fresh
     * bank, so the ids come back as 0 to 6 in call order.
     */
    public static void loadSprites() {
        sprites = new SpriteBank(0);
        int sheetIdx = Game.pool.loadTexture("/actors/items.bmp");
        sheetId = Game.effectLoader.add("Items", 230, 230, 200);

        itemSprite0 = sprites.addRegion(sheetIdx, 0, 0, 32, 32);
        itemSprite1 = sprites.addRegion(sheetIdx, 64, 32, 32, 32);
        itemSprite2 = sprites.addRegion(sheetIdx, 64, 0, 32, 32);
        itemSprite3 = sprites.addRegion(sheetIdx, 0, 32, 32, 32);
        itemSprite4 = sprites.addRegion(sheetIdx, 96, 0, 32, 32);
        itemSprite5 = sprites.addRegion(sheetIdx, 32, 0, 32, 32);
        itemSprite6 = sprites.addRegion(sheetIdx, 32, 32, 32, 32);
    }
}
