package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Enemy that fires aimed shots from its position. Kinds 0 and 5 shoot
 * repeatedly; kind 1 moves down and ends in a burst of shots.
 */
public final class TurretEnemy extends ActorBehavior {

	private Animation sprite;
	private final byte kind;

	public TurretEnemy(byte kind, ImageCache assets) {
		this.kind = kind;
		// Kinds below 5 use one image set, all others another.
		FrameImages images = new FrameImages(assets.loadImage(kind < 5 ? "200.png" : "202.png"), 1, 1);
		Image base = assets.loadImage(kind < 5 ? "250.png" : "252.png");
		sprite = new ImageSprite(images, base, -15, -12, 15, 12);
	}

	public void onAttached(GameObject unit) {
		unit.sprite = sprite;
		unit.attackPower = 50;
		unit.attackRange = 5000;
		unit.maxHealth = 1500;
		unit.health = 1500;
		unit.armor = 0;
		unit.moveSpeed = 80;
		switch (kind) {
			case 0:
			case 5:
				// Random delay before the next shot; spawnDelay marks the first shot as pending.
				unit.waveIndex = MathUtil.random(100) + 20;
				unit.spawnDelay = 1;
				break;
			case 1:
				// Moves down and bursts after a short random delay.
				unit.attackTimer = 0;
				unit.reloadTimer = unit.attackRange;
				unit.waveIndex = MathUtil.random(30) + 10;
				break;
		}
		unit.killCount = 40;  // frames before off-screen removal is checked
	}

	public void onDetached(GameObject unit) {
	}

	public void onUpdate(GameObject unit) {
		if (unit.hasFlag(2)) {
			// unit.kind is the GameObject's own field, not this behavior's kind.
			if (unit.kind == 3) {
				BattleScreen.current.effects.spawn(0, (byte) 1, unit.posX, unit.posY);
			}
			BattleScreen.current.score += 2;
			dropItem(unit);
			unit.addFlag(1);
		} else {
			ProjectileBehavior bulletHandler = BattleScreen.current.bulletBehavior;
			Animation bulletSprite = BattleScreen.current.getSkin(2);
			switch (kind) {
			case 0:
			case 5:
				// velocityX selects the fire mode: 0 holds fire, 1 fires once while spawnDelay is
				// 1, any other value fires again after a random delay.
				switch (unit.velocityX) {
				case 0:
					break;
				case 1:
					if (unit.spawnDelay == 1) {
						unit.spawnDelay = 0;
						aimAtPlayer(unit.owner.bullets.spawn(unit.posX, unit.posY, bulletSprite, bulletHandler), 0);
					}
					break;
				default:
					if (--unit.waveIndex <= 0) {
						aimAtPlayer(unit.owner.bullets.spawn(unit.posX, unit.posY, bulletSprite, bulletHandler), 0);
						unit.waveIndex = MathUtil.random(20) + 5;
					}
					break;
				}
				break;
			case 1:
				// The burst fires once waveIndex drops below zero, one frame after it reaches 0.
				if (--unit.waveIndex < 0) {
					// Three pairs of shots at rising speeds: toward the player and the opposite way.
					for (int i = 0; i < 3; i++) {
						// Pair speeds are 5000, 7000 and 9000.
						aimAtPlayer(unit.owner.bullets.spawn(unit.posX, unit.posY, bulletSprite, bulletHandler), 5000 + 2000 * i);
						GameObject mirror = unit.owner.bullets.spawn(unit.posX, unit.posY, bulletSprite, bulletHandler);
						aimAtPlayer(mirror, 5000 + 2000 * i);
						// Negating after aiming sends this shot directly away from the player.
						mirror.attackTimer = -mirror.attackTimer;
						mirror.reloadTimer = -mirror.reloadTimer;
					}
					BattleScreen.current.effects.spawn(0, (byte) 1, unit.posX, unit.posY);
					// The unit removes itself after the burst, so kind 1 fires only once.
					unit.addFlag(1);
				}
				break;
			}
			unit.posX += unit.attackTimer;
			unit.posY += unit.reloadTimer;
			if (unit.killCount > 0) {
				unit.killCount--;
			} else if (unit.posX >= boundMinX && unit.posX <= boundMaxX && unit.posY >= boundMinY && unit.posY <= boundMaxY) {
				// on-screen: stay alive
			} else {
				unit.addFlag(1);  // off-screen: remove
			}
		}
	}
}
