import com.mascotcapsule.micro3d.v3.AffineTrans;

/**
 * A row of SubdividedQuadGrid cells with LOD level control.
 * Each cell switches between three detail levels based on distance
 * to the player's position.
 */
final class LodGrid
{
  // LOD level grid sets -- each cell index maps to one grid
  private SubdividedQuadGrid[] grids32;   // full detail
  private SubdividedQuadGrid[] grids16;   // mid detail
  private SubdividedQuadGrid[] grids8;    // low detail

  private int gridCount;
  private int textureId;
  private AffineTrans model = new AffineTrans();

  public int cx = 0;
  public int cy = 0;
  public int cz = 0;

  // World-space bounds for each cell, used for distance calculations
  Vec2[] minBounds = null;
  Vec2[] maxBounds = null;

  // Current LOD level for each cell (0=high, 1=mid, 2=low)
  private byte[] lodLevel = null;

  public LodGrid(int minX, int minZ, int maxX, int maxZ, int quadSize, int height, TextureRegion region, int texId)
  {
    this.cy = height;
    this.textureId = texId;

    // Number of cells from the span length: longer spans get more cells
    this.gridCount = Game.distance(minX, minZ, maxX, maxZ) / 1024;
    // There is always at least one cell, since a span shorter than 1024 divides to 0. For example,
    // a span of 3000 gives 2 cells.
    if (this.gridCount < 1)
    {
      this.gridCount = 1;
    }

    // Integer division, converted to float afterwards
    float stepX = (maxX - minX) / this.gridCount;
    float stepZ = (maxZ - minZ) / this.gridCount;

    int cellMinX = 0, cellMinZ = 0, cellMaxX = 0, cellMaxZ = 0;

    this.grids32 = new SubdividedQuadGrid[this.gridCount];
    this.grids16 = new SubdividedQuadGrid[this.gridCount];
    this.grids8  = new SubdividedQuadGrid[this.gridCount];
    this.minBounds = new Vec2[this.gridCount];
    this.maxBounds = new Vec2[this.gridCount];
    this.lodLevel = new byte[this.gridCount];

    for (int i = 0; i < this.gridCount; i++)
    {
      cellMinX = minX + (int) (stepX * i);
      cellMinZ = minZ + (int) (stepZ * i);
      cellMaxX = minX + (int) (stepX * (i + 1));
      cellMaxZ = minZ + (int) (stepZ * (i + 1));

      // The last cell absorbs what the truncated step leaves over. For x from 0 to 1000 over 3
      // cells, the step is 333, giving 0–333, 333–666 and 666–1000. Neighbouring cells share their
      // edge value.
      if (i == this.gridCount - 1)
      {
        cellMaxX = maxX;
        cellMaxZ = maxZ;
      }

      this.minBounds[i] = new Vec2(cellMinX, cellMinZ);
      this.maxBounds[i] = new Vec2(cellMaxX, cellMaxZ);
      this.lodLevel[i] = 0;

      // Each cell gets three grids, one per LOD level, all built here. render() draws only one of
      // them.
      this.grids32[i] = new SubdividedQuadGrid(cellMinX, cellMinZ, cellMaxX, cellMaxZ, quadSize, region, 256, 512);
      this.grids16[i] = new SubdividedQuadGrid(cellMinX, cellMinZ, cellMaxX, cellMaxZ, quadSize, region, 2);
      this.grids8[i] = new SubdividedQuadGrid(cellMinX, cellMinZ, cellMaxX, cellMaxZ, quadSize, region, 1);
    }
  }

  /**
   * Update LOD level for each cell based on distance from the view position.
   * Switches between three detail levels using a sphere sweep test
   * against the cell's world-space bounds.
   */
  private void updateLod()
  {
    MotionState sphereResult;

    // Every cell is reassessed, the last one included.
    int midBegin = this.gridCount;
    // The thresholds are squared values. Level 2 begins above 3500² = 12,250,000. Level 1 begins
    // above half of that, 6,125,000, which is about 2475², not 1750².
    int visRadiusSq = 3500 * 3500;
    int lowBeginSq = visRadiusSq;
    int midEndSq = visRadiusSq / 2;
    int playerRadius = 0;

    Vec2 playerPos = Game.player.position;

    for (int i = 0; i < midBegin; i++)
    {
      sphereResult = Game.sweepSphere(this.minBounds[i], this.maxBounds[i], playerPos, 4096.0F);

      // A cell whose sweep result is inactive keeps its previous level.
      if (!sphereResult.active)
      {
        continue;
      }

      // The value is truncated to int before it is compared with the squared thresholds.
      playerRadius = (int) (sphereResult.angle);

      if (playerRadius > lowBeginSq)
      {
        this.lodLevel[i] = 2;
      }
      else if (playerRadius > midEndSq)
      {
        this.lodLevel[i] = 1;
      }
      else
      {
        this.lodLevel[i] = 0;
      }
    }
  }

  public final void render()
  {
    // model is reused across calls, and mul writes the product back into it. It must be reset to
    // identity before the translation is set.
    this.model.setIdentity();
    this.model.m03 = this.cx;
    this.model.m13 = this.cy;
    this.model.m23 = this.cz;
    this.model.mul(Game.stage.transform, this.model);

    Game.mainCamera.setAffineTrans(this.model);

    // LOD is recomputed on every render call, after the camera transform has been set.
    this.updateLod();

    // Any level other than 0 or 1 draws the low-detail grid.
    for (int i = 0; i < this.gridCount; i++)
    {
      if (this.lodLevel[i] == 0)
      {
        this.grids32[i].render(this.textureId);
      }
      else if (this.lodLevel[i] == 1)
      {
        this.grids16[i].render(this.textureId);
      }
      else
      {
        this.grids8[i].render(this.textureId);
      }
    }
  }
}
