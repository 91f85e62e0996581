/*
 * Builds one object's world matrix from three rotation angles and a translation, relative to
 * Game.stage.transform; set the public fields, then call update() to rebuild world.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;

class TransformState {
	private AffineTrans xRotation = new AffineTrans();
	private AffineTrans yRotation = new AffineTrans();
	private AffineTrans zRotation = new AffineTrans();
	public AffineTrans world = new AffineTrans();
	public int translateX = 0;
	public int translateY = 0;
	public int translateZ = 0;
	public int rotationX = 0;
	public int rotationY = 0;
	public int rotationZ = 0;
	public TransformState() {
	}
	public final void update() {
		xRotation.setIdentity();
		yRotation.setIdentity();
		zRotation.setIdentity();
		world.setIdentity();
		xRotation.rotationX(rotationX);
		yRotation.rotationY(rotationY);
		zRotation.rotationZ(rotationZ);
		// mul multiplies on the right, giving Z*Y*X, so the X rotation acts on a point first.
		yRotation.mul(xRotation);
		zRotation.mul(yRotation);
		zRotation.m03 = translateX;
		zRotation.m13 = translateY;
		zRotation.m23 = translateZ;
		world.mul(Game.stage.transform, zRotation);
	}
}
