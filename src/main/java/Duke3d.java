/*
 * Runs the MIDlet. The constructor loads fonts, opens the settings store, fills the level table,
 * reads the sound and vibration flags, shows the game screen and starts a thread on run(). That
 * loop wakes about every 5 ms, stamps Game.startTime and repaints either the menu canvas or the
 * game screen, as showingMenu selects, and does nothing while paused. showMenu and showGame swap
 * the shown canvas and the flag together, and destroyApp clears running so the loop ends.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Duke3d extends MIDlet implements Runnable {
	// game screen and level loader instances
	public static GameScreen screen = null;
	public static LevelLoader levelLoader = null;
	public static Display display;
	public static boolean running = false;
	public static boolean paused = false;
	private Thread gameThread;
	public static Duke3d instance = null;
	public static ConsoleCanvas menuCanvas = new ConsoleCanvas("ww0ww1ww5ww8ww", 0);
	public static boolean showingMenu = false;
	public Duke3d() {
		instance = this;
		try {
			MenuScreen.loadFont("/interface/font_base.png", "/interface/font_red.png");
			levelLoader = new LevelLoader();
			// openRecords must come before the isRecordSet reads below, because on first run it
			// creates the records and replaces the default ids.
			LevelLoader.openRecords();
			LevelLoader.initLevelPaths();
			// check if enabled
			SoundPlayer.soundEnabled = LevelLoader.isRecordSet(LevelLoader.soundRecord);
			SoundPlayer.vibrationEnabled = LevelLoader.isRecordSet(LevelLoader.vibrationRecord);
			display = Display.getDisplay(this);
			// create game screen, and start game loop thread
			screen = new GameScreen();
			display.setCurrent(screen);
			running = true;
			gameThread = new Thread(this);
			gameThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final String getProperty(String key) {
		return getAppProperty(key);
	}

	public static void showMenu() {
		showingMenu = true;
		display.setCurrent(menuCanvas);
	}
	
	public static void showGame() {
		showingMenu = false;
		display.setCurrent(screen);
	}

	public final void run() {
		while (running) {
			try {
				Thread.sleep(5);
				Thread.yield();
			} catch (Exception e) {}
			if (!paused) {
				Game.startTime = System.currentTimeMillis();
				if (showingMenu)
					menuCanvas.repaint();
				else
					screen.repaint();
			}
		}
	}

	public final void pauseApp() {
		paused = true;
		screen.resume();
	}

	public final void startApp() {
		if (paused)
			paused = false;
	}

	public final void destroyApp(boolean unconditional) {
		running = false;
		screen.releaseMenu();
		screen = null;
		notifyDestroyed();
	}
}
