/*
 * Holds the game's shared state in static fields and runs each level on top of it. initialize
 * first tears the previous level down through releaseAll(false), then rebuilds the Graphics3D
 * renderer, the two effects, both cameras and the six asset loaders, and recreates the player.
 * handleInput moves the player from the key state and advances the level, while render draws the
 * sky, the level and the weapon in 3D before the 2D overlays, applying any camera shake started by
 * startShake. createWeapon and createEnemy register their sprites, effects and sounds in the
 * shared loaders, so those must be non-null, as they are at class load and after initialize.
 * advanceStage runs a two-call ending, and showLevelResults formats kills and time and scores the
 * level.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class Game {
    public static boolean dogMode = false;
    /**
     * renderer, the cameras, the effects and stage stay null until initialize sets them, and
     * releaseAll nulls them again. render, handleInput and applyFov use them without null checks.
     */
    public static Graphics3D renderer = null;
    public static FigureLayout mainCamera = null;
    public static FigureLayout gunCamera = null;
    public static Effect3D litEffect = null;
    public static Effect3D transparentEffect = null;
    public static Light light = null;
    /**
     * centerX and centerY are the screen point both cameras project around. updateShake moves the
     * centre by random offsets from this point and puts it back when the shake ends. hudY sits 40
     * pixels above the bottom of the screen.
     */
    public static int centerX = 0;
    public static int centerY = 0;
    public static int hudY = 0;
    public static int screenWidth = 0;
    /**
     * These loaders are built at class load, cleared and nulled by releaseAll, and recreated by
     * initialize. createWeapon, createEnemy and rebuildPlayer register assets in them, so those
     * calls fail while a loader is null.
     */
    public static TextureCache pool = new TextureCache();
    public static ActorCache spriteLoader = new ActorCache();
    public static QuadSpriteTable effectLoader = new QuadSpriteTable();
    public static FadingPolygonTable forcefields = new FadingPolygonTable();
    public static SpriteRegistry imageLoader = new SpriteRegistry();
    public static SoundRegistry soundLoader = new SoundRegistry();
    public static Camera stage = null;
    public static long startTime = 0;
    /**
     * The only Random here, used by randomInt and so by enemy speeds, animation values and shake
     * offsets.
     */
    static private Random random = new Random();
    public static int spawnLimit = 30;
    /**
     * Counts advanceStage calls. It is 0 before the ending, becomes 1 after the first call, and
     * goes back to 0 when the second call opens the story screen.
     */
    public static int endingStep = 0;
    public static Level level = null;
    /**
     * Starts as a default Player at class load and survives releaseAll(false).
     */
    public static Player player = new Player(100, 0, 550, 500);
    public static ScrollBand sky = null;
    public static MessageBanner storyScreen = null;
    /**
     * While inStory is set, handleInput ignores keys and render draws storyScreen instead of the
     * player overlays. advanceStage sets it and initialize clears it.
     */
    public static boolean inStory = false;
    /**
     * initialize clears playStarted. While it is false, handleInput still lets the player turn,
     * but not move or strafe.
     */
    public static boolean playStarted = false;
    public static long playStartTime = 0;
    public static boolean freshStart = false;
    /**
     * Shake state. The two strengths are the largest random pixel offsets from the centre, and
     * each updateShake call lowers both by one. shakeTimer counts calls against shakeDuration.
     */
    private static boolean shaking = false;
    private static int shakeStrengthX = 0;
    private static int shakeStrengthY = 0;
    private static int shakeDuration = 0;
    private static int shakeTimer = 0;
    /**
     * Holds the last value given to applyFov. initialize always resets it to 60.
     */
    private static int fov = 60;
    public static boolean paused = false;
    public static int levelNumber = 0;
    /**
     * killsText and timeText are set by showLevelResults for the results menu.
     */
    public static String killsText = null;
    public static String timeText = null;
    /**
     * score holds the last level's result from addScore. totalScore and totalTime keep adding up
     * across levels.
     */
    public static int totalScore = 0;
    public static long totalTime = 0;
    public static int score = 0;
    
    /**
     * Returns the Euclidean distance truncated to an int, e.g. (0,0) to (3,4) gives 5. The squares
     * are summed as int, so the sum must fit in an int, which holds for differences up to 32767 on
     * both axes.
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        int length = x2 - x1;
        int height = y2 - y1;
        return (int) Math.sqrt(length * length + height * height);
    }

    /**
     * Both cameras get the same angle value, fov times 11, so 60 gives 660, and the same far
     * distance of 16000. They differ only in near distance: 4 for the main camera and 1 for the
     * gun camera. It needs both cameras to exist, which is why initialize creates them first.
     */
    private static void applyFov(int value) {
        Game.fov = value;
        int l = Game.fov * 11;
        Game.mainCamera.setPerspective(4, 16000, l);
        Game.gunCamera.setPerspective(1, 16000, l);
    }

    /**
     * Clears every cache and drops the cameras, effects and renderer so initialize can rebuild
     * them. With all false, player survives, and rebuildPlayer relies on that. light and storyScreen
     * are left as they are.
     */
    public static void releaseAll(boolean all) {
        // Each block clears a cache, drops the field and asks for a collection before moving to
        // the next. The null checks let releaseAll run twice in a row, or before initialize has
        // run, without failing.
        if (pool != null) {
            pool.clear();
            pool = null;
            System.gc();
        }
        if (spriteLoader != null) {
            spriteLoader.clear();
            spriteLoader = null;
            System.gc();
        }
        if (effectLoader != null) {
            effectLoader.clear();
            effectLoader = null;
            System.gc();
        }
        if (forcefields != null) {
            forcefields.clear();
            forcefields = null;
            System.gc();
        }
        if (imageLoader != null) {
            imageLoader.clear();
            imageLoader = null;
            System.gc();
        }
        if (soundLoader != null) {
            soundLoader.clear();
            soundLoader = null;
            System.gc();
        }
        if (level != null) {
            level.releaseAll();
            level = null;
            System.gc();
        }
        if (sky != null) {
            sky.reset();
            sky = null;
            System.gc();
        }
        if (litEffect != null) {
            Game.litEffect = null;
            System.gc();
        }
        if (transparentEffect != null) {
            Game.transparentEffect = null;
            System.gc();
        }
        if (mainCamera != null) {
            Game.mainCamera = null;
            System.gc();
        }
        if (gunCamera != null) {
            Game.gunCamera = null;
            System.gc();
        }
        if (stage != null) {
            Game.stage = null;
            System.gc();
        }
        if (renderer != null) {
            Game.renderer = null;
            System.gc();
        }
        if (all) {
            if (player != null) {
                player.clearWeapons();
                player = null;
                System.gc();
            }
        }
        // A final collection is requested even when every field was already null.
        System.gc();
    }

    /**
     * Rebuilds all per-level state. releaseAll(false) keeps player so rebuildPlayer can carry health,
     * armour and weapons forward. The loaders must exist before Item.loadSprites and rebuildPlayer,
     * since both register sprites and sounds in them. sky is built last.
     */
    public static void initialize() {
        releaseAll(false);
        renderer = new Graphics3D();
        Game.centerX = GameScreen.centerX;
        // centerY leaves 32 pixels off the bottom before halving. For example, a 320-pixel-high
        // screen gives centerY 144 and hudY 280.
        Game.centerY = ((GameScreen.screenHeight - 32) / 2);
        Game.hudY = (GameScreen.screenHeight - 40);
        Game.screenWidth = GameScreen.screenWidth;
        // Both effects share this one light and shading type 0, and they differ only in the
        // transparency flag.
        Game.light = new Light(new Vector3D(5000, 10000, 0), 4096, 4096);
        Game.litEffect = new Effect3D();
        Game.litEffect.setLight(Game.light);
        Game.litEffect.setShadingType(0);
        Game.litEffect.setTransparency(false);
        Game.transparentEffect = new Effect3D();
        Game.transparentEffect.setLight(Game.light);
        Game.transparentEffect.setShadingType(0);
        Game.transparentEffect.setTransparency(true);
        // The cameras must exist before applyFov, which sets their perspective. Clearing
        // shakeTimer and shaking and centring both cameras stops a shake from the previous level
        // carrying over.
        Game.mainCamera = new FigureLayout();
        Game.gunCamera = new FigureLayout();
        shakeTimer = 0;
        mainCamera.setCenter(Game.centerX, Game.centerY);
        Game.gunCamera.setCenter(Game.centerX, Game.centerY);
        shaking = false;
        applyFov(60);
        pool = new TextureCache();
        spriteLoader = new ActorCache();
        effectLoader = new QuadSpriteTable();
        forcefields = new FadingPolygonTable();
        imageLoader = new SpriteRegistry();
        soundLoader = new SoundRegistry();
        Item.loadSprites();
        stage = new Camera();
        Game.rebuildPlayer();
        sky = new ScrollBand();
        // Each level starts outside the story and before play has started, with no play start time
        // recorded.
        inStory = false;
        playStarted = false;
        playStartTime = 0;
    }

    /**
     * Builds a fresh Player. If one exists and freshStart is false, its health, armour, weapon
     * names, shot counts and current weapon carry over. Otherwise the new one starts from Kick
     * with 0 shots and Pistol with 100. freshStart is consumed here and always ends false.
     */
    private static void rebuildPlayer() {
        // These defaults apply to a brand-new player: Kick with 0 shots and Pistol with 100, with
        // slot 1 selected and starting health 100 and armour 0. With freshStart set they also
        // apply to an existing player.
        String[] weaponNames = new String[] { "Kick", "Pistol" };
        int[] weaponShots = new int[] { 0, 100 };
        int health = 100;
        int armor = 0;
        int currentWeapon = 1;
        if (player != null) {
            if (!Game.freshStart) {
                health = player.health;
                armor = player.armor;
                // A player with no weapons keeps the default list and slot 1, but still carries
                // its health and armour forward.
                if (player.weaponCount > 0) {
                    weaponNames = new String[player.weaponCount];
                    weaponShots = new int[player.weaponCount];
                    for (int i = 0; i < player.weaponCount; i++) {
                        weaponNames[i] = player.weapons[i].name;
                        weaponShots[i] = player.weapons[i].shots;
                    }
                    currentWeapon = player.currentWeapon;
                }
                // The old player's weapons are cleared and its reference is dropped before the new
                // Player is built.
                player.clearWeapons();
                player = null;
                System.gc();
            }
        }
        player = new Player(health, armor, 550, 500);
        // addWeapon returns the slot it used, and the shot count is written to that slot. The
        // saved currentWeapon is then restored as a plain index.
        for (int i = 0; i < weaponNames.length; i++) {
            int weaponIndex = player.addWeapon(weaponNames[i]);
            player.weapons[weaponIndex].shots = weaponShots[i];
        }
        player.currentWeapon = currentWeapon;
        // The overlay is created once, at full screen size, and reused by every later rebuild.
        if (MenuScreen.overlayImage == null) {
            MenuScreen.overlayImage = MenuScreen.createCheckerImage(GameScreen.screenWidth, GameScreen.screenHeight);
        }
        // The overlay is registered as the "RedEffect" sprite and handed to startFlash. The death
        // sound and both pain sounds are registered again on every rebuild.
        int id = Game.imageLoader.addSprite("RedEffect", MenuScreen.overlayImage, Sprite.ALIGN_LEFT);
        player.startFlash(id);
        id = Game.soundLoader.register("PlayerDeath", "sound/duk_die.amr", 3);
        player.deathSound = id;
        String[] painSounds = { "sound/duk_pain1.amr", "sound/duk_pain4.amr" };
        player.loadPainSounds(painSounds);
        // With freshStart set, health is forced to 100 and the Pistol is selected and refilled to
        // 100.
        if (Game.freshStart) {
            player.health = 100;
            player.selectWeapon("Pistol");
            player.setAmmo("Pistol", 100);
        }
        Game.freshStart = false;
    }

    /**
     * keyState is the GameCanvas bit mask, and keyCode lets the 2, 4, 6 and 8 keypad keys do the
     * same. Up wins over down, left over right, and the step-left flag over step-right. Forward
     * and back move 100 units, and strafing moves 80.
     */
    public static void handleInput(int keyState, int keyCode) {
        if (inStory) {
            // input is ignored while the story screen is shown
        } else if (player.isDead()) {
            stage.update(player);
            sky.syncWithPlayer();
        } else {
            // Moving and strafing only happen while playStarted is set; turning works either way.
            if (playStarted) {
                if ((keyState & GameCanvas.UP_PRESSED) != 0 || keyCode == Canvas.KEY_NUM2) {
                    player.moveForward(100);
                } else if ((keyState & GameCanvas.DOWN_PRESSED) != 0 || keyCode == Canvas.KEY_NUM8) {
                    player.moveForward(-100);
                }
                if (GameScreen.stepLeftHeld) {
                    player.strafe(80);
                } else if (GameScreen.stepRightHeld) {
                    player.strafe(-80);
                }
            }
            // Turning scrolls the sky band one step the opposite way so it follows the view.
            if ((keyState & GameCanvas.LEFT_PRESSED) != 0 || keyCode == Canvas.KEY_NUM4) {
                player.turn(0.1F);
                sky.scroll(-1);
            } else if ((keyState & GameCanvas.RIGHT_PRESSED) != 0 || keyCode == Canvas.KEY_NUM6) {
                player.turn(-0.1F);
                sky.scroll(1);
            }
            // The stage follows player before the world update, and the sky is synced last so it
            // shows this frame's state.
            stage.update(player);
            level.update();
            player.updateState();
            sky.syncWithPlayer();
        }
    }

    /**
     * 3D drawing happens between bind and release. It is flushed after the tiles and again after
     * the world, so the later 2D overlays land on top. Story mode returns early, which skips
     * player.render, the sky strips and the clip reset.
     */
    public static void render(Graphics graphics) {
        // The background is filled before the 3D bind so that everything rendered after it appears
        // on top.
        sky.fillBackground(graphics);
        try {
            if (inStory) {
                // The story screen advances before the shake update and the scene render, and
                // storyScreen.draw runs after release so it covers the 3D image.
                storyScreen.update();
                updateShake();
                Game.renderer.bind(graphics);
                sky.renderTiles();
                Game.renderer.flush();
                level.render();
                Game.renderer.flush();
                Game.renderer.release(graphics);
                storyScreen.draw(graphics);
                return;
            }
            updateShake();
            Game.renderer.bind(graphics);
            sky.renderTiles();
            Game.renderer.flush();
            level.render();
            // The weapon animation is updated after the level render and before the second flush.
            Game.player.updateWeaponAnimation();
            Game.renderer.flush();
            Game.renderer.release(graphics);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        player.render(graphics);
        sky.drawStrips(graphics);
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * Scales the unit normal by the size of direction's component along it and adds direction.
     * When direction points against the normal, that component cancels, leaving the slide along
     * the surface. Example: normal (0,1) and direction (1,-1) give a dot product of -1, so the
     * result is (0,1) + (1,-1) = (1,0).
     */
    public static Vec2 reflectNormal(Vec2 normal, Vec2 direction) {
        Vec2 result = normal.normalized();
        result.scale(Math.abs(direction.dot(result)));
        result.add(direction);
        return result;
    }

    /**
     * Compares squared distances, so no square root is needed. Both bounds are exclusive. Example:
     * points 5 apart give 25, which lies strictly between 16 and 36 for low 4 and high 6, so the
     * result is true.
     */
    public static boolean isWithinRange(Vec2 first, Vec2 second, float low, float high) {
        float x = first.x - second.x;
        float y = first.y - second.y;
        float d = x * x + y * y;
        return d > low * low && d < high * high;
    }

    /**
     * Measures how close end is to the path from start toward begin and, within radius, returns
     * the closest point on that line. projection is (end-start)·(begin-start), and its size
     * selects the case. The result's angle field receives the squared distance, and velocity
     * points from that closest point to end. Example: start (0,0), begin (10,0), end (4,3) and
     * radius 5 give projection 40 and squared distance 25 - 1600/100 = 9. The result is active,
     * with position (4,0) and velocity (0,3).
     */
    public static MotionState sweepSphere(Vec2 start, Vec2 begin, Vec2 end, float radius) {
        MotionState result = new MotionState();
        Vec2 point = new Vec2();
        float offset = 0.0F;
        Vec2 beginToStart = begin.subtract(start);
        Vec2 beginToEnd = end.subtract(start);
        float endLengthSq = beginToEnd.dot(beginToEnd);
        float projection = beginToEnd.dot(beginToStart);
        float distanceSq;
        // end lies behind start along the path, so its squared distance to start is used.
        if (projection < 0.0F) {
            distanceSq = endLengthSq;
            point.copyFrom(start);
        } else {
            float segmentLengthSq = beginToStart.dot(beginToStart);
            if (projection > segmentLengthSq) {
                // |e - s|², the squared distance from end to begin
                distanceSq = endLengthSq - 2.0F * projection + segmentLengthSq;
                point.copyFrom(start);
            } else if (segmentLengthSq > 0.0F) {
                distanceSq = endLengthSq - projection * projection / segmentLengthSq;
                point.copyFrom(start);
            } else {
                result.active = false;
                return result;
            }
        }
        if (distanceSq <= radius * radius) {
            // After normalising, beginToEnd·beginToStart is the length of end's projection along
            // the line. Adding it to start gives the position in every active case, including when
            // projection passes the end of the segment.
            beginToStart.normalize();
            result.position = Vec2.sum(point, Vec2.scaled(beginToStart, beginToEnd.dot(beginToStart)));
            result.angle = distanceSq;
            result.velocity = end.subtract(result.position);
            result.active = true;
        } else {
            result.active = false;
        }
        return result;
    }

    /**
     * Sorts values ascending and applies every swap to items as well, so each key stays paired
     * with its item. items must be at least as long as values. An empty array gives the range
     * 0..-1 and returns at once.
     */
    public static void sortByKey(int[] values, String[] items) {
        quickSort(values, items, 0, values.length - 1);
    }

    /**
     * Partitions around the middle value. low stops at the first value not below the pivot, high
     * stops at the first value below it, and each such pair is swapped in both arrays. Example:
     * [3,1,2] finds nothing to swap, so the pivot move below gives [1,3,2], and the later calls
     * sort the tail into [1,2,3].
     */
    private static void quickSort(int[] values, String[] items, int start, int end) {
        int low = start;
        int high = end;
        if (low >= high) {
            return;
        }
        int mid = values[(low + high) / 2];
        while (low < high) {
            while (low < high && values[low] < mid) {
                low++;
            }
            while (low < high && values[high] >= mid) {
                high--;
            }
            if (low < high) {
                int num = values[low];
                values[low] = values[high];
                values[high] = num;
                String text = items[low];
                items[low] = items[high];
                items[high] = text;
            }
        }
        if (high < low) {
            low = high;
        }
        if (low == start && values[low] > mid) {
            // Nothing was swapped, so the pivot still stands in the middle, and it is the smallest
            // value: it goes first.
            int pivot = (start + end) / 2;
            int num = values[low];
            values[low] = values[pivot];
            values[pivot] = num;
            String text = items[low];
            items[low] = items[pivot];
            items[pivot] = text;
        }
        quickSort(values, items, start, low);
        // When the split point stayed at start, the second call begins one past it. This shrinks
        // the range on every call so the recursion always ends.
        quickSort(values, items, (low == start ? low + 1 : low), end);
    }

    // Fast approximation of the angle of the vector (x, y)
    public static float atan2Approx(float y, float x) {
        float ret = 0.0F;
        // Any x within 0.0001 of zero counts as vertical and gives π/2, or -π/2 when y is
        // negative. (0,0) gives π/2.
        if (Math.abs(x) < 0.0001)
            ret = (float) 1.5707963267948966;
        else {
            // The first-quadrant angle comes from |y/x|: atan(d) ≈ d/(1 + 0.28d²) for |d| ≤ 1, and
            // π/2 - |d|/(d² + 0.28) above that. A negative x mirrors it to π - a and a negative y
            // negates it, so results lie in -π..π. Example: x = y = 1 gives 1/1.28 ≈ 0.781.
            float d = y / x;
            if (Math.abs(d) <= 1.0F)
                ret = Math.abs((d / (1.0F + 0.28F * (d * d))));
            else
                ret = Math.abs(((float) 1.5707963267948966 - (Math.abs(d) / ((d * d) + 0.28F))));
        }
        if (x < 0.0F)
            ret = (float) Math.PI - ret;
        if (y < 0.0F)
            ret = -ret;
        return ret;
    }

    /**
     * Clearing the sign bit keeps the remainder non-negative, so the result lies in 0..max
     * inclusive. For example, randomInt(15) returns 0 to 15. max must be at least 0.
     */
    public static int randomInt(int max) {
        return (random.nextInt() & Integer.MAX_VALUE) % (max + 1);
    }

    /**
     * A request made while a shake is already running is ignored. It neither restarts nor
     * strengthens the current one.
     */
    public static void startShake(int x, int y, int duration) {
        if (! Game.shaking) {
            shakeStrengthX = x;
            shakeStrengthY = y;
            shakeDuration = duration;
            Game.shaking = true;
        }
    }

    /**
     * Runs once per render. Each call lowers both strengths first, then moves both cameras to the
     * centre plus a random offset up to those strengths. Example: startShake(5, 5, 10) gives
     * offsets up to 4, 3 and then 2, and stops on the fourth call when the strengths reach 1, well
     * before the 10-call limit.
     */
    private static void updateShake() {
        if (Game.shaking) {
            shakeStrengthX--;
            shakeStrengthY--;
            if (shakeStrengthX < 2 || shakeStrengthY < 2) {
                Game.shaking = false;
            }
            int x = centerX + randomInt(shakeStrengthX);
            int y = centerY + randomInt(shakeStrengthY);
            mainCamera.setCenter(x, y);
            Game.gunCamera.setCenter(x, y);
            shakeTimer++;
            if (shakeTimer > shakeDuration) {
                Game.shaking = false;
            }
            // Ending the shake in the same call puts both cameras straight back on the true centre
            // and clears the timer for the next shake.
            if (! Game.shaking) {
                shakeTimer = 0;
                mainCamera.setCenter(Game.centerX, Game.centerY);
                Game.gunCamera.setCenter(Game.centerX, Game.centerY);
                Game.shaking = false;
            }
        }
    }

    /**
     * Each call moves the ending one step. Step 1 stops spawning, clears the actors, and places a
     * Mut armed with Electric at the waypoint farthest from the player position, plus a
     * forcefield. Any later call opens the story screen and resets endingStep to 0.
     */
    public static void advanceStage() {
        endingStep++;
        // The farthest waypoint is found before the actors are cleared, and the clear happens on
        // both steps.
        Vec2 spawn = level.farthestWaypoint(level.playerPos);
        level.clearActors();
        if (endingStep == 1) {
            // A spawn limit of 0 leaves the added Mut as the only enemy in the ending.
            level.setSpawnLimit(0);
            level.addActor("Mut", "Electric", spawn, false);
            level.addForcefield(1700, 5200, 3600, 5200, 1500, 0, new Vec2(-2700.0F, -1100.0F), true, false);
        } else {
            inStory = true;
            // The story screen gets a full-screen image scaled to the screen size and 26 points,
            // added in this order.
            storyScreen = new MessageBanner(10.0F, true);
            storyScreen.show("Duke sticks the keycard in and pulls the switch. The auto-pilot takes over and the engines rumble to life... Where is the airship going? What are the aliens plotting? There's only one way to find out....", 2, 40);
            storyScreen.setImage(MenuScreen.loadScaledImage("/interface/s_duke_start.png", GameScreen.screenWidth, GameScreen.screenHeight), "portal.example");
            storyScreen.addPoint(4375, 1300);
            storyScreen.addPoint(4350, 775);
            storyScreen.addPoint(4225, 100);
            storyScreen.addPoint(4150, -226);
            storyScreen.addPoint(4000, -901);
            storyScreen.addPoint(3850, -1351);
            storyScreen.addPoint(3550, -1676);
            storyScreen.addPoint(3250, -1926);
            storyScreen.addPoint(2725, -2101);
            storyScreen.addPoint(2150, -2176);
            storyScreen.addPoint(1675, -2201);
            storyScreen.addPoint(1225, -2101);
            storyScreen.addPoint(975, -2001);
            storyScreen.addPoint(750, -1826);
            storyScreen.addPoint(525, -1526);
            storyScreen.addPoint(350, -1176);
            storyScreen.addPoint(175, -801);
            storyScreen.addPoint(0, -476);
            storyScreen.addPoint(-226, -301);
            storyScreen.addPoint(-551, -126);
            storyScreen.addPoint(-1051, -101);
            storyScreen.addPoint(-1351, -126);
            storyScreen.addPoint(-1501, -151);
            storyScreen.addPoint(-1701, -251);
            storyScreen.addPoint(-1876, -301);
            storyScreen.addPoint(-2251, -326);
            endingStep = 0;
        }
    }
 

    /**
     * Builds a Weapon by name. Any unrecognised name, "Pistol" included, falls through to the
     * Pistol setup. Silent gets no sprite and no sounds.
     */
    public static Weapon createWeapon(String name) {
        // The chosen branch calls configure with name and range, then registers whatever sprite,
        // effect animation and sounds that weapon uses in the shared loaders. A loader id of each
        // kind is stored on the weapon.
        Weapon weapon = new Weapon();
        int distance = 0;
        if (name.equals("Shotgun")) {
            distance = 7200;
            weapon.configure(name, distance, 768.0F, 70, 20, 3, false, true);
            int id = Game.imageLoader.addSprite(name, "/interface/shotgun.png", "/interface/shotgun_fire.png", Sprite.ALIGN_RIGHT, true);
            weapon.setSprite(id);
            id = Game.soundLoader.register("Shotgun", "sound/wpn_shotgun.amr", 1);
            weapon.fireSound = id;
        } else if (name.equals("Rocket")) {
            distance = 15000;
            weapon.configure(name, distance, 1280.0F, 150, 20, 15, true, true);
            int id = Game.imageLoader.addSprite("Rocket", "/interface/rocket.png", "/interface/rocket_fire.png", Sprite.ALIGN_RIGHT, true);
            weapon.setSprite(id);
            id = Game.effectLoader.add("RocketEffect", 800, 800, 100);
            int id2 = Game.spriteLoader.load("RocketEffect", 100);
            weapon.setAnimation(id, id2);
            id = Game.soundLoader.register("Rocket", "sound/wpn_rocket.amr", 3);
            weapon.fireSound = id;
            id = Game.soundLoader.register("RocketHit", "sound/wpn_rocket.amr", 3);
            weapon.hitSound = id;
        } else if (name.equals("RobogunGun")) {
            // RobogunGun reuses the Rocket hand sprite and the RocketEffect quad and animation,
            // but has its own fire sound.
            distance = 6000;
            weapon.configure(name, distance, 512.0F, 150, 100, 25, false, true);
            int id = Game.imageLoader.addSprite("Rocket", "/interface/rocket.png", "/interface/rocket_fire.png", Sprite.ALIGN_RIGHT, true);
            weapon.setSprite(id);
            id = Game.effectLoader.add("RocketEffect", 800, 800, 100);
            int id2 = Game.spriteLoader.load("RocketEffect", 100);
            weapon.setAnimation(id, id2);
            id = Game.soundLoader.register("RobogunGun", "sound/wpn_robogun.amr", 1);
            weapon.fireSound = id;
        } else if (name.equals("Plasma")) {
            // Plasma and Electric have no hand sprite, only an effect quad and animation, and they
            // share the same configure numbers.
            distance = 5000;
            weapon.configure(name, distance, 512.0F, 150, 100, 5, true, true);
            int id = Game.effectLoader.add("PlasmaEffect", 800, 800, 100);
            int id2 = Game.spriteLoader.load("PlasmaEffect", 100);
            weapon.setAnimation(id, id2);
            id = Game.soundLoader.register("Plasma", "sound/wpn_plasma.amr", 1);
            weapon.fireSound = id;
        } else if (name.equals("Electric")) {
            distance = 5000;
            weapon.configure(name, distance, 512.0F, 150, 100, 5, true, true);
            int id = Game.effectLoader.add("ElectricEffect", 800, 800, 100);
            int id2 = Game.spriteLoader.load("ElectricEffect", 100);
            weapon.setAnimation(id, id2);
            id = Game.soundLoader.register("Electric", "sound/wpn_electric.amr", 1);
            weapon.fireSound = id;
        } else if (name.equals("Kick")) {
            distance = 500;
            weapon.configure(name, distance, 128.0F, 5, 1, 1, false, false);
            int id = Game.imageLoader.addSprite(name, "/interface/kick.png", "/interface/kick_fire.png", Sprite.ALIGN_CENTER, false);
            weapon.setSprite(id);
            id = Game.soundLoader.register("Kick", "sound/wpn_kick.amr", 1);
            weapon.fireSound = id;
        } else if (name.equals("Silent")) {
            distance = 2000;
            weapon.configure("Silent", distance, 1024.0F, 50, 100, 3, false, true);
        } else {
            distance = 6000;
            weapon.configure("Pistol", distance, 512.0F, 50, 100, 1, false, true);
            int id = Game.imageLoader.addSprite("Pistol", "/interface/pistol.png", "/interface/pistol_fire.png", Sprite.ALIGN_RIGHT, true);
            weapon.setSprite(id);
            id = Game.soundLoader.register("Pistol", "sound/wpn_pistol.amr", 1);
            weapon.fireSound = id;
        }
        return weapon;
    }

    /**
     * Builds an Actor by id, and unknown ids fall back to PigCop. Robogun, the Dancer types and
     * Gigi get no death or wake sound here. The target needs level loaded, since it asks for a
     * random waypoint.
     */
    public static Actor createEnemy(String id, String weaponName, Vec2 startPosition, boolean evade) {
        // Each branch sets the stats and registers an animation, an effect quad and, for most
        // enemies, sounds, storing the returned ids on the actor. The death and wake sounds are
        // registered under the keys "braindie", "pigcopdie" and "spawn", which several enemy types
        // share.
        Actor enemy = new Actor();
        if (id.equals("CatGuy")) {
            enemy.name = "CatGuy";
            enemy.health = 4;
            enemy.shield = 0;
            enemy.sightRange = 6000.0F;
            enemy.stationary = false;
            enemy.attackRange = 400.0F;
            enemy.hidden = false;
            // randomInt includes its bound, so a CatGuy's speed lies in 45..60. Among the branches
            // shown, only CatGuy sets attackPower.
            enemy.speed = 45 + randomInt(15);
            enemy.hasTimedEvade = evade;
            enemy.attackPower = 20;
            int model = Game.spriteLoader.load(id, 100);
            enemy.animationId = model;
            model = Game.effectLoader.add(id, 700, 700, 0);
            enemy.quadId = model;
            model = Game.soundLoader.register("braindie", "sound/act_enf2_die.amr", 2);
            enemy.deathSoundId = model;
            model = Game.soundLoader.register("spawn", "sound/eff_teleport.amr", 2);
            enemy.wakeSoundId = model;
        } else if (id.equals("Brain")) {
            enemy.name = "Brain";
            enemy.health = 5;
            enemy.shield = 0;
            enemy.sightRange = 4000.0F;
            enemy.stationary = false;
            enemy.attackRange = 400.0F;
            enemy.hidden = false;
            enemy.speed = 25 + randomInt(15);
            enemy.hasTimedEvade = evade;
            int model = Game.spriteLoader.load(id, 100);
            enemy.animationId = model;
            model = Game.effectLoader.add(id, 700, 700, 0);
            enemy.quadId = model;
            model = Game.soundLoader.register("braindie", "sound/act_enf2_die.amr", 2);
            enemy.deathSoundId = model;
            model = Game.soundLoader.register("spawn", "sound/eff_teleport.amr", 2);
            enemy.wakeSoundId = model;
        } else if (id.equals("Mut")) {
            enemy.name = "Mut";
            enemy.health = 100;
            enemy.shield = 60;
            enemy.sightRange = 6000.0F;
            enemy.stationary = false;
            enemy.attackRange = 400.0F;
            enemy.hidden = false;
            enemy.speed = 40 + randomInt(30);
            enemy.hasTimedEvade = evade;
            int model = Game.spriteLoader.load(id, 100);
            enemy.animationId = model;
            model = Game.effectLoader.add(id, 700, 700, 0);
            enemy.quadId = model;
            model = Game.soundLoader.register("braindie", "sound/act_enf2_die.amr", 2);
            enemy.deathSoundId = model;
            model = Game.soundLoader.register("spawn", "sound/eff_teleport.amr", 2);
            enemy.wakeSoundId = model;
        } else if (id.equals("Anni")) {
            enemy.name = id;
            enemy.health = 200;
            enemy.shield = 0;
            enemy.sightRange = 4000.0F;
            enemy.stationary = false;
            enemy.attackRange = 400.0F;
            enemy.hidden = false;
            enemy.speed = 25 + randomInt(15);
            enemy.hasTimedEvade = evade;
            int model = Game.spriteLoader.load(id, 150);
            enemy.animationId = model;
            model = Game.effectLoader.add(id, 700, 700, 0);
            enemy.quadId = model;
            model = Game.soundLoader.register("braindie", "sound/act_enf2_die.amr", 2);
            enemy.deathSoundId = model;
            model = Game.soundLoader.register("spawn", "sound/eff_teleport.amr", 2);
            enemy.wakeSoundId = model;
        } else if (id.equals("Robogun")) {
            enemy.name = "Robogun";
            enemy.health = 200;
            enemy.shield = 100;
            enemy.sightRange = 4000.0F;
            // Robogun is the only type that starts with visible set to false, and its effect quad
            // is smaller, at 600 by 600.
            enemy.stationary = true;
            enemy.attackRange = 350.0F;
            enemy.hidden = false;
            enemy.visible = false;
            enemy.speed = 50.0F;
            enemy.hasTimedEvade = evade;
            int model = Game.spriteLoader.load(id, 100);
            enemy.animationId = model;
            model = Game.effectLoader.add(id, 600, 600, 0);
            enemy.quadId = model;
        } else if (id.equals("Dancer")) {
            enemy.name = id;
            enemy.health = 100;
            enemy.shield = 100;
            enemy.sightRange = 10.0F;
            enemy.stationary = true;
            enemy.attackRange = 10.0F;
            enemy.hidden = true;
            enemy.speed = 20 + randomInt(20);
            enemy.hasTimedEvade = evade;
            // The animation value is randomised to 100..200 for each dancer and for Gigi.
            int model = Game.spriteLoader.load(id, 100 + randomInt(100));
            enemy.animationId = model;
            model = Game.effectLoader.add(id, 700, 700, 250);
            enemy.quadId = model;
        } else if (id.equals("Dancer2")) {
            enemy.name = id;
            enemy.health = 100;
            enemy.shield = 100;
            enemy.sightRange = 10.0F;
            enemy.stationary = true;
            enemy.attackRange = 10.0F;
            enemy.hidden = true;
            enemy.speed = 20 + randomInt(20);
            enemy.hasTimedEvade = evade;
            // Dancer2 and Dancer3 load the shared "Dancer" animation but register effect quads
            // under their own ids.
            int model = Game.spriteLoader.load("Dancer", 100 + randomInt(100));
            enemy.animationId = model;
            model = Game.effectLoader.add(id, 700, 700, 350);
            enemy.quadId = model;
        } else if (id.equals("Dancer3")) {
            enemy.name = id;
            enemy.health = 100;
            enemy.shield = 100;
            enemy.sightRange = 10.0F;
            enemy.stationary = true;
            enemy.attackRange = 10.0F;
            enemy.hidden = true;
            enemy.speed = 20 + randomInt(20);
            enemy.hasTimedEvade = evade;
            int model = Game.spriteLoader.load("Dancer", 100 + randomInt(100));
            enemy.animationId = model;
            model = Game.effectLoader.add(id, 700, 700, 0);
            enemy.quadId = model;
        } else if (id.equals("Gigi")) {
            enemy.name = id;
            enemy.health = 100;
            enemy.shield = 100;
            enemy.sightRange = 10.0F;
            enemy.stationary = true;
            enemy.attackRange = 750.0F;
            enemy.hidden = true;
            enemy.speed = 10 + randomInt(10);
            enemy.hasTimedEvade = evade;
            int model = Game.spriteLoader.load(id, 100 + randomInt(100));
            enemy.animationId = model;
            model = Game.effectLoader.add(id, 700, 700, 250);
            enemy.quadId = model;
        } else if (id.equals("ACom")) {
            enemy.name = id;
            enemy.health = 5;
            enemy.shield = 0;
            enemy.sightRange = 4000.0F;
            enemy.stationary = false;
            enemy.attackRange = 400.0F;
            enemy.hidden = false;
            enemy.speed = 25 + randomInt(15);
            enemy.hasTimedEvade = evade;
            int model = Game.spriteLoader.load(id, 100);
            enemy.animationId = model;
            model = Game.effectLoader.add(id, 700, 700, 350);
            enemy.quadId = model;
            model = Game.soundLoader.register("braindie", "sound/act_enf2_die.amr", 2);
            enemy.deathSoundId = model;
            model = Game.soundLoader.register("spawn", "sound/eff_teleport.amr", 2);
            enemy.wakeSoundId = model;
        } else {
            enemy.name = "PigCop";
            enemy.health = 2;
            enemy.shield = 0;
            enemy.sightRange = 6000.0F;
            enemy.stationary = false;
            enemy.attackRange = 400.0F;
            enemy.hidden = false;
            enemy.speed = 30 + randomInt(30);
            enemy.hasTimedEvade = evade;
            int model = Game.spriteLoader.load("PigCop", 100);
            enemy.animationId = model;
            model = Game.effectLoader.add("PigCop", 700, 700, 0);
            enemy.quadId = model;
            model = Game.soundLoader.register("pigcopdie", "sound/act_pig_die.amr", 2);
            enemy.deathSoundId = model;
            model = Game.soundLoader.register("spawn", "sound/eff_teleport.amr", 2);
            enemy.wakeSoundId = model;
        }
        // The start position is copied into the actor. The first target is a random level
        // waypoint, so level must be non-null here.
        enemy.position.copyFrom(startPosition);
        enemy.target.copyFrom(level.randomWaypoint());
        enemy.setWeapon(weaponName);
        return enemy;
    }

    /**
     * elapsed is Game.startTime minus the level's start time, in milliseconds. Example: 125000 ms
     * gives 125 seconds, which is 2 minutes and 5 seconds, shown as "Time: 02:05". Both parts are
     * padded to two digits, but minutes above 99 keep all their digits.
     */
    public static void showLevelResults() {
        killsText = new StringBuffer().append("Enemies Killed: ").append(Game.level.bonusCount).toString();
        int elapsed = (int) (Game.startTime - Game.level.startTime);
        long secs = elapsed / 1000L;
        int minutes = (int) (secs / 60L);
        if (minutes > 0)
            secs -= minutes * 60;
        String minutesText = new StringBuffer().append("").append(minutes).toString();
        String secondsText = new StringBuffer().append("").append(secs).toString();
        if (minutesText.length() == 0)
            minutesText = "00";
        else if (minutesText.length() == 1)
            minutesText = new StringBuffer().append("0").append(minutesText).toString();
        if (secondsText.length() == 0)
            secondsText = "00";
        else if (secondsText.length() == 1)
            secondsText = new StringBuffer().append("0").append(secondsText).toString();
        timeText = new StringBuffer().append("Time: ").append(minutesText).append(":").append(secondsText).toString();
        // The level is scored before the results menu opens and the screen state changes, so the
        // menu can show the new score.
        addScore(elapsed);
        Duke3d.screen.openMenu(7);
        GameScreen.state = 6;
    }

    /**
     * The score tier depends on levelNumber. Up to 2 the window is 120000 ms with a base of 1200.
     * From 3 to 5 it is 150000 and 1500. Above 5 it is 200000 and 2000, or 300000 and 3000 when
     * levelNumber equals LevelLoader.levelCount. Finishing inside the window adds one point per 20
     * ms left. Example: 60000 ms in the first tier gives (120000 - 60000)/20 + 1200 = 4200. Slower
     * runs get only the base.
     */
    private static void addScore(long time) {
        int timeBonus = 120000;
        int defaultScore = 1200;
        if (Game.levelNumber > 5) {
            if (Game.levelNumber == LevelLoader.levelCount) {
                timeBonus = 300000;
                defaultScore = 3000;
            } else {
                timeBonus = 200000;
                defaultScore = 2000;
            }
        } else if (Game.levelNumber > 2) {
            timeBonus = 150000;
            defaultScore = 1500;
        }
        // A time exactly equal to the window earns only the base score.
        if (time <= timeBonus) {
            Game.score = (int) ((timeBonus - time) / 20L) + defaultScore;
        } else {
            Game.score = defaultScore;
        }
        // totalTime and totalScore keep growing across levels, while score is replaced on each
        // call.
        totalTime += time;
        totalScore += score;
    }
}
