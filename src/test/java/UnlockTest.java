/*
 * Checks a cheat code and the console's multi-tap typing. Pressing 1 three times and then FIRE on
 * the main menu raises the saved level record to LevelLoader.levelCount and opens Load Level. That
 * menu has one entry per level plus Back. A ConsoleCanvas is then driven directly through key
 * events and paint calls.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class UnlockTest {
    @Test
    public void typingOneOneOneThenFireUnlocksEveryLevelInTheLoadLevelMenu() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        assertEquals(1, LevelLoader.readRecord(LevelLoader.levelRecord));

        Emulator.press(Canvas.KEY_NUM1);
        Emulator.press(Canvas.KEY_NUM1);
        Emulator.press(Canvas.KEY_NUM1);
        Emulator.press(Emulator.FIRE);

        assertEquals(LevelLoader.levelCount, LevelLoader.readRecord(LevelLoader.levelRecord));
        assertEquals("Load Level", Emulator.menu().title);
        String[] texts = Emulator.menuTexts();
        // The list has levelCount + 1 entries and Back is at index 11, so these checks together
        // hold only when levelCount is 11.
        assertEquals(LevelLoader.levelCount + 1, texts.length);
        assertEquals("Episode 1:1", texts[0]);
        assertEquals("Episode 3:4", texts[10]);
        assertEquals("Back", texts[11]);

        // a console opened by its code types by multi-tap: 4 4 gives h, 6 commits it at once, and
        // clear drops the character still pending
        ConsoleCanvas console = new ConsoleCanvas("w", 0);
        console.handleKey(0, Canvas.KEY_NUM9);
        console.handleKey(Canvas.FIRE, Emulator.FIRE);
        for (int key : new int[] {Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM6}) {
            console.keyPressed(key);
            console.keyReleased(key);
        }
        // After 4 4 6 only h is committed and the 6 is still pending.
        assertEquals("h", Emulator.field(console, "inputText"));
        // Game.startTime is shifted by 600 before each paint. The final hm shows that the pending
        // 6 became m through this step and not through a key. The 3 typed afterwards is dropped by
        // the clear key (-8) before the next paint.
        Game.startTime += 600;
        console.paint(Emulator.graphics);
        console.keyPressed(Canvas.KEY_NUM3);
        console.keyReleased(Canvas.KEY_NUM3);
        console.keyPressed(-8);
        Game.startTime += 600;
        console.paint(Emulator.graphics);
        assertEquals("hm", Emulator.field(console, "inputText"));
    }
}
