package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy that enters the screen, turns toward a set heading and fires one
 * aimed shot on its way.
 *
 * Four kinds:
 *   0 - crosses horizontally, then turns to heading 270
 *   1 - moves down, then turns to heading 180
 *   2 - moves up, then turns to heading 90
 *   3 - moves down and keeps that heading
 */
public final class ShooterEnemy extends ActorBehavior {

	private Animation bounds;      // hitbox with no image of its own
	private FrameImages sprite;    // 4x4 frame sheet
	private final byte kind;

	public ShooterEnemy(byte kind, ImageCache imageCache) {
		this.kind = kind;
		sprite = new FrameImages(imageCache.loadImage("203.png"), 4, 4);
		// The hitbox has no image and is centred on the unit, reaching half a frame each way, so
		// drawUnit can use its negative offsets to draw the frame centred.
		bounds = new SpriteObject(null, 0, -sprite.getFrameWidth() / 2, -sprite.getFrameHeight() / 2, sprite.getFrameWidth() / 2, sprite.getFrameHeight() / 2);
	}

	public void onAttached(GameObject unit) {
		unit.sprite = bounds;
		unit.attackPower = 50;
		unit.attackRange = 5000;
		unit.maxHealth = 1000;
		unit.health = 1000;
		unit.armor = 0;
		unit.moveSpeed = 120;

		switch (kind) {
			case 0:
				// Moves toward the far side of the screen, then turns to heading 270.
				if (unit.posX > 122880) {
					// velocityY holds the current heading in degrees and gold the target heading;
					// the start heading must match the start velocity so the turn begins from the
					// real direction of travel.
					unit.attackTimer = -unit.attackRange;
					unit.velocityY = 180;
				} else {
					unit.attackTimer = unit.attackRange;
					unit.velocityY = 0;
				}
				unit.reloadTimer = 0;
				unit.gold = 270;
				// Frames to keep a straight course before turning; kind 3 turns after 1 frame, but
				// its heading already equals its target.
				unit.waveIndex = 20;
				break;

			case 1:
				// Moves down, then turns to heading 180.
				unit.attackTimer = 0;
				unit.reloadTimer = unit.attackRange;
				unit.velocityY = 90;
				unit.gold = 180;
				unit.waveIndex = 20;
				break;

			case 2:
				// Moves up, then turns to heading 90.
				unit.attackTimer = 0;
				unit.reloadTimer = -unit.attackRange;
				unit.velocityY = 270;
				unit.gold = 90;
				unit.waveIndex = 20;
				break;

			case 3:
				// Moves down and already holds its target heading.
				unit.attackTimer = 0;
				unit.reloadTimer = unit.attackRange;
				unit.velocityY = 90;
				unit.gold = 90;
				unit.waveIndex = 1;
				break;
		}

		unit.tickCount = 0;
		unit.targetX = MathUtil.random(100);
		unit.spawnDelay = 0;
		// Grace frames before the off-screen check, so a unit that spawns outside the bounds is
		// not removed at once.
		unit.killCount = 40;
	}

	public void onDetached(GameObject unit) {
	}

	public void onUpdate(GameObject unit) {
		if (unit.hasFlag(2)) {
			if (unit.kind == 3) {
				BattleScreen.current.effects.spawn(0, (byte) 1, unit.posX, unit.posY);
			}
			BattleScreen.current.score += 2;
			dropItem(unit);
			unit.addFlag(1);
			return;
		}

		switch (unit.spawnDelay) {
			case 0:
				// Count down before steering; once the timer expires, begin the turn to the target heading.
				if (--unit.waveIndex <= 0) {
					unit.spawnDelay = 1;
				}
				break;
			case 1:
				// Bring the heading into 0..359 so it can be compared with the target.
				while (unit.velocityY < 0) {
					unit.velocityY += 360;
				}
				if (unit.velocityY >= 360) {
					unit.velocityY %= 360;
				}
				// Wrap the difference into -180..180 to take the shorter way round, e.g. target
				// 270 from heading 0 gives 270, wrapped to -90.
				int turn = unit.gold - unit.velocityY;
				if (turn < -180) {
					turn += 360;
				} else if (turn > 180) {
					turn -= 360;
				}
				// At most 5 degrees per frame, so a 90 degree turn takes 18 frames; the last step
				// adds the exact rest, so the equality check below is reached.
				if (turn < -5) {
					unit.velocityY -= 5;
				} else if (turn > 5) {
					unit.velocityY += 5;
				} else {
					unit.velocityY += turn;
				}

				// The cos/sin results are shifted down by 10 after the multiply, so speed stays
				// attackRange whatever the heading.
				unit.attackTimer = MathUtil.cos(unit.velocityY) * unit.attackRange >> 10;
				unit.reloadTimer = MathUtil.sin(unit.velocityY) * unit.attackRange >> 10;
				if (unit.velocityY == unit.gold) {
					// Target heading reached; stop turning.
					unit.spawnDelay = 2;
				}
				break;
		}

		updateShooting(unit);
		unit.posX += unit.attackTimer;
		unit.posY += unit.reloadTimer;
		// Pick the sprite frame from the direction of travel.
		unit.tickCount = (MathUtil.angle(unit.attackTimer, unit.reloadTimer) + 15) / 30 % 12 << 1;

		if (unit.killCount > 0) {
			unit.killCount--;
		} else if (unit.posX < boundMinX || unit.posX > boundMaxX || unit.posY < boundMinY || unit.posY > boundMaxY) {
			unit.addFlag(1);
		}
	}

	private static void updateShooting(GameObject unit) {
		// velocityX selects the fire mode: 0 never shoots, 1 fires once when targetX counts down
		// to exactly zero.
		switch (unit.velocityX) {
			case 0: return;                    // no shot
			case 1:
				if (--unit.targetX == 0) {
					// One aimed shot when the countdown reaches zero.
					GameObject shot = unit.owner.bullets.spawn(unit.posX, unit.posY, BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior);
					aimAtPlayer(shot, 0);
				}
				break;
		}
	}

	public void drawUnit(Graphics g, GameObject unit, int originX, int originY) {
		// Anchor 20 is TOP|LEFT; frameIndices[tickCount + 1] is passed as the last argument.
		sprite.drawFrameTransformed(g, frameIndices[unit.tickCount], (unit.posX >> 10) + bounds.offsetX + originX, (unit.posY >> 10) + bounds.offsetY + originY, 20, frameIndices[unit.tickCount + 1]);
	}

	/**
	 * Twelve pairs, one per 30 degree sector; onUpdate always gives an even index, so index + 1
	 * stays within the 24 entries.
	 */
	public static final int[] frameIndices = {
		3, 2,  2, 2,  1, 2,  0, 0,
		1, 0,  2, 0,  3, 0,  2, 1,
		1, 1,  0, 3,  1, 3,  2, 3
	};
}
