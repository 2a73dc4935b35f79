/*
 * Scripts a multi-part boss as a phase machine that updateTerrain advances one tick per call.
 * Phases 0 to 2 place it, run y down past -50000 while firing, then bring it back to y 0x14000.
 * Phases 3 and 4 fire 40-tick cycles keyed on waveIndex. onEnemyDied moves it on: the deaths of
 * parts 2 and 3 step through advancePhase to the wandering phase 5, and without looping the death
 * of part 1 goes through moveToCenter to phases 6 and 7, whose end calls onDefeated and leaves
 * phase 8. waveIndex, speed, angle and moveState are scratch state that the phases reset or reuse.
 */
package unnamed;

public final class BossLevel extends MultiPartBoss {
	private boolean loopEnabled;
	private ShooterBehavior sideWeapons;
	private ShooterBehavior mainWeapons;
	private ChaserBehavior effects;
	public byte phase;
	/**
	 * angle also serves as the tick countdown of straight moves in phases 5 and 6, overwriting the
	 * aim saved in phase 3; moveState 0 tells phase 5 to pick a new target.
	 */
	private int speed, angle, secondAngle, moveState;

	/**
	 * Eighteen rows of eight values, passed with 40 to runScript in phase 4.
	 */
	private static final int[][] patternTable = {{0, 1, 2, 7, 2, 20, 5000, 110}, {0, 1, 2, 7, 2, 20, 5000, 90},
			{0, 1, 2, 7, 2, 20, 5000, 70}, {0, 1, 3, 11, 2, 20, 5000, 70}, {0, 1, 3, 11, 2, 20, 5000, 90},
			{0, 1, 3, 11, 2, 20, 5000, 110}, {10, 1, 2, 6, 2, 20, 5000, 90}, {10, 1, 2, 6, 2, 20, 5000, 70},
			{10, 1, 2, 6, 2, 20, 5000, 50}, {10, 1, 3, 10, 2, 20, 5000, 90}, {10, 1, 3, 10, 2, 20, 5000, 110},
			{10, 1, 3, 10, 2, 20, 5000, 130}, {20, 1, 2, 5, 2, 20, 5000, 70}, {20, 1, 2, 5, 2, 20, 5000, 50},
			{20, 1, 2, 5, 2, 20, 5000, 30}, {20, 1, 3, 9, 2, 20, 5000, 110}, {20, 1, 3, 9, 2, 20, 5000, 130},
			{20, 1, 3, 9, 2, 20, 5000, 150}};

	public BossLevel(boolean loopEnabled) {
		super(buildBounds(), buildFrames());
		sideWeapons = new ShooterBehavior((byte) 0);
		mainWeapons = new ShooterBehavior((byte) 1);
		effects = new ChaserBehavior((byte) 4);
		addFlag(4);
		removeFlag(8);
		this.loopEnabled = loopEnabled;
	}

	private static final Animation buildBounds() {
		return new SpriteObject(null, 0, -105, -41, 105, 41);
	}

	private static final FrameImages[] buildFrames() {
		FrameImages[] frames = new FrameImages[4];
		String prefix = "/img/";
		String suffix = ".png";
		for (int i = 0; i < 3; i++) {
			frames[i + 1] = new FrameImages(prefix + (140 + i) + suffix, 2, 1);
		}
		// Slot 0 reuses the slot 1 object rather than loading a fourth image, so both indices
		// refer to the same sheet.
		frames[0] = frames[1];
		return frames;
	}

	public final int[][] readSpawns() {
		return new int[][]{{58, 0, 58, 0, 85, 73}, {58, 0, 58, 0, 85, 73}, {0, 26, 0, 34, 73, 40},
				{138, 26, 138, 34, 73, 40}};
	}

	public final int[][] readStats() {
		return new int[][]{{130000, 100}, {130000, 70}, {100000, 70}, {100000, 70}};
	}

	/**
	 * Thirteen pairs, indices 0 to 12, the same range as the first argument this class gives
	 * spawnEnemyBullet.
	 */
	public final int[][] readWaypoints() {
		return new int[][]{{-17, 21}, {16, 21}, {-38, -2}, {38, -2}, {-41, 7}, {-66, 15}, {-75, 24}, {-87, 33},
				{41, 7}, {66, 15}, {75, 24}, {87, 33}, {0, -20}};
	}

	/**
	 * Each call spawns one blast at a random offset from the boss: spread comes from random(92160)
	 * and depth is 40960 minus random(81920), so it falls on either side. Every call also shifts
	 * the boss by 1000 in x and 2000 in y.
	 */
	public final void onAllDefeated() {
		int spread = MathUtil.random(92160);
		int depth = 40960 - MathUtil.random(81920);
		// An even waveIndex mirrors the blast, so successive calls alternate sides.
		if ((waveIndex % 2) == 0)
			spread = -spread;
		posX += 1000;
		posY += 2000;
		BattleScreen.current.effects.spawn(0, (byte) 2, posX + spread, posY + depth);
		// Pre-increment: the closing burst and flag 1 happen on the call that lifts waveIndex to 21.
		if (++waveIndex > 20) {
			BattleScreen.current.startShake(8, 2);
			addFlag(1);
			// final burst of explosions along the wreck
			for (int i = 0; i < 10; i++) {
				spread = MathUtil.random(97280);
				depth = 35840 - MathUtil.random(71680);
				if ((i % 2) == 0)
					spread = -spread;
				posX += 1000;
				posY += 2000;
				// i >> 1 gives sizes 0,0,1,1,2,2,3,3,4,4 and the sides alternate with i; the ten
				// extra shifts move the wreck another 10000 and 20000.
				BattleScreen.current.effects.spawn((i >> 1), (byte) 2, posX + spread, posY + depth);
			}
			return;
		}
		// For waveIndex 16 to 20 after the increment a second blast is added without another
		// shift, so a call starting at 15 produces two.
		if (waveIndex > 15) {
			spread = MathUtil.random(97280);
			depth = 35840 - MathUtil.random(71680);
			if ((waveIndex % 2) == 0)
				spread = -spread;
			BattleScreen.current.effects.spawn(0, (byte) 2, posX + spread, posY + depth);
		}
	}

	/**
	 * One tick of the phase machine: each branch moves the boss, fires through spawnEnemyBullet
	 * and may set the next phase, with bm as the default shot behavior.
	 */
	public final void updateTerrain() {
		ProjectileBehavior bm = BattleScreen.current.bulletBehavior;
		GameObject bullet = null;
		switch (phase) {
			case 0:
				posX = 0x1e000;
				posY = 0x5c800;
				speed = 9000;
				velocityX = 0;
				velocityY = -speed;
				enemies[0].removeFlag(8);
				enemies[1].removeFlag(8);
				enemies[2].removeFlag(8);
				enemies[3].removeFlag(8);
				enemies[0].addFlag(4);
				enemies[1].addFlag(4);
				enemies[2].addFlag(4);
				enemies[3].addFlag(4);
				phase = 1;
				break;
			case 1:
				posY += velocityY;
				++waveIndex;
				if ((waveIndex % 2) == 0) {
					bullet = spawnEnemyBullet(4, 2, bm);
					ActorBehavior.setHeading(bullet, 8000, MathUtil.random(360));
					bullet = spawnEnemyBullet(8, 2, bm);
					ActorBehavior.setHeading(bullet, 8000, MathUtil.random(360));
				}
				if (posY < (-50000)) {
					speed = 3000;
					velocityX = 0;
					velocityY = speed;
					enemies[1].addFlag(8);
					enemies[2].addFlag(8);
					enemies[3].addFlag(8);
					phase = 2;
				}
				break;
			case 2:
				posY += velocityY;
				// It stops past y 0x14000 (81920). waveIndex is reset so the phase 3 cycle starts at 0.
				if (posY > 0x14000) {
					enemies[2].removeFlag(4);
					enemies[3].removeFlag(4);
					speed = 0;
					velocityX = 0;
					velocityY = 0;
					phase = 3;
					waveIndex = 0;
				}
				break;
			case 3:
				// pt counts a 40-tick cycle: point 0 fires on ticks 0 and 20 and point 1 on 10 and
				// 30, aimed volleys go on 0, 4 and 8, and shooters leave on 20 to 24.
				int pt = waveIndex % 0x28;
				if ((pt % 0x14) == 0) {
					bullet = spawnEnemyBullet(0, 1, bm);
					ActorBehavior.setHeading(bullet, 5000, 40 + MathUtil.random(100));
				} else if ((pt % 0x14) == 10) {
					bullet = spawnEnemyBullet(1, 1, bm);
					ActorBehavior.setHeading(bullet, 5000, 40 + MathUtil.random(100));
				}
				switch (pt) {
					case 0:
						// both side batteries aim at the player
						bullet = spawnEnemyBullet(6, 2, bm);
						angle = MathUtil.angle(BattleScreen.current.player.posX - bullet.posX, BattleScreen.current.player.posY - bullet.posY);
						ActorBehavior.setHeading(bullet, 8000, angle);
						bullet = spawnEnemyBullet(5, 2, bm);
						ActorBehavior.setHeading(bullet, 8000, angle);
						bullet = spawnEnemyBullet(7, 2, bm);
						ActorBehavior.setHeading(bullet, 8000, angle);
						bullet = spawnEnemyBullet(10, 2, bm);
						secondAngle = MathUtil.angle(BattleScreen.current.player.posX - bullet.posX, BattleScreen.current.player.posY - bullet.posY);
						ActorBehavior.setHeading(bullet, 8000, secondAngle);
						bullet = spawnEnemyBullet(9, 2, bm);
						ActorBehavior.setHeading(bullet, 8000, secondAngle);
						bullet = spawnEnemyBullet(11, 2, bm);
						ActorBehavior.setHeading(bullet, 8000, secondAngle);
						break;
					// Ticks 4 and 8 repeat the volley with the angles saved on tick 0, so all
					// three volleys go where the player was on tick 0.
					case 4:
					case 8:
						for (int cnt = 5; cnt < 8; cnt++) {
							bullet = spawnEnemyBullet(cnt, 2, bm);
							ActorBehavior.setHeading(bullet, 8000, angle);
						}
						for (int cnt = 9; cnt < 12; cnt++) {
							bullet = spawnEnemyBullet(cnt, 2, bm);
							ActorBehavior.setHeading(bullet, 8000, secondAngle);
						}
						break;
					case 20:
					case 21:
					case 22:
					case 23:
					case 24:
						bullet = spawnEnemyBullet(4, 0, sideWeapons);
						// The shooter from point 4 gets a non-positive attackTimer and the one
						// from point 8 a non-negative one; both get reloadTimer of -5000 minus
						// random(5000).
						bullet.attackTimer = -MathUtil.random(10000);
						bullet.reloadTimer = -5000 - MathUtil.random(5000);
						bullet = spawnEnemyBullet(8, 0, sideWeapons);
						bullet.attackTimer = MathUtil.random(10000);
						bullet.reloadTimer = -5000 - MathUtil.random(5000);
						break;
				}
				++waveIndex;
				break;
			case 4:
				pt = waveIndex % 0x28;
				switch (pt) {
					case 0:
					case 20:
						// Each destroyed part fires on ticks 0 and 20: part 2 over 110..199
						// degrees, part 3 over -19..70.
						if (isEnemyDead(2)) {
							bullet = spawnEnemyBullet(2, 1, mainWeapons);
							ActorBehavior.setHeading(bullet, 10000, 110 + MathUtil.random(90));
						}
						if (isEnemyDead(3)) {
							bullet = spawnEnemyBullet(3, 1, mainWeapons);
							ActorBehavior.setHeading(bullet, 10000, 70 - MathUtil.random(90));
						}
						break;
					case 30:
					case 31:
					case 32:
					case 33:
					case 34:
						// While a part stands, its side releases three shooters per tick on ticks
						// 30 to 34, fifteen per side.
						if (!isEnemyDead(2)) {
							for (int i = 0; i < 3; i++) {
								bullet = spawnEnemyBullet(4, 0, sideWeapons);
								bullet.attackTimer = (15000 - MathUtil.random(25000));
								bullet.reloadTimer = -5000 - MathUtil.random(5000);
							}
						}
						if (!isEnemyDead(3)) {
							for (int i = 0; i < 3; i++) {
								bullet = spawnEnemyBullet(8, 0, sideWeapons);
								bullet.attackTimer = (MathUtil.random(25000) - 15000);
								bullet.reloadTimer = -5000 - MathUtil.random(5000);
							}
						}
						break;
				}
				runScript(patternTable, 40);
				break;
			case 5:
				pt = waveIndex % 0xa0;
				// wander between random points on the opposite side
				if (moveState == 0) {
					int minX = 0x1e000;
					int range = 82160;
					// The target lies on the other side of x 0x1e000, 10000 plus random(82160)
					// away from it; y is 0x10000 plus random(0x10000).
					targetX = ((posX > minX) ? (minX - 10000 - MathUtil.random(range)) : (minX + 10000 + MathUtil.random(range)));
					int minY = 0x10000;
					targetY = (minY + MathUtil.random(minY));
					int dx = (targetX - posX);
					int dy = (targetY - posY);
					int dist = MathUtil.length(dx, dy);
					if (dist > 0) {
						velocityX = (speed * dx / dist);
						velocityY = (speed * dy / dist);
						// Ticks to arrive: at speed 3000 a distance of 90000 gives 30, and the
						// else branch moves until the count drops below zero. When dist is 0
						// nothing is set, so a new target is drawn next tick.
						angle = (dist / speed);
						moveState = 1;
					}
				} else {
					posX += velocityX;
					posY += velocityY;
					--angle;
					if (angle < 0) {
						moveState = 0;
					}
				}
				// On even ticks 0 to 98 of each 160, a pair of opposite shots turns 14 degrees per
				// pair, e.g. pt 10 fires at 70 and 250; ticks 120, 130 and 140 add random shots
				// and two chasers.
				if (pt < 100 && (pt % 2) == 0) {
					bullet = spawnEnemyBullet(12, 2, bm);
					ActorBehavior.setHeading(bullet, 5000, pt * 7);
					bullet = spawnEnemyBullet(12, 2, bm);
					ActorBehavior.setHeading(bullet, 5000, pt * 7 + 180);
				} else if (pt >= 120 && pt < 150 && (pt % 10) == 0) {
					bullet = spawnEnemyBullet(0, 1, bm);
					ActorBehavior.setHeading(bullet, 6000, 40 + MathUtil.random(100));
					bullet = spawnEnemyBullet(1, 1, bm);
					ActorBehavior.setHeading(bullet, 6000, 40 + MathUtil.random(100));
					bullet = spawnEnemyBullet(2, 1, effects);
					bullet.attackTimer = -10000;
					bullet.reloadTimer = 0;
					bullet = spawnEnemyBullet(3, 1, effects);
					bullet.attackTimer = 10000;
					bullet.reloadTimer = 0;
				}
				++waveIndex;
				break;
			case 6:
				posX += velocityX;
				posY += velocityY;
				--angle;
				if (angle < 0) {
					phase = 7;
				}
				++waveIndex;
				break;
			case 7:
				// waveIndex counts from moveToCenter, travel included, so these rings fire only if the
				// boss arrives by tick 50. Each ring is 19 shots 10 degrees apart.
				switch (waveIndex) {
					case 0x28:
					case 0x2d:
					case 50:
						for (int i = 0; i < 19; i++) {
							bullet = spawnEnemyBullet(12, 1, bm);
							// waveIndex % 5 is 0 on all three ticks, so every ring spans headings
							// 0 to 180.
							ActorBehavior.setHeading(bullet, 7000, 10 * i + waveIndex % 5);
						}
						break;
				}
				++waveIndex;
				if (waveIndex > 60) {
					onDefeated();
				}
				break;
			case 8:
				// Even ticks aim at the player; odd ticks fire at the teammate only when one
				// exists.
				if ((waveIndex % 2) == 0) {
					bullet = spawnEnemyBullet(0, 2, bm);
					bullet.attackPower = 10;
					ActorBehavior.aimAtPlayer(bullet, 0x2710);
				} else if (BattleScreen.current.teammate != null) {
					GameObject boss = BattleScreen.current.teammate;
					bullet = spawnEnemyBullet(1, 2, bm);
					bullet.attackPower = 10;
					ActorBehavior.moveTowards(bullet, 10000, boss.posX, boss.posY);
				}
				++waveIndex;
				break;
			default:
				break;
		}
	}

	/**
	 * Parts 2 and 3 each drop eight items and call advancePhase; index 0 has no case.
	 */
	public final void onEnemyDied(int index) {
		EffectManager fxManager = BattleScreen.current.effects;
		ObjectBehavior coinDriver = BattleScreen.current.getDriver(200);
		GameObject target = enemies[index];
		switch (index) {
			case 1:
				BattleScreen.current.startShake(8, 1);
				fxManager.spawn(3, (byte) 2, target.posX - 20000, target.posY + 2000);
				fxManager.spawn(0, (byte) 2, target.posX + 15000, target.posY - 5000);
				target.addFlag(1);
				waveIndex = 0;
				// Without looping the boss heads to centre for the final phases; with looping,
				// flag 2 is set instead.
				if (!loopEnabled) {
					moveToCenter();
				} else {
					BattleScreen.current.startShake(8, 1);
					target.addFlag(1);
					addFlag(2);
					waveIndex = 0;
				}
				break;
			case 2:
				fxManager.spawn(0, (byte) 2, target.posX + 15000, target.posY - 5000);
				fxManager.spawn(3, (byte) 2, target.posX - 20000, target.posY + 2000);
				BattleScreen.current.startShake(8, 1);
				for (int i = 0; i < 8; i++)
					target.owner.items.spawn(target.posX - offsets[0][i], target.posY + offsets[1][i], null, coinDriver);
				target.addFlag(1);
				// The opposite side part gains 40000 health when this one falls.
				enemies[3].health += 40000;
				advancePhase();
				break;
			case 3:
				fxManager.spawn(0, (byte) 2, target.posX - 15000, target.posY - 5000);
				fxManager.spawn(3, (byte) 2, target.posX + 20000, target.posY + 5000);
				for (int i = 0; i < 8; i++)
					target.owner.items.spawn(target.posX + offsets[0][i], target.posY + offsets[1][i], null, coinDriver);
				BattleScreen.current.startShake(8, 1);
				target.addFlag(1);
				enemies[2].health += 40000;
				advancePhase();
				break;
		}
	}

	/**
	 * Only phases 3 and 4 move on, so the first side part killed starts phase 4 and the second
	 * starts phase 5, with moveState 0 so a target is picked at once; in any other phase nothing
	 * changes.
	 */
	private void advancePhase() {
		if (phase == 3) {
			phase = 4;
		} else if (phase == 4) {
			speed = 3000;
			enemies[1].removeFlag(4);
			moveState = 0;
			phase = 5;
		}
	}

	private void moveToCenter() {
		enemies[0].addFlag(8);
		targetX = 0x1e000;
		targetY = 0x14000;
		speed = 3000;
		int dx = (targetX - posX);
		int dy = (targetY - posY);
		int dist = MathUtil.length(dx, dy);
		if (dist > 0) {
			velocityX = (speed * dx / dist);
			velocityY = (speed * dy / dist);
			angle = (dist / speed);
			moveState = 1;
			waveIndex = 0;
		}
		// Phase 6 is set even when dist is 0; velocity and the countdown then keep their old
		// values.
		phase = 6;
	}

	private void onDefeated() {
		BattleScreen.current.pendingPush = true;
		GameObject player = BattleScreen.current.player;
		// Player health is raised to at least 100, while the teammate's is set to exactly 149
		// whatever it was.
		if (player.health < 100) {
			player.health = 100;
		}
		if (BattleScreen.current.teammate != null) {
			BattleScreen.current.teammate.health = 149;
		}
		phase = 8;
	}

	private int[][] offsets = {{-30720, -30720, -10240, -10240, 10240, 10240, 30720, 30720},
			{-26624, -19456, -11264, -4096, 4096, 11264, 19456, 26624}};
}
