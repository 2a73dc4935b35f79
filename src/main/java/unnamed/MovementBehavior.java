/*
 * Moves a spawned unit according to patternType. initBullet sets up its stats and counters, and
 * updateBullet runs once per tick to move it, fire bullets or flag it with addFlags(1). Type 0
 * falls faster over time, type 1 bounces within the bounds, type 2 counts down and bursts into a
 * ring, and type 3 travels, aims at the player and fires three volleys. After moving, a unit is
 * flagged once it leaves minX..maxX, minY..maxY, but only after a 40-tick grace period.
 */
package unnamed;

// 移動反応
public final class MovementBehavior extends BasePattern {
	public final byte patternType;

	public MovementBehavior(final byte patternType) {
		this.patternType = patternType;
	}

	@Override
	public final void initBullet(final Unit unit) {
		unit.attackPower = 20;
		unit.attackCooldown = 8000;
		unit.moveSpeed = 1;
		unit.health = 1;
		unit.armor = 0;
		unit.sightRange = 0;
		switch (this.patternType) {
			case 1: {
				// targetId is a bounce budget for type 1 and a tick countdown for types 2 and 3.
				unit.targetId = 2;
				break;
			}
			case 2: {
				unit.targetId = 10;
				break;
			}
			case 3: {
				unit.targetId = 10;
				unit.killCount = 0;
				break;
			}
		}
		// velocityY counts down the 40 ticks during which the off-screen check is skipped, so
		// units created outside the bounds can enter.
		unit.velocityY = 40;
	}

	@Override
	public final void releaseBullet(final Unit unit) {
	}

	@Override
	public final void updateBullet(final Unit unit) {
		// A unit that already has flag 2 skips everything and is flagged at the end.
		if (!unit.hasFlag(2)) {
			switch (this.patternType) {
				case 3: {
					switch (unit.killCount) {
						case 0: {
							if (--unit.targetId < 0) {
								final Unit player = BattleScreen.instance.player;
								unit.killCount = 1;
								unit.aimAngle = MathUtil.angle(player.posX - unit.posX,
										player.posY - unit.posY) - 6;
								unit.targetId = 6;
								break;
							}
							unit.posX += unit.animTimer;
							unit.posY += unit.facing;
							break;
						}
						case 1: {
							--unit.targetId;
							int n = 0;
							final Unit unit3 = unit;
							final BulletType bulletSkin = BattleScreen.instance.getSkin(2);
							final BattleState effects = BattleScreen.instance.effects;
							int n2 = 0;
							// In the 6-tick countdown, 3 shots are fired at 4 and 0, 2 shots at 2,
							// and nothing on the ticks in between; the unit is flagged once the
							// count reaches 0.
							switch (unit.targetId) {
								case 4:
								case 0: {
									n = 3;
									break;
								}
								case 2: {
									n = 2;
									break;
								}
							}
							while (n2 < n) {
								launch(unit.model.bulletFactory.createBullet(unit3.posX, unit3.posY, bulletSkin,
										effects), 7000, 6 * n2 + unit.aimAngle +
										((n == 2) ? 3 : 0));
								++n2;
							}
							if (unit.targetId <= 0) {
								unit.addFlags(1);
								break;
							}
							break;
						}
					}
					break;
				}
				case 0: {
					// Type 0 holds horizontal speed at -600 or more, and adds 500 to vertical
					// speed each tick up to attackCooldown, which is 8000.
					unit.animTimer = MathUtil.clampMin(unit.animTimer, -600);
					unit.facing += 500;
					if (unit.facing > unit.attackCooldown) {
						unit.facing = unit.attackCooldown;
					}
					unit.posX += unit.animTimer;
					unit.posY += unit.facing;
					break;
				}
				case 1: {
					unit.posX += unit.animTimer;
					unit.posY += unit.facing;
					if (unit.targetId > 0) {
						// Leaving the bounds on either axis reverses that velocity, steps back in,
						// and uses up one bounce; with 2 bounces gone the unit drifts on out.
						if (unit.posX < MovementBehavior.minX || unit.posX > maxX) {
							unit.animTimer = -unit.animTimer;
							unit.posX += unit.animTimer;
							--unit.targetId;
						}
						if (unit.posY >= minY && unit.posY <= maxY) {
							break;
						}
						unit.facing = -unit.facing;
						unit.posY += unit.facing;
						--unit.targetId;
					}
					break;
				}
				case 2: {
					if (--unit.targetId < 0) {
						unit.addFlags(1);
						final int random = MathUtil.random(20);
						final BulletType bulletSkin2 = BattleScreen.instance.getSkin(2);
						final BattleState effects2 = BattleScreen.instance.effects;
						// 18 shots 20 degrees apart make a full 360-degree ring, turned by a
						// random amount.
						for (int i = 0; i < 18; ++i) {
							launch(unit.model.bulletFactory.createBullet(unit.posX, unit.posY,
									bulletSkin2, effects2), 5000, 20 * i + random);
						}
						break;
					}
					unit.posX += unit.animTimer;
					unit.posY += unit.facing;
					break;
				}
			}
			if (unit.velocityY > 0) {
				--unit.velocityY;
				return;
			}
			if (unit.posX >= MovementBehavior.minX && unit.posX <= maxX && unit.posY >= minY &&
					unit.posY <= maxY) {
				return;
			}
		}
		unit.addFlags(1);
	}
}
