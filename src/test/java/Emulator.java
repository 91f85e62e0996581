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
    static final int UP = -1;
    static final int DOWN = -2;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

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
        graphics = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight).getGraphics();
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
        while (GameScreen.state == 0) {
            press(FIRE);
        }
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
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
