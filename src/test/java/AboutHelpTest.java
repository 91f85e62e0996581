/*
 * Drives the main menu's About and Help entries through the headless emulator. It checks that
 * About lists the suite name and version first with more lines after them, that FIRE goes back to
 * the main menu, and that Help includes the shoot instruction.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AboutHelpTest {
    @Test
    public void aboutShowsItsTextWithTheSuiteNameAndVersionAndHelpShowsItsText() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();

        Emulator.choose("About");
        assertEquals("About", Emulator.menu().title);
        List<String> about = Arrays.asList(Emulator.menuTexts());
        assertEquals("Phone Shooter", about.get(0));
        assertEquals("1.0.0", about.get(1));
        assertTrue(about.size() > 2);
        // Five frames, 250 ms of game time, paint the About screen with its text before it is
        // left.
        Emulator.frames(5);

        Emulator.press(Emulator.FIRE);
        assertEquals("FIRE goes back to the main menu", "New Game", Emulator.menuTexts()[0]);
        Emulator.choose("Help");
        assertEquals("Help", Emulator.menu().title);
        assertTrue(Arrays.asList(Emulator.menuTexts()).contains("5 or Fire: shoot"));
        Emulator.frames(5);
    }
}
