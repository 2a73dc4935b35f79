/*
 * Runs a boss made of a body sprite and one Enemy part per spawn row; subclasses supply the spawn,
 * stat and waypoint tables and the event hooks. updateUnit either finishes every part once the
 * body has flag 2, or reports parts newly flagged 2 and pins each part to its offset on the body.
 * draw paints the body and then the parts. runScript fires table-driven bullets and spawns keyed
 * to waveIndex. The same Enemy objects are shared by all of these methods.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class MultiPartBoss extends GameObject {
	public final int[][] spawnData;
	public final int[][] enemyStats;
	public final int[][] waypoints;
	public Enemy[] enemies;
	private int scriptIndex;
	
	public MultiPartBoss(Animation sprite, FrameImages[] spawnImages) {
		super();
		this.sprite = sprite;
		this.spawnData = readSpawns();
		this.enemyStats = readStats();
		this.waypoints = readWaypoints();
		this.enemies = new Enemy[spawnData.length];
		int i = 0;
		while (i < spawnData.length) {
			enemies[i] = new Enemy();
			int halfWidth = spawnData[i][4] >> 1;
			int halfHeight = spawnData[i][5] >> 1;
			// The sprite origin is half the part's size (spawn [4], [5]). Its offset is spawn [0],
			// [1] minus spawn [2], [3], minus that half size.
			enemies[i].sprite = new ImageSprite(spawnImages[i], -halfWidth + spawnData[i][0] - spawnData[i][2], -halfHeight + spawnData[i][1] - spawnData[i][3],halfWidth, halfHeight);
			enemies[i].health = (enemies[i].maxHealth = enemyStats[i][0]);
			enemies[i].moveSpeed = enemyStats[i][1];
			enemies[i].attackPower = 50;
			enemies[i].addFlag(4);
			// Each part starts far off screen (-100000 fixed, about -97 px) until the first
			// updateUnit places it.
			enemies[i].posX = -100000;
			enemies[i].posY = -100000;
			++i;
		}
		attackRange = 1000;
		// In pixels the body starts at x 120 (122880 >> 10) and y -57 (-58368 >> 10), above the
		// top edge.
		posX = 122880;
		posY = -58368;
		addFlag(4);
		removeFlag(8);
	}
	
	public abstract int[][] readSpawns();
	public abstract int[][] readStats();
	public abstract int[][] readWaypoints();
	
	public final void updateUnit() {
		// A body with flag 2 marks every part with flag 1 and calls onAllDefeated; parts are not
		// repositioned on that tick.
		if (hasFlag(2)) {
			for (int i = 0; i < enemies.length; ++i) {
				enemies[i].addFlag(1);
			}
			onAllDefeated();
		} else {
			for (int i = 0; i < enemies.length; ++i) {
				GameObject enemy = enemies[i];
				// A part counts as newly dead while it has flag 2 but not flag 1. The hook and the
				// coin conversion repeat on every tick this holds.
				if (!enemy.hasFlag(1) && enemy.hasFlag(2)) {
					onEnemyDied(i);
					convertBulletsToCoins();
				}
			}
			
			if (owner != null) {
				updateTerrain();
			}
			
			for (int i = 0; i < enemies.length; ++i) {
				Enemy enemy = enemies[i];
				// The pixel offset is shifted left by 10 so it matches the fixed-point posX it is
				// added to.
				enemy.posX = (posX + ((((sprite.offsetX + spawnData[i][0]) - enemy.sprite.offsetX) << 10)));
				enemy.posY = (posY + ((((sprite.offsetY + spawnData[i][1]) - enemy.sprite.offsetY) << 10)));
			}
		}
	}
	
	public final boolean isEnemyDead(int index) {
		return enemies[index].hasFlag(1);
	}
	
	public final boolean bothDead(int a, int b) {
		if (enemies[a].hasFlag(1) && enemies[b].hasFlag(1)) {
			return true;
		}
		return false;
	}
	
	public final boolean allDead(int a, int b, int c, int d) {
		if (enemies[a].hasFlag(1) && enemies[b].hasFlag(1) && enemies[c].hasFlag(1) && enemies[d].hasFlag(1)) {
			return true;
		}
		return false;
	}
	
	public abstract void updateTerrain();
	public abstract void onAllDefeated();
	public abstract void onEnemyDied(int index);
	
	public void draw(Graphics graphics, int offsetX, int offsetY) {
		int drawX = (posX >> 10) + offsetX;
		int drawY = (posY >> 10) + offsetY;
		if (sprite != null) {
			// While the body has flag 2 it is drawn only on even waveIndex values, so it blinks.
			if (!hasFlag(2) || ((waveIndex % 2) == 0)) {
				sprite.drawFrame(graphics, 0, drawX, drawY);
			}

			for (int i = 0; i < spawnData.length; ++i) {
				Enemy enemy = enemies[i];
				// Flag 3 hides a part. hurt is cleared on every draw, so the hurt frame shows for
				// at most one draw.
				if (!enemy.hasFlag(3)) {
					enemy.sprite.drawFrame(graphics, enemy.hurt ? 1 : 0, (enemy.posX >> 10) + offsetX, (enemy.posY >> 10) + offsetY);
				}
				enemy.hurt = false;
			}
		}
	}
	
	/**
	 * Each call runs the consecutive rows from scriptIndex whose [0] equals waveIndex, then
	 * advances waveIndex; after `waves` calls both counters reset and the script repeats. Rows
	 * must be sorted by [0] ascending, because the first mismatched row stops the scan. In command
	 * kinds 0 to 2, [2] is the part whose flag 2 silences the row, [3] a waypoint, [4] the bullet
	 * type and [5] the attack power.
	 */
	public final void runScript(int[][] commands, int waves) {
		int[] command;
		while (scriptIndex < commands.length && (command = commands[scriptIndex])[0] == waveIndex) {
			switch (command[1]) {
			case 0:
				if (!enemies[command[2]].hasFlag(2)) {
					GameObject bullet = spawnEnemyBullet(command[3], command[4], BattleScreen.current.bulletBehavior);
					bullet.attackPower = command[5];
					switch (command[7]) {
					case 0:
						ActorBehavior.aimAtPlayer(bullet, command[6]);
						break;
					case 1:
						// The target x is random over 245760 fixed units (240 px) on the boundMaxY
						// line.
						ActorBehavior.moveTowards(bullet, command[6], MathUtil.random(245760), ObjectBehavior.boundMaxY);
						break;
					case 2:
						// The scatter is random(80) minus 40 pixels, shifted into fixed point and
						// added to the bullet's own x.
						int scatterOffset = (MathUtil.random(80) - 40) << 10;
						int targetX = bullet.posX + scatterOffset;
						ActorBehavior.moveTowards(bullet, command[6], targetX, ObjectBehavior.boundMaxY);
						break;
					case 3:
						ActorBehavior.setHeading(bullet, command[6], MathUtil.random(180));
						break;
					case 4:
						ActorBehavior.setHeading(bullet, command[6], 90 + MathUtil.random(60));
						break;
					case 5:
						ActorBehavior.setHeading(bullet, command[6], 30 + MathUtil.random(60));
						break;
					case 6:
						ActorBehavior.setHeading(bullet, command[6], 60 + MathUtil.random(60));
						break;
					}
				}
				break;
			case 1:
				if (!enemies[command[2]].hasFlag(2)) {
					GameObject bullet = spawnEnemyBullet(command[3], command[4], BattleScreen.current.bulletBehavior);
					bullet.attackPower = command[5];
					ActorBehavior.setHeading(bullet, command[6], command[7]);
				}
				break;
			case 2:
				if (!enemies[command[2]].hasFlag(2)) {
					GameObject bullet = spawnEnemyBullet(command[3], command[4], BattleScreen.current.bulletBehavior);
					bullet.attackPower = command[5];
					ActorBehavior.moveTowards(bullet, command[6], command[7], command[8]);
				}
				break;
			case 10:
				// Kind 10 is gated on part 0 instead of [2]. It spawns an enemy up to 120 px left
				// of the body when [2] is 0, otherwise to the right, at y -30000 fixed.
				if (!enemies[0].hasFlag(2)) {
					
					int offsetX = MathUtil.random(120) << 10;
					owner.enemies.spawn(command[2] == 0 ? posX - offsetX : posX + offsetX, -30000, null, BattleScreen.current.getDriver(30));
				}
				break;
			}
			++scriptIndex;
		}
		++waveIndex;
		if (waveIndex >= waves) {
			waveIndex = 0;
			scriptIndex = 0;
		}
	}
	
	public final void convertBulletsToCoins() {
		int i = 0;
		while (i < 2) {
			// The first pass covers owner.bullets and the second owner.hazards.
			ObjectList bullets = (i == 0) ? owner.bullets : owner.hazards;
			for (int j = 0; j < bullets.count; ++j) {
				// Bullets without flag 3 get flag 2, but every listed bullet spawns a coin at its
				// position with velocityX 50.
				if (!bullets.items[j].hasFlag(3)) {
					bullets.items[j].addFlag(2);
				}
				GameObject coin = owner.items.spawn(bullets.items[j].posX, bullets.items[j].posY, null, BattleScreen.current.getDriver(200));
				coin.velocityX = 50;
			}
			++i;
		}
	}
	
	public final GameObject spawnEnemyBullet(int waypointIndex, int bulletType, ObjectBehavior behavior) {
		// The bullet type picks the list: hazards when isZero(bulletType) is true, bullets
		// otherwise.
		ObjectList targetBullets = ActorBehavior.isZero(bulletType) ? owner.hazards : owner.bullets;
		// The waypoint index wraps, so with 5 waypoints index 7 uses waypoint 2; the offset is in
		// pixels and is shifted into fixed point.
		int index = waypointIndex % waypoints.length;
		return targetBullets.spawn(posX + (waypoints[index][0] << 10), posY + (waypoints[index][1] << 10), BattleScreen.current.getSkin(bulletType), behavior);
	}

}
