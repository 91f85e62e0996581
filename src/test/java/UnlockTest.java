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
        assertEquals(LevelLoader.levelCount + 1, texts.length);
        assertEquals("Episode 1:1", texts[0]);
        assertEquals("Episode 3:4", texts[10]);
        assertEquals("Back", texts[11]);
    }
}
