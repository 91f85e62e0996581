/*
 * Pauses and resumes the MIDlet through MicroEmulator at the intro, in Options, at a briefing and
 * in play. Each time it checks that the Game Paused screen shows and that FIRE returns to where
 * the game was. In play, sound is also off while paused and back on afterwards.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {
    @Test
    public void theHostPausingShowsGamePausedAndFireReturnsToTheScreenLeft() throws Exception {
        Emulator.start();
        // One frame paints the intro before the first pause.
        Emulator.frames(1);
        pauseAndResume();
        Emulator.press(Emulator.FIRE);
        assertEquals("from the intro on to the main menu", 1, GameScreen.state);
        assertEquals("New Game", Emulator.menuTexts()[0]);

        Emulator.choose("Options");
        // Sound is switched off here, so the Options labels after the pause show the menu came
        // back with its state.
        Emulator.choose("Sound (On)");
        pauseAndResume();
        Emulator.press(Emulator.FIRE);
        assertArrayEquals(new String[] {"Sound (Off)", "Vibration (On)", "Back"}, Emulator.menuTexts());
        // Sound is turned back on because the play checks below rely on it.
        Emulator.choose("Sound (Off)");
        Emulator.choose("Back");

        Emulator.newGame("Easy");
        // The briefing text before the pause, to compare with what is shown after it.
        String[] hint = Emulator.menuTexts();
        pauseAndResume();
        Emulator.press(Emulator.FIRE);
        assertEquals("back to the briefing", 3, GameScreen.state);
        assertEquals(Game.level.titleText, Emulator.menu().title);
        assertArrayEquals(hint, Emulator.menuTexts());
        Emulator.play();
        assertEquals(4, GameScreen.state);
        pauseAndResume();
        assertFalse("no sound while paused", SoundPlayer.soundEnabled);
        Emulator.press(Emulator.FIRE);
        assertEquals("back to play", 4, GameScreen.state);
        assertTrue(SoundPlayer.soundEnabled);
        // A second FIRE shoots, and the weapon's fire sound starts, showing the sound really came
        // back.
        Emulator.press(Emulator.FIRE);
        assertEquals(Player.STARTED,
            Game.soundLoader.get(Game.player.weapons[Game.player.currentWeapon].fireSound).player.getState());
    }

    /** The host pauses the MIDlet and resumes it, as MicroEmulator does through its MIDletAccess. */
    private static void pauseAndResume() throws Exception {
        MIDletBridge.getMIDletAccess(Duke3d.instance).pauseApp();
        assertTrue(Duke3d.paused);
        // While paused, the game shows a menu in state 1, whichever screen was showing before.
        assertEquals(1, GameScreen.state);
        assertEquals("Game Paused", Emulator.menu().title);
        assertArrayEquals(new String[] {"Press Fire to resume"}, Emulator.menuTexts());
        MIDletBridge.getMIDletAccess(Duke3d.instance).startApp();
        assertFalse(Duke3d.paused);
        // Resuming leaves the Game Paused screen up; the caller's FIRE is what leaves it.
        Emulator.frames(1);
    }
}
