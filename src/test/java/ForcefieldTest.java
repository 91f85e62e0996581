/*
 * On Easy level 1, checks that the plain forcefield stays shut until the level's spawns are used
 * up and then opens with a message, after which the waiting enemy wakes. It also checks that the
 * keyed forcefield refuses the player until the keycard dropped by the last needed kill is
 * collected.
 */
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
        Game.dogMode = true;
        Wall plain = Game.level.walls[1];
        Wall keyed = Game.level.walls[2];
        Actor brain = Game.level.actors[2];
        // State -1 is the enemy held back behind a forcefield; state 2, checked later, is the
        // awake one.
        assertEquals("waiting for a forcefield", -1, brain.state);

        Emulator.walkTo(plain.anchor.x, plain.anchor.y, 100);
        assertTrue("shut while spawns are left", plain.closed);
        assertNull(Emulator.message());

        // The pickup count before the kills, to show that the dead dropped more than five pickups.
        int pickups = Game.level.pickupCount;
        Set<String> messages = Emulator.useUpSpawns(brain);
        // Kills run two ahead of spawns, 32 against 30, because killCount also counts enemies that
        // were not spawned.
        assertEquals(30, Game.level.spawnedCount);
        assertEquals(32, Game.level.killCount);
        assertTrue("killed enemies drop pickups", Game.level.pickupCount > pickups + 5);
        // Only one pickup is a keycard: the one at index 6, with none after it.
        assertEquals("Keycard", Game.level.pickups[6].label);
        for (int i = 7; i < Game.level.pickupCount; i++) {
            assertFalse(Game.level.pickups[i].label.equals("Keycard"));
        }

        assertFalse("open once the spawns are used up", plain.closed);
        assertTrue(messages.contains("Forcefield deactivated!"));
        assertEquals("the waiting enemy wakes", 2, brain.state);

        Emulator.walkTo(keyed.anchor.x, keyed.anchor.y, 100);
        assertTrue(keyed.closed);
        assertEquals("You need a key...", Emulator.message());

        // the last needed kill drops a keycard
        brain.takeDamage(100);
        // Waits up to 100 frames for killCount to reach totalTargets, since the keycard falls at
        // that kill.
        for (int i = 0; i < 100 && Game.level.killCount < Game.level.totalTargets; i++) {
            Emulator.frames(1);
        }
        Item keycard = Game.level.pickups[Game.level.pickupCount - 1];
        assertEquals("Keycard", keycard.label);
        Emulator.walkTo(keycard.position.x, keycard.position.y, 100);
        assertTrue(Game.player.hasKeycard);
        Emulator.walkTo(keyed.anchor.x, keyed.anchor.y, 100);
        assertFalse(keyed.closed);
        assertEquals("Forcefield deactivated!", Emulator.message());
    }
}
