/*
 * Draws one translucent vertical quad whose colour pulses darker and back each time it is drawn.
 * configure fills four vertices as x,y,z triples: bottom (x1,0,z1), top (x1,height,z2), top
 * (x2,height,z2) and bottom (x2,0,z1). It also splits the base colour into channels. Each
 * renderQuad call first advances the pulse, then runs the inherited update and passes world to the
 * main camera before submitting the quad with colors.
 */
import com.mascotcapsule.micro3d.v3.Texture;

final class FadingPolygon extends TransformState {
	public int[] vertices = new int[12];
	public int[] scale = new int[3];
	public int[] colors = new int[]{0};
	private int colorPhase = 0;
	private int phaseStep = 2;
	private int red = 0;
	private int baseRed = 0;
	private int green = 0;
	private int baseGreen = 0;
	private int blue = 0;
	private int baseBlue = 0;

	public FadingPolygon(int x1, int z1, int x2, int z2, int height, int translateY, int color) {
      this.configure(x1, z1, x2, z2, height, translateY, color);
   }

   /**
    * Can be called again to reshape and recolour the quad; colorPhase and phaseStep are kept, so
    * the pulse carries on from its current point.
    */
   public final void configure(int x1, int z1, int x2, int z2, int height, int translateY, int color) {
      this.translateY = translateY;
      this.vertices[0] = x1;
      this.vertices[1] = 0;
      this.vertices[2] = z1;
      this.vertices[3] = x1;
      this.vertices[4] = height;
      this.vertices[5] = z2;
      this.vertices[6] = x2;
      this.vertices[7] = height;
      this.vertices[8] = z2;
      this.vertices[9] = x2;
      this.vertices[10] = 0;
      this.vertices[11] = z1;
      this.scale[0] = 4096;
      this.scale[1] = 0;
      this.scale[2] = 0;
      this.setBaseColor(color);
   }

   private void updateColor() {
      // pulse the colour by darkening it back and forth
      this.colorPhase += this.phaseStep;
      // The phase runs 0, 2, ... 202, turns, goes down to -2 and climbs again, so it stays between
      // -2 and 202.
      if(this.colorPhase > 200) {
         this.phaseStep = -2;
      } else if(this.colorPhase < 0) {
         this.phaseStep = 2;
      }

      // With base 0xC08040 and phase 100 the channels become 92, 28 and 0, because blue's 64 - 100
      // is clamped to 0.
      this.red = clampColor(this.baseRed - this.colorPhase);
      this.green = clampColor(this.baseGreen - this.colorPhase);
      this.blue = clampColor(this.baseBlue - this.colorPhase);
      this.colors[0] = this.red << 16 | this.green << 8 | this.blue;
   }

   private static int clampColor(int value) {
      if(value < 0) {
         value = 0;
      } else if(value > 255) {
         value = 255;
      }

      return value;
   }

   private void setBaseColor(int color) {
      this.baseRed = color >> 16 & 255;
      this.baseGreen = color >> 8 & 255;
      this.baseBlue = color & 255;
      this.colors[0] = color;
   }

   public final void renderQuad() {
      this.updateColor();
      this.update();
      Game.mainCamera.setAffineTrans(this.world);
      Game.renderer.renderPrimitives((Texture)null, 0, 0, Game.mainCamera, Game.transparentEffect, 67111456, 1, this.vertices, this.scale, this.colors, this.colors);
   }
}
