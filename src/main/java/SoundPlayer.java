import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/*
 * This class is responsible for playing sounds and music
 */
final class SoundPlayer
{
	// The audio player
	public Player player = null;

	// The music that loops during normal play
	public static Player musicPlayer = null;

	// The music that plays during level over
	public static Player levelOverPlayer = null;

	// Music modes
	public static byte musicMode = 0;

	// The music is playing in normal mode (when playing levels)
	public static byte musicModeNormal = 0;

	// The music is playing when a level is over
	public static byte musicModeLevelOver = 1;

	// Whether or not the mediaplayer is suspended
	private static boolean suspended = false;

	// User option setting for sound (music and effects)
	public static boolean soundEnabled = false;

	// User option setting for vibration
 	public static boolean vibrationEnabled = false;

	// Saved sound state
	public static boolean savedSoundEnabled = false;

	// Saved vibration state
	public static boolean savedVibrationEnabled = false;

	// Whether or not music is currently playing
	public static boolean musicPlaying = false;
	
	/*
	 * Initializes the sound player for use with the specified audio file
	 * 
	 * filePath - The path to the audio file
	 */
	public SoundPlayer(String filePath)
	{
		String fileExt;
		// The last three characters pick the content type, so "amr" and "mp3" are mapped and any
		// other extension is passed on unchanged. A path shorter than three characters throws
		// here, before the try.
		if ((fileExt = filePath.substring(filePath.length() - 3)).equals("amr"))
		{
			fileExt = "audio/amr";
		}
		else if (fileExt.equals("mp3"))
		{
			fileExt = "audio/mpeg";
		}

		try
		{
			// Only IOException and MediaException are caught below. On either one, player stays
			// null, and playSound then treats this sound as nothing to play.
			InputStream is = getClass().getResourceAsStream(filePath);
			try
			{
				player = Manager.createPlayer(is, fileExt);
				player.realize();
			}
			finally
			{
				is.close();
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		catch (MediaException ex)
		{
			ex.printStackTrace();
		}
	}

	/*
	 * Suspends all sounds and music and saves the state
	 */
	public static void suspend()
	{
		// Guards against a second suspend. Without it, the already cleared flags would overwrite
		// the saved user settings.
		if (!suspended)
		{
			// stopAll also stops the music. The second stopMusic does nothing because both players
			// are already null.
			stopAll();
			stopMusic();
			savedSoundEnabled = soundEnabled;
			savedVibrationEnabled = vibrationEnabled;
			soundEnabled = false;
			vibrationEnabled = false;
			suspended = true;
		}
	}

	/*
	 * Restores the state of the sound and music to its
	 * previous state when the application has resumed
	 */
	public static void resume()
	{
		// Only the option flags come back. Music is not restarted here, so a play call has to
		// follow.
		if (suspended)
		{
			// Restore the state
			soundEnabled = savedSoundEnabled;
			vibrationEnabled = savedVibrationEnabled;
			suspended = false;
		}
	}

	/*
	 * Stops all the sounds and music from playing
	 */
	public static void stopAll()
	{
		// Stop the sounds
		if (Game.soundLoader != null)
		{
			Game.soundLoader.stopAll();
		}

		// Stop the music
		stopMusic();
		musicPlaying = false;
	}

	/*
	 * Stops the music
	 */
	static void stopMusic()
	{
		try
		{
			// Each player is closed and set to null so the next play call builds a fresh one. An
			// exception anywhere in this block silently ends it.
			if (musicPlayer != null)
			{
				musicPlayer.stop();
				musicPlayer.close();
				musicPlayer = null;
			}
			if (levelOverPlayer != null)
			{
				levelOverPlayer.stop();
				levelOverPlayer.close();
				levelOverPlayer = null;
			}
			musicPlaying = false;
		}
		catch (Exception ex) {}
	}

	/*
	 * Plays non-action music (menu music)
	 */
	public static void playMenuMusic()
	{
		// Stopping first keeps at most one music player alive.
		stopMusic();
		musicMode = musicModeNormal;
		if (soundEnabled)
		{
			// Play the menu music
			try
			{
				// This is a static context, so the class literal supplies a Class for the absolute
				// resource lookup.
				InputStream is = SoundPlayer.class.getResourceAsStream("/sound/music/menu.mp3");
				try
				{
					musicPlayer = Manager.createPlayer(is, "audio/mpeg");
					musicPlayer.realize();
					musicPlayer.prefetch();
					// A loop count of -1 repeats the track until it is stopped.
					musicPlayer.setLoopCount(-1);
					musicPlayer.start();
				}
				finally
				{
					is.close();
				}
			}
			catch (Exception ex) {}
			// This is set whenever music is enabled, even if the try above failed.
			musicPlaying = true;
		}
	}

	/*
	 * Plays the level over music
	 */
	public static void playLevelOverMusic()
	{
		stopMusic();
		musicMode = musicModeLevelOver;
		if(soundEnabled)
		{
			// Play the level over music
			try
			{
				InputStream is = SoundPlayer.class.getResourceAsStream("/sound/music/levelover.mp3");
				try
				{
					levelOverPlayer = Manager.createPlayer(is, "audio/mpeg");
					levelOverPlayer.realize();
					levelOverPlayer.prefetch();
					levelOverPlayer.setLoopCount(-1);
					levelOverPlayer.start();
				}
				finally
				{
					is.close();
				}
			}
			catch (Exception ex) {}
			musicPlaying = true;
		}
	}

	/*
	 * Plays the specified sound object if sounds are enabled
	 */
	public static void playSound(SoundPlayer sound)
	{
		// Sanity check
		if (sound == null)
		{
			return;
		}
		if (sound.player == null)
		{
			return;
		}

		// Check if sound is enabled
		if (soundEnabled)
		{
			// Sound effects and music share this one option, so turning sound off
			// silences both.
			try
			{
				// Only start the sound if it is not already playing
				if (sound.player.getState() != Player.STARTED)
				{
					// A sound that is already STARTED is left alone, so repeated triggers during
					// playback are dropped.
					sound.player.prefetch();
					sound.player.start();
				}
			}
			catch (Exception ex) {}
			// Playing any effect marks music as not playing.
			musicPlaying = false;
		}
	}

	/*
	 * Vibrates the device for the specified number of milliseconds
	 */
	public static void vibrate(int duration)
	{
		if (vibrationEnabled)
		{
			// The duration is in milliseconds.
			Duke3d.display.vibrate(duration);
		}
	}
}
