/*
 * Holds one or two images placed at a fixed screen position, found once at construction. The
 * horizontal position comes from an alignment constant, and the bottom edge lines up with
 * Game.hudY. The two-image form draws either both images stacked or one image in place of the
 * other, based on a flag passed each frame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Sprite {
    public static byte ALIGN_LEFT=0;
    public static byte ALIGN_CENTER=1;
    public static byte ALIGN_RIGHT=2;

    private Image altImage=null;
    private Image image=null;
    private boolean alternate=false;
    private int posX=0;
    private int posY=0;

    /**
     * If either image fails to load, the IOException is swallowed and positioning is skipped, so
     * the position stays at 0,0.
     */
    public Sprite(String name1, String name2, byte alignX, boolean alternate) {
        try {
            this.image = Image.createImage(name1);
            this.altImage=Image.createImage(name2);
            this.alternate=alternate;
            if(alignX==ALIGN_LEFT) {
                posX=0;
            }
            else if(alignX==ALIGN_CENTER) {
                // Centring subtracts half the image width from Game.centerX: a 60 px wide image
                // with centerX 120 gives posX 90.
                posX = Game.centerX-(image.getWidth()/2);
            }
            else if(alignX==ALIGN_RIGHT) {
                posX = Game.screenWidth-image.getWidth();
            }
            // The image's bottom edge rests on Game.hudY, just above the HUD.
            posY = (Game.hudY-image.getHeight());
        }
        catch(IOException e){}
    }

    /**
     * With alternate set, state true draws the second image over the first, for example a fired
     * frame laid over the base frame. Without it, state true draws only the second image in place
     * of the first.
     */
    public final void drawFrame(Graphics g, boolean state) {
        if(this.alternate) {
            if(state) {
                // draw background frame
                g.drawImage(image, posX, posY, Graphics.TOP|Graphics.LEFT );
                // draw fired frame
                g.drawImage(altImage, posX, posY, Graphics.TOP|Graphics.LEFT);
            }
            else {
                // draw background frame
                g.drawImage(image, posX, posY,Graphics.TOP|Graphics.LEFT );
            }
        }
        else {
            if(state) {
                g.drawImage(altImage, posX, posY,Graphics.TOP|Graphics.LEFT );
            }
            else {
                 g.drawImage(image, posX, posY,Graphics.TOP|Graphics.LEFT );
            }
        }

    }

    // solid sprite
    public Sprite(Image sprite, byte alignX) {
        // Same positioning as the two-image constructor, for a single image that is already
        // loaded. Any exception during placement is swallowed.
        try {
            image = sprite;

            if(alignX==ALIGN_LEFT) {
                posX=0;
            }
            else if(alignX==ALIGN_CENTER) {
                posX = Game.centerX-(image.getWidth()/2);
            }
            else if(alignX==ALIGN_RIGHT) {
                posX = Game.screenWidth-image.getWidth();
            }
            posY = (Game.hudY-image.getHeight());
        }
        catch(Exception e){}
    }
    public final void draw(Graphics g) {
        g.drawImage(image, posX, posY,Graphics.TOP|Graphics.LEFT );
    }
}
