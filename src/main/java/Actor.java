/*
 * This class represents an actor
 */
final class Actor
{
	// The position of the actor
	public Vec2 position = new Vec2();

	// The direction vector of the heading
	public Vec2 aimVector = new Vec2();

	// The direciton vector the actor is currently moving in
	public Vec2 moveVector = new Vec2();

	// The angle of the actor's heading in radians
	public float heading = 0;

	// The coordinates of the target the actor is aiming at
	public Vec2 target = new Vec2();

	// The travel speed of the actor
	public float speed = 1f;

	// The name of the actor
	public String name = null;

	// The weapon of the actor
	private Weapon weapon = null;

	// Whether the actor is active
	public boolean active = false;

	// The current health of the actor
	public int health = 0;

	// The current shield strength of the actor
	public int shield = 0;

	// The current state of the actor 
	public int state = 0;

	// The current animation frame of the actor
	public int animFrame = 0;

	// The distance that the actor can see the player from
	public float sightRange = 0;

	// The distance that the actor can attack the player from
	public float attackRange = 0;

	// Whether or not the actor stays in place
	public boolean stationary = false;

	// Whether or not the object is invisible and should be hidden
	public boolean hidden = false;

	// Whether or not the actor is chasing the player
	public boolean chasing = false;

	// Whether or not the actor deactivates when the player
	// reaches the deactivation point
	public boolean deactivatesAtRange = false;

	// The position at which the actor is deactivated
	public Vec2 lastTarget = new Vec2();

	// The animation index of the actor
	public int animationId = 0;

	// The quad the actor is drawn on
	public int quadId = 0;

	// The frame of the actor as it's animating
	public int frame = 0;

	// The system time after which to render the next animation frame
	public long nextFrameTime = 0;

	// Whether or not the actor should be rendered
	public boolean visible = true;

	// Whether or not the actor is frozen
	public boolean frozen = false;

	// The alert message to show
	public String alertMessage = null;

	// Whether or not the actor still has to alert the player
	public boolean alerted = false;

	// The death sound to play when the actor is destroyed
	public int deathSoundId = -1;

	// The wake sound to play when the actor wakes up
	public int wakeSoundId = -1;

	// Whether or not the actor dodges away on a timer while attacking
	public boolean hasTimedEvade = false;

	// The system time that the timer will end
	public long evadeUntil = 0;

	// Whether or not the actor is dashing at the player
	public boolean dashing = false;

	// The movement speed offset for dashing
	public float dashOffset = 0;

	// The distance at which the actor can sense the player
	public int senseRadius = 0;

	// Whether or not the initial data has been processed
	private boolean initialized = false;

	// The power of the actor's attacks
	public int attackPower = 10;

	// The current wander angle
	private float wanderAngle = 0;

	/*
	 * Initializes a new instance of this class
	 */
	public Actor()
	{
		// A sound id of -1 means no sound. The sense radius is computed on the first update, once
		// weapon has been set by setWeapon.
		reset();
	}

	/*
	 * Resets the actor
	 */
	private void reset()
	{
		initialized = false;
		deathSoundId =
			wakeSoundId = -1;
		state = 0;
	}

	/*
	 * Arms the actor with the weapon of the specified name
	 */
	public final void setWeapon(String name)
	{
		// A null name only deactivates the actor. The previous weapon is kept.
		if (name == null)
		{
			active = false;
			return;
		}
		weapon = Game.createWeapon(name);
		active = true;
	}

	/*
	 * Gets the name of the actor's weapon
	 */
	public final String getWeaponName()
	{
		if (active)
		{
			// Inactive actors report no weapon name even if a weapon exists.
			return weapon.name;
		}
		return null;
	}

	/*
	 * Deals damage to the actor
	 */
	public final void takeDamage(int damage)
	{
		// Dead actors ignore damage. The shield absorbs hits first, and any excess is discarded
		// rather than carried into health. For example, shield 5 and damage 12 leave shield 0 and
		// health unchanged.
		if (health > 0)
		{
			if (shield > 0)
			{
				shield -= damage;
				if (shield < 0)
				{
					shield = 0;
				}
			}
			else
			{
				health -= damage;
				if (health < 1)
				{
					health = 0;
					// State 4 starts the dying animation from frame 0. animate then moves it
					// through states 5 and 6.
					state = 4;
					frame = 0;
				}
			}
		}
	}

	/*
	 * Analyzes the position and state of the actor
	 * to take decisions on its next actions/behavior
	 */
	public final void update()
	{
		// Do nothing until play has started
		if (!Game.playStarted)
		{
			return;
		}

		// Initialize all values as this method is called
		// for the first time
		if (!initialized)
		{
			// Set the sensing radius to the weapon range for stationary objects
			if (stationary)
			{
				// This runs before the frozen and state checks, so every actor gets its radius on
				// the first call.
				senseRadius = weapon.range;
			}
			// Randomize the sensing radius for moving objects
			else
			{
				// Integer division. A range of 300 gives 150 when randomInt returns 0 and 100 when
				// it returns 1.
				senseRadius = weapon.range / (2 + Game.randomInt(1));
			}
			initialized = true;
		}

		// Ignore frozen or destroyed objects
		if (frozen ||
			state >= 4 ||
			state == -1)
		{
			// States 4 to 6 are the death stages and -1 is hidden. None of them make decisions.
			return;
		}

		// Idle actors do nothing here
		if (state == 0)
		{
			// An idle actor leaves state 0 only in animate, when its animation loop ends.
			return;
		}

		// Wake up dormant actors when the player comes close
		if (state == -2)
		{
			// Wake up if the player is detected within the specified range
			if (Game.isWithinRange(Game.player.position, position, 0, weapon.range / 2))
			{
				// A dormant actor wakes at half the weapon range, independent of senseRadius.
				state = 2;
			}
			return;
		}

		// If the object alerts the player when it is close
		if (alerted && !Game.player.alertShown)
		{
			// Is the player close enough for the object to alert him/her?
			if (Game.isWithinRange(Game.player.position, position, 0, attackRange))
			{
				// Show the alert message
				GameScreen.showMessageFor(alertMessage, 5000);
				// alertShown is per level, so only the first actor to get close shows its alert.
				Game.player.alertShown = true;
				alerted = false;
			}
		}

		// Deactivate the actor when the player reaches the deactivation point
		if (deactivatesAtRange &&
			// Not yet deactivated
			state != 1 &&
			// Player is within a room's distance of the deactivation point
			Game.isWithinRange(Game.player.position, lastTarget, 0, Game.player.range))
		{
			// Deactivate and show the deactivated message
			GameScreen.showMessage(name + " deactivated!");
			// Deactivation is permanent. Every later update returns at the check below.
			state = 1;
		}

		// Don't process deactivated objects anymore
		if (state == 1)
		{
			return;
		}

		float distanceSq = 0;
		int hits = 0;

		// Check if the actor is stuck
		if (chasing)
		{
			moveVector = Vec2.scaled(aimVector, speed);

			// If the actor bumps into something, steer it
			hits = Game.level.clipActorMovement(this);
			// A linear distance is needed here because senseRadius and the wander circle are not
			// squared.
			float distance =
				(float)Math.sqrt(distanceSquaredTo(Game.player.position));
			// Turn 2 degrees around the player
			if (hits > 0)
			{
				// 0.034906585 rad is 2 degrees. The new target stays on a circle of the current
				// distance around the player.
				wanderAngle += 0.034906585F;
				target.x = Game.player.position.x + ((float)Math.sin(wanderAngle) * distance);
				target.y = Game.player.position.y + ((float)Math.cos(wanderAngle) * distance);
			}

			// Stop chasing once the player is within sensing range
			if (distance < senseRadius)
			{
				chasing = false;
			}

			// Turn off chasing if the object is close enough to its target
			distanceSq = aimAt(target);
			// Squared values are compared so aimAt needs no square root.
			if (distanceSq < (attackRange * attackRange))
			{
				chasing = false;
			}

			// The weapon bonus resets on every chasing frame.
			weapon.bonus = 0;
			return;
		}

		// Keep dashing towards the dash target
		if (dashing)
		{
			// Set the object to moving state
			state = 2;

			// Aim at the target
			distanceSq = aimAt(target);

			// The dashing object moves with an additional speed offset
			moveVector = Vec2.scaled(aimVector, speed + dashOffset);

			// Have it bumped something? if so, make it steer
			hits = Game.level.clipActorMovement(this);

			// Stop dashing when the target is reached or have bumped into
			// something
			if (distanceSq < (attackRange * attackRange) ||
				hits > 0)
			{
				// A bump ends the dash even when the target is still far away.
				dashing = false;
			}

			// Don't do anything else
			return;
		}

		// Aim the actor at the player
		distanceSq = aimAt(Game.player.position);

		// The player can't be targeted right now
		if (Game.player.untargetable)
		{
			// With an untargetable player the actor only moves. It still reaches the dash and move
			// code below.
			state = 2;
		}
		// Is the player within sight range?
		else if (distanceSq < (sightRange * sightRange))
		{
			// Is the player within range of being sensed?
			if (distanceSq < (senseRadius * senseRadius))
			{
				state = 3;

				// Fire the weapon if it is not already busy
				if (!weapon.active)
				{
					// Fire the weapon at the player
					weapon.tryFire(position, heading);

					// Dodge away on a timer while attacking
					if (hasTimedEvade)
					{
						// Start the timer if it isn't running
						if (evadeUntil == 0)
						{
							// Run the timer for 1.5 seconds
							evadeUntil = Game.startTime + 1500;
						}

						// msDelta is the time left on the 1500 ms timer. With 1000 to 1500 left
						// the actor dashes at a random angle, with 500 to 1000 left it dashes
						// along the player's direction, and in the last 500 ms it does nothing. On
						// the frame the timer starts, msDelta is exactly 1500, so no dash happens.
						if (Game.startTime < evadeUntil)
						{
							// Count down the timer
							long msDelta = (evadeUntil - Game.startTime);

							// The angle is pi / (2 + randomInt(16)). For example, 0 gives pi/2 (90
							// degrees) and 6 gives pi/8 (22.5 degrees).
							if (msDelta > 1000 && msDelta < 1500)
							{
								// Start moving the object at a different angle
								float randomAngle =
									3.1415927F / (2 + Game.randomInt(16));

								// Set the target 2 rooms away from the player at a random offset of the heading
								target.x = Game.player.position.x +
									((float)Math.sin(heading + randomAngle) * Game.player.range * 2);
								target.y = Game.player.position.y +
									((float)Math.cos(heading + randomAngle) * Game.player.range * 2);

								// Set the actor to dash away from the player
								dashing = true;
								return;
							}
							// Set the actor to dash away
							else if (msDelta > 500 && msDelta < 1000)
							{
								// Set the target 2 rooms away in the player's direction
								target.x = Game.player.position.x +
									(Game.player.facing.x * (Game.player.range * 2));
								target.y = Game.player.position.y +
									(Game.player.facing.y * (Game.player.range * 2));

								// Set the actor to dash away from the player
								dashing = true;
								return;
							}
						}
					}
				}
				else
				{
					// Start the chase when the weapon's tracking result is 4
					int visibility = weapon.move();
					// Stationary actors drop to state 2 but never chase.
					if (visibility == 4)
					{
						state = 2;
						if (!stationary)
						{
							chasing = true;
						}
						return;
					}
				}

				// Reset the evade timer once it has run out
				if (hasTimedEvade &&
					Game.startTime > evadeUntil + 1500)
				{
					// The timer rearms only 1.5 s after it expired, which makes the cycle 3 s from
					// its start. Only frames where neither dash branch returned reach this point.
					evadeUntil = 0;
				}
			}
			else
			{
				state = 2;
			}
		}
		else
		{
			state = 2;
		}

		// The object will dash past the player if it is quite close
		if (!stationary)
		{
			// Dash if the object is within twice the attack range
			if (Game.isWithinRange(position, Game.player.position, 0, attackRange * 2))
			{
				// Set the dash target 2 rooms away in the player's direction
				target.x = Game.player.position.x + (Game.player.facing.x * (Game.player.range * 2f));
				// The dash target is two rooms past the player along the player's direction. The
				// offset makes the dash 1.5 times the speed, so speed 2 dashes at 3.
				target.y = Game.player.position.y + (Game.player.facing.y * (Game.player.range * 2f));
				dashOffset = speed / 2f;
				dashing = true;

				// Increase the bonus each time the object has an
				// oppurtunity to attack depending on the level
				if (Game.levelNumber == 4)
				{
					// Levels 4 and 5 add 1 per opportunity. Every other level adds
					// attackPower, which defaults to 10.
					weapon.bonus++;
				}
				else if (Game.levelNumber == 5)
				{					
					weapon.bonus++;
				}
				else
				{
					weapon.bonus += attackPower;
				}
				return;
			}
			else
			{
				// Leaving dash range clears the bonus built up so far.
				weapon.bonus = 0;
			}
		}

		// Clear the dash speed offset
		dashOffset = 0;

		// Move the actor towards the player
		if (state == 2 && !stationary)
		{
			// Stop dashing if it is active
			evadeUntil = 0;
			// Normal movement cancels any evade timer and any dash.
			dashing = false;
			moveVector = Vec2.scaled(aimVector, speed);

			// Get the number of objects that the actor has bumped into
			hits = Game.level.clipActorMovement(this);

			// The actor has bumped into something so start chasing
			if (hits > 0)
			{
				// After a bump, the next update steers around the player through the chasing
				// branch.
				chasing = true;
			}
		}
	}

	/*
	 * Points the actor's heading at the specified position
	 * and calculates the distance to it
	 */
	private float aimAt(Vec2 position)
	{
		float dx = position.x - this.position.x;
		float dy = position.y - this.position.y;
		float fDistanceSq = dx * dx + dy * dy;
		// The heading is measured so that sin gives x and cos gives y. A heading of 0 points along
		// +y.
		heading = Game.atan2Approx(dx, dy);
		aimVector.set((float)Math.sin(heading), (float)Math.cos(heading));
		return fDistanceSq;
	}

	/*
	 * Computes the squared distance to the given position
	 * vector relative to the actor's position
	 */
	private float distanceSquaredTo(Vec2 position)
	{
		float dx = position.x - this.position.x;
		float dy = position.y - this.position.y;
		return dx * dx + dy * dy;
	}

	/*
	 * Updates the visual representation of the actor
	 */
	public final void animate()
	{
		// Don't animate until play has started
		if (!Game.playStarted)
		{
			return;
		}

		// Frozen actors do not have any animation
		if (frozen)
		{
			return;
		}

		// Hidden actors do not have any animation
		if (state == -1)
		{
			return;
		}

		// Dormant actors do not have any animation
		if (state == -2)
		{
			return;
		}

		switch (state)
		{
			case 2: // moving
				// Calculate which angle the sprite animation should use by subtracting
				// the direction the player is facing from the direction that the actor
				// is pointing at.
				float heading = (Game.player.angle - this.heading);

				// Convert the angle back to something that the sprite animation can use
				// depending on facing direction
				if (heading < -3.1415927F)
				{
					// Values outside -pi..pi are wrapped by 2*pi. For example, -4 rad becomes
					// about 2.28.
					heading += 6.2831855F;
				}
				else if (heading > 3.1415927F)
				{
					heading -= 6.2831855F;
				}

				// Convert the angle to range of [0..360]
				int degrees =
					(int)(((heading + 3.1415927F) * 180 / 3.1415927F));

				// Choose the correct frame for the new angle that
				// the actor is facing
				if (degrees > 336)
				{
					// The sectors are 45 degrees wide and centred on multiples of 45. Both above
					// 336 and at most 21 use frame 5.
					animFrame = 5; // 360
				}
				else if (degrees > 291)
				{
					animFrame = 6; // 315
				}
				else if (degrees > 246)
				{
					animFrame = 7; // 270
				}
				else if (degrees > 201)
				{
					animFrame = 8; // 225
				}
				else if (degrees > 156)
				{
					animFrame = 1; // 180
				}
				else if (degrees > 111)
				{
					animFrame = 2; // 135
				}
				else if (degrees > 66)
				{
					animFrame = 3; // 90
				}
				else if (degrees > 21)
				{
					animFrame = 4; // 45
				}
				else
				{
					animFrame = 5;
				}
				break;

			case 3: // attacking
				animFrame = 11;
				break;

			case 1: // deactivated
				animFrame = 9;
				break;

			case 4: // dying
				animFrame = 10;
				break;

			case 5: // dead
				animFrame = 10;
				break;

			case 0: // idle
				animFrame = 0;
				break;

			case 6: // final death frame
				// Only stationary actors keep animating
				if (!stationary)
				{
					// A non-stationary actor in state 6 is no longer drawn at all.
					return;
				}
				animFrame = 11;
				break;

			case -1: // hidden
			case -2: // dormant
				animFrame = 9;
				break;
		}

		// Get the animation that is associated with this actor
		Animation animation =
			Game.spriteLoader.get(animationId);
		if (animFrame > animation.getLastBank())
		{
			// Sprites with fewer frames fall back to their last frame.
			animFrame = animation.getLastBank();
		}

		// Check when the next frame is rendered
		if (Game.startTime > nextFrameTime)
		{
			// Render the next frame
			frame++;

			// Take care of any frame actions
			if (frame > animation.getFrameEnd(animFrame))
			{
				// The actor is not dying yet so loop the animation
				if (state < 4)
				{
					// States below 4 loop. An idle actor becomes moving after one full idle loop
					// and plays its wake sound once.
					frame = 0;

					// The actor was idle
					if (state == 0)
					{
						state = 2;

						// Play the wake sound
						if (wakeSoundId != -1)
						{
							SoundPlayer.playSound(Game.soundLoader.get(wakeSoundId));
						}
					}
				}
				// Lock the animation on the death frame when dying
				else if (state == 4)
				{
					// Lock on the death frame
					frame = animation.getFrameEnd(animFrame);
					// The death sound and the destroyed message fire only on the step from 4 to 5.
					// States 5 and 6 then hold the last frame.
					state = 5;

					// Play the death sound
					if (deathSoundId != -1)
					{
						SoundPlayer.playSound(Game.soundLoader.get(deathSoundId));
					}

					// Show the destroyed message for stationary actors
					if (stationary)
					{
						GameScreen.showMessage(name + " destroyed!");
					}
				}
				// Lock the animation on the final death frame
				else if (state == 5)
				{
					// Lock on the last death frame after the actor has died
					frame = animation.getFrameEnd(animFrame);
					state = 6;
				}
				// Repeat the animation for stationary actors
				else if (stationary)
				{
					frame = 0;
				}
			}
			// The value from getFrameDelay is used as the wait before the next frame.
			nextFrameTime =
				Game.startTime + animation.getFrameDelay(animFrame);
		}

		// Render the sprite
		animation.drawFrame(animFrame, frame, quadId, position);

		// Update the weapon's animation
		if (active)
		{
			weapon.updateAnimation();
		}
	}
}
