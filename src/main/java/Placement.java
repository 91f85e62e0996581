final class Placement {
	public int type;
	public int x;
	public int y;
	public int z;
	public Placement(int t, int ax, int ay, int az) {
		type = t;
		x = ax;
		y = ay;
		z = az;
	}
	/**
	 * The effect is looked up by index on every call and drawn at this placement.
	 */
	public final void drawEffect(int effectIndex, int mode, Vec2 camera) {
		Game.effectLoader.get(effectIndex).draw(camera, this, mode);
	}
	public final void drawEffectScaled(int effectIndex, int mode, Vec2 camera, float scale, int rotation) {
		Game.effectLoader.get(effectIndex).drawScaled(camera, this, mode, scale, rotation);
	}
}
