import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Starts the MIDlet in MicroEmulator without a window, in this JVM, so the tests reach the game's
 * statics. The game's render thread is stopped and its work done here instead: each frame stamps
 * Game.startTime, 50 ms on from the last, and paints the current screen, so time is under the
 * test's control.
 */
final class Emulator {
    static final int FIRE = -5;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    static Image screen;
    static Graphics graphics;

    static void start(String rms) throws InterruptedException {
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--rms", rms,
            "--propertiesjad", "game.jad", "Duke3d"});
        for (int i = 0; i < 100 && (Duke3d.screen == null || !Duke3d.running); i++) {
            Thread.sleep(20);
        }
        Duke3d.running = false;
        // lets the render thread end and the emulator finish the repaints it asked for
        Thread.sleep(300);
        screen = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
        graphics = screen.getGraphics();
    }

    static void start() throws InterruptedException {
        start("memory");
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            Game.startTime += 50;
            Duke3d.screen.paint(graphics);
        }
    }

    static void press(int keyCode) {
        Duke3d.screen.keyPressed(keyCode);
        Duke3d.screen.keyReleased(keyCode);
        frames(1);
    }

    /** Holds a key down for the given number of frames. */
    static void hold(int keyCode, int count) {
        Duke3d.screen.keyPressed(keyCode);
        frames(count);
        Duke3d.screen.keyReleased(keyCode);
    }

    /** From the intro, through the title screen, to the main menu. */
    static void toMainMenu() {
        for (int i = 0; i < 10 && GameScreen.state == 0; i++) {
            press(FIRE);
        }
    }

    /** From the main menu: New Game at this difficulty, through loading, to the level's briefing. */
    static void newGame(String difficulty) {
        choose("New Game");
        choose(difficulty);
        toBriefing();
    }

    static void toBriefing() {
        for (int i = 0; i < 40 && GameScreen.state == 2; i++) {
            frames(1);
        }
    }

    /** From the briefing into play, on until the player can move (2.2 s in). */
    static void play() {
        press(FIRE);
        frames(45);
    }

    /** Turns the player, as keys 4 and 6 do, until it faces the point. */
    static void face(float x, float y) {
        for (int i = 0; i < 80; i++) {
            double turn = Math.atan2(x - Game.player.position.x, y - Game.player.position.y) - Game.player.angle;
            turn = Math.atan2(Math.sin(turn), Math.cos(turn));
            if (Math.abs(turn) < 0.06) {
                return;
            }
            hold(turn > 0 ? Canvas.KEY_NUM4 : Canvas.KEY_NUM6, 1);
        }
    }

    /** Faces the point and walks, as key 2 does, until within reach of it, past it or stopped. */
    static void walkTo(float x, float y, float reach) {
        face(x, y);
        Duke3d.screen.keyPressed(Canvas.KEY_NUM2);
        float distance = distanceTo(x, y);
        for (int i = 0; i < 150 && distance > reach && !Game.player.isDead(); i++) {
            frames(1);
            float before = distance;
            distance = distanceTo(x, y);
            if (before - distance < 5) {
                break;
            }
        }
        Duke3d.screen.keyReleased(Canvas.KEY_NUM2);
    }

    static float distanceTo(float x, float y) {
        return (float) Math.hypot(x - Game.player.position.x, y - Game.player.position.y);
    }

    /** The timed message GameScreen shows over play, or null once it has gone. */
    static String message() {
        Long deadline = (Long) field(null, GameScreen.class, "messageDeadline");
        return deadline > Game.startTime ? (String) field(null, GameScreen.class, "message") : null;
    }

    /**
     * Kills every enemy but the spared one as it comes, the way shots kill it, until the level's
     * spawns are used up and the dead are gone. Returns the timed messages shown meanwhile.
     */
    static Set<String> useUpSpawns(Actor spared) {
        Set<String> messages = new HashSet<String>();
        for (int i = 0; i < 3000 && (Game.level.spawnedCount < Game.level.spawnLimit || Game.level.actorCount > 1); i++) {
            for (int j = 0; j < Game.level.actorCount; j++) {
                if (Game.level.actors[j] != spared) {
                    Game.level.actors[j].takeDamage(100);
                }
            }
            frames(1);
            messages.add(message());
        }
        return messages;
    }

    /** How many pixels of the last painted frame, in the box, have this colour. */
    static int count(int x, int y, int width, int height, int rgb) {
        int[] pixels = new int[width * height];
        screen.getRGB(pixels, 0, width, x, y, width, height);
        int count = 0;
        for (int pixel : pixels) {
            if ((pixel & 0xFFFFFF) == rgb) {
                count++;
            }
        }
        return count;
    }

    /** Moves the menu cursor to the item with this text and chooses it. */
    static void choose(String text) {
        for (int i = 0; i < 20 && !selectedText().equals(text); i++) {
            press(Canvas.KEY_NUM8);
        }
        press(FIRE);
    }

    static String selectedText() {
        return menuTexts()[menu().getIndex()];
    }

    static String[] menuTexts() {
        MenuItem[] items = (MenuItem[]) field(menu(), "items");
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = items[i].getText();
        }
        return texts;
    }

    static MenuScreen menu() {
        return (MenuScreen) field(Duke3d.screen, "menu");
    }

    static Object field(Object owner, String name) {
        return field(owner, owner.getClass(), name);
    }

    static Object field(Object owner, Class<?> type, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
