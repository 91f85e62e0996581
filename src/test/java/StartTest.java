/*
 * Walks the intro with GameScreen held in state 0. The private slideIndex, read by reflection,
 * moves from 1 to 4 either on a timer or on a FIRE press. A FIRE on the title screen then opens
 * the seven-entry main menu (state 1) with sound enabled and music started.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {
    @Test
    public void introSlidesGoOnByTimerOrKeyThenAKeyOpensTheMainMenuWithMusic() throws Exception {
        Emulator.start();
        assertEquals(0, GameScreen.state);
        Emulator.frames(1);
        assertEquals(1, slide());
        // Slide 1 is still showing after 1 + 59 frames and gives way 2 frames later, so a slide
        // lasts about 60 frames; the message's 3 s implies about 20 frames per second.
        Emulator.frames(59);
        assertEquals("a slide stays 3 s", 1, slide());
        Emulator.frames(2);
        assertEquals(2, slide());
        Emulator.press(Emulator.FIRE);
        assertEquals(3, slide());
        Emulator.frames(70);
        assertEquals("the title screen comes after the third slide", 4, slide());
        assertEquals("Press OK or 5", Emulator.field(Duke3d.levelLoader, "message"));
        assertEquals(0, GameScreen.state);

        Emulator.press(Emulator.FIRE);
        assertEquals(1, GameScreen.state);
        assertArrayEquals(new String[] {"New Game", "Load Game", "Reset Game", "Options", "About", "Help", "Quit"},
            Emulator.menuTexts());
        assertTrue(SoundPlayer.soundEnabled);
        assertEquals(Player.STARTED, SoundPlayer.musicPlayer.getState());
    }

    private static int slide() {
        return (Integer) Emulator.field(Duke3d.screen, "slideIndex");
    }
}
