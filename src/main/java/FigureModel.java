/*
 * Wraps a micro3d Figure built from raw bytes with the translate and rotation fields of
 * TransformState; setPosition and setRotation only store values, and draw rebuilds world through
 * update, hands it to the layout and renders the figure with Game.renderer and the lit effect.
 */
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Texture;

final class FigureModel extends TransformState {
    private Figure figure = null;

    public FigureModel(byte[] data) {
        this.load(data);
    }

    private void load(byte[] data) {
        // Data that fails to parse is swallowed and leaves figure null, which setTextures then
        // skips.
        try {
            this.figure = new Figure(data);
            this.update();
        } catch (Exception e) {
        }
    }

    public final void setTextures(Texture[] textures) {
        if (this.figure != null) {
            try {
                this.figure.setTexture(textures);
            } catch (Exception e) {
            }
        }

    }

    public final void setPosition(int tx, int ty, int tz) {
        this.translateX = tx;
        this.translateY = ty;
        this.translateZ = tz;
    }

    public final void setRotation(int rx, int ry, int rz) {
        this.rotationX = rx;
        this.rotationY = ry;
        this.rotationZ = rz;
    }

    public final void draw(FigureLayout layout) {
        this.update();
        layout.setAffineTrans(this.world);
        Game.renderer.renderFigure(this.figure, 0, 0, layout, Game.litEffect);
    }
}
