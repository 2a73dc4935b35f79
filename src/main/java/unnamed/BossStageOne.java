/*
 * Runs the first-stage boss as a per-tick state machine: phase 0 places it, phase 1 drops it down
 * while the wing columns grow, phase 2 pulls it back up, and phase 3 fires from minion slots 1 and
 * 2. Once triggerPhaseEvent reports both of those minions down, checkPhaseEnd opens slot 0 and
 * switches to phase 4. updateCombat takes over movement whenever BattleScreen.spawnUnit is this
 * boss. targetId serves as the tick counter of whichever phase or sequence is running, so each
 * phase change resets it. The anonymous sprite draws the wings, the body and the minions, and
 * scrollWings keeps the wing offset moving with the panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 1面ボス
public final class BossStageOne extends BossActor {
	private MovementBehavior ringPattern;
	private MovementBehavior aimPattern;
	private SpawnPattern burstPattern;
	public byte phase;
	private static final int[] spawnTable;
	private Image wingImage;
	private int wingCount;
	private int wingOffset;
	private int wingScroll;
	
	public BossStageOne() {
		// The -64,-75,64,75 bounds match the offset given to the body sprite below, so the drawn
		// image and the rectangle line up.
		super(new Rect(null, 0, -64, -75, 64, 75));
		this.ringPattern = new MovementBehavior((byte) 2);
		this.aimPattern = new MovementBehavior((byte) 3);
		this.burstPattern = new SpawnPattern((byte) 4);
		this.wingOffset = 32;
		this.wingScroll = 0;
		this.addFlags(4);
		this.removeFlags(8);
		for (int i = 0; i < this.minions.length; ++i) {
			this.minions[i].addFlags(4);
			this.minions[i].addFlags(32);
		}
		// Keeps the boss far off to the left until phase 0 of runStateMachine moves it to x
		// 122880.
		this.posX = -99999;
		this.wingImage = ImageCache.loadImage("/img/178.png");
		this.sprite = new BulletType(-64, -75, 0, 0) {
			private Image image = ImageCache.loadImage("/img/160.png");
			private final BossStageOne boss = BossStageOne.this;
			
			@Override
			public final void draw(final Graphics g, final int n, final int n2) {
				// Works out a drawing origin by taking the boss's pixel position back off the
				// given point, so the boss later lands at n-10, n2-10 and each minion is placed
				// relative to it.
				final int n3 = n - (this.boss.posX >> 10) - 10;
				final int n4 = n2 - (this.boss.posY >> 10) - 10;
				BossStageOne.drawWingsAt(this.boss, g, n3, n4);
				if (this.boss.sprite != null) {
					// After triggerPhaseEvent(0) sets flag 2 and clears targetId, the body stays
					// visible only until targetId reaches 20.
					if (!this.boss.hasFlag(2) || this.boss.targetId < 20) {
						this.boss.sprite.drawAt(g, 0, n3 + (this.boss.posX >> 10), n4 + (this.boss.posY >> 10));
					}
					for (int i = 0; i < this.boss.minionSlots.length; ++i) {
						final Enemy enemy;
						if (!(enemy = this.boss.minions[i]).hasFlag(3)) {
							enemy.sprite.drawAt(g, enemy.flipped ? 1 : 0, n3 + (enemy.posX >> 10), n4 + (enemy.posY >> 10));
						}
						// The flag is cleared after every draw, so a flip only lasts for a frame
						// in which something sets it again.
						enemy.flipped = false;
					}
				}
			}
			
			@Override
			public final void drawAt(final Graphics g, final int n, final int n2, final int n3) {
				// Anchor 20 is Graphics.TOP|LEFT, so offsetX/offsetY move the image's corner away
				// from the centre point.
				g.drawImage(this.image, n2 + this.offsetX, n3 + this.offsetY, 20);
				if (StageData.flagA) {
					g.setColor(16711680);
					// Outlines the full bounds in red (0xFF0000): the half-extents are doubled to
					// get the width and height.
					g.drawRect(n2 - this.halfWidth, n3 - this.halfHeight, this.halfWidth << 1, this.halfHeight << 1);
				}
			}
			
			@Override
			public final int getLayer() {
				return 0;
			}
		};
		BattleScreen.instance.getSkin(5);
	}
	
	@Override
	public final int[][] getPhaseTimings() {
		return new int[][]{new int[]{400000, 100}, {320000, 70}, {250000, 70}};
	}
	
	@Override
	public final int[][] getTurretOffsets() {
		return new int[][]{{0, -28}, {0, 20}, {-10, -41}, {14, -43}, {32, 54}, {-22, 22}, {-36, 22},
				{-22, 38}, {-36, 38}};
	}
	
	@Override
	public final void updateCombat() {
		if (BattleScreen.instance.spawnUnit == this) {
			// Each tick adds one effect at a random offset, and the offset swaps sides as targetId
			// goes even or odd. The vertical offset 40960 - random(81920) is centred on the boss.
			int nextInt = MathUtil.random(92160);
			int n = 40960 - MathUtil.random(81920);
			if (this.targetId % 2 == 0) {
				nextInt = -nextInt;
			}
			BattleScreen.instance.overlay.spawn(0, (byte) 2, this.posX + nextInt, this.posY + n);
			// On the tick where targetId passes 20, control moves to minions[0] and ten more
			// effects appear. Index i>>1 pairs them up as types 0 to 4, one on each side.
			if (++this.targetId > 20) {
				BattleScreen.instance.setShake(8, 2);
				BattleScreen.instance.spawnUnit = this.minions[0];
				for (int i = 0; i < 10; ++i) {
					nextInt = MathUtil.random(97280);
					n = 35840 - MathUtil.random(71680);
					if (i % 2 == 0) {
						nextInt = -nextInt;
					}
					BattleScreen.instance.overlay.spawn(i >> 1, (byte) 2, this.posX + nextInt, this.posY + n);
				}
			} else if (this.targetId > 15) {
				nextInt = MathUtil.random(97280);
				n = 35840 - MathUtil.random(71680);
				if (this.targetId % 2 != 0) {
					nextInt = -nextInt;
				}
				BattleScreen.instance.overlay.spawn(0, (byte) 2, this.posX + nextInt, this.posY + n);
			}
		} else {
			// Otherwise the boss just moves down with the panel; the shift turns the scroll speed
			// into the same 1/1024-pixel units as posY.
			this.posY += BattleScreen.instance.panel.scrollSpeed << 10;
		}
		this.scrollWings();
	}
	
	@Override
	public final void runStateMachine() {
		final BattleState effects = BattleScreen.instance.effects;
		switch (this.phase) {
		case 0: {
			// facing acts as the per-tick vertical speed: 10000 units, or about 9.8 pixels.
			this.attackCooldown = 10000;
			this.animTimer = 0;
			this.facing = this.attackCooldown;
			this.posY = -100000;
			this.posX = 122880;
			this.phase = 1;
			break;
		}
		case 1: {
			BattleScreen.instance.setShake(4, 0);
			this.posY += this.facing;
			// The wing columns lengthen as the boss comes down, with one tile for every 30720
			// units (30 pixels) of posY, and they are set to 9 tiles once it stops.
			this.wingCount = this.posY / 30720;
			if (this.posY > 185280) {
				this.attackCooldown = 5000;
				this.animTimer = 0;
				this.facing = -this.attackCooldown;
				this.wingCount = 9;
				this.phase = 2;
				break;
			}
			break;
		}
		case 2: {
			this.posY += this.facing;
			// Moving up at 5000 per tick, the boss halts on the first tick below 75093, then opens
			// minion slots 1 and 2 and starts phase 3's tick counter.
			if (this.posY < 75093) {
				this.minions[1].removeFlags(4);
				this.minions[2].removeFlags(4);
				this.attackCooldown = (this.animTimer = (this.facing = 0));
				this.phase = 3;
				this.targetId = 0;
				break;
			}
			break;
		}
		case 3: {
			// While minion 1 is alive, it drops a ring unit from turret 1 on ticks 100, 110 and
			// 120 of each 130-tick cycle.
			if (!this.isMinionDown(1)) {
				switch (this.targetId) {
				case 100:
				case 110:
				case 120: {
					BattleScreen.instance.setShake(4, 1);
					BattleScreen.instance.overlay.spawn(0, (byte) 2, this.posX + (this.turretOffsets[1][0] << 10),
							this.posY + (this.turretOffsets[1][1] << 10));
					final Unit unit = this.spawnMinion(1, 5, this.ringPattern);
					unit.animTimer = 0;
					unit.facing = 15000;
					// This counts the ticks the unit takes to fall to y 150186, plus some random
					// extra; MovementBehavior type 2 then bursts it. For example, starting at posY
					// 90186 it takes (150186-90186)/15000 = 4 ticks, plus random(4).
					unit.targetId = (150186 - unit.posY) / unit.facing
							+ MathUtil.random(4);
					break;
				}
				}
			} else if (this.targetId > 70 && this.targetId % 4 == 0) {
				for (int i = 0; i < 4; ++i) {
					BasePattern.launch(this.spawnMinion(5 + i, 0, effects), 8000, i * 90 + this.targetId * 2);
				}
			}
			if (!this.isMinionDown(2)) {
				if (this.targetId < 70) {
					final int n = 122880;
					final int n2 = 56320;
					switch (this.targetId) {
					case 10:
					case 30: {
						// Ticks 10 and 30 aim at a random point in the left half (x below 122880),
						// and ticks 50 and 60 aim at the right half. y is kept within the top
						// 56320.
						this.aimShotAt(MathUtil.random(n), MathUtil.random(n2));
						break;
					}
					case 50:
					case 60: {
						this.aimShotAt(MathUtil.random(n) + n, MathUtil.random(n2));
						break;
					}
					}
				}
			} else if (this.targetId < 80 && this.targetId % 8 == 0) {
				for (int j = 5; j <= 8; ++j) {
					BasePattern.launch(this.spawnMinion(j, 0, effects), 7000);
				}
			}
			// The counter wraps at 130, so the whole phase-3 pattern repeats every 130 ticks.
			this.targetId = (this.targetId + 1) % 130;
			break;
		}
		case 4: {
			switch (this.targetId) {
			case 0:
			case 10:
			case 20:
			case 30:
			case 40:
			case 50: {
				// On ticks 0 to 50, every 10 ticks, a burst unit is thrown sideways. It goes left
				// on 0, 20 and 40 and right on 10, 30 and 50, at random(15000)+3000, while moving
				// up at 5000.
				final Unit unit = this.spawnMinion(0, 1, this.burstPattern);
				unit.sprite = BattleScreen.instance.getSkin(1);
				unit.animTimer = ((this.targetId % 20 == 0) ? -1 : 1)
						* (MathUtil.random(15000) + 3000);
				unit.facing = -5000;
				break;
			}
			case 60:
			case 70:
			case 80:
			case 90: {
				final int n3 = 0;
				final int n4 = 0;
				final boolean b = this.targetId % 20 == 0;
				final Object o2 = null;
				// Ticks 60 and 80 aim from turret 0 toward x 0, and ticks 70 and 90 toward x
				// 245760, both at y 225280.
				final int angle = MathUtil.angle(
						((b ? 0 : 245760) - (this.posX + (this.turretOffsets[0][0] << 10))),
						 225280 - (this.posY + (this.turretOffsets[0][1] << 10)));
				for (int k = 0; k < 18; ++k) {
					// spawnTable holds 18 angle offsets followed by 18 speeds. For k = 0 the shot
					// goes at speed 10000 along the aimed angle; for k = 9 it goes at speed 10000
					// in the opposite direction (offset 180).
					BasePattern.launch(this.spawnMinion(0, 2, effects), BossStageOne.spawnTable[k + 18],
							BossStageOne.spawnTable[k] + angle);
				}
				break;
			}
			}
			this.targetId = (this.targetId + 1) % 100;
			break;
		}
		}
		this.scrollWings();
	}
	
	/**
	 * Sends a slot-4 unit (aimPattern, MovementBehavior type 3) toward point (n, n2). It stores
	 * the target, sets a velocity of length 12000 and sets targetId to the number of ticks until
	 * arrival, after which the unit fires.
	 */
	private void aimShotAt(final int n, final int n2) {
		final Unit spawnMinion = this.spawnMinion(4, 5, this.aimPattern);
		// The deltas are shifted right by 5 before the distance is measured, which keeps the
		// numbers small.
		final int n3 = n - spawnMinion.posX >> 5;
		final int n4 = n2 - spawnMinion.posY >> 5;
		final int distance;
		if ((distance = MathUtil.distance(n3, n4)) > 0) {
			spawnMinion.attackCooldown = 12000;
			spawnMinion.costGold = n;
			spawnMinion.lifetime = n2;
			spawnMinion.animTimer = spawnMinion.attackCooldown * n3 / distance;
			spawnMinion.facing = spawnMinion.attackCooldown * n4 / distance;
			// The speed, in the same shifted units, is 12000>>5 = 375. A shifted distance of 37500
			// therefore gives 100 ticks of travel.
			spawnMinion.targetId = distance / (spawnMinion.attackCooldown >> 5);
		} else {
			// If the target is the spawn point itself, the unit doesn't move and fires on its next
			// update.
			spawnMinion.targetId = 0;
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
			overlay.spawn(0, (byte) 2, unit.posX, unit.posY);
			BattleScreen.instance.setShake(8, 1);
			unit.addFlags(1);
			this.checkPhaseEnd();
			break;
		}
		}
	}
	
	private void checkPhaseEnd() {
		// Both sub-minions have to be down; slot 0 then has flag 4 cleared and the final pattern
		// starts.
		if (this.bothMinionsDown(1, 2)) {
			this.minions[0].removeFlags(4);
			this.phase = 4;
		}
	}
	
	@Override
	public final void paintBoss(final Graphics graphics, final int n, final int n2) {
	}
	
	private void scrollWings() {
		// wingScroll is pulled back by one 30-pixel tile each time it goes above zero. This keeps
		// the tiles drawn at i*30 + wingScroll seamless while they scroll.
		this.wingScroll += BattleScreen.instance.panel.scrollSpeed;
		if (this.wingScroll > 0) {
			this.wingScroll -= 30;
		}
	}
	
	private void drawWings(final Graphics graphics, final int n) {
		final int n2 = (this.posX >> 10) + n;
		// Each tile is drawn as a mirrored pair 32 pixels either side of the boss; anchor 17 is
		// HCENTER|TOP.
		for (int i = 0; i < this.wingCount; ++i) {
			final int n3 = i * 30 + this.wingScroll;
			graphics.drawImage(this.wingImage, n2 - this.wingOffset, n3, 17);
			graphics.drawImage(this.wingImage, n2 + this.wingOffset, n3, 17);
		}
	}
	
	static {
		spawnTable = new int[]{0, -2, 2, 0, -4, 4, -2, 2, 0, 180, 178, 182, 180, 176, 184, 178,
				182, 180, 10000, 9000, 9000, 8000, 8000, 8000, 7000, 7000, 6000, 10000, 9000, 9000,
				8000, 8000, 8000, 7000, 7000, 6000};
	}
	
	public static void drawWingsAt(final BossStageOne bossStageOne, final Graphics graphics,
			final int n, final int n2) {
		bossStageOne.drawWings(graphics, n);
	}
}
