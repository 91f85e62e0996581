/*
 * Runs New Game at each difficulty. Each run checks the loading message, that level 1's briefing
 * follows, and that the spawn limit is set on the level and stored as the difficulty record, then
 * leaves through the in-game menu. Last, it checks that MenuScreen.wrapText keeps every line of a
 * long hint narrower than the briefing's width.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void eachDifficultyLoadsLevelOneWithItsSpawnLimitStoredAndShowsTheBriefing() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.choose("New Game");
        assertArrayEquals(new String[] {"Easy", "Medium", "Hard", "Back"}, Emulator.menuTexts());
        Emulator.choose("Back");
        assertEquals("New Game", Emulator.menuTexts()[0]);

        String[] difficulties = {"Easy", "Medium", "Hard"};
        for (int i = 0; i < difficulties.length; i++) {
            Emulator.choose("New Game");
            Emulator.choose(difficulties[i]);
            // State 2 is loading; toBriefing then waits up to 40 frames for it to end.
            assertEquals(2, GameScreen.state);
            assertEquals("Loading, please wait...", Emulator.field(Duke3d.levelLoader, "message"));
            Emulator.toBriefing();

            assertEquals(3, GameScreen.state);
            assertEquals(1, Game.levelNumber);
            // Limits step by 10 from 30: Easy 30, Medium 40, Hard 50.
            int limit = 30 + 10 * i;
            assertEquals(limit, Game.level.spawnLimit);
            assertEquals(limit, LevelLoader.readRecord(LevelLoader.difficultyRecord));
            assertEquals("Level 1", Emulator.menu().title);
            assertTrue(String.join(" ", Arrays.asList(Emulator.menuTexts())).contains("Find the keycard"));

            Emulator.press(Emulator.FIRE);
            assertEquals(4, GameScreen.state);
            Emulator.frames(5);
            // back to the main menu through the in-game menu
            Emulator.press('*');
            Emulator.choose("Yes");
            assertEquals(1, GameScreen.state);
        }

        // a hint wraps within the briefing's width, the word carried to the next line counted there
        int width = GameScreen.screenWidth - 40;
        for (String line : MenuScreen.wrapText(
                "Clear the docks of every alien, pick up the keycard they drop and walk into the exit.", width, 32)) {
            // Sums each character's glyph width by its code, after trimming the spaces at the
            // line's ends.
            int lineWidth = 0;
            for (char c : line.trim().toCharArray()) {
                lineWidth += MenuScreen.glyphWidths[c];
            }
            // Every line must be strictly narrower than the width.
            assertTrue(line, lineWidth < width);
        }
    }
}
