final class Animation {
	private SpriteBank[] frames = null;
	private int frameCount = 0;

	/**
	 * The array is copied, so later changes to source do not affect this animation. The SpriteBank
	 * objects themselves are shared.
	 */
	public Animation(SpriteBank[] source) {
      this.frameCount = source.length;
      this.frames = new SpriteBank[this.frameCount];
      System.arraycopy(source, 0, this.frames, 0, this.frameCount);
   }

   public final void drawFrame(int frame, int x, int y, Vec2 offset) {
      // A frame past the end is skipped silently; a negative frame still throws.
      if(frame < this.frameCount) {
         this.frames[frame].draw(x, y, offset);
      }

   }

   public final void drawFrame(int frame, int x, int y, Vec2 offset, float factor, int mode) {
      if(frame < this.frameCount) {
         this.frames[frame].drawScaled(x, y, offset, factor, mode);
      }

   }

   public final int getFrameEnd(int frame) {
      return frame < this.frameCount?this.frames[frame].count - 1:0;
   }

   public final int getFrameStart(int frame) {
      return frame < this.frameCount?this.frames[frame].kind:0;
   }

   public final int getLastFrame() {
      // Returns 0 both for an empty animation and for one with a single frame.
      return this.frameCount > 0?this.frames.length - 1:0;
   }
}
