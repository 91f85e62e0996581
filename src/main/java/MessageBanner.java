/*
 * Runs a scripted sequence with two parts that finish on their own: a camera flight along
 * waypoints from addPoint, stepped on each update and sent to Game.stage.setView, and a caption
 * bar set up by show that draw scrolls along the bottom of the screen, optionally followed by a
 * full-screen image from setImage. The done flag is the shared completion signal: update sets it
 * when the path has ended with no text or image pending, and draw sets it when the text has
 * finished without an image or once the image has been drawn.
 */
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MessageBanner {
    public String text = null;
    public int scrollSpeed = 0;
    public boolean active = false;
    public int scrollX = 0;
    public int textY = 0;
    public int barTop = 0;
    public int barHeight = 0;
    public Image image = null;
    public String imageCaption = null;
    public boolean imageLoaded = false;
    public boolean jitter = false;
    private Vec2 position = null;
    private Vec2 velocity = null;
    private Vec2[] path = null;
    private int pathLength = 0;
    private int pathIndex = 0;
    private float heading = 0.0f;
    private float moveSpeed = 0.0f;
    public boolean finished = false;
    private float turnRate = 0.0f;
    public boolean done = false;

    public final void setImage(final Image image, final String imageCaption) {
        try {
            this.image = image;
            this.imageCaption = imageCaption;
            this.imageLoaded = true;
        } catch (Exception ex) {
            this.imageLoaded = false;
        }
    }

    /**
     * Clears the flags and drops the image, path, position and velocity; text, scrollSpeed, bar
     * geometry, pathIndex and turnRate keep their old values.
     */
    public final void reset() {
        this.done = false;
        this.active = false;
        this.imageLoaded = false;
        this.jitter = false;
        this.finished = false;
        this.moveSpeed = 0.0f;
        this.heading = 0.0f;
        this.scrollX = 0;
        if (this.image != null) {
            this.image = null;
        }
        if (this.path != null) {
            if (this.pathLength > 0) {
                for (int i = 0; i < this.pathLength; ++i) {
                    this.path[i] = null;
                }
            }
            this.path = null;
            this.pathLength = 0;
        }
        if (this.position != null) {
            this.position = null;
        }
        if (this.velocity != null) {
            this.velocity = null;
        }
    }

    public MessageBanner(final float moveSpeed, final boolean jitter) {
        // reset zeroes moveSpeed and jitter, so they must be assigned after it.
        this.reset();
        this.jitter = jitter;
        this.moveSpeed = moveSpeed;
    }

    public final void update() {
        if (this.pathLength == 0) {
            // With no path left, done is held back while text is still scrolling or an image is
            // still to be shown.
            if (this.active || this.imageLoaded) return;
            this.done = true;
            return;
        }
        if (this.jitter) {
            Game.startShake(20 + Game.randomInt(20), 20 + Game.randomInt(20), 100 + Game.randomInt(100));
        }
        final float n = this.path[this.pathIndex].x - this.position.x;
        final float n2 = this.path[this.pathIndex].y - this.position.y;
        final float n3 = n * n + n2 * n2;
        // n and n2 run from the camera to the current waypoint; the step uses sin and cos of one
        // angle, so the velocity always has length moveSpeed.
        final float atan2Approx = Game.atan2Approx(n, n2);
        // At the 0.01 set by addPoint, the heading hits the -pi/2 clamp on the 158th update (-1.58
        // < -1.5707964).
        this.heading -= this.turnRate;
        if (this.heading < -1.5707964f) {
            this.heading = -1.5707964f;
        }
        this.velocity.set((float) Math.sin(atan2Approx) * this.moveSpeed, (float) Math.cos(atan2Approx) * this.moveSpeed);
        this.position.add(this.velocity);
        Game.stage.setView(new Vector3D((int) this.position.x, 500, (int) this.position.y), this.heading);
        // Move on to the next waypoint once close enough (squared distance)
        if (n3 < 320000.0f) {
            ++this.pathIndex;
            if (this.pathIndex > this.pathLength - 1) {
                this.pathLength = 0;
            }
        }
    }

    public final void addPoint(final int n, final int n2) {
        // The post-increment leaves the local pathLength as the slot for the new point, while the
        // field now counts it, so the array grows by exactly one.
        final int pathLength = this.pathLength++;
        Vec2[] path = null;
        if (this.path != null) {
            path = new Vec2[this.path.length];
            System.arraycopy(this.path, 0, path, 0, this.path.length);
        }
        this.path = new Vec2[this.pathLength];
        if (path != null) {
            System.arraycopy(path, 0, this.path, 0, path.length);
        }
        this.path[pathLength] = new Vec2(n, n2);
        this.turnRate = 0.01f;
        // The first point becomes the starting position, so pathIndex 1 makes the flight head for
        // the second point.
        if (pathLength == 0) {
            this.position = new Vec2(n, n2);
            this.velocity = new Vec2();
            this.pathIndex = 1;
        }
    }

    public final void show(final String text, final int scrollSpeed, final int barHeight) {
        this.barHeight = barHeight;
        this.barTop = GameScreen.screenHeight - this.barHeight;
        // Example: screenHeight 208 and barHeight 30 give barTop 178 and textY 178 + 15 - 6 = 187.
        this.textY = this.barTop + this.barHeight / 2 - 6;
        this.text = text;
        this.scrollSpeed = scrollSpeed;
        this.active = true;
    }

    public final void draw(final Graphics graphics) {
        if (!this.finished) {
            if (this.active) {
                graphics.fillRect(0, this.barTop, GameScreen.screenWidth, this.barHeight);
                graphics.setColor(192, 192, 192);
                graphics.fillRect(0, this.barTop, GameScreen.screenWidth, 1);
                // With scrollX starting at 0 the text begins at the right edge and moves left by
                // scrollSpeed on every draw.
                MenuScreen.drawTextLine(graphics, this.text, GameScreen.screenWidth + this.scrollX, this.textY, false, 0, false);
                this.scrollX -= this.scrollSpeed;
                // This assumes 8 pixels per character: the text finishes once it has scrolled off the
                // left edge, so 30 characters on a 176-pixel screen finish once scrollX < -416.
                if (this.scrollX < -(this.text.length() * 8 + GameScreen.screenWidth)) {
                    this.finished = true;
                    if (!this.imageLoaded) {
                        this.done = true;
                    } else {
                        Duke3d.levelLoader.showMessage("Press Fire to continue", 0.0f, 500, true);
                    }
                }
            }
        } else if (this.imageLoaded) {
            // The clip is widened to the whole screen before the image, caption and prompt are
            // drawn; done is set on the first such draw.
            graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            graphics.drawImage(this.image, 0, 0, 0);
            MenuScreen.drawWrappedText(graphics, this.imageCaption, GameScreen.centerX, GameScreen.centerY, GameScreen.screenWidth - 20, false, 1, false);
            Duke3d.levelLoader.drawMessage(graphics);
            this.done = true;
        }
    }
}
