/**
 * Holds a closed outline of points and turns it into textured wall segments plus a floor. addPoint
 * keeps the last slot as a copy of the first point and inserts each later point just before it,
 * discarding anything already built. build makes one LodGrid per edge between neighbouring slots,
 * plus one from the last slot back to the first, each styled by its start point's type. It then
 * adds a FloorGrid over the outline's bounding box. render draws the floor and then every wall,
 * but only after build has run.
 */
final class Wall {
	/**
	 * points and pointTypes are parallel arrays of length pointCount.
	 */
	public Vec2[] points = null;
	public byte[] pointTypes = null;
	public int pointCount = 0;
	public int kind = 0;
	public Vec2 anchor = new Vec2();
	public boolean closed = false;
	public boolean loaded = false;
	public boolean needsUntargetable = false;
	public boolean locked = false;
	public int forcefieldId = 0;
	public LodGrid[] walls = null;
	public int wallCount = 0;
	public FloorGrid floor = null;

	public Wall() {
   }

   public final void addPoint(float x, float y, byte type) {
      // Any new point discards the built walls and floor, so build() must run again before
      // render() draws anything.
      if(this.walls != null) {
         for(int index = 0; index < this.wallCount; ++index) {
            this.walls[index] = null;
         }

         this.walls = null;
         this.wallCount = 0;
      }

      if(this.floor != null) {
         this.floor = null;
      }

      // The first point is stored twice, so the outline starts with a closing slot: (x, y) at
      // index 0 and a copy at index 1.
      if(this.pointCount == 0) {
         this.pointCount = 2;
         this.points = new Vec2[this.pointCount];
         this.pointTypes = new byte[this.pointCount];
         this.points[0] = new Vec2(x, y);
         this.points[1] = new Vec2(x, y);
         this.pointTypes[0] = type;
         this.pointTypes[1] = type;
      } else {
         // insert the new point before the closing point
         Vec2 closingPoint = this.points[this.points.length - 1];
         byte closingType = this.pointTypes[this.points.length - 1];
         int index = this.pointCount;
         ++this.pointCount;
         Vec2[] oldPoints = null;
         byte[] oldTypes = null;
         if(this.points != null) {
            // Copies every slot except the closing one; for example, [A, B, A'] plus C becomes [A,
            // B, C, A'].
            oldPoints = new Vec2[this.points.length - 1];
            System.arraycopy(this.points, 0, oldPoints, 0, this.points.length - 1);
            oldTypes = new byte[this.points.length - 1];
            System.arraycopy(this.pointTypes, 0, oldTypes, 0, this.points.length - 1);
         }

         this.points = new Vec2[this.pointCount];
         this.pointTypes = new byte[this.pointCount];
         if(oldPoints != null) {
            System.arraycopy(oldPoints, 0, this.points, 0, oldPoints.length);
            System.arraycopy(oldTypes, 0, this.pointTypes, 0, oldTypes.length);
         }

         // index is the old count, so index - 1 is the slot freed by moving the closing point to
         // the new end.
         this.points[index - 1] = new Vec2(x, y);
         this.points[index] = closingPoint;
         this.pointTypes[index - 1] = type;
         this.pointTypes[index] = closingType;
      }
   }

   /**
    * Types 1 and 50 each have their own region, texture and tile size, and every other type falls
    * into the shared default case in all three methods.
    */
   private static TextureRegion getTileRegion(int type) {
      switch(type) {
      case 1:
         return new TextureRegion(32, 0, 32, 32);
      case 50:
         return new TextureRegion(0, 0, 64, 64);
      default:
         return new TextureRegion(0, 0, 16, 32);
      }
   }

   private static int getTextureId(int type) {
      switch(type) {
      case 1:
         return Game.pool.loadTexture("/levels/episode1_a.bmp");
      case 50:
         return Game.pool.loadTexture("/levels/door.bmp");
      default:
         return Game.pool.loadTexture("/levels/episode1_b.bmp");
      }
   }

   private static int getTileSize(int type) {
      switch(type) {
      case 1:
         return 1536;
      case 50:
         return 1024;
      default:
         return 1024;
      }
   }

   /**
    * Needs at least one added point: with none, wallCount is 0 and the closing edge reads index
    * -1.
    */
   public final void build() {
      int floorY = 0;
      Object previous = null;
      int wallY = 0;
      // One wall per point: pointCount - 1 edges between neighbours plus the closing edge.
      this.wallCount = this.pointCount;
      this.walls = new LodGrid[this.wallCount];

      for(int index = 0; index < this.wallCount - 1; ++index) {
         TextureRegion region = getTileRegion(this.pointTypes[index]);
         int texture = getTextureId(this.pointTypes[index]);
         int tileSize = getTileSize(this.pointTypes[index]);
         this.walls[index] = new LodGrid((int)this.points[index].x, (int)this.points[index].y, (int)this.points[index + 1].x, (int)this.points[index + 1].y, tileSize, wallY, region, texture);
      }

      // the last wall closes the loop back to the first point
      TextureRegion lastRegion = getTileRegion(this.pointTypes[this.wallCount - 1]);
      int lastTexture = getTextureId(this.pointTypes[this.wallCount - 1]);
      int lastTileSize = getTileSize(this.pointTypes[this.wallCount - 1]);
      this.walls[this.wallCount - 1] = new LodGrid((int)this.points[this.wallCount - 1].x, (int)this.points[this.wallCount - 1].y, (int)this.points[0].x, (int)this.points[0].y, lastTileSize, wallY, lastRegion, lastTexture);
      // Not null here, because pointCount is at least 1 by this step.
      Bounds bounds = this.computeBounds();
      int floorTexture = Game.pool.loadTexture("/levels/episode1_a.bmp");
      this.floor = new FloorGrid(bounds.minX, bounds.minY, bounds.maxX, bounds.maxY, floorY, new TextureRegion(16, 16, 14, 14), floorTexture);
   }

   /**
    * Scans every slot, the closing copy included, and truncates each coordinate to int.
    */
   private Bounds computeBounds() {
      if(this.pointCount == 0) {
         return null;
      } else {
         int minX = (int)this.points[0].x;
         int minY = (int)this.points[0].y;
         int maxX = minX;
         int maxY = minY;

         for(int index = 1; index < this.pointCount; ++index) {
            int pointX = (int)this.points[index].x;
            int pointY = (int)this.points[index].y;
            if(pointX < minX) {
               minX = pointX;
            }

            if(pointY < minY) {
               minY = pointY;
            }

            if(pointX > maxX) {
               maxX = pointX;
            }

            if(pointY > maxY) {
               maxY = pointY;
            }
         }

         return new Bounds(minX, minY, maxX, maxY);
      }
   }

   /**
    * floor and walls are null after addPoint until the next build, so a changed outline draws
    * nothing in between.
    */
   public final void render() {
      if(this.floor != null) {
         this.floor.renderGrid();
      }

      if(this.walls != null) {
         for(int index = 0; index < this.wallCount; ++index) {
            this.walls[index].render();
         }

      }
   }
}
