/*
 * Drives a small enemy unit: onAttached gives it fixed stats and the one centred sprite built in
 * the constructor, and onUpdate runs once per tick. Each tick it either handles flag 2
 * (destruction), or advances variant 0's staged descent, hover and exit. It then moves the unit by
 * attackTimer and reloadTimer and sets flag 1 once the unit is out of bounds after a grace period.
 * While hovering, fireBurst picks a firing pattern from the unit's velocityX.
 */
package unnamed;

public final class EnemyBehavior extends ActorBehavior {
	private final byte variant;
	private final ImageSprite sprite;

	public EnemyBehavior(byte variant, ImageCache imageCache) {
		this.variant = variant;
		FrameImages sheet = new FrameImages(imageCache.loadImage("206.png"), 1, 1);
		// The sprite is centred on the frame and extends half its width and height each way.
		sprite = new ImageSprite(sheet, imageCache.loadImage("256.png"),
				-sheet.getFrameWidth() / 2, -sheet.getFrameHeight() / 2,
				sheet.getFrameWidth() / 2, sheet.getFrameHeight() / 2);
	}

	public final void onAttached(GameObject unit) {
		unit.sprite = sprite;
		unit.attackPower = 50;
		unit.attackRange = 2000;
		unit.maxHealth = 80000;
		unit.health = 80000;
		unit.armor = 0;
		unit.moveSpeed = 500;
		// killCount is used as a 40-tick grace countdown in onUpdate, not as a tally.
		unit.killCount = 40;
		switch (variant) {
			case 0:
				unit.waveIndex = 0;
				unit.spawnDelay = 0;
				break;
			default:
				break;
		}
	}

	public final void onDetached(GameObject unit) {
	}

	public final void onUpdate(GameObject unit) {
		// Flag 2 marks destruction: blasts, a grid of item drops, 10 points and flag 1.
		// The early return stops it moving this tick.
		if (unit.hasFlag(2)) {
			if (unit.kind == 3) {
				BattleScreen.current.effects.spawn(0, (byte) 2, unit.posX, unit.posY);
			}
			unit.owner.items.spawn(unit.posX, unit.posY, null, BattleScreen.current.getDriver(201));
			ObjectBehavior coinDriver = BattleScreen.current.getDriver(200);
			// Eight coins: four in a row 5000 above at ±16000 and ±32000, and four in a column
			// from 16000 above to 14000 below; the driver 201 item sits at the centre.
			unit.owner.items.spawn(unit.posX - 32000, unit.posY - 5000, null, coinDriver);
			unit.owner.items.spawn(unit.posX - 16000, unit.posY - 5000, null, coinDriver);
			unit.owner.items.spawn(unit.posX + 16000, unit.posY - 5000, null, coinDriver);
			unit.owner.items.spawn(unit.posX + 32000, unit.posY - 5000, null, coinDriver);
			unit.owner.items.spawn(unit.posX, unit.posY - 16000, null, coinDriver);
			unit.owner.items.spawn(unit.posX, unit.posY - 6000, null, coinDriver);
			unit.owner.items.spawn(unit.posX, unit.posY + 4000, null, coinDriver);
			unit.owner.items.spawn(unit.posX, unit.posY + 14000, null, coinDriver);
			BattleScreen.current.startShake(4, 1);
			BattleScreen.current.score += 10;
			unit.addFlag(1);
			return;
		}
		switch (variant) {
			case 0:
				// descend, hover and fire, then leave upwards
				switch (unit.spawnDelay) {
					case 0:
						unit.attackTimer = 0;
						unit.reloadTimer = unit.attackRange;
						// Ticks to reach y 0x18000 (98304) at 2000 per tick, e.g. from -30000 that
						// is 64; a unit already below that gets a negative count and stops on the
						// next tick.
						unit.waveIndex = ((0x18000 - unit.posY) / unit.attackRange);
						unit.spawnDelay = 1;
						break;
					case 1:
						--unit.waveIndex;
						if (unit.waveIndex <= 0) {
							unit.attackTimer = 0;
							unit.reloadTimer = 0;
							unit.spawnDelay = 2;
						}
						break;
					case 2:
						fireBurst(unit);
						++unit.waveIndex;
						// After 200 hover ticks it moves by -2000 in y per tick; stage 3 has no
						// case, so it only drifts until flagged.
						if (unit.waveIndex > 200) {
							unit.attackTimer = 0;
							unit.reloadTimer = -unit.attackRange;
							unit.spawnDelay = 3;
						}
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		// attackTimer and reloadTimer serve as per-tick x and y movement, applied already on the
		// tick a stage sets them.
		unit.posX += unit.attackTimer;
		unit.posY += unit.reloadTimer;
		// No bounds check for the first 40 ticks, so a unit spawned outside the bounds is not
		// flagged at once.
		if (unit.killCount > 0) {
			unit.killCount--;
		} else if (unit.posX < boundMinX || unit.posX > boundMaxX
				|| unit.posY < boundMinY || unit.posY > boundMaxY) {
			unit.addFlag(1);
		}
	}

	private static void fireBurst(GameObject unit) {
		switch (unit.velocityX) {
			case 3:
				switch (unit.waveIndex % 30) {
					case 0:
					case 2:
					case 4: {
						GameObject bullet = unit.owner.bullets.spawn(unit.posX, unit.posY, BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior);
						ActorBehavior.setHeading(bullet, 0, 45);
						bullet = unit.owner.bullets.spawn(unit.posX, unit.posY, BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior);
						ActorBehavior.setHeading(bullet, 0, 135);
						break;
					}
					case 15:
					case 17:
					case 19: {
						GameObject bullet = unit.owner.bullets.spawn(unit.posX, unit.posY, BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior);
						ActorBehavior.setHeading(bullet, 0, 75);
						bullet = unit.owner.bullets.spawn(unit.posX, unit.posY, BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior);
						ActorBehavior.setHeading(bullet, 0, 105);
						break;
					}
				}
				break;
			case 5:
				if (unit.waveIndex % 2 == 0) {
					for (int i = 0; i < 4; i++) {
						GameObject bullet = unit.owner.bullets.spawn(unit.posX, unit.posY, BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior);
						// Four shots 90 degrees apart, turned 11 degrees per tick, e.g. waveIndex
						// 10 gives 110, 200, 290 and 380.
						ActorBehavior.setHeading(bullet, 0, unit.waveIndex * 11 + (90 * i));
					}
				}
				break;
			case 2:
				int step;
				if ((step = unit.waveIndex % 50) == 25 || step == 22) {
					for (int i = 0; i < 3; i++) {
						GameObject bullet = unit.owner.bullets.spawn(unit.posX, unit.posY, BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior);
						ActorBehavior.setHeading(bullet, 0, 45 + 45 * i);
					}
				}
				break;
			case 4:
				// Resetting waveIndex each tick keeps it under 200, so a pattern 4 unit never
				// leaves stage 2 and fires every tick at speed 3000 plus random(4000).
				unit.waveIndex = 0;
				GameObject bullet = unit.owner.bullets.spawn(unit.posX, unit.posY, BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior);
				ActorBehavior.setHeading(bullet, 3000 + MathUtil.random(4000), 20 + MathUtil.random(140));
				break;
			case 1:
				if (unit.waveIndex % 25 == 0) {
					bullet = unit.owner.bullets.spawn(unit.posX, unit.posY, BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior);
					aimAtPlayer(bullet, 0);
				}
				break;
			default:
				break;
		}
	}
}
