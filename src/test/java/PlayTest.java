import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
    @Test
    public void movingTurningShootingBeingShotAndPickingUp() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.newGame("Easy");
        Emulator.press(Emulator.FIRE);
        Actor pigCop = Game.level.actors[0];
        int width = GameScreen.screenWidth;
        int height = GameScreen.screenHeight;
        assertEquals("the HUD shows health 100", 50, Emulator.count(0, height - 35, width / 2, 5, DIGITS));
        assertEquals("and ammo 100", 50, Emulator.count(width / 2, height - 35, width / 2, 5, DIGITS));
        assertEquals("PigCop", pigCop.name);

        Emulator.hold(Canvas.KEY_NUM2, 20);
        assertEquals("no moving before 2.2 s of play", 0f, Game.player.position.y, 0f);
        Emulator.frames(25);

        // the enemy ahead: a pistol shot spends one round and hurts it
        Emulator.face(pigCop.position.x, pigCop.position.y);
        Emulator.press(Emulator.FIRE);
        assertEquals(99, Game.player.getAmmo());
        assertEquals("the HUD follows the ammo", 40, Emulator.count(width / 2, height - 35, width / 2, 5, DIGITS));
        for (int i = 0; i < 5 && pigCop.health == 2; i++) {
            Emulator.frames(1);
        }
        assertEquals(1, pigCop.health);

        // walk to the armour, then let the enemy close in and shoot: armour takes the hits
        Emulator.walkTo(-1500, 1500, 100);
        assertEquals("Got Armor!", Emulator.message());
        int armor = Game.player.armor;
        int health = Game.player.health;
        assertTrue(armor > 0 && armor <= 50);
        for (int i = 0; i < 600 && Game.player.armor == armor; i++) {
            Emulator.frames(1);
        }
        assertTrue(Game.player.armor < armor);
        assertEquals(health, Game.player.health);

        // turn around and walk south until the outer wall stops the player
        Emulator.walkTo(-1500, -9000, 10);
        float y = Game.player.position.y;
        assertTrue(y < -2000);
        Emulator.hold(Canvas.KEY_NUM2, 10);
        assertEquals(y, Game.player.position.y, 50);
        assertTrue(Game.player.position.y > -3000 + 400);

        // 0 cycles the weapons; the last round of a limited weapon switches to another one
        Emulator.press(Canvas.KEY_NUM0);
        assertEquals("Kick", Game.player.weapons[Game.player.currentWeapon].name);
        Emulator.press(Canvas.KEY_NUM0);
        assertEquals("Pistol", Game.player.weapons[Game.player.currentWeapon].name);
        Game.player.setAmmo("Pistol", 1);
        Emulator.press(Canvas.KEY_NUM5);
        assertEquals("Out of Ammo!", Emulator.message());
        assertEquals("Kick", Game.player.weapons[Game.player.currentWeapon].name);

        // the rules under walls and aim: just past a wall's end, behind its start, a steep angle
        assertTrue(Game.sweepSphere(new Vec2(0, 0), new Vec2(100, 0), new Vec2(105, 0), 10).active);
        MotionState behind = Game.sweepSphere(new Vec2(0, 0), new Vec2(100, 0), new Vec2(-5, 3), 10);
        assertEquals("pushed straight off the wall", 0, behind.velocity.x, 0.01);
        assertEquals(3, behind.velocity.y, 0.01);
        assertEquals(Math.atan2(2, 1), Game.atan2Approx(2, 1), 0.01);
    }

    private static final int DIGITS = 0xFFFF00;
}
