/**
 * Mutable 2D float vector: set, copyFrom, scale, add and normalize change this instance, while
 * subtract, normalized and the static difference, sum and scaled return new vectors and leave
 * their inputs unchanged.
 */
final class Vec2 {
    public float x = 0.0f;
    public float y = 0.0f;

    public Vec2(final Vec2 vec2) {
        this.x = vec2.x;
        this.y = vec2.y;
    }

    public Vec2() {
        this.x = 0.0f;
        this.y = 0.0f;
    }

    public Vec2(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    public final void set(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    public final void copyFrom(final Vec2 vec2) {
        this.x = vec2.x;
        this.y = vec2.y;
    }

    public final void scale(final float n) {
        this.x *= n;
        this.y *= n;
    }

    /**
     * Returns this minus the argument, the same result as difference(this, vec2).
     */
    public final Vec2 subtract(final Vec2 vec2) {
        return new Vec2(this.x - vec2.x, this.y - vec2.y);
    }

    public final void add(final Vec2 vec2) {
        this.x += vec2.x;
        this.y += vec2.y;
    }

    /**
     * Example: (3, 4) gives 5, so normalizing it yields (0.6, 0.8).
     */
    private float length() {
        return (float) Math.sqrt(this.x * this.x + this.y * this.y);
    }

    /**
     * A zero-length vector gives NaN components, since float 0/0 is NaN; normalize behaves the
     * same in place.
     */
    public final Vec2 normalized() {
        final float length = this.length();

        return new Vec2(this.x / length, this.y / length);
    }

    public final void normalize() {
        final float length = this.length();
        this.x /= length;
        this.y /= length;
    }

    public final float dot(final Vec2 vec2) {
        return this.x * vec2.x + this.y * vec2.y;
    }

    public static Vec2 difference(final Vec2 vec2, final Vec2 vec3) {
        return new Vec2(vec2.x - vec3.x, vec2.y - vec3.y);
    }

    public static Vec2 sum(final Vec2 vec2, final Vec2 vec3) {
        return new Vec2(vec2.x + vec3.x, vec2.y + vec3.y);
    }

    public static Vec2 scaled(final Vec2 vec2, final float n) {
        return new Vec2(vec2.x * n, vec2.y * n);
    }
}
