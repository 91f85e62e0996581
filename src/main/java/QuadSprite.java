/**
 * A quad sprite whose width is centred on x, rising from y = 0 to its height, turned with the
 * stage yaw on every draw.
 */
final class QuadSprite extends TransformState {
    private int[] vertices = new int[12];
    private int[] attributes = new int[3];
    private int[] texCoords = new int[8];
    private int[] flags = new int[]{0};
    private int halfWidth = 0;
    private int height = 0;
    public int elevation = 0;

    /**
     * Vertices stay zero until a size is set, so a sprite made here renders with no area.
     */
    public QuadSprite() {
    }

    public QuadSprite(int width, int height, int elevation) {
        this.setSize(width, height, elevation);
    }

    private void setSize(int width, int height, int elevation) {
        this.elevation = elevation;
        this.translateY = elevation;
        this.halfWidth = width / 2;
        this.height = height;
        this.vertices[0] = this.halfWidth;
        this.vertices[1] = 0;
        this.vertices[2] = 0;
        this.vertices[3] = this.halfWidth;
        this.vertices[4] = this.height;
        this.vertices[5] = 0;
        this.vertices[6] = -this.halfWidth;
        this.vertices[7] = this.height;
        this.vertices[8] = 0;
        this.vertices[9] = -this.halfWidth;
        this.vertices[10] = 0;
        this.vertices[11] = 0;
        this.attributes[0] = 4096;
        this.attributes[1] = 0;
        this.attributes[2] = 0;
    }

    /**
     * The scaled vertices stay in place afterwards, so a later draw call keeps the last scaled
     * size. translateY goes back to elevation only once the draw has finished.
     */
    public final void drawScaled(Vec2 pos, TextureRegion region, int textureId, float scale, int elevation) {
        int scaledHeight = (int) (this.height * scale);
        int scaledHalfWidth = (int) (this.halfWidth * scale);
        this.translateY = elevation;
        this.vertices[0] = scaledHalfWidth;
        this.vertices[1] = 0;
        this.vertices[2] = 0;
        this.vertices[3] = scaledHalfWidth;
        this.vertices[4] = scaledHeight;
        this.vertices[5] = 0;
        this.vertices[6] = -scaledHalfWidth;
        this.vertices[7] = scaledHeight;
        this.vertices[8] = 0;
        this.vertices[9] = -scaledHalfWidth;
        this.vertices[10] = 0;
        this.vertices[11] = 0;
        this.draw(pos, region, textureId);
        this.translateY = this.elevation;
    }

    public final void draw(Vec2 pos, TextureRegion region, int textureId) {
        // u spans region.u to u + width - 1. v is flipped so the bottom corners get the high v.
        // For u = 32, v = 0, width 32 and height 32, this gives u 32..63 and v 31 down to 0.
        this.texCoords[0] = region.u;
        this.texCoords[1] = region.v + (region.height - 1);
        this.texCoords[2] = region.u;
        this.texCoords[3] = region.v;
        this.texCoords[4] = region.u + (region.width - 1);
        this.texCoords[5] = region.v;
        this.texCoords[6] = region.u + (region.width - 1);
        this.texCoords[7] = region.v + (region.height - 1);
        this.translateX = (int) pos.x;
        this.translateZ = (int) pos.y;
        this.rotationY = Game.stage.angle;
        this.update();
        Game.mainCamera.setAffineTrans(this.world);
        // The third draw argument selects the texture from Game.pool.
        Game.renderer.renderPrimitives(Game.pool.getTexture(textureId), 0, 0, Game.mainCamera, Game.litEffect, 67123728, 1, this.vertices, this.attributes, this.texCoords, this.flags);
    }
}
