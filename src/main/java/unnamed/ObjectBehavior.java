package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ObjectBehavior {
	/**
	 * Bounds use the same 10-bit fixed point: maxY 337920 is 330 pixels, maxX 256000 is 250, and
	 * -1024 is -1.
	 */
	public static int boundMinY = -1024;
	public static int boundMaxY = 337920;
	public static int boundMinX = -1024;
	public static int boundMaxX = 256000;

	/**
	 * Set the world bounds for all behaviors
	 */
	public final static void setBounds(int minY, int maxY, int minX, int maxX) {
		boundMinY = minY;
		boundMaxY = maxY;
		boundMinX = minX;
		boundMaxX = maxX;
	}

	/**
	 * Called when the behavior is attached to a game object
	 */
	public abstract void onAttached(GameObject obj);

	/**
	 * Called when the behavior is detached from a game object
	 */
	public abstract void onDetached(GameObject obj);

	/**
	 * Called every frame to update the game object
	 */
	public abstract void onUpdate(GameObject obj);

	/**
	 * Draw the game object using this behavior
	 */
	public void drawUnit(Graphics g, GameObject obj, int offsetX, int offsetY) {
	}

	/**
	 * Handle collision between this object and another (default implementation)
	 */
	public void onCollide(GameObject self, GameObject other) {
		if (self.hasFlag(8)) {
			other.takeDamage(self);
		}
	}

	/**
	 * Apply damage taken
	 */
	public void onDamage(GameObject self, GameObject attacker, int damage) {
		// Applies the damage argument rather than attacker.attackPower. Mask 7 blocks it the same
		// way as in GameObject.
		if (!self.hasFlag(7)) {
			self.health -= (damage - self.armor);
			if (self.health <= 0) {
				self.addFlag(2);
			}
		}
	}

	/**
	 * Called for tick-based processing
	 */
	public void onTick(GameObject obj) {
	}
}
