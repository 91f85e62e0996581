/**
 * A pickup with a label, sprite index, health, armor and ammo amounts and a 2D position, drawn
 * from a static SpriteBank. loadSprites fills that bank and the sprite index fields from one
 * texture, and each update lowers the item a step and draws it through the shared quad effect.
 */
final class Item {
    public String label = null;
    public int spriteId = 0;
    public int health = 0;
    public int armor = 0;
    public int ammo = 0;
    public Vec2 position = new Vec2();
    private int elevation = 0;

    public static int healthSprite = 0;
    public static int armorSprite = 1;
    public static int pistolSprite = 2;
    public static int shotgunSprite = 3;
    public static int rocketSprite = 4;
    public static int ammoSprite = 5;
    public static int keycardSprite = 6;
    public static int quadId = 0;
    public static SpriteBank sprites = null;

    public Item(String label, int spriteId, int health, int armor, int ammo, Vec2 position) {
        this.label = label;
        this.spriteId = spriteId;
        this.health = health;
        this.armor = armor;
        this.ammo = ammo;
        this.position.copyFrom(position);
        // A new item starts high and drops to the floor.
        this.elevation = 500;
    }

    public final void update() {
        // From 500 the item reaches the floor value 200 on the 12th update and stays there.
        this.elevation -= 25;
        if (this.elevation < 200) {
            this.elevation = 200;
        }

        sprites.drawScaled(this.spriteId, quadId, this.position, 1.0F, this.elevation);
    }

    public static void loadSprites() {
        // loadSprites must run before any update, which draws through this bank; addRegion on the
        // new bank hands back 0 to 6 in call order, the same values the index fields start with.
        sprites = new SpriteBank(0);
        int textureId = Game.pool.loadTexture("/actors/items.bmp");
        quadId = Game.effectLoader.add("Items", 230, 230, 200);

        healthSprite = sprites.addRegion(textureId, 0, 0, 32, 32);
        armorSprite = sprites.addRegion(textureId, 64, 32, 32, 32);
        pistolSprite = sprites.addRegion(textureId, 64, 0, 32, 32);
        shotgunSprite = sprites.addRegion(textureId, 0, 32, 32, 32);
        rocketSprite = sprites.addRegion(textureId, 96, 0, 32, 32);
        ammoSprite = sprites.addRegion(textureId, 32, 0, 32, 32);
        keycardSprite = sprites.addRegion(textureId, 32, 32, 32, 32);
    }
}
