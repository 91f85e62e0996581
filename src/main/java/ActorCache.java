/**
 * Sprite animation cache.
 * Stores Animation sets keyed by actor type name, so each actor type
 * is only built once.
 */
final class ActorCache
{
  /**
   * frames and names are parallel arrays, each exactly count long. Both are null while count is 0.
   */
  private Animation[] frames = null;
  private String[] names = null;
  private int count = 0;

  public ActorCache()
  {
    this.clear();
  }

  /**
   * Load animation frames for an actor type.
   * Returns a cache index (same as array index for direct access).
   */
  public final int load(String actorType, int frameDelay)
  {
    int idx;

    // Already loaded?
    if ((idx = this.indexOf(actorType)) != -1)
    {
      return idx;
    }

    // The frames are built first, so a type that fails to build leaves the cache as it was.
    Animation built = ActorFrameFactory.buildFrames(actorType, frameDelay);

    // The new index is the old count, so indices run from 0 to count-1 in load order. They never
    // move until clear() is called.
    idx = this.count;
    this.count++;

    // Backup old arrays
    Animation[] oldFrames = null;
    String[] oldNames = null;

    // Each new type reallocates both arrays one slot larger and copies every entry. Loading n
    // types therefore copies about n²/2 references.
    if (this.frames != null)
    {
      oldFrames = new Animation[this.frames.length];
      System.arraycopy(this.frames, 0, oldFrames, 0, this.frames.length);

      oldNames = new String[this.names.length];
      System.arraycopy(this.names, 0, oldNames, 0, this.names.length);
    }

    // Allocate new arrays
    this.frames = new Animation[this.count];
    this.names = new String[this.count];

    // Restore old entries
    if (oldFrames != null)
    {
      System.arraycopy(oldFrames, 0, this.frames, 0, oldFrames.length);
      System.arraycopy(oldNames, 0, this.names, 0, oldNames.length);
    }

    // Build new entry
    this.frames[idx] = built;
    this.names[idx] = actorType;

    return idx;
  }

  public final Animation get(int idx)
  {
    // Valid indices run from 0 to count-1. Anything else gives null, including every earlier index
    // after clear(), until types are loaded again.
    if (idx >= 0 && idx <= this.count - 1)
    {
      return this.frames[idx];
    }

    return null;
  }

  private int indexOf(String name)
  {
    if (this.count > 0)
    {
      for (int i = 0; i < this.count; i++)
      {
        // Names are matched with String.equals, so they are case-sensitive.
        if (this.names[i].equals(name))
        {
          return i;
        }
      }
    }

    return -1;
  }

  public final void clear()
  {
    if (this.frames != null)
    {
      for (int i = 0; i < this.count; i++)
      {
        this.frames[i] = null;
        this.names[i] = null;
      }

      this.frames = null;
      this.names = null;
    }

    this.count = 0;
    // The constructor also calls clear(), so each new cache requests a collection.
    System.gc();
  }
}
