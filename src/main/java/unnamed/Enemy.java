package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Enemy extends GameObject {
	public boolean hurt;
	
	public Enemy() {
		attackPower = 0;
		armor = 0;
		moveSpeed = 0;
		maxHealth = 1;
		health = 1;
	}

	public final void draw(Graphics graphics, int offsetX, int offsetY) { }
	
	/**
	 * MultiPartBoss.draw shows frame 1 for the next draw and then clears this; flag 7 suppresses it.
	 */
	public final void takeDamage(GameObject attacker) {
		if (!hasFlag(7)) {
			hurt = true;
		}
		super.takeDamage(attacker);
	}
	
	public final void updateUnit() {
		
	}
}
