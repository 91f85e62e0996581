/*
 * Keeps a micro3d view transform following a player: update copies position, eye height and facing
 * into eye, target and angle, then rebuilds transform with lookAt. While the player is dead,
 * update also runs a one-off expiry timer and tilts the up vector further on each call; reset
 * clears the timer.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

final class Camera {
    public AffineTrans transform = new AffineTrans();
    public Vector3D eye = new Vector3D(0, 0, 0);
    public Vector3D target = new Vector3D(0, 0, 4096);
    public Vector3D up = new Vector3D(0, 4096, 0);
    public Vec2 angles = new Vec2();
    public int angle = 0;
    public long deadline = 0L;
    public boolean expired = false;

    public Camera() {
        this.eye = new Vector3D(0, 0, 0);
        this.target = new Vector3D(0, 0, 4096);
        this.up = new Vector3D(0, 4096, 0);
        this.transform.setIdentity();
    }

    private void applyState(Vec2 pos, Vec2 rot, int height, float yaw) {
        this.angles.copyFrom(rot);
        // Radians to micro3d angle units: pi maps to 2048, so a full turn is 4096 and a yaw of
        // pi/2 gives 1024.
        this.angle = (int) (yaw * 2048.0F / 3.1415927F);
        this.target.x = (int) (rot.x * 2048.0F / 3.1415927F);
        this.target.z = (int) (rot.y * 2048.0F / 3.1415927F);
        this.eye.x = (int) pos.x;
        this.eye.z = (int) pos.y;
        this.eye.y = height;
        this.transform.setIdentity();
        this.transform.lookAt(this.eye, this.target, this.up);
    }

    public final void setView(Vector3D pos, float yaw) {
        this.angle = (int) (yaw * 2048.0F / 3.1415927F);
        // Here target gets a sine and cosine point on the same scale, so yaw 0 puts it at x 0, z
        // 651.
        this.target.x = (int) ((float) Math.sin(yaw) * 2048.0F / 3.1415927F);
        this.target.z = (int) ((float) Math.cos(yaw) * 2048.0F / 3.1415927F);
        this.eye.set(pos);
        this.transform.setIdentity();
        this.transform.lookAt(this.eye, this.target, this.up);
    }

    public final void reset() {
        this.deadline = 0L;
        this.expired = false;
    }

    public final void update(Player player) {
        if (player.isDead()) {
            if (!this.expired) {
                // A deadline of 0 means the timer has not started; the first dead update sets it
                // 2000 past Game.startTime, and expired turns true once startTime passes it.
                if (this.deadline == 0L) {
                    this.deadline = Game.startTime + 2000L;
                }

                if (Game.startTime > this.deadline) {
                    this.expired = true;
                }
            }

            // Every component drops 64 per dead update and stops at -4095: up.x and up.z get there
            // on the 64th call, up.y from 4096 on the 128th.
            this.up.z -= 64;
            if (this.up.z < -4095) {
                this.up.z = -4095;
            }

            this.up.x -= 64;
            if (this.up.x < -4095) {
                this.up.x = -4095;
            }

            this.up.y -= 64;
            if (this.up.y < -4095) {
                this.up.y = -4095;
            }
        }

        this.applyState(player.position, player.facing, player.eyeHeight, player.angle);
    }
}
