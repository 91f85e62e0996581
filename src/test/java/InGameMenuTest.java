/*
 * During play, '*' and the left soft key both open the in-game menu, state 7, whose items leave
 * the game, go back to play, or toggle sound and vibration. Each toggle returns straight to play
 * and clears its record. Choosing Yes returns to the main menu and drops the player.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class InGameMenuTest {
    @Test
    public void starOrLeftSoftKeyAsksToLeaveAndItsLinesToggleSoundAndVibration() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.newGame("Easy");
        Emulator.play();

        Emulator.press(Canvas.KEY_STAR);
        assertEquals(7, GameScreen.state);
        assertEquals("Return to Main Menu?", Emulator.menu().title);
        assertArrayEquals(new String[] {"Yes", "No", "(Turn sound off)", "(Turn vibration off)"}, Emulator.menuTexts());
        // No closes the menu and goes back to play, state 4, without touching the sound setting.
        Emulator.choose("No");
        assertEquals(4, GameScreen.state);
        assertTrue(SoundPlayer.soundEnabled);

        // The left soft key opens the same menu as the star key.
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.choose("(Turn sound off)");
        assertEquals(4, GameScreen.state);
        assertFalse(SoundPlayer.soundEnabled);
        // With sound off, the sound record is no longer set, so the choice outlasts this run.
        assertFalse(LevelLoader.isRecordSet(LevelLoader.soundRecord));
        assertTrue(SoundPlayer.vibrationEnabled);

        Emulator.press(Canvas.KEY_STAR);
        // The label now offers the opposite of the current setting.
        assertEquals("(Turn sound on)", Emulator.menuTexts()[2]);
        Emulator.choose("(Turn vibration off)");
        assertEquals(4, GameScreen.state);
        assertFalse(SoundPlayer.vibrationEnabled);
        assertFalse(LevelLoader.isRecordSet(LevelLoader.vibrationRecord));

        Emulator.press(Canvas.KEY_STAR);
        Emulator.choose("Yes");
        assertEquals(1, GameScreen.state);
        assertEquals("New Game", Emulator.menuTexts()[0]);
        assertNull("the level is dropped", Game.player);
    }
}
