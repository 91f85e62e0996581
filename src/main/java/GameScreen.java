/*
 * Runs a full-screen game canvas as a state machine held in the static int state: 0 intro slides,
 * 1/5/6/7 menus and dialogs, 2 loading, 3 story text waiting for fire, 4 play, 8 exiting.
 * keyPressed routes each key by the current state, and paint draws each state and also moves
 * between states when timers expire. Every timer is a deadline compared with Game.startTime, so
 * nothing blocks. Menu items carry integer action codes chosen in openMenu and showConfirm.
 * handleMenuAction turns a chosen code into a state change, a stored setting, or another openMenu
 * call.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

final class GameScreen extends GameCanvas {
    /**
     * Last raw key code pressed, or 0 after any release. It is passed to Game.handleInput on every
     * play frame.
     */
    private int lastKey=0;
    /**
     * Time on the Game.startTime scale at which the next intro slide appears without a key press.
     */
    private long slideDeadline=0;
    /**
     * Intro slide shown so far: 1 to 4 pick an image, and higher values only count presses. Once
     * it reaches slideCount, a key opens the main menu.
     */
    private int slideIndex=0;
    private int slideCount=4;

    /**
     * Set once in the constructor after full-screen mode is on. Public and static so other code
     * can lay out against the full screen.
     */
    public static int screenWidth=0;
    public static int screenHeight=0;

    public static int centerX=0;
    public static int centerY=0;


    /**
     * The one MenuScreen behind every menu state. Each menu or dialog replaces its title,
     * background and items instead of creating a new screen.
     */
    private MenuScreen menu=null;
    /**
     * Chooses how an action-32 item is handled: 0 is the return-to-menu dialog during play, 1 is
     * quit, 2 is reset game.
     */
    private int menuMode;
    /**
     * Once Game.startTime passes this, a paint in state 8 shuts the application down.
     */
    private long exitDeadline=0;

    /**
     * HUD message shared through showMessage and showMessageFor. Play frames draw it only while
     * messageDeadline is later than Game.startTime.
     */
    private static String message=null;
    private static long messageDeadline=0;

    private Image splash;

    private Image itemsImage;
    private Image crosshairImage;
    private Image digitImage;

    /**
     * Current screen, read by both keyPressed and paint; the values are listed at the top of the
     * file.
     */
    public static int state=0;
    /**
     * State saved by resume() and restored when the pause item (action 33) is chosen.
     */
    public int previousState=0;
/**
 * Last menu opened through openMenu, except the pause menu 33, so that resuming can rebuild the
 * screen the pause covered.
 */
public int menuId=0;

    /**
     * True while key 1 or 3 is held. Either flag blocks weapon switching with key 0.
     */
    public static boolean stepLeftHeld=false;
    public static boolean stepRightHeld=false;

    /**
     * Raw key codes compared directly with keyCode. The left soft key acts like star (leave-game
     * dialog) and the right like pound (weapon menu).
     */
    public static int softKeyLeft=-6;
    public static int softKeyRight=-7;

    /**
     * Loading starts on the first loading frame after this time. loadingFinished makes sure
     * loadLevel runs only once per openMenu(10).
     */
    private long loadDeadline=0;
    private boolean loadingFinished=false;

    /**
     * Separate blink timers so the health/armor number and the ammo number toggle independently,
     * every 500 ms each.
     */
    private long healthFlashDeadline=0;
    private long ammoFlashDeadline=0;

    private boolean healthFlashOn=true;
    private boolean ammoFlashOn=true;


    /**
     * Passing false to the GameCanvas constructor keeps key events on, so keyPressed and
     * keyReleased are still called while getKeyStates is polled.
     */
    public GameScreen() {
        super(false);

        // Full-screen mode is set before the size is read, so screenWidth and screenHeight are the
        // full display and not the area left by a title bar.
        this.setFullScreenMode(true);
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;

        // All of these loads share one try. An IOException skips every load after the failing one
        // and leaves those images null without reporting anything.
        try {
            MenuScreen.buildBackgroundBuffer("/interface/gui_bar.png",
                                             "/interface/gui_border.png",
                                             screenWidth,
                                             55);
            this.itemsImage = Image.createImage("/interface/gui_items.png");
            this.crosshairImage = Image.createImage("/interface/crosshair.png");


            Image img = Image.createImage("/interface/pistol.png");
            img = Image.createImage("/interface/pistol_fire.png");


            img = Image.createImage("/interface/shotgun.png");
            img = Image.createImage("/interface/shotgun_fire.png");

           img = Image.createImage("/interface/rocket.png");
           img = Image.createImage("/interface/rocket_fire.png");



           img = Image.createImage("/interface/kick.png");
           img = Image.createImage("/interface/kick_fire.png");



            this.digitImage = Image.createImage("/interface/gui_num.png");

        }
        catch(IOException d2) {
        }

        // Menu images are loaded before the MenuScreen is built. The menu covers the whole screen
        // and gets this canvas, so it can call back into handleMenuAction.
        MenuScreen.loadImages();
        menu = new MenuScreen(0, 0, screenWidth, screenHeight, this);

        Duke3d.menuCanvas.setBounds(0,0,screenWidth, screenHeight);
    }

    /**
     * Pauses whatever screen is showing. openMenu(33) does not overwrite menuId, so action 33 can
     * later restore both previousState and the menu that was open.
     */
    public final void resume() {
        this.previousState = state;
        openMenu(33);
        state = 1;
    }
    /**
     * Shows text for 3000 ms from now. For example, at startTime 10000 the text stays up until
     * 13000.
     */
    public static void showMessage(String text) {
        message = text;
        messageDeadline = Game.startTime + (3 * 1000);
    }

    /**
     * Same as showMessage with a caller-chosen duration: msecs 1500 at startTime 4000 lasts until
     * 5500.
     */
    public static void showMessageFor(String text, int msecs) {
        message = text;
        messageDeadline = Game.startTime + msecs;
    }

    /**
     * Opens a modal dialog in state 7. Every item uses action 32, so handleMenuAction decides the
     * outcome from menuMode and the selected index. In template 2 (four items), index 2 flips
     * sound and index 3 flips vibration, and their labels describe what choosing them will do.
     */
    private void showConfirm(int mode, int template, String title) {
        state = 7;
        menuMode = mode;
        MenuItem[] i = new MenuItem[2];
        switch(template) {
            // yes / no
            case 0:
                i = new MenuItem[2];
                i[0] = new MenuItem("Yes", 32);
                i[1] = new MenuItem("No", 32);
                break;
            // ok/cancel
            case 1:
            i = new MenuItem[2];
                i[0] = new MenuItem("OK", 32);
                i[1] = new MenuItem("Cancel", 32);
                break;
            case 2:
                i = new MenuItem[4];
                i[0] = new MenuItem("Yes", 32);
                i[1] = new MenuItem("No", 32);

                String sndText = "(Turn sound on)";
                if (SoundPlayer.soundEnabled)
                    sndText = "(Turn sound off)";
                i[2] = new MenuItem(sndText, 32);

                String vibText = "(Turn vibration on)";
                if (SoundPlayer.vibrationEnabled)
                    vibText = "(Turn vibration off)";
                i[3] = new MenuItem(vibText, 32);
                break;
        }
        menu.setBackground(MenuScreen.startBanner);
        menu.title = title;
        menu.setItems(i);
    }

    /**
     * The step flags are set before any state check, so holding 1 or 3 is tracked even when the
     * key is then consumed by a menu.
     */
    protected final void keyPressed(int keyCode) {
		if (keyCode == Canvas.KEY_NUM1) {
            stepLeftHeld = true;
        } else if (keyCode == Canvas.KEY_NUM3) {
            stepRightHeld = true;
        }

        lastKey=keyCode;
        // Outside play, the menu canvas sees the key first. A non-null result means it used the
        // key, and state handling is skipped.
        if(state!=4){
        if(Duke3d.menuCanvas.handleKey(getGameAction(keyCode), keyCode)!=null) return;
        }

        switch(state) {
            // intro
            case 0:
                  // Any key shows the next intro slide at once. After the last slide it opens the
                  // main menu.
                  advanceIntro(true);
                break;
            // menu
            case 1:
            case 5:
            case 6:
            case 7:
                this.menu.handleKey(getGameAction(keyCode), keyCode);
                break;
            // Keys are ignored during loading.
            case 2:
                return;
            // The story screen waits for fire or 5, then starts play.
            case 3:
                if((getGameAction(keyCode)==Canvas.FIRE)||(keyCode == Canvas.KEY_NUM5)) {
                    state=4;
                }
                break;
            case 4:
                // While play is not paused, this method does nothing more for the key. Movement
                // and the rest of play input are polled in paint through getKeyStates and lastKey.
                if(Game.paused==false) {
                    return;
                }
                int key = getGameAction(keyCode);
				if (keyCode == Canvas.KEY_NUM1) {
		            stepLeftHeld = true;
		        } else if (keyCode == Canvas.KEY_NUM3) {
		            stepRightHeld = true;
		        }
                // Fire has three roles. When the player is dead and the stage has expired, it
                // returns to the main menu and frees game data. When the story screen is done, it
                // does the same. Otherwise it attacks.
                if((key==Canvas.FIRE)||(keyCode == Canvas.KEY_NUM5)) {
                    if(Game.player.isDead()) {
                        if(Game.stage.expired) {
                            state=1;
                            openMenu(1);
                            Game.stage.reset();
                            Game.releaseAll(false);
                        }
                    }
                    else if(Game.inStory) {
                        if(Game.storyScreen.done) {
                            Game.storyScreen.reset();
                            state=1;
                            openMenu(1);
                            Game.releaseAll(false);
                        }
                    }
                    else {
                        Game.player.attack();
                     }
                    return;
                }

                // Opens the Yes/No/sound/vibration dialog in mode 0. Sound is suspended here and
                // resumed when the dialog's action-32 choice is handled.
                if((keyCode==Canvas.KEY_STAR)||(keyCode == softKeyLeft)) {
                    showConfirm(0, 2, "Return to Main Menu?");
                    SoundPlayer.suspend();
                    return;
                }

                // Weapon selection runs in state 5. Picking a weapon (action 27) resumes sound and
                // returns to state 4.
                if((keyCode == Canvas.KEY_POUND)||(keyCode == softKeyRight)) {
                    state = 5;
                    openMenu(9);
                    SoundPlayer.suspend();
                    return;
                }

                // switch weapon
                if((keyCode == Canvas.KEY_NUM0)&&(Game.inStory==false)&&(Game.player.isDead()==false)) {
                    key = getGameAction(keyCode);
                    // Key 0 switches weapon only when its game action is not a direction or fire,
                    // and neither step key is held. This stops a key mapped to a game action from
                    // doing two things.
                    if((key!=Canvas.UP)&&(key!=Canvas.LEFT)&&(key!=Canvas.RIGHT)&&(key!=Canvas.DOWN)&&(key!=Canvas.FIRE)&&
                      (stepLeftHeld==false)&&(stepRightHeld==false)) {
                        Game.player.nextWeapon();
                        return;
                    }
                }
                break;
        }
    }

    protected final void keyReleased(int keyCode) {
        // lastKey is cleared on any release, even if another key is still held down.
        lastKey=0;
        if (keyCode == Canvas.KEY_NUM1) {
            stepLeftHeld = false;
            return;
        } else if (keyCode == Canvas.KEY_NUM3) {
            stepRightHeld = false;
        }
    }
    /**
     * After this the canvas has no menu object, and every menu path depends on one being set
     * again.
     */
    public final void releaseMenu() {
        this.menu = null;
    }

    /**
     * Clears the screen to black and draws the scaled start splash. The image is loaded on first
     * use and then reused.
     */
    private void drawSplash(Graphics g) {
        g.setColor(0);
        g.setClip(0,0,screenWidth,screenHeight);
        g.fillRect(0,0,screenWidth,screenHeight);
        if(this.splash==null) {
            try {
                this.splash = MenuScreen.loadScaledImage("/interface/s_duke_start.png",screenWidth, screenHeight);
            }
            catch(Exception rex){}
        }
        g.drawImage(this.splash, centerX, centerY, Graphics.HCENTER|Graphics.VCENTER);
    }

    /**
     * Called once per frame. Besides drawing, it advances the intro, starts loading, sets the play
     * start time and runs the exit timer, all from Game.startTime.
     */
    public final void paint(Graphics g) {

        switch(state) {
            case 0:
                g.setColor(0xffffff);
                g.fillRect(0,0,screenWidth, screenHeight);
                // Checks the slide timer every frame, so slides change without input every 3000
                // ms.
                advanceIntro(false);
                if(this.splash!=null) {
                    g.setClip(0,0,screenWidth,screenHeight);
                    g.drawImage(this.splash, centerX, centerY, Graphics.HCENTER|Graphics.VCENTER);
                    // Slide 3 queues the "Press OK or 5" prompt, and later slides draw it over the
                    // start splash.
                    if(this.slideIndex==3) {
                        Duke3d.levelLoader.showMessage("Press OK or 5", 0.0F, 500, true);
                    }
                    else if(this.slideIndex>=4) {
                        Duke3d.levelLoader.drawMessage(g);
                    }
                }
                break;
            case 1:
            case 3:
            case 5:
            case 6:
                menu.paint(g);
                // Story text (state 3) shares the menu drawing and adds the pending "Press Fire"
                // prompt.
                if(state==3) {
                    Duke3d.levelLoader.drawMessage(g);
                }
                break;
            case 2:
                drawSplash(g);
                 Duke3d.levelLoader.drawMessage(g);
                 // Loading waits until loadDeadline. openMenu(10) at time 8000 sets 8500, so at
                 // least one frame shows the splash and "Loading" message before loadLevel blocks.
                 if((Game.startTime > this.loadDeadline)&&(this.loadingFinished==false)) {
                    Duke3d.levelLoader.loadLevel();
                    this.loadingFinished=true;
                 }
                 break;
            case 4:
                // On the story screen during play, only the game renders. There is no input
                // polling and no HUD.
                if(Game.inStory) {
                    Game.render(g);
                    break;
                }
                if(Game.playStarted==false) {
                    // Zero means the timer is not started. Play starts 2200 ms after the
                    // first play frame, for example startTime 5000 gives 7200.
                    if(Game.playStartTime==0) {
                        // The delay is 2000 + 200 ms, so a first frame at 5000 allows play from
                        // 7200.
                        Game.playStartTime=Game.startTime+(1000*2)+200;
                    }
                    if(Game.startTime > Game.playStartTime){
                        Game.playStarted=true;
                    }
                }

                // Movement input is polled here each frame with the device key bit mask and the
                // last key code.
                Game.handleInput(getKeyStates(), this.lastKey);
                Game.render(g);
                if(Game.player.isDead()) {
                    if(Game.stage.expired) {
                        MenuScreen.drawText(g, "Press Fire to continue", GameScreen.centerX, GameScreen.centerY, false);
                    }
                }
                else {
                    // The crosshair sits 4 px left of centre and 3 px above the middle of the area
                    // above a 32 px band. A 320 px screen gives y = (288 / 2) - 3 = 141.
                    g.drawImage(this.crosshairImage, GameScreen.centerX-4, ((GameScreen.screenHeight-32)/2)-3, Graphics.TOP|Graphics.LEFT);
                }
                // draw level gui image
                MenuScreen.drawBuffer(g,0,screenHeight-40);

                // draw armor if available, else health
                 if(Game.player.armor>0) {
                     // The clip shows only the 17x15 armor icon at the left edge of the item
                     // strip. Armor uses threshold 10 and digit set 2 for both normal and low
                     // values, while health uses threshold 25 with set 0 normally and set 1 when
                     // low.
                     g.setClip(8,screenHeight-21, 17, 15);
                     g.drawImage(this.itemsImage, 8, screenHeight-21, Graphics.TOP|Graphics.LEFT);
                     drawBlinkingHealth(g, 54, screenHeight-35, Game.player.armor, 10,2,2,2);
                 }
                 else {
                 drawBlinkingHealth(g, 54, screenHeight-35, Game.player.health, 25,0,1,0);
                 }

                // Ammo ends at 12 px from the right edge and blinks below 10, using set 0 normally
                // and set 1 when low.
                drawBlinkingAmmo(g, screenWidth-12,screenHeight-35, Game.player.getAmmo(), 10, 0,1,1);

                // draw the keycard icon while one is held
                if(Game.player.hasKeycard) {
                    // The clip window starts at screenWidth-30 while the strip is drawn at
                    // screenWidth-47, so the part of the strip 17 px from its left edge (just past
                    // the armor icon) shows as the keycard.
                    g.setClip(screenWidth-30, screenHeight-21, 25, 13);
                    g.drawImage(this.itemsImage, screenWidth-47, screenHeight-21, Graphics.TOP|Graphics.LEFT);

                    // The level-cleared check sits inside the keycard branch. When it fires, break
                    // also skips drawing the HUD message for this frame.
                    if(Game.level.cleared==true) {
                        Game.showLevelResults();
                        break;
                    }
                }

                if(messageDeadline > Game.startTime) {
                    MenuScreen.drawWrappedText(g, message, centerX, 30, screenWidth-30, false, Graphics.HCENTER, false);

                }
                break;
            case 8:
                menu.paint(g);
                // The exit menu is painted at least until exitDeadline, which is 500 ms after
                // Quit/OK is confirmed, and then the MIDlet is destroyed.
                if(Game.startTime > exitDeadline) {
                    Duke3d.paused = true;
                    Duke3d.running = false;
                    Duke3d.instance.destroyApp(true);
                }
                break;
            case 7:
                menu.paint(g);
                break;
        }
    }

    /**
     * Builds the screen for a menu id. Each item's second argument is the action code that
     * handleMenuAction receives when it is chosen. The background is reset to the start banner
     * first, and only the summary (7) replaces it.
     */
    public final void openMenu(int menu) {
        String[] temp=null;
        MenuItem[] items = null;

        this.menu.setBackground(MenuScreen.startBanner);

        switch(menu) {
            case 1:
            // Menu music starts only if none is playing, so coming back to the main menu does not
            // restart it.
            if(SoundPlayer.musicPlaying==false) SoundPlayer.playMenuMusic();
                this.menu.title = null;
                items = new MenuItem[7];
                items[0] = new MenuItem("New Game", 2);
                items[1] = new MenuItem("Load Game", 3);
                items[2] = new MenuItem("Reset Game", 28);
                items[3] = new MenuItem("Options", 4);
                items[4] = new MenuItem("About", 5);
                items[5] = new MenuItem("Help", 6);
                items[6] = new MenuItem("Quit", 24);
                this.menu.setItems(items);
                break;

            case 2:
                this.menu.title = "Difficulty";
                items = new MenuItem[4];
                items[0] = new MenuItem("Easy", 29);
                items[1] = new MenuItem("Medium", 30);
                items[2] = new MenuItem("Hard", 31);
                items[3] = new MenuItem("Back", 1);
                this.menu.setItems(items);
                Game.freshStart=true;
                break;

            case 3:
                this.menu.title = "Load Level";
                temp = new String[]{"Episode 1:1", "Episode 1:2", "Episode 1:3",
                                    "Episode 2:1", "Episode 2:2", "Episode 2:3", "Episode 2:4",
                                    "Episode 3:1", "Episode 3:2", "Episode 3:3", "Episode 3:4"};
                // The stored record gives how many levels are unlocked, and only that many names
                // are listed, plus Back. Selection starts on the current level, so levelNumber 3
                // selects index 2.
                int count = LevelLoader.readRecord(LevelLoader.levelRecord);
                items = new MenuItem[count + 1];
                for (int i = 0; i < count; i++) {
                    items[i] = new MenuItem(temp[i], 21);
                }
                items[count] = new MenuItem("Back", 1);
                this.menu.setItemsAt(items, Game.levelNumber - 1);
                Game.freshStart=true;
                break;
            case 4:
                this.menu.title = "Options";
                String vib = "Vibration (On)";
                // Labels show the current setting. Actions 22 and 23 flip them in place without
                // rebuilding the menu.
                if(SoundPlayer.vibrationEnabled) vib = "Vibration (On)"; else vib = "Vibration (Off)";
                String snd = "Sound (On)";
                if(SoundPlayer.soundEnabled) snd = "Sound (On)"; else snd = "Sound (Off)";
                items = new MenuItem[3];
                items[0] = new MenuItem(snd, 22);
                items[1] = new MenuItem(vib, 23);
                items[2] = new MenuItem("Back", 1);
                this.menu.setItems(items);
                break;
            case 5:
                this.menu.title = "About";
                // The about text is filled with the MIDlet-Name and MIDlet-Version attributes from
                // the application descriptor.
                this.menu.loadTextResource("/text/about.txt", new String[] {
                         Duke3d.instance.getProperty("MIDlet-Name"),
                         Duke3d.instance.getProperty("MIDlet-Version") }, 1, false);
                break;
            case 6:
                this.menu.title = "Help";
                this.menu.loadTextResource("/text/help.txt", null, 1, false);
                break;
            case 7:
                this.menu.title = null;
                this.menu.setBackground(MenuScreen.summaryBanner);
                // The level summary lists time and kills with two blank rows. Every item uses
                // action 26, so fire moves to the next level and starts loading it.
                items = new MenuItem[5];
                items[0] = new MenuItem(Game.timeText, 26, false);
                items[1] = new MenuItem(Game.killsText, 26, false);
                items[2] = new MenuItem("", 26, false);
                items[3] = new MenuItem("", 26, false);
                items[4] = new MenuItem("Press Fire", 26, false);
                this.menu.setItems(items);
                Game.releaseAll(false);
                break;

            case 8:
                showStoryText();
                break;

            case 9:
                this.menu.title = "Select Weapon";
                temp = Game.player.getWeaponNames();
                items = new MenuItem[temp.length];
                for(int i=0; i<temp.length;i++) {
                    items[i] = new MenuItem(temp[i], 27);
                }
                this.menu.setItems(items);
                break;

            case 10:
                // No menu is built here: music stops, the loading message is queued and state 2
                // takes over. paint runs loadLevel once 500 ms have passed.
                SoundPlayer.stopMusic();
                Duke3d.levelLoader.showMessage("Loading, please wait...", 0.0F, 0, false);
                this.loadDeadline = Game.startTime+500;
                this.loadingFinished=false;
                state = 2;
                break;

            case 11:
                this.menu.title = null;
                items = new MenuItem[1];
                items[0] = new MenuItem("Exiting, please wait...visit to games.example", 0);
                this.menu.setItems(items);
                break;

            case 33:
                this.menu.title = "Game Paused";
                items = new MenuItem[1];
                items[0] = new MenuItem("Press Fire to resume", 33, false);
                this.menu.setItems(items);
                SoundPlayer.suspend();
                break;
        }
        // The pause menu is left out so that menuId still names the screen the pause covered.
        if(menu!=33) {
        this.menuId =menu;
        }
    }

    /**
     * Wraps the level hint to the screen width minus 40 and makes each line a menu item with
     * action 25. It sets state 3 so fire or 5 begins play, and menuId 8 so a resume rebuilds this
     * screen.
     */
    public final void showStoryText() {
        SoundPlayer.playLevelOverMusic();
        String[] temp = MenuScreen.wrapText(Game.level.hintText, screenWidth-40, 32);
        this.menu.title = Game.level.titleText;
        MenuItem[] items = new MenuItem[temp.length];
        for(int i=0; i<temp.length; i++) {
            items[i] = new MenuItem(temp[i], 25, false);
        }
        Duke3d.levelLoader.showMessage("Press Fire", 0.0F, 500, true);
        this.menu.setItems(items);
        this.menuId = 8;
        state=3;
    }

    /**
     * Each branch compares getAction() with the code values passed when the items were built in
     * openMenu and showConfirm. Any code not listed is opened directly as a menu id.
     */
    public final void handleMenuAction(MenuItem button) {

        // Codes -2 and 0 do nothing. The exit notice item uses 0, so choosing it cannot trigger
        // anything.
        if(button.getAction()==-2) {
            return;
        }
        if(button.getAction()==0) {
            return;
        }

        // The item text is the weapon name, as built from getWeaponNames in openMenu(9).
        if(button.getAction()==27) {
            SoundPlayer.resume();
            Game.player.selectWeapon(button.getText());
            state = 4;
            return;
        }

        if(button.getAction()==26) {
            Duke3d.levelLoader.nextLevel();
            openMenu(10);
            return;
        }


        // Each difficulty restarts at level 1 with a different spawn limit (30/40/50). The choice is
        // stored in difficultyRecord before loading.
        if(button.getAction()==29) {
            LevelLoader.setLevel(1);
            Game.spawnLimit=30;
            LevelLoader.writeRecord(LevelLoader.difficultyRecord, Game.spawnLimit);
            openMenu(10);
            return;
        }

        if(button.getAction()==30) {
            LevelLoader.setLevel(1);
            Game.spawnLimit=40;
            LevelLoader.writeRecord(LevelLoader.difficultyRecord, Game.spawnLimit);
            openMenu(10);
            return;
        }
        if(button.getAction()==31) {
            LevelLoader.setLevel(1);
            Game.spawnLimit=50;
            LevelLoader.writeRecord(LevelLoader.difficultyRecord, Game.spawnLimit);
            openMenu(10);
            return;
        }

        // If the pause covered play, restoring previousState is enough. If it covered the intro,
        // the start splash is loaded and the main menu opens instead. Other menus get menu or
        // level-over music back, matching musicMode, before being rebuilt. The main menu starts
        // its own music in openMenu(1).
        if(button.getAction()==33) {
            SoundPlayer.resume();
            state = previousState;
            if(state!=4) {
                if(state==0) {
                    try {
                        this.splash = MenuScreen.loadScaledImage("/interface/s_duke_start.png",screenWidth, screenHeight);
                    }
                    catch(Exception rex){}
                    state=1;
                    menuId=1;
                }
                if(menuId!=1) {
                    if(SoundPlayer.musicMode==SoundPlayer.musicModeNormal) {
                        SoundPlayer.playMenuMusic();
                    }
                    else {
                        SoundPlayer.playLevelOverMusic();
                    }
                }
                openMenu(this.menuId);
                return;
            }
            return;
        }

        if(button.getAction()==21) {
            // The list index maps to a level number, so the fourth entry "Episode 2:1" at index 3
            // loads level 4.
            LevelLoader.setLevel(this.menu.getIndex()+1);
            openMenu(10);
            return;
        }
        
        if(button.getAction()==4) {
            openMenu(4);
            if(SoundPlayer.soundEnabled) this.menu.setItemText("Sound (On)", 0); else this.menu.setItemText("Sound (Off)", 0);
            if(SoundPlayer.vibrationEnabled) this.menu.setItemText("Vibration (On)", 1); else this.menu.setItemText("Vibration (Off)", 1);
            return;
        }

        // Turning sound off stops all sounds, and turning it on starts menu music. The new value
        // is stored through LevelLoader either way.
        if(button.getAction()==22) {
            if(SoundPlayer.soundEnabled) {
                this.menu.setItemText("Sound (Off)", 0);
                SoundPlayer.soundEnabled=false;
                SoundPlayer.stopAll();
            }
            else {
                this.menu.setItemText("Sound (On)", 0);
                SoundPlayer.soundEnabled=true;
                SoundPlayer.playMenuMusic();
            }
            LevelLoader.writeRecordFlag(LevelLoader.soundRecord, SoundPlayer.soundEnabled);
            return;
        }
         if(button.getAction()==23) {
            if(SoundPlayer.vibrationEnabled) {
                SoundPlayer.vibrationEnabled=false;
                this.menu.setItemText("Vibration (Off)", 1);
            }
            else {
                SoundPlayer.vibrationEnabled=true;
                this.menu.setItemText("Vibration (On)", 1);
            }
            LevelLoader.writeRecordFlag(LevelLoader.vibrationRecord, SoundPlayer.vibrationEnabled);
            return;
        }
        if(button.getAction()==28) {
            showConfirm(2,0,"Are you sure?");
            return;
        }
        if(button.getAction()==24) {
            showConfirm(1,1,"Exit game?");
            return;
        }
        // Result of a dialog from showConfirm. The index is the chosen row: 0 is Yes/OK, 1 is
        // No/Cancel, and 2 and 3 are the sound and vibration rows that exist only in template 2.
        if(button.getAction()==32) {
            int index = this.menu.getIndex();
            switch(this.menuMode) {
                case 0: // return to menu
                     SoundPlayer.resume();
                    // Yes returns to the main menu, frees game data and drops the player object.
                    // The sound and vibration rows flip and store their setting. Every other
                    // choice goes back to play.
                    if(index==0) {
                        openMenu(1);
                        state=1;
                        Game.releaseAll(false);
                        Game.player=null;
                    }
                    else if(index==2) {
                        SoundPlayer.soundEnabled = !SoundPlayer.soundEnabled;
                        LevelLoader.writeRecordFlag(LevelLoader.soundRecord, SoundPlayer.soundEnabled);
                        state=4;
                    }
                    else if(index==3) {
                        SoundPlayer.vibrationEnabled = !SoundPlayer.vibrationEnabled;
                        LevelLoader.writeRecordFlag(LevelLoader.vibrationRecord, SoundPlayer.vibrationEnabled);
                        state=4;
                    }
                    else {
                        state=4;
                    }
                    break;
                case 1: // quit
                    if(index==0) {
                        // Quitting shows the exit notice in state 8 for 500 ms before paint
                        // destroys the app.
                        this.exitDeadline = Game.startTime + 500;
                        SoundPlayer.stopAll();
                        openMenu(11);
                        state=8;
                    }
                    else {
                        openMenu(1);
                        state=1;
                    }
                    break;
                case 2:
                    if(index==0) {
                    LevelLoader.resetLevel();
                        openMenu(1);
                        state=1;
                    }
                    else {
                    openMenu(1);
                        state=1;
                    }
                    break;
            }
        }
        else {
            // Any other code is treated as a menu id. The main menu's items 2 to 6 open menus 2 to
            // 6, and every Back item (action 1) returns to the main menu.
            this.openMenu(button.getAction());
        }
    }

    /**
     * Shows the next intro slide when a key is pressed or the 3000 ms slide timer has run out.
     * Each slide restarts the timer. Slides 1 to 3 are unscaled logos and slide 4 is the start
     * screen scaled to the display. A key press after the last slide also opens the main menu, and
     * slideIndex keeps counting with no further image change.
     */
    private void advanceIntro(boolean keyPressed) {
        boolean show=false;
        if(keyPressed==true){
            if(this.slideIndex>=this.slideCount) {
                openMenu(1);
                state = 1;
            }
            show=true;
        }
        else {
            show = Game.startTime > this.slideDeadline;
        }
        if(show==true) {
        this.slideIndex++;
          this.slideDeadline = Game.startTime+(1000*3);
            try {
                switch(this.slideIndex) {
                    case 1:
                        this.splash = Image.createImage("/interface/s_realms.png");
                        break;
                    case 2:
                        this.splash = Image.createImage("/interface/s_sk.png");
                        break;
                    case 3:
                        this.splash = Image.createImage("/interface/s_mw.png");
                        break;

                    case 4:
                        this.splash = MenuScreen.loadScaledImage("/interface/s_duke_start.png", screenWidth, screenHeight);
                        break;
                }
            }
            catch(Exception raa) {}

        }
    }

    // draws a number that blinks while it is below the threshold
    private void drawBlinkingHealth(Graphics g, int x, int y, int digits, int threshold, int okSet, int criticalSet, int alignment) {
        // Below the threshold the number blinks: each 500 ms it flips visibility. The frame that
        // flips returns without drawing. Health 20 against threshold 25 therefore shows for half a
        // second and is hidden for half a second. At or above the threshold it is always drawn.
        if(digits<threshold) {
                if(Game.startTime > this.healthFlashDeadline) {
                    this.healthFlashDeadline = Game.startTime+500;
                    this.healthFlashOn = !this.healthFlashOn;
                    return;
                }
        }
        else {
            this.healthFlashOn = true;
        }

        if(this.healthFlashOn==true) {
            drawDigits(g, x,y,digits,threshold,okSet,criticalSet,alignment);
        }
    }

    /**
     * Same blink as drawBlinkingHealth but with its own timer, so the two numbers blink
     * independently. Used for the ammo count.
     */
    private void drawBlinkingAmmo(Graphics g, int x, int y, int digits, int threshold, int okSet, int criticalSet, int alignment) {
        // Same logic as drawBlinkingHealth, using the ammo timer and flag.
        if(digits<threshold) {
                if(Game.startTime > this.ammoFlashDeadline) {
                    this.ammoFlashDeadline = Game.startTime+500;
                    this.ammoFlashOn = !this.ammoFlashOn;
                    return;
                }
        }
        else {
            this.ammoFlashOn = true;
        }

        if(this.ammoFlashOn==true) {
            drawDigits(g, x,y,digits,threshold,okSet,criticalSet,alignment);
        }
    }


    // draws a number right-aligned at x, taking each digit from the digit strip image
    private void drawDigits(Graphics g, int x, int y, int digits, int threshold, int okSet, int criticalSet, int alignment) {
        // Draws a number by clipping 5 px tall windows from a vertical digit strip. okSet picks
        // the strip offset for normal values and criticalSet the offset for values below
        // threshold: set 1 adds 50 px and set 2 adds 100 px. alignment picks which HUD area is
        // first covered with the stored HUD bar to erase the previous number.
        String s;

        int imageY=0;

        int imgX=0;

        int highlightY=0;


        if(criticalSet==1) highlightY=50 ;
        else if(criticalSet==2) highlightY=100;


        if(okSet==1) imgX=50;
        else if(okSet==2) imgX=100;

        int imageX=0;

        int hudTop = screenHeight-40;
        // The HUD bar buffer is redrawn inside a 5 px clip at a y offset that depends on whether
        // the value is below threshold. Armor always uses one fixed offset.
        if(alignment==0) {
            // health
            g.setClip(11,hudTop+5,31,5);
            if(digits<threshold)  {
                MenuScreen.drawBuffer(g,imageX,(hudTop+5)-45);
            }
            else {
              MenuScreen.drawBuffer(g,imageX,(hudTop+5)-40);
            }
        }
        else if(alignment==1) {
            // ammo

            g.setClip(screenWidth-50,hudTop+5,22,5);
            if(digits<threshold)  {
                MenuScreen.drawBuffer(g,imageX,(hudTop+5)-45);
            }
            else {
              MenuScreen.drawBuffer(g,imageX,(hudTop+5)-40);
            }
        }
        else if(alignment==2) {
            // armor
            g.setClip(11,hudTop+5,28,5);
            MenuScreen.drawBuffer(g,imageX,(hudTop+5)-50);
        }
        s = String.valueOf(digits);
        char c;

         imageX=x;
        // draw digits
        for(int i=s.length()-1; i>-1;i--) {
            int digitWidth=4;
            c = s.charAt(i);

            // Each character picks its 5 px row in the strip: '1' is row 0, '2' to '9' are rows 5
            // to 40, and '0' is row 45.
            switch(c) {
                case '0':
                 imageY = 45;
                    break;
                case '1':
                 imageY = 0;
                 digitWidth = 2;
                    break;
                 case '2':
                 imageY = 5;
                    break;
                 case '3':
                 imageY = 10;
                    break;
                 case '4':
                 imageY = 15;
                    break;
                 case '5':
                 imageY = 20;
                    break;
                 case '6':
                 imageY = 25;
                    break;
                 case '7':
                    imageY = 30;
                    break;
                 case '8':
                 imageY = 35;
                    break;
                 case '9':
                 imageY = 40;
                    break;
            }

            imageX-=digitWidth+1;
            g.setClip(imageX,y,digitWidth,5);

            // Drawing the strip at y minus (row + set offset) lines that glyph up with the clip.
            // The '0' of 20 in critical set 1 is drawn at y - 95, and the '3' of 37 in set 0 at y
            // - 10.
            if(digits<threshold) {
            g.drawImage(this.digitImage, imageX,y-imageY-highlightY,Graphics.TOP|Graphics.LEFT);
            }
            else {
            g.drawImage(this.digitImage, imageX,y-imageY-imgX,Graphics.TOP|Graphics.LEFT);
            }
        }


    }



}
