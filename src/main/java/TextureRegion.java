final class TextureRegion {
	public int u;
	public int v;
	public int width;
	public int height;
	public TextureRegion(int u, int v, int width, int height) {
		this.u = u;
		this.v = v;
		this.width = width;
		this.height = height;
	}
	/**
	 * The quad is looked up by index on every call and drawn with this region of the texture.
	 */
	public final void drawEffect(int quadId, int textureId, Vec2 pos) {
		Game.effectLoader.get(quadId).draw(pos, this, textureId);
	}
	public final void drawEffectScaled(int quadId, int textureId, Vec2 pos, float scale, int elevation) {
		Game.effectLoader.get(quadId).drawScaled(pos, this, textureId, scale, elevation);
	}
}
