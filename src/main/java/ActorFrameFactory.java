/**
 * Builds Animation objects for different actor types.
 * Each actor has a different sprite sheet layout.
 */
final class ActorFrameFactory
{
  /**
   * Called by ActorCache.load once per new type name; the result is only cached if this returns
   * normally. Five types (Dancer, Gigi, RocketEffect, ElectricEffect, PlasmaEffect) get a one-bank
   * Animation. Every other name, known or not, gets twelve banks. An unknown name matches no
   * branch below, so only bank 0 has frames and the other eleven stay empty. A null name throws
   * NullPointerException at the first equals call.
   */
  public static Animation buildFrames(String actorType, int frameDelay)
  {
    // The twelve bank slots are indexed by fixed numbers in every multi-bank branch below, so this
    // length must cover index 11.
    SpriteBank[] banks = new SpriteBank[12];

    // Each bank starts with the caller's frameDelay; later code changes it only for bank 10 here
    // and bank 11 of Robogun.
    for (int i = 0; i < 12; i++)
    {
      banks[i] = new SpriteBank(frameDelay);
    }

    // This is set before the type branches, so every multi-bank type starts with bank 10 at
    // frameDelay * 2 (a delay of 100 gives 200). Single-bank types throw this bank away.
    banks[10].frameDelay = frameDelay * 2;

    // Only the five single-bank types are excluded, and they replace the whole array anyway. So
    // this test only saves loading items.bmp for them; it does not change their result.
    if (!actorType.equals("Dancer") && !actorType.equals("Gigi")
        && !actorType.equals("RocketEffect") && !actorType.equals("ElectricEffect")
        && !actorType.equals("PlasmaEffect"))
    {
      // The int returned by the pool is the sheet handle passed to every region call; each branch
      // below loads its own sheet handle the same way.
      int itemsSheet = Game.pool.loadTexture("/actors/items.bmp");
      // Four 32x32 cells from column 96 at rows 96, 32, 64, 96, so bank 0 starts and ends on the
      // same cell. This is the only unscaled bank in the multi-bank types.
      banks[0].addRegion(itemsSheet, 96, 96, 32, 32);
      banks[0].addRegion(itemsSheet, 96, 32, 32, 32);
      banks[0].addRegion(itemsSheet, 96, 64, 32, 32);
      banks[0].addRegion(itemsSheet, 96, 96, 32, 32);
    }

    // Applied to every scaled region in all branches, whether the source cell is 64, 43 or 32
    // pixels.
    float scale = 0.5F;
    int sheetIdx;
    // Only PigCop and CatGuy assign and read this second sheet; every other branch works from one
    // sheet.
    int sheetIdx2;

    // Banks 1 to 5 are four-frame strips that step x by 64 across one 64-pixel row, taking rows
    // from either sheet. Bank 9 is a single cell.
    if (actorType.equals("PigCop"))
    {
      sheetIdx = Game.pool.loadTexture("/actors/pigcop_01.bmp");
      sheetIdx2 = Game.pool.loadTexture("/actors/pigcop_02.bmp");

      banks[1].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[1].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[1].addScaledRegion(sheetIdx, 128, 0, 64, 64, scale);
      banks[1].addScaledRegion(sheetIdx, 192, 0, 64, 64, scale);
      banks[2].addScaledRegion(sheetIdx2, 0, 64, 64, 64, scale);
      banks[2].addScaledRegion(sheetIdx2, 64, 64, 64, 64, scale);
      banks[2].addScaledRegion(sheetIdx2, 128, 64, 64, 64, scale);
      banks[2].addScaledRegion(sheetIdx2, 192, 64, 64, 64, scale);
      banks[3].addScaledRegion(sheetIdx, 0, 64, 64, 64, scale);
      banks[3].addScaledRegion(sheetIdx, 64, 64, 64, 64, scale);
      banks[3].addScaledRegion(sheetIdx, 128, 64, 64, 64, scale);
      banks[3].addScaledRegion(sheetIdx, 192, 64, 64, 64, scale);
      banks[4].addScaledRegion(sheetIdx2, 0, 0, 64, 64, scale);
      banks[4].addScaledRegion(sheetIdx2, 64, 0, 64, 64, scale);
      banks[4].addScaledRegion(sheetIdx2, 128, 0, 64, 64, scale);
      banks[4].addScaledRegion(sheetIdx2, 192, 0, 64, 64, scale);
      banks[5].addScaledRegion(sheetIdx, 0, 128, 64, 64, scale);
      banks[5].addScaledRegion(sheetIdx, 64, 128, 64, 64, scale);
      banks[5].addScaledRegion(sheetIdx, 128, 128, 64, 64, scale);
      banks[5].addScaledRegion(sheetIdx, 192, 128, 64, 64, scale);
      // Banks 6 to 8 pass width -63 with the x origin at the right end of each cell (64, 128, 192,
      // 255), where banks 1 to 5 pass width 64 from the left end. The last origin is 255, not 256.
      banks[6].addScaledRegion(sheetIdx2, 64, 0, -63, 64, scale);
      banks[6].addScaledRegion(sheetIdx2, 128, 0, -63, 64, scale);
      banks[6].addScaledRegion(sheetIdx2, 192, 0, -63, 64, scale);
      banks[6].addScaledRegion(sheetIdx2, 255, 0, -63, 64, scale);
      banks[7].addScaledRegion(sheetIdx, 64, 64, -63, 64, scale);
      banks[7].addScaledRegion(sheetIdx, 128, 64, -63, 64, scale);
      banks[7].addScaledRegion(sheetIdx, 192, 64, -63, 64, scale);
      banks[7].addScaledRegion(sheetIdx, 255, 64, -63, 64, scale);
      banks[8].addScaledRegion(sheetIdx2, 64, 64, -63, 64, scale);
      banks[8].addScaledRegion(sheetIdx2, 128, 64, -63, 64, scale);
      banks[8].addScaledRegion(sheetIdx2, 192, 64, -63, 64, scale);
      banks[8].addScaledRegion(sheetIdx2, 255, 64, -63, 64, scale);
      banks[9].addScaledRegion(sheetIdx2, 0, 128, 64, 64, scale);
      // Four frames from row 192 of the first sheet.
      banks[10].addScaledRegion(sheetIdx, 0, 192, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 64, 192, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 128, 192, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 192, 192, 64, 64, scale);
      // Seven entries. The second entry is the (64,128) cell; the other six are all the (0,128)
      // cell of the second sheet, which is also bank 9's only frame.
      banks[11].addScaledRegion(sheetIdx2, 0, 128, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx2, 64, 128, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx2, 0, 128, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx2, 0, 128, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx2, 0, 128, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx2, 0, 128, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx2, 0, 128, 64, 64, scale);
    }
    else if (actorType.equals("CatGuy"))
    {
      // Uses the same bank numbering and argument pattern as PigCop, but takes more rows from the
      // first sheet. Banks 2 and 3 come from its rows 64 and 192, and bank 7 reuses row 192 where
      // PigCop uses row 64.
      sheetIdx = Game.pool.loadTexture("/actors/cat_01.bmp");
      sheetIdx2 = Game.pool.loadTexture("/actors/cat_02.bmp");

      banks[1].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[1].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[1].addScaledRegion(sheetIdx, 128, 0, 64, 64, scale);
      banks[1].addScaledRegion(sheetIdx, 192, 0, 64, 64, scale);
      banks[2].addScaledRegion(sheetIdx, 0, 64, 64, 64, scale);
      banks[2].addScaledRegion(sheetIdx, 64, 64, 64, 64, scale);
      banks[2].addScaledRegion(sheetIdx, 128, 64, 64, 64, scale);
      banks[2].addScaledRegion(sheetIdx, 192, 64, 64, 64, scale);
      banks[3].addScaledRegion(sheetIdx, 0, 192, 64, 64, scale);
      banks[3].addScaledRegion(sheetIdx, 64, 192, 64, 64, scale);
      banks[3].addScaledRegion(sheetIdx, 128, 192, 64, 64, scale);
      banks[3].addScaledRegion(sheetIdx, 192, 192, 64, 64, scale);
      banks[4].addScaledRegion(sheetIdx2, 0, 0, 64, 64, scale);
      banks[4].addScaledRegion(sheetIdx2, 64, 0, 64, 64, scale);
      banks[4].addScaledRegion(sheetIdx2, 128, 0, 64, 64, scale);
      banks[4].addScaledRegion(sheetIdx2, 192, 0, 64, 64, scale);
      banks[5].addScaledRegion(sheetIdx, 0, 128, 64, 64, scale);
      banks[5].addScaledRegion(sheetIdx, 64, 128, 64, 64, scale);
      banks[5].addScaledRegion(sheetIdx, 128, 128, 64, 64, scale);
      banks[5].addScaledRegion(sheetIdx, 192, 128, 64, 64, scale);
      banks[6].addScaledRegion(sheetIdx2, 64, 0, -63, 64, scale);
      banks[6].addScaledRegion(sheetIdx2, 128, 0, -63, 64, scale);
      banks[6].addScaledRegion(sheetIdx2, 192, 0, -63, 64, scale);
      banks[6].addScaledRegion(sheetIdx2, 255, 0, -63, 64, scale);
      banks[7].addScaledRegion(sheetIdx, 64, 192, -63, 64, scale);
      banks[7].addScaledRegion(sheetIdx, 128, 192, -63, 64, scale);
      banks[7].addScaledRegion(sheetIdx, 192, 192, -63, 64, scale);
      banks[7].addScaledRegion(sheetIdx, 255, 192, -63, 64, scale);
      banks[8].addScaledRegion(sheetIdx, 64, 64, -63, 64, scale);
      banks[8].addScaledRegion(sheetIdx, 128, 64, -63, 64, scale);
      banks[8].addScaledRegion(sheetIdx, 192, 64, -63, 64, scale);
      banks[8].addScaledRegion(sheetIdx, 255, 64, -63, 64, scale);
      banks[9].addScaledRegion(sheetIdx2, 0, 64, 64, 64, scale);
      // CatGuy's bank 10 has five frames: the four cells of row 128 on the second sheet, then
      // (0,192).
      banks[10].addScaledRegion(sheetIdx2, 0, 128, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx2, 64, 128, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx2, 128, 128, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx2, 192, 128, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx2, 0, 192, 64, 64, scale);
      // Six entries. Only the second is (64,64); the rest repeat bank 9's (0,64) cell.
      banks[11].addScaledRegion(sheetIdx2, 0, 64, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx2, 64, 64, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx2, 0, 64, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx2, 0, 64, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx2, 0, 64, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx2, 0, 64, 64, 64, scale);
    }
    else if (actorType.equals("Robogun"))
    {
      // foes.bmp is also loaded by the Brain and ACom branches. Each branch asks the pool for it
      // again rather than sharing a handle across calls.
      sheetIdx = Game.pool.loadTexture("/actors/foes.bmp");

      banks[1].addScaledRegion(sheetIdx, 0, 128, 64, 64, scale);
      // Banks 2, 3, 4 and 6 to 9 all show the same single (128,64) cell. Only banks 1 and 5
      // differ, and none of the banks in this branch uses a negative width.
      banks[2].addScaledRegion(sheetIdx, 128, 64, 64, 64, scale);
      banks[3].addScaledRegion(sheetIdx, 128, 64, 64, 64, scale);
      banks[4].addScaledRegion(sheetIdx, 128, 64, 64, 64, scale);
      banks[5].addScaledRegion(sheetIdx, 192, 64, 64, 64, scale);
      banks[6].addScaledRegion(sheetIdx, 128, 64, 64, 64, scale);
      banks[7].addScaledRegion(sheetIdx, 128, 64, 64, 64, scale);
      banks[8].addScaledRegion(sheetIdx, 128, 64, 64, 64, scale);
      banks[9].addScaledRegion(sheetIdx, 128, 64, 64, 64, scale);
      // Bank 10 is six copies of the (0,0) cell, played at frameDelay * 2.
      banks[10].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      // The first six entries walk the top row and then two cells of row 64. The seventh returns
      // to (0,0), which the remaining five entries repeat.
      banks[11].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 128, 0, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 192, 0, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 0, 64, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 64, 64, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      // Bank 11 has twelve entries. frameDelay is first set to 300 after the seventh entry and is
      // reassigned after each later one. The bank ends with frameDelay 300, while bank 10 keeps
      // frameDelay * 2.
      banks[11].frameDelay = 300;
      banks[11].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[11].frameDelay = 300;
      banks[11].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[11].frameDelay = 300;
      banks[11].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[11].frameDelay = 300;
      banks[11].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[11].frameDelay = 300;
      banks[11].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[11].frameDelay = 300;
    }
    else if (actorType.equals("Brain"))
    {
      // Cells here are 32x32, in columns 128 to 224 of rows 128 to 224. Banks 1 to 3 are single
      // frames, and banks 4 and 5 have two.
      sheetIdx = Game.pool.loadTexture("/actors/foes.bmp");

      banks[1].addScaledRegion(sheetIdx, 128, 128, 32, 32, scale);
      banks[2].addScaledRegion(sheetIdx, 160, 128, 32, 32, scale);
      banks[3].addScaledRegion(sheetIdx, 192, 128, 32, 32, scale);
      banks[4].addScaledRegion(sheetIdx, 224, 128, 32, 32, scale);
      banks[4].addScaledRegion(sheetIdx, 128, 160, 32, 32, scale);
      banks[5].addScaledRegion(sheetIdx, 192, 160, 32, 32, scale);
      banks[5].addScaledRegion(sheetIdx, 224, 160, 32, 32, scale);
      // Width -31 with the origin at the right end of a 32-pixel cell. Bank 6's first origin is
      // 255 rather than 256, the same as the 64-pixel branches.
      banks[6].addScaledRegion(sheetIdx, 255, 128, -31, 32, scale);
      banks[6].addScaledRegion(sheetIdx, 160, 160, -31, 32, scale);
      banks[7].addScaledRegion(sheetIdx, 224, 128, -31, 32, scale);
      banks[8].addScaledRegion(sheetIdx, 192, 128, -31, 32, scale);
      banks[9].addScaledRegion(sheetIdx, 192, 160, 32, 32, scale);
      // Four frames: three from row 192 starting at x 160, then (128,224).
      banks[10].addScaledRegion(sheetIdx, 160, 192, 32, 32, scale);
      banks[10].addScaledRegion(sheetIdx, 192, 192, 32, 32, scale);
      banks[10].addScaledRegion(sheetIdx, 224, 192, 32, 32, scale);
      banks[10].addScaledRegion(sheetIdx, 128, 224, 32, 32, scale);
      // Fifteen entries. The first nine repeat (128,192), the cell bank 10 skips. The last six
      // alternate between bank 5's two cells as (192,160), (224,160), (192,160), (224,160),
      // (224,160), (192,160).
      banks[11].addScaledRegion(sheetIdx, 128, 192, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 128, 192, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 128, 192, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 128, 192, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 128, 192, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 128, 192, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 128, 192, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 128, 192, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 128, 192, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 192, 160, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 224, 160, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 192, 160, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 224, 160, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 224, 160, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 192, 160, 32, 32, scale);
    }
    else if (actorType.equals("ACom"))
    {
      // Single 32x32 cells in columns 0 to 96 of rows 128 to 192. No bank here uses a negative
      // width.
      sheetIdx = Game.pool.loadTexture("/actors/foes.bmp");

      banks[1].addScaledRegion(sheetIdx, 0, 128, 32, 32, scale);
      banks[2].addScaledRegion(sheetIdx, 32, 128, 32, 32, scale);
      banks[3].addScaledRegion(sheetIdx, 0, 160, 32, 32, scale);
      banks[4].addScaledRegion(sheetIdx, 32, 160, 32, 32, scale);
      banks[5].addScaledRegion(sheetIdx, 64, 192, 32, 32, scale);
      banks[5].addScaledRegion(sheetIdx, 96, 192, 32, 32, scale);
      // Banks 6, 7 and 8 reuse the exact cells of banks 4, 3 and 2, and bank 9 repeats bank 2's
      // cell as well.
      banks[6].addScaledRegion(sheetIdx, 32, 160, 32, 32, scale);
      banks[7].addScaledRegion(sheetIdx, 0, 160, 32, 32, scale);
      banks[8].addScaledRegion(sheetIdx, 32, 128, 32, 32, scale);
      banks[9].addScaledRegion(sheetIdx, 32, 128, 32, 32, scale);
      // Four frames: two from row 160 at x 64 and 96, then two from row 192 at x 0 and 32.
      banks[10].addScaledRegion(sheetIdx, 64, 160, 32, 32, scale);
      banks[10].addScaledRegion(sheetIdx, 96, 160, 32, 32, scale);
      banks[10].addScaledRegion(sheetIdx, 0, 192, 32, 32, scale);
      banks[10].addScaledRegion(sheetIdx, 32, 192, 32, 32, scale);
      // Only two entries, taken from row 128 at x 64 and 96.
      banks[11].addScaledRegion(sheetIdx, 64, 128, 32, 32, scale);
      banks[11].addScaledRegion(sheetIdx, 96, 128, 32, 32, scale);
    }
    else if (actorType.equals("Dancer"))
    {
      // Dancer and Gigi use items.bmp, the sheet the shared bank-0 block loads. They build their
      // own bank with three unscaled 32x32 cells instead, from row 64 here and row 96 for Gigi.
      sheetIdx = Game.pool.loadTexture("/actors/items.bmp");

      // Replacing the array drops the twelve banks made above, including bank 10's doubled delay.
      // The result therefore has exactly one bank running at the plain frameDelay.
      banks = new SpriteBank[1];
      banks[0] = new SpriteBank(frameDelay);
      banks[0].addRegion(sheetIdx, 0, 64, 32, 32);
      banks[0].addRegion(sheetIdx, 32, 64, 32, 32);
      banks[0].addRegion(sheetIdx, 64, 64, 32, 32);
    }
    else if (actorType.equals("Gigi"))
    {
      sheetIdx = Game.pool.loadTexture("/actors/items.bmp");

      banks = new SpriteBank[1];
      banks[0] = new SpriteBank(frameDelay);
      banks[0].addRegion(sheetIdx, 0, 96, 32, 32);
      banks[0].addRegion(sheetIdx, 32, 96, 32, 32);
      banks[0].addRegion(sheetIdx, 64, 96, 32, 32);
    }
    else if (actorType.equals("RocketEffect"))
    {
      // Sixteen scaled 32x32 frames read row by row across a 4x4 block at the top left of
      // explode.bmp: x 0 to 96, then the next row down.
      sheetIdx = Game.pool.loadTexture("/actors/explode.bmp");

      banks = new SpriteBank[1];
      banks[0] = new SpriteBank(frameDelay);
      banks[0].addScaledRegion(sheetIdx, 0, 0, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 32, 0, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 64, 0, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 96, 0, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 0, 32, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 32, 32, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 64, 32, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 96, 32, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 0, 64, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 32, 64, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 64, 64, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 96, 64, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 0, 96, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 32, 96, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 64, 96, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 96, 96, 32, 32, scale);
    }
    else if (actorType.equals("ElectricEffect"))
    {
      // Four copies of one 64x64 cell at (0,32), so every frame of this effect shows the same
      // image.
      sheetIdx = Game.pool.loadTexture("/actors/effects.bmp");

      banks = new SpriteBank[1];
      banks[0] = new SpriteBank(frameDelay);
      banks[0].addScaledRegion(sheetIdx, 0, 32, 64, 64, scale);
      banks[0].addScaledRegion(sheetIdx, 0, 32, 64, 64, scale);
      banks[0].addScaledRegion(sheetIdx, 0, 32, 64, 64, scale);
      banks[0].addScaledRegion(sheetIdx, 0, 32, 64, 64, scale);
    }
    else if (actorType.equals("PlasmaEffect"))
    {
      // Shares effects.bmp with ElectricEffect but reads row 0, which ends at y 32, just where
      // ElectricEffect's cell begins. The four 32-pixel cells step x from 0 to 96.
      sheetIdx = Game.pool.loadTexture("/actors/effects.bmp");

      banks = new SpriteBank[1];
      banks[0] = new SpriteBank(frameDelay);
      banks[0].addScaledRegion(sheetIdx, 0, 0, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 32, 0, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 64, 0, 32, 32, scale);
      banks[0].addScaledRegion(sheetIdx, 96, 0, 32, 32, scale);
    }
    else if (actorType.equals("Anni"))
    {
      // Two-frame banks built from the four 64-pixel cells at the top left of bosses.bmp. Banks 2
      // to 4 are identical, as are banks 1 and 5.
      sheetIdx = Game.pool.loadTexture("/actors/bosses.bmp");

      banks[1].addScaledRegion(sheetIdx, 0, 64, 64, 64, scale);
      banks[1].addScaledRegion(sheetIdx, 64, 64, 64, 64, scale);
      banks[2].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[2].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[3].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[3].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[4].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[4].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[5].addScaledRegion(sheetIdx, 0, 64, 64, 64, scale);
      banks[5].addScaledRegion(sheetIdx, 64, 64, 64, 64, scale);
      // Banks 6 to 8 are identical. Their right-end origins are 64 and 127, so the second stops at
      // 127 where the 64-pixel branches above use 128.
      banks[6].addScaledRegion(sheetIdx, 64, 0, -63, 64, scale);
      banks[6].addScaledRegion(sheetIdx, 127, 0, -63, 64, scale);
      banks[7].addScaledRegion(sheetIdx, 64, 0, -63, 64, scale);
      banks[7].addScaledRegion(sheetIdx, 127, 0, -63, 64, scale);
      banks[8].addScaledRegion(sheetIdx, 64, 0, -63, 64, scale);
      banks[8].addScaledRegion(sheetIdx, 127, 0, -63, 64, scale);
      banks[9].addScaledRegion(sheetIdx, 0, 64, 64, 64, scale);
      // Eleven entries: six of (0,64), then five of (64,64), all at frameDelay * 2.
      banks[10].addScaledRegion(sheetIdx, 0, 64, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 0, 64, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 0, 64, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 0, 64, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 0, 64, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 0, 64, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 64, 64, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 64, 64, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 64, 64, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 64, 64, 64, 64, scale);
      banks[10].addScaledRegion(sheetIdx, 64, 64, 64, 64, scale);
      // Eleven entries: one (0,0), nine (64,0), then (64,0) again with width -63, so only the last
      // frame takes the negative-width form.
      banks[11].addScaledRegion(sheetIdx, 0, 0, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 64, 0, 64, 64, scale);
      banks[11].addScaledRegion(sheetIdx, 64, 0, -63, 64, scale);
    }
    else if (actorType.equals("Mut"))
    {
      // Cells are 43 pixels wide, at x 0, 43 and 85 and y 128, 171 and 213. No bank in this branch
      // uses a negative width, and banks 6 and 7 are identical.
      sheetIdx = Game.pool.loadTexture("/actors/bosses.bmp");

      banks[1].addScaledRegion(sheetIdx, 85, 128, 43, 43, scale);
      banks[1].addScaledRegion(sheetIdx, 43, 128, 43, 43, scale);
      banks[2].addScaledRegion(sheetIdx, 0, 128, 43, 43, scale);
      banks[2].addScaledRegion(sheetIdx, 43, 128, 43, 43, scale);
      banks[3].addScaledRegion(sheetIdx, 85, 171, 43, 43, scale);
      banks[3].addScaledRegion(sheetIdx, 0, 213, 43, 43, scale);
      banks[4].addScaledRegion(sheetIdx, 85, 171, 43, 43, scale);
      banks[4].addScaledRegion(sheetIdx, 0, 213, 43, 43, scale);
      banks[5].addScaledRegion(sheetIdx, 43, 128, 43, 43, scale);
      banks[5].addScaledRegion(sheetIdx, 85, 128, 43, 43, scale);
      banks[6].addScaledRegion(sheetIdx, 0, 128, 43, 43, scale);
      banks[6].addScaledRegion(sheetIdx, 43, 128, 43, 43, scale);
      banks[7].addScaledRegion(sheetIdx, 0, 128, 43, 43, scale);
      banks[7].addScaledRegion(sheetIdx, 43, 128, 43, 43, scale);
      banks[8].addScaledRegion(sheetIdx, 85, 171, 43, 43, scale);
      banks[8].addScaledRegion(sheetIdx, 0, 213, 43, 43, scale);
      banks[9].addScaledRegion(sheetIdx, 43, 128, 43, 43, scale);
      // Height drops to 42 here, and the last two entries also use width 42. So (85,213) ends at
      // 127 across and 255 down, where 43 would reach 128 and 256. The third and fourth entries
      // are the same cell.
      banks[10].addScaledRegion(sheetIdx, 0, 213, 43, 42, scale);
      banks[10].addScaledRegion(sheetIdx, 43, 213, 43, 42, scale);
      banks[10].addScaledRegion(sheetIdx, 85, 213, 42, 42, scale);
      banks[10].addScaledRegion(sheetIdx, 85, 213, 42, 42, scale);
      // Two copies of (0,171), a cell no other bank in this branch uses.
      banks[11].addScaledRegion(sheetIdx, 0, 171, 43, 43, scale);
      banks[11].addScaledRegion(sheetIdx, 0, 171, 43, 43, scale);
    }

    // Wraps whichever array banks now holds: twelve banks for multi-bank and unknown types, one
    // for the five single-bank types. ActorCache stores this object under the type name.
    return new Animation(banks);
  }
}
