/*
 * Maps string keys to Sprite objects and hands back an int index for each. A sprite is built from
 * image and mask paths or from an Image. Both addSprite forms return the existing index for a key
 * already present and ignore the new arguments. Otherwise they grow the parallel sprites and
 * spriteNames arrays by one. Indices stay valid until clear, which drops everything and requests a
 * garbage collection.
 */
import javax.microedition.lcdui.Image;

final class SpriteRegistry {
	private Sprite[] sprites = null;
	private String[] spriteNames = null;
	private int spriteCount = 0;

	public SpriteRegistry() {
      this.clear();
   }

   public final int addSprite(String key, String imagePath, String maskPath, byte flags, boolean flipped) {
      int existing;
      if((existing = this.indexOf(key)) != -1) {
         return existing;
      } else {
         // The new index is the old count, so the first sprite gets 0 and keys are numbered in
         // insertion order.
         int index = this.spriteCount;
         ++this.spriteCount;
         Sprite[] oldSprites = null;
         String[] oldNames = null;
         if(this.sprites != null) {
            // The arrays are copied out and back because a Java array cannot grow, so each add
            // costs time in proportion to the current count.
            oldSprites = new Sprite[this.sprites.length];
            System.arraycopy(this.sprites, 0, oldSprites, 0, this.sprites.length);
            oldNames = new String[this.spriteNames.length];
            System.arraycopy(this.spriteNames, 0, oldNames, 0, this.spriteNames.length);
         }

         this.sprites = new Sprite[this.spriteCount];
         this.spriteNames = new String[this.spriteCount];
         if(oldSprites != null) {
			System.arraycopy(oldSprites, 0, this.sprites, 0, oldSprites.length);
            System.arraycopy(oldNames, 0, this.spriteNames, 0, oldNames.length);
         }

         this.sprites[index] = new Sprite(imagePath, maskPath, flags, flipped);
         this.spriteNames[index] = key;
         return index;
      }
   }

   public final int addSprite(String key, Image image, byte flags) {
      int existing;
      if((existing = this.indexOf(key)) != -1) {
         return existing;
      } else {
         int index = this.spriteCount;
         ++this.spriteCount;
         Sprite[] oldSprites = null;
         String[] oldNames = null;
         if(this.sprites != null) {
            oldSprites = new Sprite[this.sprites.length];
            System.arraycopy(this.sprites, 0, oldSprites, 0, this.sprites.length);
            oldNames = new String[this.spriteNames.length];
            System.arraycopy(this.spriteNames, 0, oldNames, 0, this.spriteNames.length);
         }

         this.sprites = new Sprite[this.spriteCount];
         this.spriteNames = new String[this.spriteCount];
         if(oldSprites != null) {
            System.arraycopy(oldSprites, 0, this.sprites, 0, oldSprites.length);
            System.arraycopy(oldNames, 0, this.spriteNames, 0, oldNames.length);
         }

         this.sprites[index] = new Sprite(image, flags);
         this.spriteNames[index] = key;
         return index;
      }
   }

   /**
    * Any index outside 0 to spriteCount - 1, including -1, returns null instead of throwing.
    */
   public final Sprite getSprite(int index) {
      return index >= 0 && index <= this.spriteCount - 1?this.sprites[index]:null;
   }

   /**
    * Linear search using equals; -1 means absent, which the add methods take as the signal to
    * create a new entry.
    */
   private int indexOf(String key) {
      if(this.spriteCount > 0) {
         for(int index = 0; index < this.spriteCount; ++index) {
            if(this.spriteNames[index].equals(key)) {
               return index;
            }
         }
      }

      return -1;
   }

   public final void clear() {
      if(this.sprites != null) {
         for(int index = 0; index < this.spriteCount; ++index) {
            this.sprites[index] = null;
            this.spriteNames[index] = null;
         }

         this.sprites = null;
         this.spriteNames = null;
      }

      this.spriteCount = 0;
      // Requested only after every slot and both arrays have been dropped, so the registry holds
      // no sprite references at that point.
      System.gc();
   }
}
