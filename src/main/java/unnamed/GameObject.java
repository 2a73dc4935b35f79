package unnamed;

import javax.microedition.lcdui.Graphics;

import zh.system.GameMIDlet;

/**
 * Positions are fixed point with 10 fraction bits, so posX 51200 draws at pixel 50 (51200 >> 10).
 */
public class GameObject {
	public ObjectManager owner;

	// Stats
	public byte kind;
	public short poolIndex;
	public int posX, posY;
	public int health, maxHealth;
	public int attackPower;
	public int armor;
	public int moveSpeed;
	public int attackRange;

	// Rendering
	public Animation sprite;

	// Flags
	private int flags;

	// Behavior
	public ObjectBehavior behavior;

	public int attackTimer;
	public int reloadTimer;
	public int tickCount;
	public int targetX, targetY;
	public int destX, destY;
	public int rangeSquared;
	public int velocityX, velocityY;
	public int gold;
	public int rewardGold;
	public int killCount;
	public int waveIndex;
	public int spawnDelay;
	public Object userData;

	public int ageTicks;

	public GameObject() {
		reset();
	}

	/**
	 * Draw this object's sprite, then let its behavior draw
	 */
	public void draw(Graphics g, int x, int y) {
		if (sprite != null) {
			// owner must be set whenever sprite is, since its tick picks the frame.
			sprite.drawFrame(g, (owner.tick) % sprite.getFrameCount(), (posX >> 10) + x, (posY >> 10) + y);
		}
		if (behavior != null) {
			behavior.drawUnit(g, this, x, y);
		}
	}

	/**
	 * Reset the object to default state
	 */
	public final void reset() {
		// Only the flags go back to 8; stats and timers keep their values.
		flags = 8;
	}

	/**
	 * Add a flag to the object
	 */
	public final void addFlag(int flag) {
		flags |= flag;
	}

	/**
	 * Remove a flag from the object
	 */
	public final void removeFlag(int flag) {
		flags &= ~flag;
	}

	/**
	 * Check if the object has any of the given flags
	 */
	public final boolean hasFlag(int flag) {
		// True if any bit matches, so hasFlag(7) tests bits 1, 2 and 4 together.
		return (flag & this.flags) != 0;
	}

	/**
	 * Set the behavior for this object
	 */
	public final void setBehavior(ObjectBehavior behavior) {
		if (this.behavior != null) {
			// The old behavior is detached before the new one is attached, and null clears it.
			this.behavior.onDetached(this);
		}
		this.behavior = behavior;
		if (this.behavior != null) {
			this.behavior.onAttached(this);
		}
	}

	/**
	 * Update the unit for this frame
	 */
	public void updateUnit() {
		if (behavior != null) {
			behavior.onUpdate(this);
		}
		if (hasFlag(2)) {
			GameMIDlet.cout("Unit dead");
		}
	}

	/**
	 * Advance the age of the object and trigger behavior tick
	 */
	public final void advanceAge() {
		if (behavior != null) {
			behavior.onTick(this);
		}
		ageTicks++;
	}

	/**
	 * Collide with another object
	 */
	public final void collideWith(GameObject other) {
		// A behavior replaces the built-in contact damage. Without one, flag 8 makes this object
		// damage what it touches.
		if (behavior != null) {
			behavior.onCollide(this, other);
		} else if (hasFlag(8)) {
			other.takeDamage(this);
		}
	}

	/**
	 * Take damage from an attacker
	 */
	public void takeDamage(GameObject attacker) {
		if (behavior != null) {
			behavior.onDamage(this, attacker, attacker.attackPower);
		} else if (!hasFlag(7)) {
			health -= attacker.attackPower - armor;
			if (health <= 0) {
				addFlag(2);
			}
		}
	}

	/**
	 * Check if this object's bounding box overlaps with another's
	 */
	public final boolean overlaps(GameObject other) {
		// Compares centre distance in pixels against the summed sprite sizes. Both sprites must be
		// non-null.
		return Math.abs((other.posX - this.posX) >> 10) < (this.sprite.halfWidth + other.sprite.halfWidth)
				&& Math.abs((other.posY - this.posY) >> 10) < (this.sprite.halfHeight + other.sprite.halfHeight);
	}
}
