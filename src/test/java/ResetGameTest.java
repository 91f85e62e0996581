/*
 * Checks the Reset Game confirmation (state 7). No returns to the main menu and keeps the saved
 * record at 5. Yes returns there with both the stored record and Game.levelNumber back at 1.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResetGameTest {
    @Test
    public void resetAsksFirstThenYesSetsProgressBackToLevelOneAndNoKeepsIt() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        // Progress is set to 5 first so that a reset is visible; a record already at 1 could not
        // show whether Yes did anything.
        LevelLoader.setLevel(5);

        Emulator.choose("Reset Game");
        assertEquals(7, GameScreen.state);
        assertEquals("Are you sure?", Emulator.menu().title);
        assertArrayEquals(new String[] {"Yes", "No"}, Emulator.menuTexts());
        Emulator.choose("No");
        assertEquals(1, GameScreen.state);
        assertEquals("New Game", Emulator.menuTexts()[0]);
        assertEquals(5, LevelLoader.readRecord(LevelLoader.levelRecord));

        Emulator.choose("Reset Game");
        Emulator.choose("Yes");
        assertEquals(1, GameScreen.state);
        assertEquals(1, LevelLoader.readRecord(LevelLoader.levelRecord));
        assertEquals(1, Game.levelNumber);
    }
}
