/*
 * Loads the last level through Load Game and plays it with dogMode on. Once the spawns are used up
 * only the boss is left, and its death drops a keycard that opens the locked forcefield starting
 * the closing story. During the story the camera moves, FIRE is ignored until the story screen is
 * done, and FIRE then returns to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FinaleTest {
    @Test
    public void onTheLastLevelAForcefieldStartsTheBossFightAndItsKeyedForcefieldTheClosingStory() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        // Setting the level reached to levelCount lists every level under Load Game, so the last
        // entry, Episode 3:4, can be chosen.
        LevelLoader.setLevel(LevelLoader.levelCount);
        Emulator.choose("Load Game");
        Emulator.choose("Episode 3:4");
        Emulator.toBriefing();
        assertEquals("Level 11", Emulator.menu().title);
        Emulator.play();
        // With dogMode on, the enemies' fire cannot end the long fight before the checks are
        // reached.
        Game.dogMode = true;

        Wall plain = Game.level.walls[1];
        // Reaching the plain forcefield is what starts the boss fight.
        Emulator.walkTo(plain.anchor.x, plain.anchor.y, 100);
        // The spared actor is never damaged; after the loop, the single remaining actor, now at
        // index 0, must be the boss.
        Emulator.useUpSpawns(Game.level.actors[2]);
        Emulator.frames(1);

        assertEquals("only the boss is left", 1, Game.level.actorCount);
        Actor boss = Game.level.actors[0];
        assertEquals("Mut", boss.name);
        assertEquals("Electric", boss.getWeaponName());
        Weapon gun = (Weapon) Emulator.field(boss, "weapon");
        assertNotEquals("its own sound, not the kick's", Game.player.weapons[0].fireSound, gun.fireSound);
        assertEquals("at the waypoint farthest from the start", 4500, boss.position.x, 1);
        assertEquals(5500, boss.position.y, 1);
        Wall keyed = Game.level.walls[Game.level.wallCount - 1];
        assertTrue(keyed.locked);
        assertEquals(-2700, keyed.anchor.x, 0);
        assertEquals(-1100, keyed.anchor.y, 0);
        assertFalse(Game.player.hasKeycard);

        // the boss's shield takes the first hits
        boss.takeDamage(100);
        // So after 100 damage the health still reads 100, and only the second hit is expected to
        // kill.
        assertEquals(100, boss.health);
        boss.takeDamage(100);
        // Waits up to 100 frames (5 s) for the dead boss to leave the actor list.
        for (int i = 0; i < 100 && Game.level.actorCount > 0; i++) {
            Emulator.frames(1);
        }
        // The keycard the boss drops is the newest pickup, so it sits at the end of the list.
        Item keycard = Game.level.pickups[Game.level.pickupCount - 1];
        assertEquals("Keycard", keycard.label);
        // walkTo only walks straight and gives up once progress drops under 5 units a frame, so
        // the route passes through (4500, 3000) on the way out and on the way back.
        Emulator.walkTo(4500, 3000, 100);
        Emulator.walkTo(keycard.position.x, keycard.position.y, 100);
        // the pickups lying there are collected one a frame
        for (int i = 0; i < 40 && !Game.player.hasKeycard; i++) {
            Emulator.frames(1);
        }
        assertTrue(Game.player.hasKeycard);
        Emulator.walkTo(4500, 3000, 100);
        Emulator.walkTo(-2700, -1100, 100);

        assertTrue("the closing story", Game.inStory);
        int eyeX = Game.stage.eye.x;
        Emulator.frames(20);
        assertNotEquals("the camera flies along the path", eyeX, Game.stage.eye.x);
        Emulator.press(Emulator.FIRE);
        assertEquals("FIRE waits for the story", 4, GameScreen.state);
        // Waits up to 2000 frames (100 s of game time) for the scrolling text to finish.
        for (int i = 0; i < 2000 && !Game.storyScreen.done; i++) {
            Emulator.frames(1);
        }
        assertTrue(Game.storyScreen.done);
        // The text is taken as 8 pixels a character, so its right end must lie past the left edge:
        // for example, with a 240-pixel screen and 100 characters, scrollX must be below -1040.
        assertTrue("the text has scrolled off the screen",
            GameScreen.screenWidth + Game.storyScreen.scrollX + Game.storyScreen.text.length() * 8 < 0);
        assertEquals("Press Fire to continue", Emulator.field(Duke3d.levelLoader, "message"));
        Emulator.press(Emulator.FIRE);
        assertEquals(1, GameScreen.state);
        assertEquals("New Game", Emulator.menuTexts()[0]);
    }
}
