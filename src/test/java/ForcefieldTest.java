import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.Test;

public class ForcefieldTest {
    @Test
    public void forcefieldsOpenOnceTheSpawnsAreUsedUpAndTheKeyedOneWantsTheLastKillsKeycard() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.newGame("Easy");
        Emulator.play();
        // the game's own invulnerability switch: the enemies' fire is not what this test is about
        Game.initialized = true;
        Level2 plain = Game.player.walls[1];
        Level2 keyed = Game.player.walls[2];
        Actor brain = Game.player.actors[2];
        assertEquals("waiting for a forcefield", -1, brain.state);

        Emulator.walkTo(plain.lastPoint.x, plain.lastPoint.y, 100);
        assertTrue("shut while spawns are left", plain.closed);
        assertNull(Emulator.message());

        int pickups = Game.player.pickupCount;
        Set<String> messages = Emulator.useUpSpawns(brain);
        assertEquals(30, Game.player.spawnedCount);
        assertEquals(32, Game.player.killCount);
        assertTrue("killed enemies drop pickups", Game.player.pickupCount > pickups + 5);
        assertEquals("Keycard", Game.player.pickups[6].label);
        for (int i = 7; i < Game.player.pickupCount; i++) {
            assertFalse(Game.player.pickups[i].label.equals("Keycard"));
        }

        assertFalse("open once the spawns are used up", plain.closed);
        assertTrue(messages.contains("Forcefield deactivated!"));
        assertEquals("the waiting enemy wakes", 2, brain.state);

        Emulator.walkTo(keyed.lastPoint.x, keyed.lastPoint.y, 100);
        assertTrue(keyed.closed);
        assertEquals("You need a key...", Emulator.message());

        // the last needed kill drops a keycard
        brain.takeDamage(100);
        for (int i = 0; i < 100 && Game.player.killCount < Game.player.totalTargets; i++) {
            Emulator.frames(1);
        }
        Item keycard = Game.player.pickups[Game.player.pickupCount - 1];
        assertEquals("Keycard", keycard.label);
        Emulator.walkTo(keycard.offset.x, keycard.offset.y, 100);
        assertTrue(Game.level.firing);
        Emulator.walkTo(keyed.lastPoint.x, keyed.lastPoint.y, 100);
        assertFalse(keyed.closed);
        assertEquals("Forcefield deactivated!", Emulator.message());
    }
}
