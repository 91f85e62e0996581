/*
 * Drops pickups beside the player in level 1 and collects them at once. It checks that health tops
 * out at 100 and that ammo goes to the weapon in hand. It also checks that a weapon pickup is
 * armed only when the weapon is new or stronger than the one held, with its rounds added.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PickupRulesTest {
    @Test
    public void pickupsHealUpToAHundredFillTheWeaponInHandAndGiveWeaponsByPower() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.newGame("Easy");
        Emulator.play();
        Level level = Game.level;
        Player player = Game.player;

        // 90 plus 25 would be 115, so the result must be capped at 100.
        player.health = 90;
        pickUp(level, player, Item.healthSprite, 25, 0);
        assertEquals("Got Health!", Emulator.message());
        assertEquals(100, player.health);

        pickUp(level, player, Item.ammoSprite, 0, 30);
        // 130 after a 30-round pickup means the weapon in hand held 100 before.
        assertEquals("ammo goes to the weapon in hand", 130, player.getAmmo());

        pickUp(level, player, Item.shotgunSprite, 0, 20);
        assertEquals("a new weapon is armed with its own rounds", "Shotgun", player.weapons[player.currentWeapon].name);
        assertEquals(20, player.getAmmo());
        pickUp(level, player, Item.pistolSprite, 0, 20);
        assertEquals("a weaker one held already is not armed", "Shotgun", player.weapons[player.currentWeapon].name);
        // The pistol's 20 rounds are not added here, so weapons[1] stays at 130.
        assertEquals(130, player.weapons[1].shots);

        player.selectWeapon("Pistol");
        pickUp(level, player, Item.shotgunSprite, 0, 20);
        assertEquals("a stronger one held already is armed, with the rounds", "Shotgun", player.weapons[player.currentWeapon].name);
        // The shotgun's 20 rounds plus the new 20 make 40.
        assertEquals(40, player.getAmmo());
    }

    /**
     * Places the pickup 10 units along x from the player and checks it at once; pickupCount
     * returning to its earlier value shows it was taken.
     */
    private static void pickUp(Level level, Player player, int type, int health, int ammo) {
        int count = level.pickupCount;
        level.addPickupOfType(type, health, 0, ammo, new Vec2(player.position.x + 10, player.position.y));
        level.checkPickups(player);
        assertEquals("collected and gone", count, level.pickupCount);
    }
}
