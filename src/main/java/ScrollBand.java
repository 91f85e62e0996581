/*
 * Draws a backdrop in two ways. syncWithPlayer places a 64-unit textured square in front of
 * Game.stage's eye, and renderTiles splits it at an offset taken from rotationY so the texture
 * wraps and slides as the view turns; ready changes the render flags and enables a random sound.
 * Separately, fillBackground clears the screen to color, while load and drawStrips let
 * one-pixel-wide columns of an image fall down the screen, shifted sideways by scrollX or scrollY.
 */
import com.mascotcapsule.micro3d.v3.Texture;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ScrollBand extends TransformState {
    private int[] quadVertices = new int[12];
    private int[] quadAttributes = new int[3];
    private int[] quadTexCoords = new int[8];
    private int[] quadFlags = new int[1];
    Texture texture = null;
    public int renderFlags = 67123712;
    public int scrollX = 0;
    public int scrollY = 0;
    public int color = 0;
    public boolean loaded = false;
    private Image image = null;
    private int imageHeight = 0;
    private int stripCount = 0;
    public boolean ready = false;
    private int[] stripX = null;
    private int[] stripY = null;
    private int[] stripOffsetX = null;
    private int[] stripSpeed = null;
    public int effectId = -1;

    public final void reset() {
        this.effectId = -1;
        if (this.image != null) {
            this.image = null;
        }

        if (this.stripX != null) {
            this.stripX = null;
        }

        if (this.stripY != null) {
            this.stripY = null;
        }

        if (this.stripOffsetX != null) {
            this.stripOffsetX = null;
        }

        if (this.stripSpeed != null) {
            this.stripSpeed = null;
        }

        if (this.texture != null) {
            this.texture = null;
        }

    }

    public ScrollBand() {
        this.reset();
    }

    /**
     * On a failed or missing texture loaded stays false and renderTiles draws nothing; color is
     * kept either way for fillBackground.
     */
    public ScrollBand(String name, int color) {
        this.reset();
        if (name != null) {
            try {
                this.texture = new Texture(name, true);
                this.loaded = true;
            } catch (Exception e) {
                this.loaded = false;
            }
        } else {
            this.loaded = false;
        }

        this.color = color;
    }

    /**
     * Puts the square 48 units along the stage's facing from its eye, at eye height and turned
     * with the stage angle.
     */
    public final void syncWithPlayer() {
        this.translateX = (int)(Game.stage.eye.x + Game.stage.angles.x * 48.0F);
        this.translateZ = (int)(Game.stage.eye.z + Game.stage.angles.y * 48.0F);
        this.rotationY = Game.stage.angle;
        this.translateY = Game.stage.eye.y;
    }

    public final void renderTiles() {
        int offset;
        if (!this.loaded) {
            return;
        }

        if (this.ready) {
            if (this.effectId != -1 && Game.randomInt(300) < 2) {
                SoundPlayer.playSound(Game.soundLoader.get(this.effectId));
            }
            this.renderFlags = 67123744;
        } else {
            this.renderFlags = 67123712;
        }

        // texture offset derived from the current rotation, wrapped to the 64-texel tile
        if (this.rotationY > 0) {
            offset = 2048 - this.rotationY % 2048;
            offset /= 4;
            offset %= 64;
        } else {
            offset = -this.rotationY % 2048;
            offset /= 4;
            offset %= 64;
        }

        // First piece spans x offset - 32 to 32 and u 1 to 63 - offset; with offset 39 that is x
        // 7..32 showing u 1..24.
        this.quadVertices[0] = offset - 32;
        this.quadVertices[1] = -32;
        this.quadVertices[2] = 0;

        this.quadVertices[3] = offset - 32;
        this.quadVertices[4] = 32;
        this.quadVertices[5] = 0;

        this.quadVertices[6] = 32;
        this.quadVertices[7] = 32;
        this.quadVertices[8] = 0;

        this.quadVertices[9] = 32;
        this.quadVertices[10] = -32;
        this.quadVertices[11] = 0;

        this.quadTexCoords[0] = 1;
        this.quadTexCoords[1] = 63;
        this.quadTexCoords[2] = 1;
        this.quadTexCoords[3] = 0;
        this.quadTexCoords[4] = 64 - offset - 1;
        this.quadTexCoords[5] = 0;
        this.quadTexCoords[6] = 64 - offset - 1;
        this.quadTexCoords[7] = 63;

        if (offset < 64) {
            this.update();
            Game.mainCamera.setAffineTrans(this.world);
            Game.renderer.renderPrimitives(this.texture, 0, 0, Game.mainCamera, Game.transparentEffect, this.renderFlags, 1, this.quadVertices, this.quadAttributes, this.quadTexCoords, this.quadFlags);
        }

        // Second piece fills x -32 to offset - 32 with u 63 - offset to 63, so with offset 39 x
        // -32..7 shows u 24..63 and the texture wraps at x 7.
        this.quadVertices[0] = -32;
        this.quadVertices[3] = -32;
        this.quadVertices[6] = offset - 32;
        this.quadVertices[9] = offset - 32;

        this.quadTexCoords[0] = 64 - offset - 1;
        this.quadTexCoords[2] = 64 - offset - 1;
        this.quadTexCoords[4] = 63;
        this.quadTexCoords[6] = 63;

        // With offset 0 this piece has no width and is skipped, leaving the first piece to cover
        // the whole square.
        if (offset > 0) {
            this.update();
            Game.mainCamera.setAffineTrans(this.world);
            Game.renderer.renderPrimitives(this.texture, 0, 0, Game.mainCamera, Game.transparentEffect, this.renderFlags, 1, this.quadVertices, this.quadAttributes, this.quadTexCoords, this.quadFlags);
        }

    }

    public final void scroll(int amount) {
        // Each unit of amount moves scrollX by -13 and Java's remainder keeps the sign, so from 0
        // an amount of 20 gives -260 % 256 = -4.
        this.scrollX = (this.scrollX + amount * -13) % 256;
    }

    public final void fillBackground(Graphics graphics) {
        graphics.setColor(this.color);
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * A null name or count of 0 or less changes nothing; ready turns true only after the image
     * loads and every strip gets a sideways offset, a fall speed of 4 plus a random part, and a
     * start point.
     */
    public final void load(String name, int count) {
        if (name != null && count > 0) {
            try {
                this.image = Image.createImage(name);
                this.imageHeight = this.image.getHeight();
                this.stripCount = count;
                this.stripX = new int[this.stripCount];
                this.stripY = new int[this.stripCount];
                this.stripOffsetX = new int[this.stripCount];
                this.stripSpeed = new int[this.stripCount];

                for(int i = 0; i < this.stripCount; ++i) {
                    this.stripOffsetX[i] = Game.randomInt(2);
                    this.stripSpeed[i] = 4 + Game.randomInt(this.imageHeight);
                    this.resetStrip(i);
                }

                this.ready = true;
            } catch (IOException e) {
                this.ready = false;
            }

        }
    }

    public final void drawStrips(Graphics graphics) {
        int sx;
        if (!this.ready) {
            return;
        }


        // With 7 strips, indices 0..2 shift by scrollX and 3..6 by scrollY.
        for (int i = 0; i < this.stripCount / 2; i++) {
            if ((sx = this.stripX[i] + this.scrollX) >= 0 && sx <= GameScreen.screenWidth && this.stripY[i] >= 0 && this.stripY[i] <= GameScreen.screenHeight) {
                // The clip is one pixel wide, so drawing the whole image at sx - stripOffsetX
                // shows only its column at x = stripOffsetX.
                graphics.setClip(sx, this.stripY[i], 1, this.imageHeight);
                graphics.drawImage(this.image, sx - this.stripOffsetX[i], this.stripY[i], 0);
            }

            this.stripY[i] += this.stripSpeed[i];
            // A strip restarts once its top passes 64 plus its offset above the bottom edge.
            if (this.stripY[i] > GameScreen.screenHeight - (this.stripOffsetX[i] + 64)) {
                this.resetStrip(i);
            }
        }

        for (int i = this.stripCount / 2; i < this.stripCount; i++) {
            if ((sx = this.stripX[i] + this.scrollY) >= 0 && sx <= GameScreen.screenWidth && this.stripY[i] >= 0 && this.stripY[i] <= GameScreen.screenHeight) {
                graphics.setClip(sx, this.stripY[i], 1, this.imageHeight);
                graphics.drawImage(this.image, sx - this.stripOffsetX[i], this.stripY[i], 0);
            }

            this.stripY[i] += this.stripSpeed[i];
            if (this.stripY[i] > GameScreen.screenHeight - (this.stripOffsetX[i] + 64)) {
                this.resetStrip(i);
            }
        }

    }

    private void resetStrip(int index) {
        // A positive random value puts the strip above the top edge, where drawStrips moves it
        // down without drawing it until its y reaches 0.
        this.stripX[index] = Game.randomInt(GameScreen.screenWidth - 1);
        this.stripY[index] = -Game.randomInt(this.imageHeight);
    }
}
