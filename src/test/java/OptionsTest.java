/*
 * Uses the file record store, deleted first so the run starts from defaults. It shows that the
 * Options menu toggles sound and vibration with labels naming the current setting, and that a
 * second start of the emulator reads both settings back. Turning sound off also drops the music
 * player.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void soundAndVibrationToggleTheirLabelsAndAreReadAgainAtTheNextStart() throws Exception {
        // Removes the emulator's stored records under the home folder, so no setting from an
        // earlier run carries over.
        deleteTree(new File(System.getProperty("user.home"), ".microemulator"));
        Emulator.start("file");
        Emulator.toMainMenu();
        Emulator.choose("Options");
        assertArrayEquals(new String[] {"Sound (On)", "Vibration (On)", "Back"}, Emulator.menuTexts());

        Emulator.choose("Sound (On)");
        assertArrayEquals(new String[] {"Sound (Off)", "Vibration (On)", "Back"}, Emulator.menuTexts());
        assertFalse(SoundPlayer.soundEnabled);
        assertNull("sound off stops the music", SoundPlayer.musicPlayer);
        Emulator.choose("Vibration (On)");
        assertArrayEquals(new String[] {"Sound (Off)", "Vibration (Off)", "Back"}, Emulator.menuTexts());
        assertFalse(SoundPlayer.vibrationEnabled);

        // a new start of the program, with the records it left on disk
        GameScreen.state = 0;
        Emulator.start("file");
        assertFalse(SoundPlayer.soundEnabled);
        assertFalse(SoundPlayer.vibrationEnabled);
        Emulator.toMainMenu();
        assertNull("no menu music with sound off", SoundPlayer.musicPlayer);
        Emulator.choose("Options");
        assertArrayEquals(new String[] {"Sound (Off)", "Vibration (Off)", "Back"}, Emulator.menuTexts());
        Emulator.choose("Sound (Off)");
        assertTrue(SoundPlayer.soundEnabled);
        assertTrue(LevelLoader.isRecordSet(LevelLoader.soundRecord));
    }

    /**
     * Deletes depth first, because a folder is only removed once its children are gone; listFiles
     * returns null for a plain file or a missing path, which ends the recursion.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
