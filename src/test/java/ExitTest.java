/*
 * Plays Easy level 1 by walking north to pick up the keycard and on into the exit, then checks the
 * results screen and the score. FIRE then loads level 2 and stores it as the level reached.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {
    @Test
    public void aKeycardHolderWalkingIntoTheExitGetsTheResultsAndFireLoadsTheNextLevel() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.newGame("Easy");
        Emulator.play();

        // Getting within 100 units of (0, -1500) must collect the keycard, as the next assertion
        // requires; the exit lies further on, at y -3000.
        Emulator.walkTo(0, -1500, 100);
        assertTrue(Game.player.hasKeycard);
        Emulator.walkTo(0, -3000, 10);
        Emulator.frames(1);

        assertEquals(6, GameScreen.state);
        String[] results = Emulator.menuTexts();
        // The time shown is minutes and seconds since play began, and it stays under ten seconds
        // for this short walk.
        assertTrue(results[0], results[0].matches("Time: 00:0[0-9]"));
        assertArrayEquals(new String[] {"Enemies Killed: 0", "", "", "Press Fire"},
            new String[] {results[1], results[2], results[3], results[4]});
        assertTrue(Game.score > 1200);

        Emulator.press(Emulator.FIRE);
        Emulator.toBriefing();
        assertEquals(3, GameScreen.state);
        assertEquals(2, Game.levelNumber);
        assertEquals("Level 2", Emulator.menu().title);
        assertEquals(2, LevelLoader.readRecord(LevelLoader.levelRecord));
    }
}
