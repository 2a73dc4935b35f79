/*
 * A three-part boss whose state machine in updateTerrain lowers it from above, pulls it back up,
 * runs arm attacks and then core attacks, while onEnemyDied and startRetreat move the phase on as
 * parts die. Positions are fixed point with 1024 units per pixel, and the boss's vertical step
 * lives in reloadTimer. waveIndex is shared: it is the frame counter in phases 3 and 4, then the
 * explosion step counter for onAllDefeated and the drawing code once the core dies. The anonymous
 * Animation draws the scrolling pillars through paintPillars, then the core and each living part,
 * while the class's own draw is empty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Boss that descends between two scrolling pillars, attacks with its two arm
 * parts and then with its core once both arms are down.
 */
public final class BossFight extends MultiPartBoss {

	/**
	 * leftArm drives the phase 3 shooters while part 1 lives, rightArm the aimProjectile shots
	 * while part 2 lives, and effectSpawner the phase 4 chasers.
	 */
	private ShooterBehavior leftArm;
	private ShooterBehavior rightArm;
	private ChaserBehavior effectSpawner;

	private static final int[][] hitboxTable = {
		{ 41, 26, 41, 26, 48, 48 },
		{ 23, 10, 23, 10, 87, 86 },
		{ 78, 95, 78, 95, 40, 41 }
	};

	/** 0=init, 1=descending, 2=rising back, 3=arm attacks, 4=core attacks. */
	public byte phase;

	/**
	 * The first 18 entries are angle offsets, nine near 0 and nine near 180, so each volley goes
	 * both toward and away from the target; the last 18 are the matching speeds read as
	 * patternData[i + 18], e.g. i = 9 fires at angleBase + 180 with speed 10000.
	 */
	private static final int[] patternData = {
		0, -2, 2,
		0, -4, 4,
		-2, 2, 0,

		180, 178, 182,
		180, 176, 184,
		178, 182, 180,
		10000, 9000, 9000,
		8000, 8000, 8000,
		7000, 7000, 6000,
		10000, 9000, 9000,
		8000, 8000, 8000,
		7000, 7000, 6000
	};

	private Image sideImage;
	private Image shieldImage;
	private int stackHeight;       // number of pillar segments drawn
	/**
	 * Horizontal distance in pixels from the boss centre to each pillar column.
	 */
	private int pillarOffset = 35;
	private int scrollOffset = 0;  // vertical scroll of the pillar tiles

	public BossFight() {
		super(createBounds(), createFrames());
		leftArm = new ShooterBehavior((byte) 2);
		rightArm = new ShooterBehavior((byte) 3);
		effectSpawner = new ChaserBehavior((byte) 4);

		// Flag 4 stays on the boss and every part until the phase code removes it: from the arms
		// when phase 3 starts, from the core once both arms have died.
		addFlag(4);
		removeFlag(8);

		for (int i = 0; i < enemies.length; i++) {
			enemies[i].addFlag(4);
			enemies[i].addFlag(32);
		}

		// Start off-screen.
		posX = -99999;
		shieldImage = ImageCache.loadImageAuto("/img/177.png");
		sideImage = ImageCache.loadImageAuto("/img/178.png");
		sprite = new Animation(-66, -77, 0, 0) {
			private Image image;
			private final BossFight boss;
			{
				boss = BossFight.this;
				image = ImageCache.loadImageAuto("/img/179.png");
			}
			public void drawFrame(Graphics g, int frame, int originX, int originY) {
				g.drawImage(image, originX + offsetX, originY + offsetY, 20);
				if (GameConfig.showHitBoxes) {
					g.setColor(16711680);
					g.drawRect(originX - halfWidth, originY - halfHeight, halfWidth << 1, halfHeight << 1);
				}
			}
			public void draw(Graphics g, int originX, int originY) {
				// With these origins the boss lands at (originX - 10, originY - 10) whatever its
				// world position, and each part at its pixel offset from the boss.
				int drawX = originX - (boss.posX >> 10) - 10;
				int drawY = originY - (boss.posY >> 10) - 10;
				boss.paintPillars(g, drawX, drawY);
				if (boss.sprite != null) {
					// After the core dies (flag 2 set, waveIndex reset to 0) it keeps drawing for
					// the first 20 explosion steps.
					if (!boss.hasFlag(2) || boss.waveIndex < 20) {
						boss.sprite.drawFrame(g, 0, (boss.posX >> 10) + drawX, (boss.posY >> 10) + drawY);
					}

					for (int i = 0; i < boss.spawnData.length; i++) {
						Enemy enemy = boss.enemies[i];
						if (!enemy.hasFlag(3)) {
							// Frame 1 of a part's sheet shows it hurt, and clearing hurt after
							// drawing makes that flash last one draw.
							enemy.sprite.drawFrame(g, enemy.hurt ? 1 : 0, (enemy.posX >> 10) + drawX, (enemy.posY >> 10) + drawY);
						}
						enemy.hurt = false;
					}
				}
			}
			public int getFrameCount() {
				return 0;
			}
		};
		BattleScreen.current.getSkin(5);
	}

	private static final Animation createBounds() {
		return new SpriteObject(null, 0, -66, -77, 0, 0);
	}

	private static final FrameImages[] createFrames() {
		FrameImages[] frameImages = new FrameImages[3];
		for (int i = 0; i < 3; i++) {
			// Each sheet is split into 2 by 1 frames, matching the 0 or 1 frame chosen from hurt
			// when drawing.
			frameImages[i] = new FrameImages("/img/" + (160 + i) + ".png", 2, 1);
		}
		return frameImages;
	}

	public final int[][] readSpawns() {
		return hitboxTable;
	}

	public final int[][] readStats() {
		return new int[][] { { 180000, 100 }, { 120000, 70 }, { 100000, 70 } };
	}

	public final int[][] readWaypoints() {
		return new int[][] {
			{ 0, -28 }, { 0, 20 }, { -10, -41 }, { 14, -43 },
			{ 32, 54 }, { -22, 22 }, { -36, 22 }, { -22, 38 },
			{ -36, 38 }
		};
	}

	public final void onAllDefeated() {
		if (BattleScreen.current.stageBoss == this) { // if this is the current stage boss
			// The offset reaches up to 90 px sideways and 40 px above or below the boss, and is
			// mirrored to the left on even steps.
			int offsetX = MathUtil.random(92160);
			int offsetY = 40960 - MathUtil.random(81920);
			if (waveIndex % 2 == 0) {
				offsetX = -offsetX;
			}
			BattleScreen.current.effects.spawn(0, (byte) 2, posX + offsetX, posY + offsetY);
			// After 20 steps, the stage boss passes to enemies[0] and a final ring of 10
			// explosions goes off.
			if (++waveIndex > 20) {
				BattleScreen.current.startShake(8, 2);
				BattleScreen.current.stageBoss = enemies[0];
				for (int i = 0; i < 10; i++) {
					int burstX = MathUtil.random(97280);
					int burstY = 35840 - MathUtil.random(71680);
					if (i % 2 == 0) {
						burstX = -burstX;
					}
					// The first argument i >> 1 runs 0, 0, 1, 1 up to 4, 4 across the ten bursts.
					BattleScreen.current.effects.spawn(i >> 1, (byte) 2, posX + burstX, posY + burstY);
				}
			} else if (waveIndex > 15) {
				int burstX = MathUtil.random(97280);
				int burstY = 35840 - MathUtil.random(71680);
				if (waveIndex % 2 != 0) burstX = -burstX;
				BattleScreen.current.effects.spawn(0, (byte) 2, posX + burstX, posY + burstY);
			}
		} else {
			// When not the stage boss, the boss drifts down with the background.
			posY += BattleScreen.current.background.scrollSpeed << 10;
		}
		updateScroll();
	}

	public final void updateTerrain() {
		ProjectileBehavior bulletBehavior = BattleScreen.current.bulletBehavior;
		
		switch (phase) {
			case 0:
				// Descent speed 10000 units is just under 10 px per frame, starting about 98 px
				// above the top at x = 120 px.
				attackRange = 10000;
				attackTimer = 0;
				reloadTimer = attackRange;
				posY = -100000;
				posX = 122880;
				phase = 1;
			break;
			case 1:
				BattleScreen.current.startShake(4, 0);
				posY += reloadTimer;
				// One 30 px tile per 30720 units, so the pillars grow as the boss comes down; posY
				// 153600 gives 5 tiles.
				stackHeight = posY / 30720;
				// Past about 281 px the boss reverses at half speed and the pillars stay at 12
				// tiles.
				if (posY > 287680) {
					attackRange = 5000;
					attackTimer = 0;
					reloadTimer = -attackRange;
					stackHeight = 12;
					phase = 2;
				}
			break;
			case 2:
				posY += reloadTimer;
				// Once back above about 107 px, the arms lose flag 4 and the attack cycle starts
				// at frame 0.
				if (posY < 109226) {
					enemies[1].removeFlag(4);
					enemies[2].removeFlag(4);
					attackRange = 0;
					attackTimer = 0;
					reloadTimer = 0;
					phase = 3;
					waveIndex = 0;
				}
			break;
			case 3:
				if (isEnemyDead(1)) {
					// Phase 3 runs a 130-frame cycle; once part 1 is destroyed, from frame 72 onward,
					// every 4th frame fires a 4-way cross that turns 2 degrees per frame.
					if (waveIndex > 70 && waveIndex % 4 == 0) {
						for (int i = 0; i < 4; i++) {
							ActorBehavior.setHeading(spawnEnemyBullet(5+i, 0, bulletBehavior), 8000, i * 90 + waveIndex * 2);
						}
					}
				} else {
					switch (waveIndex) {
						case 100: case 110: case 120:
							BattleScreen.current.startShake(4, 1);
							BattleScreen.current.effects.spawn(0, (byte) 2, posX + (waypoints[1][0] << 10), posY + (waypoints[1][1] << 10));
							GameObject shooter = spawnEnemyBullet(1, 5, leftArm);
							shooter.attackTimer = 0;
							shooter.reloadTimer = 15000;
							// Frames needed to reach y 218453 at 15000 per frame, plus a random
							// extra; from posY 68453 that is (218453 - 68453) / 15000 = 10.
							shooter.waveIndex = (218453 - shooter.posY) / shooter.reloadTimer + MathUtil.random(4);
						break;
					}
				}
				
				if (isEnemyDead(2)) {
					// With part 2 dead, every 8th frame below 80 fires four aimed shots at speed
					// 7000, one for each first argument 5 to 8.
					if (waveIndex < 80 && waveIndex % 8 == 0) {
						for (int i = 5; i <= 8; i++) {
							ActorBehavior.aimAtPlayer(spawnEnemyBullet(i, 0, bulletBehavior), 7000);
						}
					}
				} else if (waveIndex < 70) {
					// Frames 10 and 30 aim at a random point in the left 120 by 80 px area, and
					// frames 50 and 60 at one in the area 120 px to its right.
					int spanX = 122880;
					int spanY = 81920;
					switch (waveIndex) {
						case 10: case 30:
							aimProjectile(MathUtil.random(spanX), MathUtil.random(spanY));
						break;
						case 50: case 60:
							aimProjectile(MathUtil.random(spanX) + spanX, MathUtil.random(spanY));
						break;
					}
				}
				waveIndex = (waveIndex + 1) % 130;
			break;
			case 4:
				switch (waveIndex) {
					case 0: case 10: case 20: case 30: case 40: case 50:
						GameObject chaser = spawnEnemyBullet(0, 1, effectSpawner);
						chaser.sprite = BattleScreen.current.getSkin(1);
						// Frames 0, 20 and 40 give a negative x step, and 10, 30 and 50 a positive
						// one, of 3000 plus a random amount, with a y step of -5000.
						chaser.attackTimer = (waveIndex % 20 == 0 ? -1 : 1) * (MathUtil.random(15000) + 3000);
						chaser.reloadTimer = -5000;
					break;
					case 60: case 70: case 80: case 90:
						int angleBase = 0;
						int aimX = 0, aimY = 0;
						// Alternate the target between the player and the wingman (boss),
						// with fixed fallback points when that target is missing.
						int swap = waveIndex % 20 == 0 ? 1 : 0;
						GameObject partner;
						if ((partner = swap != 0 ? BattleScreen.current.player : BattleScreen.current.teammate) == null) {
							// Fallback points sit at y 320 px, with x 0 for the player and x 240
							// px for the teammate.
							aimX = swap != 0 ? 0 : 245760;
							aimY = 327680;
						} else {
							aimX = partner.posX;
							aimY = partner.posY;
						}
						// Waypoints are in pixels, hence << 10, so the angle is measured from the
						// core muzzle at waypoints[0] to the target.
						angleBase = MathUtil.angle(aimX - (posX + (waypoints[0][0] << 10)), aimY - (posY + (waypoints[0][1] << 10)));
						for (int i = 0; i < 18; i++) {
							GameObject spawned = spawnEnemyBullet(0, 2, bulletBehavior);
							ActorBehavior.setHeading(spawned, patternData[i+18], patternData[i] + angleBase);
						}
				}
				// Phase 4 repeats every 100 frames; frames 91 to 99 fire nothing.
				waveIndex = (waveIndex + 1) % 100;
				break;
		}
		updateScroll();
	}
	
	private void aimProjectile(int x, int y) {
		GameObject enemy = spawnEnemyBullet(4, 5, rightArm);
		// Scaling down by 32 before the multiply keeps 12000 * dx within int range; a full 240 px
		// gap unscaled (245760) would give about 2.9e9.
		int dx = (x - enemy.posX) >> 5;
		int dy = (y - enemy.posY) >> 5;
		int dist = MathUtil.length(dx, dy);
		if (dist > 0) {
			enemy.attackRange = 12000;
			// The spawned object keeps the destination point in targetY and rangeSquared.
			enemy.targetY = x;
			enemy.rangeSquared = y;
			enemy.attackTimer = (enemy.attackRange * dx) / dist;
			enemy.reloadTimer = (enemy.attackRange * dy) / dist;
			// Frames to arrive, e.g. dist = 3750 gives 3750 / 375 = 10; for dist = 0 the velocity stays
			// unset and waveIndex is 0.
			enemy.waveIndex = dist / (enemy.attackRange >> 5);
		} else {
			enemy.waveIndex = 0;
		}
	}

	public final void onEnemyDied(int index) {
		EffectManager effects = BattleScreen.current.effects;
		GameObject enemy = enemies[index];
		switch (index) {
			case 0:
				BattleScreen.current.startShake(8, 1);
				effects.spawn(3, (byte) 2, enemy.posX - 20000, enemy.posY + 2000);
				effects.spawn(0, (byte) 2, enemy.posX + 15000, enemy.posY - 5000);
				enemy.addFlag(1);
				waveIndex = 0;
				// Flag 2 makes paintPillars draw the shield image; together with waveIndex back at
				// 0, it starts the step count that onAllDefeated and the core drawing read.
				addFlag(2);
				break;
			case 1:
				effects.spawn(0, (byte) 2, enemy.posX + 15000, enemy.posY - 5000);
				effects.spawn(3, (byte) 2, enemy.posX - 20000, enemy.posY + 2000);
				BattleScreen.current.startShake(8, 1);
				enemy.addFlag(1);
				startRetreat();
				break;
			case 2:
				effects.spawn(0, (byte) 2, enemy.posX, enemy.posY);
				BattleScreen.current.startShake(8, 1);
				enemy.addFlag(1);
				startRetreat();
				break;
		}
	}
	
	private void startRetreat() {
		if (bothDead(1, 2)) {
			// The core becomes active and phase 4 starts only when bothDead(1, 2) returns true.
			enemies[0].removeFlag(4);
			phase = 4;
		}
	}

	public final void draw(Graphics g, int originX, int originY) {
	}

	private void updateScroll() {
		// Advance the pillar scroll and wrap it by the 30 px tile height.
		scrollOffset += BattleScreen.current.background.scrollSpeed;
		// With scrollSpeed from 0 to 30 this keeps scrollOffset between -29 and 0; e.g. -28 + 3 =
		// 1 wraps to -29, so the tiles at i * 30 + scrollOffset start just above the top.
		if (scrollOffset > 0) {
			scrollOffset -= 30;
		}
	}

	private void paintPillars(Graphics g, int originX, int originY) {
		int originScreen = originX + (posX >> 10);
		for (int i = 0; i < stackHeight; i++) {
			int rowY = i * 30 + scrollOffset;
			// Anchor 17 is TOP | HCENTER, so the two columns sit pillarOffset px either side of
			// the boss centre.
			g.drawImage(sideImage, originScreen - pillarOffset, rowY, 17);
			g.drawImage(sideImage, originScreen + pillarOffset, rowY, 17);
		}
		if (hasFlag(2)) {
			// Anchor 3 is HCENTER | VCENTER, centring the shield image on the boss.
			g.drawImage(shieldImage, originScreen, originY + (posY >> 10), 3);
		}
	}
}
