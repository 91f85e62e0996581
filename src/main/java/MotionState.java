/**
 * Holds a 2D position, velocity and angle plus an active flag, all starting at zero or false.
 */
final class MotionState {
    public Vec2 position = new Vec2();
    public Vec2 velocity = new Vec2();
    public float angle = 0.0F;
    public boolean active = false;

    public MotionState() {
        this.position.x = 0.0F;
        this.position.y = 0.0F;
        this.velocity.x = 0.0F;
        this.velocity.y = 0.0F;
        this.angle = 0.0F;
        this.active = false;
    }
}
