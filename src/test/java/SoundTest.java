/*
 * Checks that music and weapon effects reach Player.STARTED only while sound is on, and that hits
 * vibrate only while vibration is on. Vibrations are caught by replacing the emulator's Device
 * with a proxy that logs each vibrate duration and forwards every call. The pause menu (*) turns
 * vibration off and then sound. Leaving the level must close the effect players.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class SoundTest {
    /** Durations of the host's Display.vibrate calls. */
    private static final List<Integer> vibrations = new ArrayList<Integer>();

    @Test
    public void effectsAndMusicGoThroughTheAudioOnlyWithSoundOnAndHitsVibrateOnlyWithVibrationOn() throws Exception {
        Emulator.start();
        // The proxy goes in before play starts, so the first hit's vibration is already caught.
        recordVibrations();
        Emulator.toMainMenu();
        assertEquals(Player.STARTED, SoundPlayer.musicPlayer.getState());
        Emulator.newGame("Easy");
        assertEquals("the briefing has its own music", Player.STARTED, SoundPlayer.levelOverPlayer.getState());
        Emulator.play();
        // This is the Player for the current weapon's fire sound, looked up after play starts; the
        // same object is checked at every later step, down to its closing.
        Player fired = fireSound();
        Emulator.press(Emulator.FIRE);
        assertEquals(Player.STARTED, fired.getState());

        // Allows up to 600 frames for the enemy to land a hit; the assertion after the loop fails
        // if none does.
        for (int i = 0; i < 600 && Game.player.health == 100; i++) {
            Emulator.frames(1);
        }
        assertTrue(Game.player.health < 100);
        assertFalse("a hit vibrates", vibrations.isEmpty());
        // Display.vibrate takes milliseconds, so the first hit vibrates for 400 to 1000 ms.
        assertTrue(vibrations.get(0) >= 400 && vibrations.get(0) <= 1000);

        Emulator.press('*');
        // A stopped MMAPI player goes back to PREFETCHED, so this state shows the menu called stop
        // on a started effect.
        assertEquals("the menu stops the effects", Player.PREFETCHED, fired.getState());
        Emulator.choose("(Turn vibration off)");
        Emulator.press('*');
        Emulator.choose("(Turn sound off)");
        assertFalse(SoundPlayer.soundEnabled);
        vibrations.clear();
        int health = Game.player.health;
        for (int i = 0; i < 600 && Game.player.health == health; i++) {
            Emulator.frames(1);
        }
        assertTrue(Game.player.health < health);
        assertTrue("no vibration when it is off", vibrations.isEmpty());

        Emulator.press(Emulator.FIRE);
        assertNotEquals("no effects when sound is off", Player.STARTED, fired.getState());

        Emulator.press('*');
        Emulator.choose("Yes");
        // Yes in the pause menu leaves the level; once CLOSED, the silent player throws
        // IllegalStateException on any further realize, prefetch, start or stop.
        assertEquals("leaving the level closes its sounds", Player.CLOSED, fired.getState());
    }

    private static Player fireSound() {
        return Game.soundLoader.get(Game.player.weapons[Game.player.currentWeapon].fireSound).player;
    }

    private static void recordVibrations() {
        final Device device = DeviceFactory.getDevice();
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
            new Class<?>[] {Device.class}, new InvocationHandler() {
                // Every Device method passes through here. Only calls named vibrate are logged,
                // with their int duration boxed in args[0], and every call goes on unchanged to
                // the original device.
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("vibrate")) {
                        vibrations.add((Integer) args[0]);
                    }
                    return method.invoke(device, args);
                }
            }));
    }
}
