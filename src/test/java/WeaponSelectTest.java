/*
 * Checks the weapon selection menu. With Game.dogMode set, the player picks up the shotgun and
 * then the rocket, which is armed on pickup. The # key and the right soft key each open Select
 * Weapon (state 5) listing the held weapons. Choosing one returns to play (state 4) with that
 * weapon armed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class WeaponSelectTest {
    @Test
    public void poundOrRightSoftKeyListsTheWeaponsHeldByPowerAndArmsTheOneChosen() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.newGame("Easy");
        Emulator.play();
        Game.dogMode = true;
        Emulator.walkTo(3000, 1000, 100);
        assertEquals("Got Shotgun!", Emulator.message());
        Emulator.walkTo(-2000, 3000, 100);
        assertEquals("Got Rocket!", Emulator.message());
        assertEquals("Rocket", Game.player.weapons[Game.player.currentWeapon].name);

        Emulator.press(Canvas.KEY_POUND);
        assertEquals(5, GameScreen.state);
        assertEquals("Select Weapon", Emulator.menu().title);
        // The listed order, Kick, Pistol, Shotgun, Rocket, differs from the pickup order (Rocket
        // last but armed), so the menu sorts instead of listing what was picked up.
        assertArrayEquals(new String[] {"Kick", "Pistol", "Shotgun", "Rocket"}, Emulator.menuTexts());
        Emulator.choose("Shotgun");
        assertEquals(4, GameScreen.state);
        assertEquals("Shotgun", Game.player.weapons[Game.player.currentWeapon].name);

        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(5, GameScreen.state);
        Emulator.choose("Kick");
        assertEquals(4, GameScreen.state);
        assertEquals("Kick", Game.player.weapons[Game.player.currentWeapon].name);

        // the strongest held first still ends up last
        String[] names = {"Rocket", "Kick", "Shotgun"};
        // sortByKey reorders names in place to follow their paired keys in ascending order. Keys
        // 15, 1 and 3 put Kick (1) first, Shotgun (3) next and Rocket (15) last.
        Game.sortByKey(new int[] {15, 1, 3}, names);
        assertArrayEquals(new String[] {"Kick", "Shotgun", "Rocket"}, names);
    }
}
