/*
 * Walks the player into the first enemy on Easy until its attacks bring health to zero. It then
 * checks the death sound, the tilting view, and the wait before FIRE is allowed to leave for the
 * main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class DeathTest {
    @Test
    public void losingAllHealthTiltsTheViewThenFireAfterTwoSecondsGoesToTheMainMenu() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.newGame("Easy");
        Emulator.play();

        Actor pigCop = Game.level.actors[0];
        // Each round walks to within 300 units of the enemy and then waits 20 frames (1 s); the
        // loop ends early once the player is dead.
        for (int i = 0; i < 20 && !Game.player.isDead(); i++) {
            Emulator.walkTo(pigCop.position.x, pigCop.position.y, 300);
            Emulator.frames(20);
        }
        assertTrue(Game.player.isDead());
        assertEquals(0, Game.player.health);
        assertEquals("the death sound plays", Player.STARTED,
            Game.soundLoader.get(Game.player.deathSound).player.getState());

        int up = Game.stage.up.y;
        Emulator.frames(10);
        assertTrue("the view tilts", Game.stage.up.y < up);
        assertFalse(Game.stage.expired);
        Emulator.press(Emulator.FIRE);
        // After only 10 frames (500 ms) the stage has not expired, so FIRE is ignored and the game
        // stays in play, state 4.
        assertEquals("too early", 4, GameScreen.state);

        // With the press's own frame, 41 frames (over 2 s of game time) have now passed since the
        // loop ended, and by then the stage reports expiry.
        Emulator.frames(30);
        assertTrue("Press Fire to continue", Game.stage.expired);
        Emulator.press(Emulator.FIRE);
        assertEquals(1, GameScreen.state);
        assertEquals("New Game", Emulator.menuTexts()[0]);
    }
}
