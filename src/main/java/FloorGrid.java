/*
 * Covers a rectangle with a 4 by 4 grid of textured QuadGrid tiles and draws them through the gun
 * camera. The constructor cuts the bounds into sixteen tiles that share one texture region.
 * renderGrid builds a translation from the offsets, multiplies it by the stage transform and
 * renders every tile with the stored texture id.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;

final class FloorGrid extends TransformState {
	private QuadGrid[] tiles = null;
	private int tileCount = 0;
	private int textureId = 0;
	private AffineTrans transform = new AffineTrans();
	public int offsetX = 0;
	public int offsetY = 0;
	public int offsetZ = 0;

	public FloorGrid(int minX, int minY, int maxX, int maxY, int offsetY, TextureRegion region, int textureId) {
      this.offsetY = offsetY;
      this.textureId = textureId;
      int left = 0;
      int top = 0;
      int right = 0;
      int bottom = 0;
      // The span is divided as an int before the cast, so a span of 10 gives a step of 2 and the
      // last row ends at minY + 8.
      float rowStep = (float)((maxY - minY) / 4);
      float columnStep = (float)((maxX - minX) / 4);
      this.tileCount = 16;
      this.tiles = new QuadGrid[this.tileCount];
      int tile = 0;

      // split the bounds into a 4x4 grid of tiles
      for(int row = 0; row < 4; ++row) {
         int rowStart = minY + (int)(rowStep * (float)row);
         int rowEnd = minY + (int)(rowStep * (float)(row + 1));

         for(int column = 0; column < 4; ++column) {
            int columnStart = minX + (int)(columnStep * (float)column);
            int columnEnd = minX + (int)(columnStep * (float)(column + 1));
            this.tiles[tile] = new QuadGrid(columnStart, rowStart, columnEnd, rowEnd, region, 4);
            ++tile;
         }
      }

   }

   public final void renderGrid() {
      // Reset on each call so the translation does not build on the previous frame's product.
      this.transform.setIdentity();
      this.transform.m03 = this.offsetX;
      this.transform.m13 = this.offsetY;
      this.transform.m23 = this.offsetZ;
      this.transform.mul(Game.stage.transform, this.transform);
      Game.gunCamera.setAffineTrans(this.transform);

      for(int index = 0; index < this.tileCount; ++index) {
         this.tiles[index].render(this.textureId);
      }

   }
}
