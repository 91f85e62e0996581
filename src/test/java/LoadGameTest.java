/*
 * With the level reached stored as 3, Load Game lists entries for levels 1 to 3 plus Back.
 * Choosing 1:2 loads level 2 to its briefing without lowering the stored level.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoadGameTest {
    @Test
    public void loadGameListsTheLevelsReachedAndLoadsTheChosenOne() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        // Stores 3 as the furthest level reached, the value readRecord(levelRecord) must still
        // return at the end.
        LevelLoader.setLevel(3);

        Emulator.choose("Load Game");
        assertEquals("Load Level", Emulator.menu().title);
        assertArrayEquals(new String[] {"Episode 1:1", "Episode 1:2", "Episode 1:3", "Back"}, Emulator.menuTexts());
        Emulator.choose("Back");
        assertEquals("New Game", Emulator.menuTexts()[0]);

        Emulator.choose("Load Game");
        Emulator.choose("Episode 1:2");
        Emulator.toBriefing();
        assertEquals(3, GameScreen.state);
        assertEquals(2, Game.levelNumber);
        assertEquals("Level 2", Emulator.menu().title);
        assertEquals("progress stays", 3, LevelLoader.readRecord(LevelLoader.levelRecord));
    }
}
