/*
 * Keeps the player's position, heading, health, armor and weapon inventory, and turns input into
 * movement, firing and damage. turn recomputes facing from angle. moveForward and strafe replace
 * velocity and leave the move itself to Game.level.clipPlayerMovement. takeDamage moves state from
 * alive to dying, and the next updateState marks it dead. The weapon array grows by one slot per
 * new weapon, and currentWeapon indexes it only while weaponCount is above zero.
 */
import javax.microedition.lcdui.Graphics;

final class Player {
	/**
	 * state moves from STATE_ALIVE to STATE_DYING in takeDamage and to STATE_DEAD on the next
	 * updateState; isDead, render and updateWeaponAnimation test for STATE_DEAD.
	 */
	public static int STATE_ALIVE = 0;
	public static int STATE_DYING = 1;
	public static int STATE_DEAD = 2;
	public Vec2 position = new Vec2();
	public Vec2 velocity = new Vec2();
	public Vec2 facing = new Vec2();
	public float angle = 0.0F;
	public Weapon[] weapons = null;
	public int weaponCount = 0;
	public int currentWeapon = 0;
	public int health = 100;
	public int armor = 0;
	public float range = 400.0F;
	public int eyeHeight = 500;
	public int state = 0;
	public boolean hasKeycard = false;
	public boolean forcefieldOpened = false;
	public boolean untargetable = false;
	public boolean alertShown = false;
	public int flashSprite = 0;
	public boolean flashing = false;
	/**
	 * A time on the Game.startTime clock; takeDamage sets it 200 ahead, and render draws the flash
	 * sprite only before that time.
	 */
	public long hurtUntil = 0L;
	/**
	 * -1 means no death sound; any other value is a handle passed to Game.soundLoader.get.
	 */
	public int deathSound = -1;
	public int[] painSounds = null;

	public Player(int health, int armor, int range, int eyeHeight) {
      this.reset(health, armor, range, eyeHeight);
      this.painSounds = null;
   }

   public final void clearWeapons() {
      if(this.weapons != null) {
         for(int index = 0; index < this.weaponCount; ++index) {
            this.weapons[index] = null;
         }

         this.weapons = null;
         this.weaponCount = 0;
      }

   }

   /**
    * Each path is registered under a key made of a fixed prefix plus its index, and the handles
    * are kept in path order; null clears the list.
    */
   public final void loadPainSounds(String[] paths) {
      if(paths == null) {
         this.painSounds = null;
      } else {
         this.painSounds = new int[paths.length];

         for(int index = 0; index < this.painSounds.length; ++index) {
            this.painSounds[index] = Game.soundLoader.register(new StringBuffer().append("dukepain").append(index).toString(), paths[index], 2);
         }

      }
   }

   public final boolean isDead() {
      return this.state == STATE_DEAD;
   }

   /**
    * Only positive arguments are applied. Zero or less keeps the field defaults (health 100, armor
    * 0, range 400, eyeHeight 500), so 0 can be passed to mean "default".
    */
   private void reset(int health, int armor, int range, int eyeHeight) {
      this.clearWeapons();
      this.deathSound = -1;
      this.state = STATE_ALIVE;
      this.hasKeycard = false;
      this.forcefieldOpened = false;
      if(health > 0) {
         this.health = health;
      }

      if(armor > 0) {
         this.armor = armor;
      }

      if(range > 0) {
         this.range = range;
      }

      if(eyeHeight > 0) {
         this.eyeHeight = eyeHeight;
      }

   }

   /**
    * Setting angle to 0 first makes spawnAngle absolute, and going through turn wraps it and
    * refreshes facing.
    */
   public final void spawnAt(Vec2 spawnPosition, float spawnAngle) {
      this.angle = 0.0F;
      this.turn(spawnAngle);
      this.position.copyFrom(spawnPosition);
   }

   /**
    * Only one wrap is applied, so a delta above 2*PI can leave angle outside -PI to PI: 0 plus 10
    * ends near 3.72.
    */
   public final void turn(float delta) {
      this.angle += delta;
      // wrap the angle around at +/- PI
      if(this.angle < -3.1415927F) {
         // An out-of-range angle wraps by 2*PI. A step of 0.5 from 3.0 lands on about -2.78.
         this.angle += 6.2831855F;
      } else if(this.angle > 3.1415927F) {
         this.angle -= 6.2831855F;
      }

      // The first component takes sin and the second cos, so angle 0 gives (0, 1) and PI/2 gives
      // (1, 0).
      this.facing.set((float)Math.sin(this.angle), (float)Math.cos(this.angle));
   }

   /**
    * Adding PI/2 turns the heading a quarter turn: at angle 0 the direction is (1, 0), and a
    * negative speed moves the other way.
    */
   public final void strafe(int speed) {
      this.velocity = Vec2.scaled(new Vec2((float)Math.sin(this.angle + 1.5707964F), (float)Math.cos(this.angle + 1.5707964F)), speed);
      // velocity is replaced, not added to, before Game.level moves this actor.
      Game.level.clipPlayerMovement(this);
   }

   /**
    * facing changes only in turn, so this uses the heading from the last turn or spawnAt call.
    */
   public final void moveForward(int speed) {
      this.velocity = Vec2.scaled(this.facing, speed);
      Game.level.clipPlayerMovement(this);
   }

   /**
    * DYING lasts a single call: the death sound, if set, plays after all other sounds are stopped,
    * then state becomes DEAD. The weapon scan and pickup check run in every state.
    */
   public final void updateState() {
      if(this.state == STATE_DYING) {
         if(this.deathSound != -1) {
            SoundPlayer.stopAll();
            SoundPlayer.playSound(Game.soundLoader.get(this.deathSound));
         }

         this.state = STATE_DEAD;
      }

      if(this.weaponCount > 0) {
         this.weapons[this.currentWeapon].scan();
      }

      Game.level.checkPickups(this);
   }

   public final void attack() {
      // Nothing fires unless Game.playStarted is set; render draws under the same condition.
      if(Game.playStarted && this.weaponCount > 0) {
         this.weapons[this.currentWeapon].fire(this.position, this.angle);
         // A limited weapon left with zero shots after this shot makes the player switch at once.
         if(this.weapons[this.currentWeapon].limited && this.weapons[this.currentWeapon].shots == 0) {
            this.selectAvailableWeapon();
         }

      }
   }

   /**
    * Prefers the first other limited weapon with shots, else the first unlimited one. With index 1
    * current and empty, index 2 limited with 5 shots and index 0 unlimited, index 2 is chosen. If
    * index 2 were empty too, index 0 is chosen and the message still shows, because it depends
    * only on finding a loaded limited weapon.
    */
   private void selectAvailableWeapon() {
      boolean found = false;
      boolean unused = false;

      for(int index = 0; index < this.weaponCount; ++index) {
         if(index != this.currentWeapon && this.weapons[index].limited && this.weapons[index].shots > 0) {
            this.currentWeapon = index;
            found = true;
            break;
         }
      }

      if(!found) {
         for(int index = 0; index < this.weaponCount; ++index) {
            if(!this.weapons[index].limited) {
               this.currentWeapon = index;
               break;
            }
         }
      }

      if(!found) {
         GameScreen.showMessage("Out of Ammo!");
      }

   }

   /**
    * Wraps to 0 past the last slot: with three weapons, 2 goes to 0; with none, the result is 0.
    */
   public final void nextWeapon() {
      int next = this.currentWeapon;
      ++next;
      if(next > this.weaponCount - 1) {
         next = 0;
      }

      this.currentWeapon = next;
   }

   /**
    * Nothing happens once health is 0. Armor takes the whole hit while above 0, with nothing
    * passed on to health: armor 10 and damage 30 leave armor 0 and health unchanged.
    */
   public final void takeDamage(int damage) {
      // While Game.dogMode is set, damage is not applied and armor and health are refilled to
      // 100.
      if(Game.dogMode) {
         this.armor = 100;
         this.health = 100;
      } else {
         if(this.health > 0) {
            this.hurtUntil = Game.startTime + 200L;
            if(this.armor > 0) {
               this.armor -= damage;
               if(this.armor < 0) {
                  this.armor = 0;
                  return;
               }
            } else {
               this.health -= damage;
               int soundIndex;
               // A pain sound plays only when the new health is a multiple of 10: from 100, damage
               // 20 plays one and damage 15 does not.
               if(this.painSounds != null && (soundIndex = Game.randomInt(this.painSounds.length - 1)) < this.painSounds.length && this.health % 10 == 0) {
                  SoundPlayer.playSound(Game.soundLoader.get(this.painSounds[soundIndex]));
               }

               if(this.health < 1) {
                  this.health = 0;
                  this.state = STATE_DYING;
               }
            }
         }

      }
   }

   /**
    * An unknown name leaves the selection as it was; name must not be null.
    */
   public final void selectWeapon(String name) {
      for(int index = 0; index < this.weaponCount; ++index) {
         if(name.equals(this.weapons[index].name)) {
            this.currentWeapon = index;
            return;
         }
      }

   }

   public final void setAmmo(String name, int shots) {
      for(int index = 0; index < this.weaponCount; ++index) {
         if(name.equals(this.weapons[index].name)) {
            if(this.weapons[index].limited) {
               this.weapons[index].shots = shots;
            }
            break;
         }
      }

   }

   /**
    * Returns the shots field even when the current weapon is unlimited.
    */
   public final int getAmmo() {
      return this.weaponCount > 0?this.weapons[this.currentWeapon].shots:0;
   }

   public final void addAmmo(int amount) {
      if(this.weaponCount > 0 && this.weapons[this.currentWeapon].limited) {
         Weapon[] current = this.weapons;
         current[this.currentWeapon].shots = current[this.currentWeapon].shots + amount;
      }

   }

   /**
    * Only the upper bound is enforced; a negative amount can take health below 0 without changing
    * state.
    */
   public final void addHealth(int amount) {
      this.health += amount;
      if(this.health > 100) {
         this.health = 100;
      }

   }

   public final void addArmor(int amount) {
      this.armor += amount;
      if(this.armor > 100) {
         this.armor = 100;
      }

   }

   /**
    * Returns null with no weapons. Otherwise it returns a new array of names, ordered by
    * Game.sortByKey with each weapon's power as the key; the weapons array keeps its order.
    */
   public final String[] getWeaponNames() {
      if(this.weaponCount == 0) {
         return null;
      } else {
         int[] powers = new int[this.weaponCount];
         String[] names = new String[this.weaponCount];

         for(int index = 0; index < this.weaponCount; ++index) {
            powers[index] = this.weapons[index].power;
            names[index] = this.weapons[index].name;
         }

         Game.sortByKey(powers, names);
         return names;
      }
   }

   /**
    * For a name already owned, the player switches to it only if its power beats the current
    * weapon's. Shots are added only in that case, and only when shots is not -1. A new name is
    * appended from Game.createWeapon and selected, and shots is not applied to it.
    */
   public final int addWeapon(String name, int shots) {
      int slot = this.weaponCount;
      boolean found = false;
      Weapon[] oldWeapons = null;
      if(this.weaponCount > 0) {
         for(int index = 0; index < this.weaponCount; ++index) {
            if(this.weapons[index].name.equals(name)) {
               found = true;
               slot = index;
               break;
            }
         }
      }

      if(found) {
         if(this.weapons[slot].power > this.weapons[this.currentWeapon].power) {
            this.currentWeapon = slot;
            if(shots != -1) {
               Weapon[] current = this.weapons;
               current[slot].shots = current[slot].shots + shots;
            }
         }

         return slot;
      } else {
         // The array is rebuilt one slot larger, so slot, the old count, becomes the new last
         // index.
         ++this.weaponCount;
         if(this.weapons != null) {
            oldWeapons = new Weapon[this.weapons.length];
            System.arraycopy(this.weapons, 0, oldWeapons, 0, this.weapons.length);
         }

         this.weapons = new Weapon[this.weaponCount];
         if(oldWeapons != null) {
            System.arraycopy(oldWeapons, 0, this.weapons, 0, oldWeapons.length);
         }

         this.weapons[slot] = Game.createWeapon(name);
         this.currentWeapon = slot;
         return slot;
      }
   }

   public final int addWeapon(String name) {
      return this.addWeapon(name, -1);
   }

   public final void startFlash(int spriteId) {
      this.flashSprite = spriteId;
      this.flashing = true;
   }

   public final void render(Graphics graphics) {
      if(this.state != STATE_DEAD) {
         if(Game.playStarted) {
            if(this.weaponCount > 0) {
               this.weapons[this.currentWeapon].draw(graphics);
            }

            // flashing is not cleared here; the sprite shows only while a recent hit keeps
            // hurtUntil ahead of Game.startTime.
            if(this.flashing && this.hurtUntil > Game.startTime) {
               Game.imageLoader.getSprite(this.flashSprite).draw(graphics);
            }

         }
      }
   }

   public final void updateWeaponAnimation() {
      if(this.state != STATE_DEAD) {
         if(this.weaponCount > 0) {
            this.weapons[this.currentWeapon].updateAnimation();
         }

      }
   }
}
