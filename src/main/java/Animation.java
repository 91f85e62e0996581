final class Animation {
	private SpriteBank[] banks = null;
	private int bankCount = 0;

	/**
	 * The array is copied, so later changes to source do not affect this animation. The SpriteBank
	 * objects themselves are shared.
	 */
	public Animation(SpriteBank[] source) {
      this.bankCount = source.length;
      this.banks = new SpriteBank[this.bankCount];
      System.arraycopy(source, 0, this.banks, 0, this.bankCount);
   }

   public final void drawFrame(int bank, int frame, int quadId, Vec2 pos) {
      // A bank past the end is skipped silently; a negative bank still throws.
      if(bank < this.bankCount) {
         this.banks[bank].draw(frame, quadId, pos);
      }

   }

   public final void drawFrame(int bank, int frame, int quadId, Vec2 pos, float scale, int elevation) {
      if(bank < this.bankCount) {
         this.banks[bank].drawScaled(frame, quadId, pos, scale, elevation);
      }

   }

   public final int getFrameEnd(int bank) {
      return bank < this.bankCount?this.banks[bank].count - 1:0;
   }

   public final int getFrameDelay(int bank) {
      return bank < this.bankCount?this.banks[bank].frameDelay:0;
   }

   public final int getLastBank() {
      // Returns 0 both for an empty animation and for one with a single bank.
      return this.bankCount > 0?this.banks.length - 1:0;
   }
}
