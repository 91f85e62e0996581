import com.mascotcapsule.micro3d.v3.Texture;

// Game level container — manages enemies, walls, pickups and spawning
final class Level
{
    // Model banks
    public FigureModel  primaryBank;
    public FigureModel  secondaryBank;

    // Wall/obstacle data
    public Wall []walls;
    public int        wallCount;

    // Patrol waypoints
    public Vec2 []waypoints;
    public int      waypointCount;

    // Active actors and items
    public Actor []actors;
    public int       actorCount;
    public Item []pickups;
    public int       pickupCount;

    // Player state
    public Vec2 playerPos;

    // Level state
    public int   spawnLimit;
    public int   spawnedCount;
    public boolean cleared;
    public long startTime;
    public int   killCount;
    public int   bonusCount;
    public boolean totalsComputed;
    public int   totalTargets;
    public boolean keyPending;
    public boolean finalLevel;
    public int   pendingSound;
    public int   defaultSound;
    public int   healthSound;
    public int   keySound;
    public int   deactivateSound;

    // Spawn timing
    public long nextSpawnTime;
    public String titleText;
    public String hintText;
    public float spawnAngle;

    // Constants
    public static byte catGuyKind  = 1;
    public static byte enforcerKind = 2;
    public static byte brainKind   = 3;
    public static byte enforcer2Kind = 4;
    public static byte robogunKind = 5;
    public static byte anniKind    = 6;
    public static byte aComKind    = 7;
    public static byte mutKind     = 8;
    public static byte dancerKind  = 9;
    public static byte dancer2Kind = 10;
    public static byte dancer3Kind = 11;
    public static byte gigiKind    = 12;
    public static byte pistolWeapon   = 1;
    public static byte shotgunWeapon  = 2;
    public static byte rocketWeapon   = 3;
    public static byte robogunWeapon  = 4;
    public static byte plasmaWeapon   = 5;
    public static byte electricWeapon = 6;
    public static byte silentWeapon   = 7;
    public static byte modeScripted = 0;
    public static byte modeIdle     = 1;
    public static byte modeWander   = 2;
    public static byte modePatrol   = 3;
    public static byte modeStatic   = 4;
    public static byte modeChase    = 5;
    public static byte positionRandom = 1;
    public static byte positionFixed  = 2;

    // Initialize empty level
    public Level()
    {
        this.primaryBank   = null;
        this.secondaryBank = null;
        this.walls         = null;
        this.wallCount     = 0;
        this.waypoints     = null;
        this.waypointCount = 0;
        this.actors        = null;
        this.actorCount    = 0;
        this.pickups       = null;
        this.pickupCount   = 0;
        this.playerPos     = new Vec2();
        this.spawnLimit    = 0;
        this.spawnedCount  = 0;
        this.cleared       = false;
        this.startTime     = 0L;
        this.killCount     = 0;
        this.bonusCount    = 0;
        this.totalsComputed = false;
        this.totalTargets  = 0;
        this.keyPending    = false;
        this.finalLevel = false;
        this.pendingSound  = -1;
        this.defaultSound  = -1;
        this.healthSound  = -1;
        this.keySound      = -1;
        this.deactivateSound = -1;
        this.nextSpawnTime = 0L;
        this.titleText     = null;
        this.hintText      = null;
        this.spawnAngle   = 0.0f;

        // Release loaders and reset counters
        this.releaseAll();
        // startTime is zeroed so that update records it on its first call.
        this.resetState();
        this.startTime = 0L;
    }

    // Reset spawn timers and combat counters for a new stage
    private void resetState()
    {
        this.nextSpawnTime = 0L;
        this.cleared       = false;
        this.killCount     = 0;
        this.bonusCount    = 0;
        this.totalTargets  = 0;
        this.totalsComputed = false;
        this.spawnedCount  = 0;
    }

    // Release all model banks and clear all dynamic collections
    public final void releaseAll()
    {
        int i;

        // Release wall geometry
        if (this.walls != null)
        {
            for (i = 0; i < this.wallCount; i++)
                this.walls[i] = null;
            this.walls = null;
        }

        // Release waypoint array
        if (this.waypoints != null)
        {
            for (i = 0; i < this.waypointCount; i++)
                this.waypoints[i] = null;
            this.waypoints = null;
        }

        // Release actor array
        if (this.actors != null)
        {
            for (i = 0; i < this.actorCount; i++)
                this.actors[i] = null;
            this.actors = null;
        }

        // Release pickup array
        if (this.pickups != null)
        {
            for (i = 0; i < this.pickupCount; i++)
                this.pickups[i] = null;
            this.pickups = null;
        }

        // Free primary model bank
        if (this.primaryBank != null)
            this.primaryBank = null;

        // Free secondary model bank
        if (this.secondaryBank != null)
            this.secondaryBank = null;

        // Reset sound indices
        this.defaultSound      = -1;
        this.healthSound      = -1;
        this.keySound          = -1;
        this.deactivateSound   = -1;

        System.gc();
    }

    // Load primary model bank from raw data
    public final void loadPrimary(byte []data)
    {
        this.primaryBank = new FigureModel(data);
    }

    // Load secondary model bank from raw data
    public final void loadSecondary(byte []data)
    {
        this.secondaryBank = new FigureModel(data);
    }

    // Bind a texture array to the primary model bank
    public final void bindPrimaryTextures(Texture []textures)
    {
        // primaryBank is null until loadPrimary runs, so that call must come first.
        this.primaryBank.setTextures(textures);
    }

    // Bind a texture array to the secondary model bank
    public final void bindSecondaryTextures(Texture []textures)
    {
        // secondaryBank is null until loadSecondary runs, so that call must come first.
        this.secondaryBank.setTextures(textures);
    }

    // Build any walls still pending initialization
    public final void updateWalls()
    {
        int i;

        for (i = 0; i < this.wallCount; i++)
        {
            if (this.walls[i].kind == 0)
                this.walls[i].build();
        }
    }

    // Set the maximum number of actor spawns for this stage
    public final void setSpawnLimit(int limit)
    {
        // totalTargets reads spawnLimit only on the first update after resetState, so later
        // changes do not alter it.
        this.spawnLimit = limit;
        this.spawnedCount = 0;
    }

    // Add a stationary hidden actor, optionally with an alert string
    private int addActorWithLabel(String enemyType, String weaponName, Vec2 spawn, String alertMessage)
    {
        int index;

        index = this.addActor(enemyType, weaponName, spawn, false);
        // Without alertMessage the actor is still made hidden and stationary, just not alerted.
        if (alertMessage != null)
        {
            this.actors[index].alerted    = true;
            this.actors[index].alertMessage = alertMessage;
        }
        this.actors[index].hidden     = true;
        // Stationary actors are left out of totalTargets and are never removed by the state 6
        // check in update.
        this.actors[index].stationary = true;

        return index;
    }

    // Add an inactive actor awaiting a trigger
    private int addIdleActor(String enemyType, String weaponName, Vec2 spawn, boolean hasTimedEvade)
    {
        int index;

        index = this.addActor(enemyType, weaponName, spawn, hasTimedEvade);
        // State -1 is the state that deactivateForcefield switches to 2.
        this.actors[index].state   = -1;
        this.actors[index].visible = false;
        return index;
    }

    // Add a visible actor starting in the wander state
    private int addWanderActor(String enemyType, String weaponName, Vec2 spawn, boolean hasTimedEvade)
    {
        int index;

        index = this.addActor(enemyType, weaponName, spawn, hasTimedEvade);
        this.actors[index].state   = -2;
        this.actors[index].visible = true;
        return index;
    }

    // Add a frozen actor that is released when only one target remains
    private int addDormantActor(String enemyType, String weaponName, Vec2 spawn, boolean hasTimedEvade)
    {
        int index;

        index = this.addActor(enemyType, weaponName, spawn, hasTimedEvade);
        this.actors[index].frozen  = true;
        this.actors[index].visible = false;
        // keyPending makes update unfreeze this actor once killCount is one short of totalTargets.
        this.keyPending = true;

        return index;
    }

    // Add a patrolling actor aware of its path endpoint
    private int addPathActor(String enemyType, String weaponName, Vec2 spawn, Vec2 pathEnd, boolean hasTimedEvade)
    {
        int index;

        index = this.addActor(enemyType, weaponName, spawn, hasTimedEvade);
        if (pathEnd != null)
        {
            // With pathEnd given, the actor starts stationary and hidden and keeps pathEnd in
            // lastTarget. Being stationary, it is excluded from totalTargets.
            this.actors[index].deactivatesAtRange = true;
            this.actors[index].stationary         = true;
            this.actors[index].visible            = false;
            this.actors[index].lastTarget.copyFrom(pathEnd);
        }

        return index;
    }

    // Spawn a new enemy actor at the given position
    public final int addActor(String enemyType, String weaponName, Vec2 spawn, boolean hasTimedEvade)
    {
        int index;
        Actor []tmp;

        // The array grows by exactly one, so its length always equals actorCount, and it is null
        // when empty. The new actor takes the old count as its index; for example, 3 actors become
        // an array of 4 with the new one at index 3.
        index = this.actorCount;
        this.actorCount++;

        tmp = null;
        if (this.actors != null)
        {
            // The old contents are copied out first because actors is reassigned below.
            tmp = new Actor[this.actors.length];
            System.arraycopy(this.actors, 0, tmp, 0, this.actors.length);
        }

        this.actors = new Actor[this.actorCount];
        if (tmp != null)
            System.arraycopy(tmp, 0, this.actors, 0, tmp.length);

        this.actors[index] = Game.createEnemy(enemyType, weaponName, spawn, hasTimedEvade);
        return index;
    }

    // Check if the player overlaps any pickup and apply its effect
    public final void checkPickups(Player player)
    {
        int i;
        int pickedIndex;
        boolean gotWeapon;

        pickedIndex = -1;
        gotWeapon = false;
        for (i = 0; i < this.pickupCount; i++)
        {
            // Check proximity to this pickup
            if (!Game.isWithinRange(player.position, this.pickups[i].position, 0.0f, player.range))
                continue;

            // Handle weapon pickup or special effect
            if (this.pickups[i].spriteId == Item.pistolSprite
                || this.pickups[i].spriteId == Item.shotgunSprite
                || this.pickups[i].spriteId == Item.rocketSprite)
            {
                player.addWeapon(this.pickups[i].label, this.pickups[i].ammo);
                // gotWeapon means a weapon was granted. The ammo step below is skipped because
                // addWeapon already receives the ammo.
                gotWeapon = true;
            }
            else if (this.pickups[i].spriteId == Item.keycardSprite)
            {
                // A Keycard grants no weapon. It sets hasKeycard, the flag the gated forcefields check
                // in update.
                player.hasKeycard = true;
            }

            // Add ammo unless a weapon was picked up (which includes ammo)
            if (!gotWeapon)
                player.addAmmo(this.pickups[i].ammo);

            player.addHealth(this.pickups[i].health);
            player.addArmor(this.pickups[i].armor);

            GameScreen.showMessage(new StringBuffer().append("Got ").append(this.pickups[i].label).append("!").toString());

            // Play appropriate pickup sound based on item type
            if (this.pickups[i].spriteId == Item.keycardSprite)
            {
                // Keycards prefer keySound and Health (healthSprite) prefers healthSound. Each
                // falls back to defaultSound, and -1 means no sound is played.
                if (this.keySound != -1)
                {
                    SoundPlayer.playSound(Game.soundLoader.get(this.keySound));
                }
                else if (this.defaultSound != -1)
                {
                    SoundPlayer.playSound(Game.soundLoader.get(this.defaultSound));
                }
            }
            else if (this.pickups[i].spriteId == Item.healthSprite)
            {
                if (this.healthSound != -1)
                {
                    SoundPlayer.playSound(Game.soundLoader.get(this.healthSound));
                }
                else if (this.defaultSound != -1)
                {
                    SoundPlayer.playSound(Game.soundLoader.get(this.defaultSound));
                }
            }
            else
            {
                if (this.defaultSound != -1)
                {
                    SoundPlayer.playSound(Game.soundLoader.get(this.defaultSound));
                }
            }
            pickedIndex = i;
            // Only the first overlapping pickup is collected per call; others wait for later
            // frames. Removal runs after the loop so indices stay valid while iterating.
            break;
        }

        // Remove the collected pickup
        if (pickedIndex != -1)
            this.removePickup(pickedIndex);
    }

    // Spawn a random pickup at the given position scaled to the level number
    private boolean spawnRandomDrop(Vec2 position)
    {
        int roll;
        int amount;

        // Levels 4 and 5 share the higher base of 25 and all others use 15, each plus
        // randomInt(20).
        amount  = 0;

        // Scale pickup amount with the level number
        if (Game.levelNumber == 4)
            amount = 25 + Game.randomInt(20);
        else if (Game.levelNumber == 5)
            amount = 25 + Game.randomInt(20);
        else
            amount = 15 + Game.randomInt(20);

        // All kills done: drop a key card
        if (this.killCount >= this.totalTargets)
        {
            // The Keycard carries amount in all three fields.
            this.addPickup("Keycard", Item.keycardSprite, amount, amount, amount, position);
            return true;
        }

        // Otherwise randomly select a pickup type
        roll = Game.randomInt(300);
        // A roll above 200 gives Health. Otherwise a second roll picks by band: above 180 Armor,
        // 141 to 180 Shotgun, 126 to 140 Rocket, 106 to 125 Pistol, 86 to 105 Ammo.
        if (roll > 200)
        {
            this.addPickup("Health", Item.healthSprite, amount, 0, 0, position);
            return true;
        }
        int roll2;

        roll2 = Game.randomInt(200);
        if (roll2 > 180)
        {
            this.addPickup("Armor", Item.armorSprite, 0, amount, 0, position);
            return true;
        }
        if (roll2 > 140)
        {
            this.addPickup("Shotgun", Item.shotgunSprite, 0, 0, amount, position);
            return true;
        }
        if (roll2 > 125)
        {
            this.addPickup("Rocket", Item.rocketSprite, 0, 0, amount, position);
            return true;
        }
        if (roll2 > 105)
        {
            this.addPickup("Pistol", Item.pistolSprite, 0, 0, amount, position);
            return true;
        }
        if (roll2 > 85)
            {
                this.addPickup("Ammo", Item.ammoSprite, 0, 0, amount, position);
                return true;
            }
            // A second roll of 85 or less drops nothing and returns false.
            return false;
    }

    // Append a new pickup to the active pickup list
    private int addPickup(String label, int spriteId, int health, int armor, int ammo, Vec2 position)
    {
        int index;
        Item []tmp;

        // Same grow-by-one scheme as addActor: the pickups length always equals pickupCount.
        index = this.pickupCount;
        this.pickupCount++;

        tmp = null;
        if (this.pickups != null)
        {
            tmp = new Item[this.pickups.length];
            System.arraycopy(this.pickups, 0, tmp, 0, this.pickups.length);
        }

        this.pickups = new Item[this.pickupCount];
        if (tmp != null)
            System.arraycopy(tmp, 0, this.pickups, 0, tmp.length);

        this.pickups[index] = new Item(label, spriteId, health, armor, ammo, position);
        return index;
    }

    // Create a new pickup of the specified type
    public final int addPickupOfType(int type, int health, int armor, int ammo, Vec2 position)
    {
        int index;
        Item []tmp;
        String label;

        // Determine label from pickup type
        label = "Health";
        // Type codes matching no sprite constant keep the Health label.
        if (type == Item.armorSprite)
            label = "Armor";
        else if (type == Item.pistolSprite)
            label = "Pistol";
        else if (type == Item.shotgunSprite)
            label = "Shotgun";
        else if (type == Item.rocketSprite)
            label = "Rocket";
        else if (type == Item.ammoSprite)
            label = "Ammo";
        else if (type == Item.keycardSprite)
            label = "Keycard";

        index = this.pickupCount;
        this.pickupCount++;

        tmp = null;
        if (this.pickups != null)
        {
            tmp = new Item[this.pickups.length];
            System.arraycopy(this.pickups, 0, tmp, 0, this.pickups.length);
        }

        this.pickups = new Item[this.pickupCount];
        if (tmp != null)
            System.arraycopy(tmp, 0, this.pickups, 0, tmp.length);

        this.pickups[index] = new Item(label, type, health, armor, ammo, position);
        return index;
    }

    // Remove a pickup by index from the active list
    private void removePickup(int index)
    {
        int i;
        Item []tmp;
        Item []tmp2;

        if (this.pickupCount == 0)
            return;
        tmp = null;
        // Same scheme as removeActor: decrement, shift the tail left, then cut the array to
        // pickupCount.
        this.pickupCount--;

        // If no pickups remain, clear the array
        if (this.pickupCount == 0)
        {
            this.pickups = null;
            return;
        }

        // Shift elements to fill the gap
        if (index < this.pickupCount)
        {
            tmp = new Item[this.pickups.length];
            System.arraycopy(this.pickups, 0, tmp, 0, this.pickups.length);

            for (i = index; i < this.pickups.length - 1; i++)
                System.arraycopy(tmp, i + 1, this.pickups, i, 1);
        }

        tmp2 = new Item[this.pickupCount];
        System.arraycopy(this.pickups, 0, tmp2, 0, this.pickupCount);

        // Reallocate pickup array to the new size
        this.pickups = new Item[this.pickupCount];
        System.arraycopy(tmp2, 0, this.pickups, 0, this.pickupCount);
    }

    // Remove all actors from the active list
    public final void clearActors()
    {
        int i;

        this.actorCount = 0;
        if (this.actors != null)
        {
            for (i = 0; i < this.actorCount; i++)
                this.actors[i] = null;
            this.actors = null;
        }
        System.gc();
    }

    // Remove a actor by index from the active list
    private void removeActor(int index)
    {
        int i;
        Actor []tmp;
        Actor []tmp2;

        // Removing from an empty list does nothing.
        if (this.actorCount == 0)
            return;
        tmp = null;
        // The count drops first, so later steps size arrays for the survivors. For example, with 3
        // actors, removing index 0 leaves count 2: entries 1 and 2 shift to 0 and 1, then the
        // array is cut to 2.
        this.actorCount--;

        // If no actors remain, clear the array
        if (this.actorCount == 0)
        {
            this.actors = null;
            return;
        }

        // Shift elements to fill the gap
        if (index < this.actorCount)
        {
            tmp = new Actor[this.actors.length];
            System.arraycopy(this.actors, 0, tmp, 0, this.actors.length);

            for (i = index; i < this.actors.length - 1; i++)
                System.arraycopy(tmp, i + 1, this.actors, i, 1);
        }

        // Removing the last index needs no shift; this truncating copy drops it.
        tmp2 = new Actor[this.actorCount];
        System.arraycopy(this.actors, 0, tmp2, 0, this.actorCount);

        // Reallocate actor array to the new size
        this.actors = new Actor[tmp2.length];
        System.arraycopy(tmp2, 0, this.actors, 0, this.actorCount);
    }

    // Add a new wall segment entry
    public final int addWall()
    {
        int index;
        Wall []tmp;

        index = this.wallCount;
        this.wallCount++;

        tmp = null;
        if (this.walls != null)
        {
            tmp = new Wall[this.walls.length];
            System.arraycopy(this.walls, 0, tmp, 0, this.walls.length);
        }

        this.walls = new Wall[this.wallCount];
        if (tmp != null)
            System.arraycopy(tmp, 0, this.walls, 0, tmp.length);

        this.walls[index] = new Wall();
        // New walls start at kind 0 and closed; callers that want a segment or forcefield
        // change kind afterwards.
        this.walls[index].kind = 0;
        this.walls[index].closed      = true;

        return index;
    }

    // Append a vertex to the most recently added wall
    public final void addWallPoint(float x, float y, byte z)
    {
        // This appends to the last added wall, so addWall must have run first.
        this.walls[this.wallCount - 1].addPoint(x, y, z);
    }

    // Append a zero-height vertex to the most recently added wall
    private void addWallPointDefault(float x, float y)
    {
        this.walls[this.wallCount - 1].addPoint(x, y, (byte)0);
    }

    // Create a two-point wall segment
    public final int addWallSegment(float x1, float y1, float x2, float y2)
    {
        int index;

        index = this.addWall();
        // kind 2 makes this segment breakable in clipPlayerMovement.
        this.walls[index].kind = 2;

        this.addWallPointDefault(x1, y1);
        this.addWallPointDefault(x2, y2);

        return index;
    }

    // Add a forcefield wall between two points, anchored at the given position
    public final int addForcefield(int x1, int y1, int x2, int y2, int height, int thickness, Vec2 position, boolean locked, boolean needsUntargetable)
    {
        int index;

        index = this.addWall();
        // kind 1 marks a forcefield. anchor is the point tested against the player range
        // in update, and forcefieldId is the Game.forcefields entry that deactivateForcefield names
        // and render draws.
        this.walls[index].kind = 1;
        this.walls[index].anchor.copyFrom(position);
        this.walls[index].locked = locked;
        this.walls[index].needsUntargetable = needsUntargetable;
        this.walls[index].forcefieldId = Game.forcefields.add("Forcefield", x1, y1, x2, y2, height, 0, thickness);
        // The entry receives the same arguments here as in add.
        Game.forcefields.get(this.walls[index].forcefieldId).configure(x1, y1, x2, y2, height, 0, thickness);

        this.addWallPointDefault(x1, y1);
        this.addWallPointDefault(x2, y2);

        return index;
    }

    // Set the player spawn position
    public final void setPlayerPosition(float x, float y)
    {
        this.playerPos.set(x, y);
    }

    // Append a patrol waypoint to the level
    public final void addWaypoint(float x, float y)
    {
        int index;
        Vec2 []tmp;

        index = this.waypointCount;
        this.waypointCount++;

        tmp = null;
        if (this.waypoints != null)
        {
            tmp = new Vec2[this.waypoints.length];
            System.arraycopy(this.waypoints, 0, tmp, 0, this.waypoints.length);
        }

        this.waypoints = new Vec2[this.waypointCount];
        if (tmp != null)
            System.arraycopy(tmp, 0, this.waypoints, 0, tmp.length);

        // Append new waypoint at the current position
        this.waypoints[index] = new Vec2(x, y);
    }

    // Per-frame update for spawning, enemies, key doors and exit transition
    public final void update()
    {
        int i;
        int actorIndex;
        boolean canSpawn;

        actorIndex = -1;

        // Record level start time on first update
        if (this.startTime == 0L)
            this.startTime = Game.startTime;

        // Compute initial target count on first frame
        if (this.totalsComputed == false)
        {
            for (i = 0; i < this.actorCount; i++)
            {
                if (this.actors[i].stationary == false)
                    this.totalTargets++;
            }
            // totalTargets counts mobile actors present at the first update plus every replacement
            // the spawn limit allows. For example, 4 mobile actors and a spawnLimit of 3 give 7.
            // Stationary actors never count. setSpawnLimit must run before the first update for
            // its limit to be included.
            this.totalTargets += this.spawnLimit;
            this.totalsComputed = true;
        }

        // Push apart overlapping actors
        this.separateActors();

        // Update all active actors
        for (i = 0; i < this.actorCount; i++)
            this.actors[i].update();

        // Remove one dead enemy and spawn a drop every 500 to 1000 ms
        if (Game.startTime > this.nextSpawnTime)
        {
            // Find the first non-stationary actor that has died
            for (i = 0; i < this.actorCount; i++)
            {
                // Only non-stationary actors in state 6 are collected, and at most one per timer
                // tick; each tick waits 500 plus randomInt(500) ms. Stationary actors are never
                // removed here.
                if (this.actors[i].stationary == false
                    && this.actors[i].state == 6)
                {
                    actorIndex = i;
                    break;
                }
            }

            // If a dead actor was found, process its removal
            if (actorIndex != -1)
            {
                // Increment kill and bonus counters
                this.killCount++;
                // killCount is raised before the drop roll, so spawnRandomDrop counts this kill.
                // When killCount reaches totalTargets, the drop is a Keycard.
                this.bonusCount++;

                // Spawn a random drop at the dead actor position
                this.spawnRandomDrop(new Vec2(this.actors[actorIndex].position));

                // Respawn a replacement if still active and under spawn limit
                if (this.actors[actorIndex].visible && this.spawnedCount < this.spawnLimit)
                {
                    // Appending the replacement never shifts existing entries, so actorIndex still
                    // names the dead actor for the removal below. The removal must stay last,
                    // after the drop and the respawn have read its position, name and type.
                    this.addActor(this.actors[actorIndex].name, this.actors[actorIndex].getWeaponName(), this.randomWaypoint(), this.actors[actorIndex].hasTimedEvade);
                    this.spawnedCount++;
                }

                // Remove the dead actor from the active list
                this.removeActor(actorIndex);
            }

            // Schedule the next spawn attempt
            this.nextSpawnTime = Game.startTime + 500L + (long)Game.randomInt(500);
        }

        // Release last guard to open the key door
        if (this.keyPending && this.killCount == this.totalTargets - 1)
        {
            // With 7 targets this fires at 6 kills. Only the first frozen actor is released.
            // keyPending is cleared even if no frozen actor is found, so this runs once.
            for (i = 0; i < this.actorCount; i++)
            {
                if (this.actors[i].frozen)
                {
                    this.actors[i].frozen = false;
                    break;
                }
            }
            this.keyPending = false;
        }

        // Forcefields only react once every spawn has been used
        canSpawn = false;
        // Forcefields stay shut until spawnedCount reaches spawnLimit. With a limit of 0 they
        // respond from the first frame.
        if (this.spawnedCount >= this.spawnLimit)
            canSpawn = true;
        if (canSpawn)
        {
            for (i = 0; i < this.wallCount; i++)
            {
                // kind tags the wall: 0 is a plain wall built by updateWalls, 1 is a
                // forcefield from addForcefield, 2 is a breakable segment from addWallSegment.
                // Only closed forcefields are tested here.
                if (this.walls[i].kind != 1
                    || this.walls[i].closed == false)
                    continue;
                // If the player is within range
                if (Game.isWithinRange(Game.player.position, this.walls[i].anchor, 0.0f, Game.player.range))
                {
                    // locked marks a gated forcefield. If needsUntargetable is set it needs
                    // Game.player.untargetable, otherwise Game.player.hasKeycard, the same field
                    // checkPickups sets on a Keycard pickup. An ungated forcefield opens on
                    // proximity alone.
                    if (this.walls[i].locked == true)
                    {
                        if (this.walls[i].needsUntargetable == true)
                        {
                            if (Game.player.untargetable)
                            {
                                this.deactivateForcefield(i);
                            }
                        }
                        else
                        {
                            // If they have a key
                            if (Game.player.hasKeycard)
                            {
                                this.deactivateForcefield(i);
                            }
                            else
                            {
                                // This message repeats every frame the player stays in range
                                // without the flag.
                                GameScreen.showMessage("You need a key...");
                            }
                        }
                    }
                    else
                    {
                        this.deactivateForcefield(i);
                    }
                }
            }
        }

        // Process exit transition once a forcefield has been opened
        if (this.finalLevel)
        {
            // Within this class, deactivateForcefield is the place that sets forcefieldOpened, so the
            // exit completes once a forcefield has been opened.
            if (Game.player.forcefieldOpened == true)
            {
                // Clear transition flags and reset level state
                Game.player.hasKeycard   = false;
                Game.player.forcefieldOpened = false;
                // startTime is not part of resetState, so it keeps its first recorded value across
                // stages.
                this.resetState();
                // Advance to next stage after transition
                Game.advanceStage();
            }
        }
    }

    // Per-frame render including walls and models
    public final void render()
    {
        int i;

        // Play pending one-shot sound and stop all others
        if (this.pendingSound != -1)
        {
            // Stopping everything first lets the pending sound play alone, and clearing it plays
            // it only once.
            SoundPlayer.stopAll();
            SoundPlayer.playSound(Game.soundLoader.get(this.pendingSound));
            this.pendingSound = -1;
        }

        // Draw plain walls that hold data
        for (i = 0; i < this.wallCount; i++)
        {
            if (this.walls[i].kind == 0)
            {
                if (this.walls[i].wallCount > 0)
                    this.walls[i].render();
            }
        }

        // Draw both model banks
        if (this.secondaryBank != null)
            this.secondaryBank.draw(Game.mainCamera);
        if (this.primaryBank != null)
            this.primaryBank.draw(Game.gunCamera);

        // Update pickup animations
        for (i = 0; i < this.pickupCount; i++)
            this.pickups[i].update();

        // Animate all actors
        for (i = 0; i < this.actorCount; i++)
            this.actors[i].animate();

        // Render every forcefield that is still active
        for (i = 0; i < this.wallCount; i++)
        {
            // Opened forcefields are no longer drawn.
            if (this.walls[i].kind == 1 && this.walls[i].closed)
                Game.forcefields.get(this.walls[i].forcefieldId).renderQuad();
        }
    }

    // Disable a forcefield, show message and signal reload
    private void deactivateForcefield(int index)
    {
        String name;

        // Once open, the wall is skipped by every sweep, by the forcefield check and by render.
        this.walls[index].closed = false;
        name = Game.forcefields.keyAt(this.walls[index].forcefieldId);
        GameScreen.showMessage(new StringBuffer().append(name).append(" deactivated!").toString());
        // Setting forcefieldOpened lets the final level's ending in update go ahead.
        Game.player.forcefieldOpened = true;
        if (this.deactivateSound != -1)
            SoundPlayer.playSound(Game.soundLoader.get(this.deactivateSound));

        // Wake all idle enemies
        for (int i = 0; i < this.actorCount; i++)
        {
            // Only actors waiting in state -1 wake; other states are left alone.
            if (this.actors[i].state == -1)
                this.actors[i].state = 2;
        }
    }

    // Return a position vector from a random waypoint
    public final Vec2 randomWaypoint()
    {
        int index;

        // Pick a random index from the waypoint list
        index = Game.randomInt(this.waypointCount - 1);
        if (this.waypointCount > 0)
        {
            if (index < this.waypointCount)
                return this.waypoints[index];
            return this.waypoints[0];
        }

        return this.waypoints[0];
    }

    // Search all waypoints and return a copy of the one farthest from pos
    public final Vec2 farthestWaypoint(Vec2 pos)
    {
        int i;
        int bestIndex;
        float distSq;
        float dx;
        float dy;
        float bestDist;
        Vec2 offset;

        bestIndex = 0;
        bestDist  = 0.0f;
        for (i = 0; i < this.waypointCount; i++)
        {
            // Squared distance to this waypoint
            dx = pos.x - this.waypoints[i].x;
            dy = pos.y - this.waypoints[i].y;

            // Track the farthest waypoint index
            distSq = dx * dx + dy * dy;
            // This keeps the largest squared distance. Ties keep the lower
            // index, and if every waypoint sits on pos, index 0 is returned. For example, from pos
            // (0,0), the waypoint (3,4) at 25 beats (1,1) at 2.
            if (distSq > bestDist)
            {
                bestDist = distSq;
                bestIndex = i;
            }
        }

        // Return a copy of the chosen waypoint
        offset = this.waypointAt(bestIndex);
        return offset;
    }

    // Return the waypoint at the given index as a new Vec2
    private Vec2 waypointAt(int index)
    {
        if (this.waypointCount > 0)
        {
            // Indices at or past waypointCount fall back to waypoint 0.
            if (index < this.waypointCount)
                return new Vec2(this.waypoints[index].x, this.waypoints[index].y);
            return new Vec2(this.waypoints[0].x, this.waypoints[0].y);
        }

        return new Vec2(this.waypoints[0].x, this.waypoints[0].y);
    }

    // Sweep origin through all closed walls, reflect, and return hit count
    public final int rayCastWalls(Vec2 pos, float speed, Vec2 dir)
    {
        int hitCount;
        int i;
        int j;
        float impactTime;
        // The large start value makes the first hit always count as the earliest.
        float minImpactTime = 1_000_000_000.0f;
        MotionState result;

        result = new MotionState();
        hitCount = 0;

        // Check the sweep against every closed wall segment
        for (i = 0; i < this.wallCount; i++)
        {
            if (this.walls[i].closed == false)
                continue;

            for (j = 0; j < this.walls[i].pointCount - 1; j++)
            {
                result = Game.sweepSphere(this.walls[i].points[j], this.walls[i].points[j+1], pos, speed);
                if (result.active)
                {
                    // The angle field of MotionState is used as the impact time here, and its
                    // velocity is what reflectNormal reflects against.
                    impactTime = result.angle;
                    if (impactTime < minImpactTime)
                    {
                        minImpactTime = result.angle;
                        // A hit reflects dir only when it is earlier than every hit met so far in
                        // loop order. One sweep can therefore reflect several times, and hitCount
                        // counts those reflections, not every contact.
                        dir.copyFrom(Game.reflectNormal(result.velocity, dir));
                        hitCount++;
                    }
                }
            }
        }

        // pos is moved by the reflected dir; both arguments are changed in place.
        pos.add(dir);
        return hitCount;
    }

    // Resolve actor-actor collisions by reflecting move vectors
    private void separateActors()
    {
        int i;
        int j;
        float facing;
        Vec2 side;
        MotionState result;
        float safeDist;
        Vec2 center;
        Vec2 goal;
        boolean blocked;

        result  = new MotionState();
        facing = 0.0f;

        // Check every actor against every other actor
        for (i = 0; i < this.actorCount; i++)
        {

            // Work on copies of position and move vector
            center = new Vec2(this.actors[i].position.x, this.actors[i].position.y);
            // goal is written back only at the end, so the second sweep reflects the already
            // reflected copy.
            goal   = new Vec2(this.actors[i].moveVector.x, this.actors[i].moveVector.y);
            safeDist = this.actors[i].attackRange;
            blocked = false;

            for (j = 0; j < this.actorCount; j++)
            {
                if (j != i)
                {
                    // Sweep against the other actor's body along its velocity
                    result = Game.sweepSphere(Vec2.sum(this.actors[j].position, Vec2.scaled(this.actors[j].moveVector, this.actors[j].attackRange)), Vec2.difference(this.actors[j].position, Vec2.scaled(this.actors[j].moveVector, this.actors[j].attackRange)), center, safeDist);

                    // Reflect from collision point if hit
                    if (result.active)
                    {
                        goal.copyFrom(Game.reflectNormal(result.velocity, goal));
                        blocked = true;

                    }

                    facing = this.actors[i].heading;

                    // Sweep against the other actor's body across this actor's heading
                    side = new Vec2((float)Math.sin(facing - 1.5707964F), (float)Math.cos(facing - 1.5707964F));
                    result = Game.sweepSphere(Vec2.sum(this.actors[j].position, Vec2.scaled(side, this.actors[j].attackRange)), Vec2.difference(this.actors[j].position, Vec2.scaled(side, this.actors[j].attackRange)), center, safeDist);

                    // Reflect from collision point if hit
                    if (result.active)
                    {
                        goal.copyFrom(Game.reflectNormal(result.velocity, goal));
                        blocked = true;
                    }
                }

                // Only the first blocking neighbour's reflections apply to this actor; both of its
                // sweeps may already have reflected goal.
                if (blocked)
                    break;
            }

            // Clip movement and direction together
            if (blocked)
            {
                this.actors[i].moveVector.copyFrom(goal);
                this.actors[i].heading = facing;
            }
        }
    }

    // Sweep an actor's move vector through closed walls and clip it
    public final int clipActorMovement(Actor who)
    {
        int crossings;
        int i;
        int j;
        float collisionTime;
        float earliestTime;

        earliestTime = 1_000_000_000.0f;
        MotionState intersection;

        // With no actors the call returns 0 and does not move who.
        if (this.actorCount == 0)
            return 0;

        intersection = new MotionState();
        crossings = 0;

        // Sweep the actor's ray against every closed wall segment
        for (i = 0; i < this.wallCount; i++)
        {
            if (this.walls[i].closed == false)
                continue;

            for (j = 0; j < this.walls[i].pointCount - 1; j++)
            {
                // Test sweep ray against this wall segment
                intersection = Game.sweepSphere(this.walls[i].points[j], this.walls[i].points[j+1], who.position, who.attackRange);
                if (intersection.active)
                {
                    collisionTime = intersection.angle;
                    if (collisionTime < earliestTime)
                    {
                        earliestTime = intersection.angle;

                        // Reflect the move vector off the wall surface
                        who.moveVector.copyFrom(Game.reflectNormal(intersection.velocity, who.moveVector));
                        crossings++;
                    }

                }
            }
        }

        // Advance position by the clipped move vector
        who.position.add(who.moveVector);
        return crossings;
    }

    // Clip a player's movement against walls; break two-point walls while its flag is set
    public final int clipPlayerMovement(Player player)
    {
        int crossings;
        int i;
        int j;
        float collisionTime;
        float earliestTime;
        float range;

        earliestTime = 1_000_000_000.0f;

        MotionState intersection;

        intersection = new MotionState();
        crossings = 0;
        // Cache the player range
        range = player.range;

        // Sweep against every closed wall segment
        for (i = 0; i < this.wallCount; i++)
        {
            if (this.walls[i].closed == false)
                continue;

            for (j = 0; j < this.walls[i].pointCount - 1; j++)
            {
                // Test sweep ray against this wall segment
                intersection = Game.sweepSphere(this.walls[i].points[j], this.walls[i].points[j+1], player.position, range);
                if (intersection.active)
                {
                    collisionTime = intersection.angle;
                    if (collisionTime < earliestTime)
                    {
                        earliestTime = intersection.angle;

                        // Reflect the velocity off the wall surface
                        player.velocity.copyFrom(Game.reflectNormal(intersection.velocity, player.velocity));
                        crossings++;
                    }

                    // Open two-point walls touched while the flag is set
                    if (this.walls[i].kind == 2
                        && player.hasKeycard)
                    {
                        // Any contact with a two-point segment while hasKeycard is set opens it, even
                        // when that hit did not reflect. cleared records that at least one was
                        // broken.
                        this.walls[i].closed = false;
                        this.cleared   = true;
                    }
                }
            }
        }

        // Advance position by the reflected velocity
        player.position.add(player.velocity);
        return crossings;
    }

    // Spawn an enemy, by default at the waypoint farthest from the player
    public final void spawnEnemy(byte behavior, byte kind, byte weapon, byte positionType, boolean hasTimedEvade, String radioMsg, Vec2 worldPos, Vec2 anchorPos)
    {
        String enemyName;
        String weaponName;
        Vec2 spawnPos;

        // Name lookup tables for enemy types and weapons
        enemyName = "PigCop";
        // Kinds matching no constant, including 0, keep PigCop.
        if (kind == Level.catGuyKind)
            enemyName = "CatGuy";
        else if (kind == Level.enforcerKind)
            enemyName = "Enforcer";
        else if (kind == Level.brainKind)
            enemyName = "Brain";
        else if (kind == Level.enforcer2Kind)
            enemyName = "Enforcer2";
        else if (kind == Level.robogunKind)
            enemyName = "Robogun";
        else if (kind == Level.anniKind)
            enemyName = "Anni";
        else if (kind == Level.aComKind)
            enemyName = "ACom";
        else if (kind == Level.mutKind)
            enemyName = "Mut";
        else if (kind == Level.dancerKind)
            enemyName = "Dancer";
        else if (kind == Level.dancer2Kind)
            enemyName = "Dancer2";
        else if (kind == Level.dancer3Kind)
            enemyName = "Dancer3";
        else if (kind == Level.gigiKind)
            enemyName = "Gigi";
        // Weapon codes matching no constant, including 0, keep Kick.
        weaponName = "Kick";
        if (weapon == Level.pistolWeapon)
            weaponName = "Pistol";
        else if (weapon == Level.shotgunWeapon)
            weaponName = "Shotgun";
        else if (weapon == Level.rocketWeapon)
            weaponName = "Rocket";
        else if (weapon == Level.robogunWeapon)
            weaponName = "RobogunGun";
        else if (weapon == Level.plasmaWeapon)
            weaponName = "Plasma";
        else if (weapon == Level.electricWeapon)
            weaponName = "Electric";
        else if (weapon == Level.silentWeapon)
            weaponName = "Silent";

        // Select spawn position based on position type
            spawnPos = new Vec2(this.farthestWaypoint(this.playerPos));
            // The waypoint farthest from playerPos is the default. positionRandom and
            // positionFixed overwrite it, and any other value keeps it.
            if (positionType == Level.positionRandom)
                spawnPos.copyFrom(this.randomWaypoint());
            else if (positionType == Level.positionFixed)
                spawnPos.copyFrom(worldPos);

        // Delegate to the appropriate spawn method by behavior mode
        if (behavior == Level.modeScripted)
        {
            this.addActorWithLabel(enemyName, weaponName, spawnPos, radioMsg);
            return;
        }
        if (behavior == Level.modeIdle)
        {
            this.addIdleActor(enemyName, weaponName, spawnPos, hasTimedEvade);
            return;
        }
        if (behavior == Level.modeWander)
        {
            this.addWanderActor(enemyName, weaponName, spawnPos, hasTimedEvade);
            return;
        }
        if (behavior == Level.modePatrol)
        {
            // modePatrol builds a frozen dormant actor and sets keyPending.
            this.addDormantActor(enemyName, weaponName, spawnPos, hasTimedEvade);
            return;
        }
        if (behavior == Level.modeStatic)
        {
            // modeStatic always passes false for hasTimedEvade. If anchorPos is null the actor
            // gets none of the path settings.
            this.addPathActor(enemyName, weaponName, spawnPos, anchorPos, false);
            return;
        }
        // A behavior matching no mode adds no actor.
        if (behavior == Level.modeChase)
            {
                this.addActor(enemyName, weaponName, spawnPos, hasTimedEvade);
            }
    }
}
