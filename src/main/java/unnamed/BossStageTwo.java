/*
 * Runs the second-stage boss with the same structure as stage one. Phase 0 places it above the
 * screen, phase 1 scrolls it down to a resting y stored in lifetime, phase 3 fires while minions 1
 * and 2 live, and phase 4 follows once checkPhaseEnd finds both down. There is no phase 2.
 * targetId counts ticks in each phase and in the updateCombat effect sequence.
 */
package unnamed;

// 2面ボス
public final class BossStageTwo extends BossActor {
	private WaveSpawner spiralSpawner;
	private SpawnPattern spreadPattern;
	public byte phase;
	
	public BossStageTwo() {
		super(new Rect(new AnimatedSprite("/img/180.png", 1, 1), 0, -125, -32, 125, 32));
		this.spiralSpawner = new WaveSpawner((byte) 9, BattleScreen.instance.resources);
		this.spreadPattern = new SpawnPattern((byte) 5);
		this.addFlags(4);
		this.removeFlags(8);
	}
	
	@Override
	public final int[][] getPhaseTimings() {
		return new int[][]{new int[]{500000, 100}, {300000, 70}, {300000, 70}};
	}
	
	@Override
	public final int[][] getTurretOffsets() {
		return new int[][]{{-31, -19}, {29, -19}, {-21, 3}, {19, 3}, {-60, 10}, {-41, 17}, {38, 17},
				{57, 10}, {-114, -24}, {110, -24}};
	}
	
	@Override
	public final void updateCombat() {
		// Adds one effect per tick on alternating sides. Past tick 20 the boss sets flag 1 on
		// itself and adds ten more effects of types 0 to 4 as pairs.
		final int n = MathUtil.random(92160);
		final int n2 = 40960 - MathUtil.random(81920);
		final int n3 = (this.targetId % 2 == 0) ? (-n) : n;
		BattleScreen.instance.overlay.spawn(0, (byte) 2, this.posX + n3, this.posY + n2);
		if (++this.targetId > 20) {
			BattleScreen.instance.setShake(8, 2);
			this.addFlags(1);
			for (int i = 0; i < 10; ++i) {
				final int nextInt = MathUtil.random(97280);
				final int nextInt2 = 35840 - MathUtil.random(71680);
				final int n4 = (i % 2 == 0) ? (-nextInt) : nextInt;
				BattleScreen.instance.overlay.spawn(i >> 1, (byte) 2, this.posX + n4, this.posY + nextInt2);
			}
			return;
		}
		if (this.targetId > 15) {
			final int nextInt3 = MathUtil.random(97280);
			final int nextInt4 = 35840 - MathUtil.random(71680);
			BattleScreen.instance.overlay.spawn(0, (byte) 2, this.posX + ((this.targetId % 2 != 0) ? (-nextInt3) : nextInt3),
					this.posY + nextInt4);
		}
	}
	
	@Override
	public final void runStateMachine() {
		final BattleState effects = BattleScreen.instance.effects;
		Object o = null;
		switch (this.phase) {
		case 3: {
			// The attacks follow a 50-tick cycle. Minion 1 fires a fan from slot 8 on ticks 0 and
			// 20, angled 10 to 91 degrees. Minion 2 fires the mirror fan from slot 9 on ticks 10
			// and 30, angled 170 down to 89.
			final int n = this.targetId % 50;
			if (!this.isMinionDown(1) && (n == 0 || n == 20)) {
				for (int i = 0; i < 10; ++i) {
					BasePattern.launch(this.spawnMinion(8, 0, effects), 0, 10 + 9 * i);
				}
			}
			if (!this.isMinionDown(2) && (n == 10 || n == 30)) {
				for (int j = 0; j < 10; ++j) {
					BasePattern.launch(this.spawnMinion(9, 0, effects), 0, 170 - 9 * j);
				}
			}
			if (n == 40) {
				// Slots 5 and 6 each fire 19 shots from 0 to 180 degrees in steps of 10.
				for (int k = 0; k <= 18; ++k) {
					BasePattern.launch(this.spawnMinion(5, 2, effects), 0, 10 * k);
					BasePattern.launch(this.spawnMinion(6, 2, effects), 0, 10 * k);
				}
			}
			if (this.targetId % 20 == 0) {
				final int n2 = 225280;
				final int n3 = 61440;
				// The width 4*61440 = 245760 is split into four strips. Each of turrets 0 to 3
				// gets a random x in its own strip, for example strip 2 covers 122880 to 184319,
				// together with y 225280.
				for (int l = 0; l < 4; ++l) {
					BasePattern.launch(this.spawnMinion(l, 2, this.spiralSpawner), 10000,
							n3 * l + MathUtil.random(n3), n2);
				}
			}
			++this.targetId;
			break;
		}
		case 0: {
			this.posX = 122880;
			this.posY = -50000;
			this.attackCooldown = 9000;
			this.animTimer = 0;
			this.facing = -this.attackCooldown;
			// The resting y equals the sprite's top offset, negated and changed to 1/1024-pixel
			// units.
			this.lifetime = -this.sprite.offsetY << 10;
			this.minions[0].addFlags(4);
			this.minions[1].addFlags(4);
			this.minions[2].addFlags(4);
			this.phase = 1;
			break;
		}
		case 1: {
			this.facing = BattleScreen.instance.panel.scrollSpeed << 10;
			// When the remaining gap is no more than one scroll step, posY snaps to the resting y,
			// so the boss never overshoots it.
			if (this.lifetime - this.posY <= this.facing) {
				this.posY = this.lifetime;
				this.minions[1].removeFlags(4);
				this.minions[2].removeFlags(4);
				this.attackCooldown = (this.animTimer = (this.facing = 0));
				this.phase = 3;
				this.targetId = 0;
				break;
			}
			this.posY += this.facing;
			break;
		}
		case 4: {
			final int targetId;
			switch (targetId = this.targetId % 50) {
			case 0:
			case 10:
			case 20:
			case 30: {
				// Ticks 0, 10, 20 and 30 fire spread units from turrets 4 to 7 in order (4 +
				// tick/10), at speed 7000.
				this.spawnMinion(4 + targetId / 10, 2, this.spreadPattern).attackCooldown = 7000;
				break;
			}
			case 15:
			case 40: {
				final Unit player;
				// Ticks 15 and 40 fire from turrets 0 to 3 along the line from the boss to the
				// player.
				final int angle = MathUtil.angle((player = BattleScreen.instance.player).posX - this.posX,
						player.posY - this.posY);
				for (int j = 0; j < 4; ++j) {
					BasePattern.launch(this.spawnMinion(j, 2, this.spiralSpawner), 10000, angle);
				}
				break;
			}
			}
			++this.targetId;
			break;
		}
		}
	}
	
	@Override
	public final void triggerPhaseEvent(final int n) {
		final EffectSpawner overlay = BattleScreen.instance.overlay;
		final Unit unit = this.minions[n];
		switch (n) {
		case 0: {
			BattleScreen.instance.setShake(8, 1);
			overlay.spawn(3, (byte) 2, unit.posX - 20000, unit.posY + 2000);
			overlay.spawn(0, (byte) 2, unit.posX + 15000, unit.posY - 5000);
			unit.addFlags(1);
			this.targetId = 0;
			this.addFlags(2);
			break;
		}
		case 1: {
			overlay.spawn(0, (byte) 2, unit.posX + 15000, unit.posY - 5000);
			overlay.spawn(3, (byte) 2, unit.posX - 20000, unit.posY + 2000);
			BattleScreen.instance.setShake(8, 1);
			unit.addFlags(1);
			this.checkPhaseEnd();
			break;
		}
		case 2: {
			overlay.spawn(0, (byte) 2, unit.posX - 15000, unit.posY - 5000);
			overlay.spawn(3, (byte) 2, unit.posX + 20000, unit.posY + 5000);
			BattleScreen.instance.setShake(8, 1);
			unit.addFlags(1);
			this.checkPhaseEnd();
			break;
		}
		}
	}
	
	private void checkPhaseEnd() {
		if (this.bothMinionsDown(1, 2)) {
			this.minions[0].removeFlags(4);
			this.phase = 4;
		}
	}
}
