/*
 * Loads level data, keeps persistent settings and draws status messages. loadLevel picks the
 * resource for Game.levelNumber and reads it as one binary stream in fixed order: title, hint,
 * spawn angle, mesh banks and textures for non-PLEV files, sky, geometry, placements, pickups and
 * enemies; then it spawns the player and registers sounds. The record helpers open and close the
 * store on every call and hold one byte per record. showMessage sets the state that drawMessage,
 * called once per frame, slides down the screen and blinks.
 */
import com.mascotcapsule.micro3d.v3.Texture;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

final class LevelLoader {
	// game data
	public static String[] levelPaths = null;
	public static int levelCount = 0;
	// record ids, reassigned when the store is first created
	public static byte levelRecord = 1;
	public static byte difficultyRecord = 2;
	public static byte soundRecord = 3;
	public static byte vibrationRecord = 4;
	// variables
	private String message = "";
	/**
	 * Only whether this is positive matters: it moves drawMessage's resting line from
	 * screenHeight-8 to screenHeight-5.
	 */
	private float messageSeconds = 0.0f;
	private long messageEnd = 0;
	private int textX = 0;
	private int textY = 0;
	private boolean blinkOn = true;
	private boolean skipRequested = false;
	private int messageDelay = 0;
	/**
	 * Frames spent at the resting line, capped at 50; blinking can start only at 50.
	 */
	private int holdCounter = 0;
	private String subtitle = null;
	public static void initLevelPaths() {
		// levelCount must equal the number of entries below, because loadLevel indexes
		// levelPaths[levelNumber-1].
		levelCount = 11; // set to count of entries below
		levelPaths = new String[levelCount];		
		levelPaths[0] = "/levels/c1.plev";
		levelPaths[1] = "/levels/level2.level";
		levelPaths[2] = "/levels/level3.level";
		levelPaths[3] = "/levels/level4.level";
		levelPaths[4] = "/levels/level5.level";
		levelPaths[5] = "/levels/c5.plev";
		levelPaths[6] = "/levels/c7.plev";
		levelPaths[7] = "/levels/level11.level";
		levelPaths[8] = "/levels/level13.level";
		levelPaths[9] = "/levels/level14.level";
		levelPaths[10] = "/levels/level16.level";
	}
	/**
	 * Clamps levelNumber to 1..levelCount. The stored value is compared with the unclamped i, so it
	 * only grows; for example, i=12 with 11 levels stores 11. A failed read returns -1, so any i
	 * is written.
	 */
	public static void setLevel(int i) {
		Game.levelNumber = i;
		if (Game.levelNumber > LevelLoader.levelCount) 
			Game.levelNumber = LevelLoader.levelCount;
		if (Game.levelNumber < 1) 
			Game.levelNumber = 1;
		if (i > LevelLoader.readRecord(LevelLoader.levelRecord))
			LevelLoader.writeRecord(LevelLoader.levelRecord, Game.levelNumber);
	}
	public static void resetLevel() {
		Game.levelNumber = 1;
		LevelLoader.writeRecord(LevelLoader.levelRecord, Game.levelNumber);
	}
	public final void nextLevel() {
		setLevel(Game.levelNumber+1);
	}
	public LevelLoader() {
	}
	public final boolean loadLevel() {
		// levelNumber is 1-based.
		String path = LevelLoader.levelPaths[Game.levelNumber-1];
		InputStream inputStream = null;
		DataInputStream dis = null;
		boolean loadedPLEV = true;
		try {
			inputStream = getClass().getResourceAsStream(path);
			dis = new DataInputStream(inputStream);
		} catch (Exception e) {
			showMessage("Could not find files - Press OK", 0, 0, true);
			return false;
		}
		// The format is chosen by the last four characters: c1.plev gives plev and is read as
		// PLEV, level2.level gives evel and is not.
		String type = path.substring(path.length()-4);
		loadedPLEV = type.equals("plev");
		// read in level data
		try {
			short idx;
			int x;
			int y;
			int z;
			byte t;
			byte a;
			byte s;
			byte u;
			boolean b;
			boolean c;
			String text;
			Vec2 offset;
			// Game state is reset and a fresh Level built before any reads, so a failure below
			// leaves the previous level already replaced.
			Game.endingStep = 0;
			Game.initialize();
			int p_x = 0;
			int p_z = 0;
			Game.level = new Level();
			if (Game.levelNumber == LevelLoader.levelCount)
				Game.level.finalLevel = true;
			Game.level.titleText = readString(dis);
			Game.level.hintText = readString(dis);
			// Stored in whole degrees and converted to radians, so 90 becomes about 1.5708.
			Game.level.spawnAngle = dis.readShort()*3.1415927f/180.0f;
			text = "";
			// Only the non-PLEV format carries two mesh banks, each a length-prefixed byte array,
			// three int positions and three short rotations, followed by one texture list per
			// bank.
			if (!loadedPLEV) {
				Game.level.loadPrimary(readByteArray(dis));
				Game.level.primaryBank.setPosition(dis.readInt(), dis.readInt(), dis.readInt());
				Game.level.primaryBank.setRotation(dis.readShort(), dis.readShort(), dis.readShort());
				Game.level.loadSecondary(readByteArray(dis));
				Game.level.secondaryBank.setPosition(dis.readInt(), dis.readInt(), dis.readInt());
				Game.level.secondaryBank.setRotation(dis.readShort(), dis.readShort(), dis.readShort());
				// A texture list is a count byte then that many names, each loaded from
				// /levels/<name>.bmp; a count of 0 skips binding.
				byte td = dis.readByte();
				Texture[] t1 = new Texture[td];
				if (td > 0) {
					for (x = 0; x < td; x++) {
						text = readString(dis);
						text = "/levels/"+text+".bmp";
						t1[x] = new Texture(text, true);
					}
					Game.level.bindPrimaryTextures(t1);
				}
				td = dis.readByte();
				t1 = new Texture[td];
				if (td > 0) {
					for (x = 0; x < td; x++) {
						text = readString(dis);
						text = "/levels/"+text+".bmp";
						t1[x] = new Texture(text, true);
					}
					Game.level.bindSecondaryTextures(t1);
				}
			}
			// Sky: a flag byte, a name only when the flag is positive, then an int that is always
			// read and passed to ScrollBand, with a null texture when there is no name.
			byte td = dis.readByte();
			if (td > 0) {
				text = readString(dis);
				text = "/levels/"+text+".bmp";
			}
			y = dis.readInt();
			if (td > 0)
				Game.sky = new ScrollBand(text, y);
			else
				Game.sky = new ScrollBand(null, y);
			if (dis.readByte() == 1) 
				Game.sky.load("/weather/rain.png", 30);
			// build action arrays from data
			idx = dis.readShort();
			// Geometry records: a type byte, then 0 for a wall with a short point count, 1 for a
			// forcefield, 2 for a four-int wall segment; any other type value reads nothing more.
			if (idx > 0) {
				for (int i = 0; i < idx; i++) {
					t = dis.readByte();
					if (t == 0) {
						// wall
						Game.level.addWall();
						short wpc = dis.readShort();
						for (short j = 0; j < wpc; j++) {
							// PLEV wall points carry an extra byte after x and z; the other format
							// passes 0 in its place.
							if (loadedPLEV) {
								x = dis.readInt();
								z = dis.readInt();
								Game.level.addWallPoint(x, z, dis.readByte());
							} else {
								x = dis.readInt();
								z = dis.readInt();
								Game.level.addWallPoint(x, z, (byte)0);
							}
						}
						if (loadedPLEV) 
							Game.level.updateWalls();
					} else if (t == 1) {
						// forcefield
						x = dis.readInt();
						// Forcefield layout after the type byte, passed on in read order: three
						// ints, an int, a short, an int, a two-int offset and two boolean bytes.
						y = dis.readInt();
						z = dis.readInt();
						int ow = dis.readInt();
						short oh = dis.readShort();
						int oz = dis.readInt();
						offset = new Vec2(dis.readInt(), dis.readInt());
						b = readBoolean(dis);
						c = readBoolean(dis);
						Game.level.addForcefield(x, y, z, ow, oh, oz, offset, b, c);
					} else if (t == 2) {
						// wall segment
						Game.level.addWallSegment(dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt());
					}
				}
			}
			// add static placements from data
			idx = dis.readShort();
			// Placement entries: a boolean then x and z; true sets the player position, false adds
			// a waypoint.
			if (idx > 0) {
				for (int i = 0; i < idx; i++) {
					b = readBoolean(dis);
					if (b) {
						p_x = dis.readInt();
						p_z = dis.readInt();
						Game.level.setPlayerPosition(p_x, p_z);
					} else {
						p_x = dis.readInt();
						p_z = dis.readInt();
						Game.level.addWaypoint(p_x, p_z);
					}
				}
			}
			// add pickups
			idx = dis.readShort();
			// Pickup entries are four bytes followed by a two-int position.
			if (idx > 0) {
				for (int i = 0; i < idx; i++) {
					t = dis.readByte();
					s = dis.readByte();
					a = dis.readByte();
					u = dis.readByte();
					Game.level.addPickupOfType(t, s, a, u, new Vec2(dis.readInt(), dis.readInt()));
				}
			}
			// add enemies
			idx = dis.readShort();
			// Enemy layout: a name string, a mode byte, three bytes, a boolean and a two-int
			// offset; only mode Level.modeStatic adds two more ints, and a trailing short follows
			// every entry.
			if (idx > 0) {
				for (int i = 0; i < idx; i++) {
					text = readString(dis);
					s = dis.readByte();
					t = dis.readByte();
					a = dis.readByte();
					u = dis.readByte();
					b = readBoolean(dis);
					offset = new Vec2(dis.readInt(), dis.readInt());
					Vec2 ea = null;
					if (s == Level.modeStatic) {
						ea = new Vec2(dis.readInt(), dis.readInt());
					}
					y = dis.readShort(); // read and not used
					Game.level.spawnEnemy(s, t, a, u, b, text, offset, ea);
				}
			}
			dis.close();
			System.gc();
			Game.level.setSpawnLimit(Game.spawnLimit);
			Game.player.spawnAt(Game.level.playerPos, Game.level.spawnAngle);
			// A roll above 60 picks duk_sortout, anything else duk_getsome; the key-drop roll
			// below uses 75 as its threshold.
			int s1 = Game.randomInt(100);
			if (s1 > 60)
				Game.level.pendingSound = Game.soundLoader.register("dukeism", "sound/duk_sortout.amr", 6);
			else
				Game.level.pendingSound = Game.soundLoader.register("dukeism", "sound/duk_getsome.amr", 6);
			// key drop sound
			s1 = Game.randomInt(100);
			if (s1 > 75)
				Game.level.keySound = Game.soundLoader.register("dropkey", "sound/duk_win3.amr", 5);
			else
				Game.level.keySound = Game.soundLoader.register("dropkey", "sound/duk_win4.amr", 5);
			Game.level.defaultSound = Game.soundLoader.register("dropitem", "sound/drp_item.amr", 2);
			Game.level.healthSound = Game.soundLoader.register("drophealth", "sound/drp_item.amr", 2);
			Game.level.deactivateSound = Game.soundLoader.register("switch", "sound/eff_switch.amr", 2);
			Game.paused = true;
			Duke3d.screen.showStoryText();
		} catch (Exception e) {
			// Any read or parse failure lands here: the message asks for OK, the stream is closed
			// quietly and false is returned.
			showMessage("Could not load level - Press OK", 0, 0, true);
			e.printStackTrace();
			try {
				dis.close();
			} catch (Exception ce) {
			}
			return false;
		}
		return true;
	}
	private static String readString(DataInputStream s) throws EOFException, IOException {
		// A short length prefix, then that many bytes decoded with the platform's default
		// encoding; lengths 0 and 1 give null, but their bytes are still consumed so later reads
		// stay aligned.
		short length = s.readShort();
		byte[] bytes = new byte[length];
		s.readFully(bytes, 0, length);
		if (length <= 1) return null;
		return new String(bytes);
	}
	private static byte[] readByteArray(DataInputStream s) throws EOFException, IOException {
		int length = s.readInt();
		byte[] bytes = new byte[length];
		s.readFully(bytes, 0, length);
		return bytes;
	}
	private static boolean readBoolean(DataInputStream s) throws EOFException, IOException {
		byte b = s.readByte();
		// Only the byte 1 is true; 0, 2 or any other value is false.
		if (b == 1) return true;
		return false;
	}
	/*
	 * Records
	 */
	public static void openRecords() {
		// On first creation this adds four one-byte records (level 1, difficulty 5, sound 1,
		// vibration 1) and keeps the ids that addRecord returns.
		try {
			RecordStore recs = RecordStore.openRecordStore("d3drecords", true);
			if (recs.getNumRecords() == 0) {
				// build the default records
				byte[] data = new byte[1];
				data[0] = (byte)1;
				levelRecord = (byte)recs.addRecord(data, 0, 1);
				data[0] = (byte)5;
				difficultyRecord = (byte)recs.addRecord(data, 0, 1);
				data[0] = (byte)1; // sfx
				soundRecord = (byte)recs.addRecord(data, 0, 1);
				data[0] = (byte)1; // vibration
				vibrationRecord = (byte)recs.addRecord(data, 0, 1);
			}
			recs.closeRecordStore();
		} catch (Exception e) { 
			System.err.println("initGameRecords: " +e.toString()); 
		}
	}
	public static int readRecord(int recordID) {
		try {
			RecordStore recs = RecordStore.openRecordStore("d3drecords", false);
			byte[] data = recs.getRecord(recordID);
			recs.closeRecordStore();
			// Returns the first byte as a signed value, so writeRecord(id, 200) reads back as -56;
			// -1 also means the store or record could not be read.
			return data[0];
		} catch (Exception e) { 
			System.err.println("getGameRecord: " +e.toString()); 
			return -1;
		}
	} 
	public static void writeRecord(int recordID, int value) {
		try {
			// Opens without creating, so this only succeeds once openRecords has made the store;
			// the value is cut to one byte.
			RecordStore recs = RecordStore.openRecordStore("d3drecords", false);
			byte[] data = new byte[1];
			data[0] = (byte)value;
			recs.setRecord(recordID, data, 0, 1);
			recs.closeRecordStore();
		} catch (Exception e) { 
			System.err.println("setGameRecord: " +e.toString()); 
		}
	}
	public static boolean isRecordSet(int recordID) {
		// A failed read gives -1, so the flag reads as off.
		if (readRecord(recordID) == 1) return true;
		return false;
	}
	public static void writeRecordFlag(int recordID, boolean value) {
		if (value) 
			writeRecord(recordID, 1);
		else 
			writeRecord(recordID, 0);
	}
	/**
	 * Consumed by the next drawMessage, which jumps the text to its resting line and lets any
	 * blinking start at once.
	 */
	public final void requestSkip() {
		skipRequested = true;
	}
	public final void showMessage(String m, float seconds, int delay, boolean resetLoc) {
		messageSeconds = seconds;
		message = m;
		messageDelay = delay;
		messageEnd = System.currentTimeMillis()+messageDelay;
		subtitle = null;
		// resetLoc restarts the slide from the top; without it a new message keeps the current
		// position and hold count.
		if (resetLoc) {
			textY = 0;
			holdCounter = 0;
		}
	}
	public final void drawMessage(Graphics g) {
		int limitY = GameScreen.screenHeight-8;
		if (messageSeconds > 0) {
			int topPadding = 0;
			int bottomPadding = 0;
			limitY = GameScreen.screenHeight-topPadding-bottomPadding-5;
		}
		String s = message;
		textX = GameScreen.centerX;
		// Example: screenHeight 208 and messageSeconds 0 give a limit of 200; from textY 0 the
		// 67th call reaches 201 and is clamped to 200.
		textY+=3;
		if (textY > limitY && !skipRequested) 
			textY = limitY;
		else if (skipRequested) {
			textY = limitY;
			holdCounter = 50;
			skipRequested = false;
		}
		// The hold count rises once per frame at the limit; a skip sets it to 50 directly, so this
		// increment is clamped back to 50.
		if (textY == limitY) {
			holdCounter+=1;
			if (holdCounter > 50) holdCounter = 50;
		}
		// Once held for 50 frames with a delay set, visibility flips each time Game.startTime
		// passes messageEnd, and messageEnd moves delay ms ahead.
		if (messageDelay > 0 && holdCounter == 50) {
			long t = Game.startTime;
			if (t > messageEnd) {
				messageEnd = t+messageDelay;
				blinkOn = !blinkOn;
			}
		} else 
			blinkOn = true;
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		if (blinkOn) {
			g.setColor(0xFFFFFF);
			MenuScreen.drawWrappedText(g, s, textX, textY, GameScreen.screenWidth-10, true, 1, false);
		}
		if (subtitle != null && subtitle != "") {
			MenuScreen.drawWrappedText(g, subtitle, GameScreen.centerX, GameScreen.centerY, GameScreen.screenWidth-10, true, 1, false);
		}
	}
}
