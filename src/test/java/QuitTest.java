/*
 * Drives the main menu's Quit entry. A first Quit opens an OK/Cancel confirmation, and Cancel goes
 * back to the main menu (state 1). A second Quit followed by OK moves to state 8 with the exit
 * message, and the test then steps frames until the MIDlet has dropped its screen and stopped.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {
    @Test
    public void quitAsksFirstThenCancelReturnsAndOkShowsTheExitMessageAndEndsTheMidlet() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();

        Emulator.choose("Quit");
        assertEquals("Exit game?", Emulator.menu().title);
        assertArrayEquals(new String[] {"OK", "Cancel"}, Emulator.menuTexts());
        Emulator.choose("Cancel");
        assertEquals(1, GameScreen.state);
        assertEquals("New Game", Emulator.menuTexts()[0]);

        Emulator.choose("Quit");
        Emulator.choose("OK");
        assertEquals(8, GameScreen.state);
        assertEquals("Exiting, please wait...visit to games.example", Emulator.menuTexts()[0]);
        // Shutdown takes some frames, so this waits up to 20 of them for the screen to clear; the
        // assertions after the loop fail if it never does.
        for (int i = 0; i < 20 && Duke3d.screen != null; i++) {
            Emulator.frames(1);
        }
        assertNull(Duke3d.screen);
        assertFalse(Duke3d.running);
        assertNotSame("the MIDlet has ended", Duke3d.instance, MIDletBridge.getCurrentMIDlet());
    }
}
