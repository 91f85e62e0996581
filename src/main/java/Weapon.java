/*
 * Models a single projectile weapon. A shot is launched from a point at an angle, advanced one
 * step per call, and tested against walls and then either the player (move) or the level's actors
 * (scan), after which an impact animation plays. fire or tryFire starts a flight through launch,
 * and move or scan is then called each update. Their return codes are 0 idle, 1 out of shots, 2
 * launched or in flight, 3 range reached, 4 wall and 5 target hit. The flags active, hitting and
 * cooling carry state between these calls, and updateAnimation clears hitting and cooling when the
 * impact animation ends, which unblocks tryFire.
 */
import javax.microedition.lcdui.Graphics;

final class Weapon
{
    public boolean   active       = false;
    /**
     * Launch point, used as the start of every hit sweep.
     */
    private Vec2  origin = new Vec2();
    /**
     * Starts as the far end of the weapon's range and is then moved to the impact point, where
     * updateAnimation draws the hit.
     */
    private Vec2  target = new Vec2();
    private Vec2  pos    = new Vec2();
    /**
     * Per-call movement, dir scaled by speed.
     */
    private Vec2  step   = new Vec2();
    private Vec2  dir    = new Vec2();
    public String name         = null;
    public int    range        = 0;
    public float  radius       = 0.0f;
    public float  speed        = 0.0f;
    public int    shots        = 1;
    public boolean   explosive    = false;
    public int    power        = 0;
    public int    bonus        = 0;
    public int    sprite       = 0;
    public boolean   visible      = false;
    public boolean   blink        = false;
    public int    quadId       = 0;
    public int    animId       = 0;
    public boolean   hasAnim      = false;
    public int    frame        = 0;
    public long   lastTick     = 0L;
    public int    elevation    = 0;
    public float  zoom         = 1.0f;
    /**
     * Set by launch to 200 ticks of Game.startTime past the launch, and draw blinks the sprite
     * until then.
     */
    private long  expiry       = 0L;
    public boolean   limited      = false;
    /**
     * True while an impact is pending or its animation is playing.
     */
    private boolean  hitting      = false;
    /**
     * Set by wall and player hits in move. While it is true, tryFire refuses to launch.
     */
    private boolean  cooling      = false;
    public int    fireSound    = -1;
    public int    hitSound     = -1;
    /**
     * Static, so one flag is shared by every Weapon.
     */
    public static boolean  toggle       = false;
    /**
     * Counts player hits in move. launch never resets it, so it carries across shots.
     */
    private int   burst        = 0;

    public Weapon()
    {
    }

    /**
     * Resets both sounds to none and bonus to 0, but leaves flight state such as active, burst and
     * cooling as it was. The int speed is stored as a float.
     */
    public final void configure( final String name, final int range, final float radius, final int speed, final int shots, final int power, final boolean explosive, final boolean limited )
    {
        this.name = name;
        this.range = range;
        this.radius = radius;
        this.speed = speed;
        this.shots = shots;
        this.explosive = explosive;
        this.power = power;
        this.limited = limited;
        fireSound = -1;
        hitSound = -1;
        bonus = 0;
    }

    public final void setSprite( final int sprite )
    {
        this.sprite = sprite;
        visible = true;
    }

    public final void setAnimation( final int quadId, final int animId )
    {
        this.quadId = quadId;
        this.animId = animId;
        hasAnim = true;
    }

    public final void draw( final Graphics graphics )
    {
        if ( visible )
        {
            if ( limited )
            {
                if ( expiry > Game.startTime )
                {
                    // Limited weapons flash on and off each frame during the window. Others stay
                    // lit.
                    blink = !blink;
                }
                else
                {
                    blink = false;
                }
            }
            else if ( expiry > Game.startTime )
            {
                blink = true;
            }
            else
            {
                blink = false;
            }

            Game.imageLoader.getSprite( sprite ).drawFrame( graphics, blink );
        }
    }

    public final void updateAnimation()
    {
        if ( hasAnim )
        {
            // frameCount is the last frame index of sequence 0, and frame is clamped to it below.
            final int frameCount = Game.spriteLoader.get( animId ).getFrameEnd( 0 );

            if ( active )
            {
                frame = 0;
                // The shot rises by 10 per update while in flight and stops at 500.
                elevation += 10;

                if ( elevation > 500 )
                {
                    elevation = 500;
                }

                // While in flight, only frame 0 is drawn, at the moving pos.
                Game.spriteLoader.get( animId ).drawFrame( 0, 0, quadId, pos, zoom, elevation );
            }
            else
            {
                if ( hitting )
                {
                    // frame stays 0 until the first frame delay has passed, so the hit sound is
                    // requested on each update before that.
                    if ( frame == 0 && hitSound != -1 )
                    {
                        SoundPlayer.playSound( Game.soundLoader.get( hitSound ) );
                    }

                    if ( Game.startTime - lastTick > Game.spriteLoader.get( animId ).getFrameDelay( 0 ) )
                    {
                        ++frame;
                        // This is integer division before the float store: frame 1 gives zoom 0,
                        // frames 2 and 3 give 1, and frame 4 gives 2.
                        zoom = frame / 2;

                        // Once frame passes the last index, the impact ends. Clearing cooling here
                        // lets tryFire launch again.
                        if ( frame > frameCount )
                        {
                            frame = frameCount;
                            hitting = false;
                            cooling = false;
                        }

                        lastTick = Game.startTime;
                    }

                    Game.spriteLoader.get( animId ).drawFrame( 0, frame, quadId, target, zoom, elevation );
                }
                else
                {
                    frame = 0;
                }
            }
        }
        else
        {
            // With no animation there is nothing to play, so an impact ends at once.
            hitting = false;
            cooling = false;
        }
    }

    /**
     * Limited weapons spend a shot before launching. With shots at 1 the first call launches and
     * leaves 0; the next drops it to -1, clamps it back to 0 and returns 1 without launching.
     * active and hitting are cleared even then.
     */
    public final int fire( final Vec2 start, final float angle )
    {
        final int outOfShots = 1;
        // Clearing active first means a spent limited weapon also ends any shot still in flight.
        active = false;
        hitting = false;

        if ( limited )
        {
            --shots;

            if ( shots < 0 )
            {
                shots = 0;
                return outOfShots;
            }
        }

        if ( fireSound != -1 )
        {
            SoundPlayer.playSound( Game.soundLoader.get( fireSound ) );
        }

        return launch( start, angle );
    }

    /**
     * Unlike fire, this ignores the shot count and never returns 1. It returns 0 while cooling and
     * otherwise launches. It plays hitSound rather than fireSound.
     */
    public final int tryFire( final Vec2 start, final float angle )
    {
        if ( cooling )
        {
            return 0;
        }

        // the shared toggle makes the sound play only on every other call
        if ( hitSound != -1 && !cooling )
        {
            if ( toggle )
            {
                toggle = false;
                SoundPlayer.playSound( Game.soundLoader.get( hitSound ) );
            }
            else
            {
                toggle = true;
            }
        }

        return launch( start, angle );
    }

    /**
     * Angle 0 gives dir (0,1), so the shot travels along +y. For example, speed 4 and range 100
     * from (10,10) at angle 0 give step (0,4) and target (10,110).
     */
    private int launch( final Vec2 start, final float angle )
    {
        pos.x = start.x;
        pos.y = start.y;
        origin.x = start.x;
        origin.y = start.y;
        dir.x = (float)Math.sin( angle );
        dir.y = (float)Math.cos( angle );
        step.x = dir.x * speed;
        step.y = dir.y * speed;
        target.x = pos.x + dir.x * range;
        target.y = pos.y + dir.y * range;

        if ( hasAnim )
        {
            zoom = 0.5f;
            // An animated shot takes its starting height from the effect entry of its quadId.
            elevation = Game.effectLoader.get( quadId ).elevation;
        }

        expiry = Game.startTime + 200L;
        active = true;
        frame = 0;
        return 2;
    }

    public final int move()
    {
        if ( !active )
        {
            return 0;
        }

        // Coming within speed*2 of the target ends the flight with code 3, leaving hitting false.
        if ( Game.isWithinRange( pos, target, 0.0f, speed * 2 ) )
        {
            active = false;
            return 3;
        }

        // A wall within speed*2 along step stops the shot where it is, and target is moved there
        // so the impact plays at that spot.
        if ( Game.level.rayCastWalls( pos, speed * 2, step ) > 0 )
        {
            shake();
            active = false;
            hitting = true;
            cooling = true;
            target.copyFrom( pos );
            return 4;
        }

        // A straight shot tests its whole path at once. An explosive shot tests only the ground it
        // has covered so far.
        if ( !explosive )
        {
            hitting = Game.sweepSphere( origin, target, Game.player.position, radius * 2.0f ).active;
        }
        else
        {
            hitting = Game.sweepSphere( origin, pos, Game.player.position, radius * 2.0f ).active;
        }

        if ( hitting )
        {
            shake();
            // The impact is drawn ahead of the player along facing, at the player's range.
            target.x = Game.player.position.x + Game.player.facing.x * Game.player.range;
            target.y = Game.player.position.y + Game.player.facing.y * Game.player.range;
            Game.player.takeDamage( power + bonus );
            // Vibration is 400 per point of damage, clamped to 400..1000. For example, power 2
            // with bonus 0 gives 800, power 3 gives 1200 and is cut to 1000, and power 0 gives
            // 400.
            int duration = ( power + bonus ) * 400;

            if ( duration > 1000 )
            {
                duration = 1000;
            }
            else if ( duration < 400 )
            {
                duration = 400;
            }

            SoundPlayer.vibrate( duration );
            // pos is not advanced after a hit, and active stays set until burst passes 5 on the
            // sixth counted hit. burst then resets and the shot ends.
            ++burst;

            if ( burst > 5 )
            {
                burst = 0;
                active = false;
            }

            cooling = true;
            return 5;
        }

        pos.add( step );
        return 2;
    }

    /**
     * Works like move but tests the level's actors instead of the player. Damage is power alone,
     * without bonus, and there is no vibration and no cooling.
     */
    public final int scan()
    {
        if ( !active )
        {
            return 0;
        }

        int result = 3;

        if ( Game.isWithinRange( pos, target, 0.0f, speed * 2 ) )
        {
            active = false;
            target.copyFrom( pos );
            return 3;
        }

        int hitIndex = 0;

        if ( Game.level.rayCastWalls( pos, speed * 2, step ) > 0 )
        {
            shake();
            active = false;
            hitting = true;
            target.copyFrom( pos );
            result = 4;
        }
        else if ( Game.level.actorCount > 0 )
        {
            // end is a fresh copy of pos, so an explosive shot sweeps only the path covered so
            // far, while a straight shot sweeps origin to target.
            final Vec2 end = new Vec2( pos );

            if ( !explosive )
            {
                end.copyFrom( target );
            }

            for ( hitIndex = 0; hitIndex < Game.level.actorCount; ++hitIndex )
            {
                if ( Game.level.actors[hitIndex].state != 5 && Game.level.actors[hitIndex].state != 4 && Game.level.actors[hitIndex].state != 6 && Game.level.actors[hitIndex].state != -1 )
                {
                    // Each actor's attackRange is its sweep radius. The first actor hit in array
                    // order takes the damage, and break stops further checks.
                    final MotionState sweep = Game.sweepSphere( origin, end, Game.level.actors[hitIndex].position, Game.level.actors[hitIndex].attackRange );

                    if ( sweep.active )
                    {
                        hitting = true;
                        // The impact point is placed 32 units past the actor along the flight
                        // direction.
                        target.x = Game.level.actors[hitIndex].position.x + dir.x * ( 32 );
                        target.y = Game.level.actors[hitIndex].position.y + dir.y * ( 32 );
                        Game.level.actors[hitIndex].takeDamage( power );
                        result = 5;
                        break;
                    }
                }
            }
        }

        if ( hitting )
        {
            if ( explosive )
            {
                // An explosive shot also damages every other live target within radius of the
                // impact point.
                for ( int j = 0; j < Game.level.actorCount; ++j )
                {
                    // j != hitIndex keeps the direct target from being damaged twice.
                    if ( j != hitIndex && Game.level.actors[j].state != 5 && Game.level.actors[j].state != 4 && Game.level.actors[j].state != 6 && Game.level.actors[j].state != -1 && Game.isWithinRange( target, Game.level.actors[j].position, 0.0f, radius ) )
                    {
                        Game.level.actors[j].takeDamage( power );
                    }
                }
            }

            // A wall hit also reaches this point, so it shakes once in the wall branch and again
            // here.
            shake();
            active = false;
            return result;
        }

        pos.add( step );
        return 2;
    }

    private void shake()
    {
        // Both shake strengths equal power and the duration is ten times power, so power 3 gives
        // 3, 3 and 30.
        Game.startShake( power, power, power * 10 );
    }
}
