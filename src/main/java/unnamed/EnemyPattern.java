/*
 * Drives enemy craft: init fills each unit's stats, and each update either plays the death burst
 * or advances a movement state machine. Alive units then move by a per-frame dx/dy and are marked
 * with flag 1 once they leave the play area. All three movement routines follow the same plan:
 * move to a point, fire for a fixed count, then leave, keeping phase, counters and velocity in
 * reused Unit fields. Firing reads the unit's stunTimer, which init does not set, to choose among
 * four bullet patterns spawned through the unit's model spawner.
 */
package unnamed;

/**
 * 敌机行为. 三种飞行轨迹由 variant 选择:
 * <ul>
 *   <li><b>横移后开火, 再向下离开</b> &mdash; variant 0
 *   <li><b>下落后开火, 再上升离开</b> &mdash; variant 1/2 (停留位置与开火时长不同)
 * </ul>
 *
 * <p>状态机字段重用:
 * <ul>
 *   <li>{@link Unit#killCount}    &mdash; 0=起始, 1=移动中, 2=开火中, 3=离开
 *   <li>{@link Unit#targetId}     &mdash; 剩余移动帧数 / 开火帧计数
 *   <li>{@link Unit#animTimer}    &mdash; dx (x 方向移动量)
 *   <li>{@link Unit#facing}       &mdash; dy (y 方向移动量)
 *   <li>{@link Unit#attackCooldown} &mdash; 移动速度
 *   <li>{@link Unit#stunTimer}    &mdash; 开火方式 (1/2/3/4)
 * </ul>
 */
public final class EnemyPattern extends BasePattern {

	/**
	 * One hitbox-wrapped sprite, shared by every unit this pattern initializes.
	 */
	private final Hitbox sprite;
	private final byte variant; // 0: 横移后下落, 1/2: 下落后上升

	public EnemyPattern(byte v, ImageCache res) {
		this.variant = v;
		this.sprite = new Hitbox(new AnimatedSprite(res.getImage("205.png"), 1, 1), -24, -18, 24, 18);
	}

	public final void init(Unit u) {
		u.sprite = sprite;
		u.attackPower = 50;
		u.attackCooldown = 2000;        // 移动速度
		u.moveSpeed = 20000;
		u.health = 20000;               // 血量
		u.armor = 0;                    // 护甲
		u.sightRange = 200;
		// Grace frames: update skips the bounds test while this counts down, so a unit that starts
		// outside the bounds survives its first 40 frames.
		u.velocityY = 40;               // 出界检测前的帧数
		switch (variant) {
			case 0: u.targetId = 0; u.killCount = 0; break;
			case 1: u.targetId = 0; u.killCount = 0; break;
			// Variant 2 moves at 5000 per frame instead of 2000, so it reaches its stop point in
			// fewer frames.
			case 2: u.attackCooldown = 5000; u.targetId = 0; u.killCount = 0; break;
		}
	}

	public final void onHit(Unit u) {}

	public final void update(Unit u) {
		// Flag 2 is the flag BulletPattern.tickTimer sets when health falls to 0; the burst spawns
		// one unit with driver 201 and seven with driver 200, spread up to 22000 sideways and
		// 18000 vertically, then shakes the screen and adds 6 to the score.
		if (u.hasFlag(2)) {
			if (u.team == 3) {
				BattleScreen.instance.overlay.show(0, (byte) 2, u.posX, u.posY);
			}
			u.model.patternSpawner.spawn(u.posX, u.posY, null, BattleScreen.instance.getUnitDriver(201));
			BulletPattern bp1 = BattleScreen.instance.getUnitDriver(200);
			u.model.patternSpawner.spawn(u.posX - 22000, u.posY - 5000, null, bp1);
			u.model.patternSpawner.spawn(u.posX + 22000, u.posY - 5000, null, bp1);
			u.model.patternSpawner.spawn(u.posX - 7000, u.posY - 5000, null, bp1);
			u.model.patternSpawner.spawn(u.posX + 7000, u.posY - 5000, null, bp1);
			u.model.patternSpawner.spawn(u.posX, u.posY - 18000, null, bp1);
			u.model.patternSpawner.spawn(u.posX, u.posY, null, bp1);
			u.model.patternSpawner.spawn(u.posX, u.posY + 18000, null, bp1);
			BattleScreen.instance.setShake(4, 1);
			BattleScreen.instance.totalScore += 6;
		} else {
			switch (variant) {
				case 0: sweep(u); break;
				case 1: ascend(u); break;
				case 2: riseAndFall(u); break;
			}
			// Velocity is applied after the phase routine, so a dx/dy set by a phase change moves
			// the unit on that same frame.
			u.posX += u.animTimer;
			u.posY += u.facing;
			if (u.velocityY > 0) {
				u.velocityY--;
				return;
			}
			// Inside the bounds the unit lives on; outside, control falls through to the same
			// flag-1 marking used after the death burst.
			if (u.posX >= minX && u.posX <= maxX && u.posY >= bounds && u.posY <= maxY) {
				return;
			}
		}
		u.addFlags(1);
	}

	// ========================================================================
	//  横移 (variant 0): 移到停留点, 开火 100 帧, 再向下离开
	// ========================================================================
	private void sweep(Unit e) {
		// The start side is split at x 122880: x 180000 moves left at 2000 for (180000 - 159744) /
		// 2000 = 10 frames, while x 20000 moves right for (86016 - 20000) / 2000 = 33 frames.
		switch (e.killCount) {
			case 0: { // 按所在一侧决定横移方向和帧数
				if (e.posX > 122880) {
					e.animTimer = -e.attackCooldown;
					e.targetId = (e.posX - 159744) / e.attackCooldown;
				} else {
					e.animTimer = e.attackCooldown;
					e.targetId = (86016 - e.posX) / e.attackCooldown;
				}
				e.facing = 0;
				e.killCount = 1;
				break;
			}
			case 1: { // 移动中, 到达后开火
				e.targetId -= 1;
				if (e.targetId <= 0) {
					e.animTimer = 0;
					e.facing = 0;
					e.killCount = 2;
				}
				return;
			}
			// The fire phase counts targetId up from where the move left it (0 after a positive
			// move count), so fire sees about 100 counts before the unit heads down at its speed.
			case 2: {
				fire(e);
				e.targetId += 1;
				if (e.targetId > 100) {
					e.animTimer = 0;
					e.facing = e.attackCooldown; // 向下离开
					e.killCount = 3;
				}
				break;
			}
		}
	}

	// ========================================================================
	//  下落后上升 (variant 1): 落到 y=67584, 开火 100 帧, 再上升离开
	// ========================================================================
	private void ascend(Unit e) {
		switch (e.killCount) {
			case 0: { // 垂直下落
				e.animTimer = 0;
				e.facing = e.attackCooldown;
				// For example, y -10000 at speed 2000 gives 38 frames and stops at 66000, because
				// the division truncates.
				e.targetId = (67584 - e.posY) / e.attackCooldown;  // 下落所需帧数
				e.killCount = 1;
				break;
			}
			case 1: { // 下落中
				e.targetId -= 1;
				if (e.targetId <= 0) {
					e.animTimer = 0;
					e.facing = 0;
					e.killCount = 2;
				}
				return;
			}
			case 2: {
				fire(e);
				e.targetId += 1;
				if (e.targetId > 100) {
					e.animTimer = 0;
					e.facing = -e.attackCooldown;   // 进入上升阶段
					e.killCount = 3;
				}
				break;
			}
		}
	}

	// ========================================================================
	//  下落后上升 (variant 2): 落到 y=45056, 开火 200 帧, 再上升离开
	// ========================================================================
	private void riseAndFall(Unit e) {
		switch (e.killCount) {
			case 0: { // 垂直下落
				e.animTimer = 0;
				e.facing = e.attackCooldown;
				// For example, y -10000 at speed 5000 gives 11 frames and stops at 45000.
				e.targetId = (45056 - e.posY) / e.attackCooldown;   // 下落所需帧数
				e.killCount = 1;
				break;
			}
			case 1: { // 下落中
				e.targetId -= 1;
				if (e.targetId <= 0) {
					e.animTimer = 0;
					e.facing = 0;
					e.killCount = 2;
				}
				return;
			}
			case 2: { // 开火
				fire(e);
				e.targetId += 1;
				if (e.targetId > 200) {
					e.animTimer = 0;
					e.facing = -e.attackCooldown;   // 上升
					e.killCount = 3;
				}
				break;
			}
		}
	}

	// ========================================================================
	//  开火. stunTimer 选择方式 1..4, 其他值不开火
	// ========================================================================
	private static void fire(Unit e) {
		// Shot timing reads targetId, the fire-phase counter, so each pattern repeats every time
		// the counter passes its modulus.
		switch (e.stunTimer) {
			case 1: { // 每 25 帧一发
				// fire runs before targetId increments, so counts 0 to 100 fire five times, at 0,
				// 25, 50, 75 and 100.
				if (e.targetId % 25 == 0) {
					BulletType t = BattleScreen.instance.getSkin(2);
					BattleState engine = BattleScreen.instance.effects;
					Unit b = e.model.spawner.spawn(e.posX, e.posY, t, engine);
					launch(b, 0);
				}
				return;
			}
			case 2: { // 每 50 帧中两次, 每次 3 发
				int p = e.targetId % 50;
				// Two volleys per 50 counts, three counts apart, each of three bullets with third
				// arguments 45, 90 and 135.
				if (p == 25 || p == 22) {
					for (int i = 0; i < 3; i++) {
						BulletType t = BattleScreen.instance.getSkin(2);
						BattleState engine = BattleScreen.instance.effects;
						Unit b = e.model.spawner.spawn(e.posX, e.posY, t, engine);
						launch(b, 0, 45 + i * 45); // 45, 90, 135
					}
				}
				return;
			}
			case 3: { // 隔帧一对, 角度相向移动
				int p = e.targetId % 52;
				// Even counts below 21 give 11 pairs per 52-count cycle; one sequence runs 30 to
				// 190 and the other 150 to -10, so they cross near 90 between p 6 and 8.
				if (p < 21) {
					if ((p % 2) == 0) {
						BulletType t = BattleScreen.instance.getSkin(2);
						BattleState engine = BattleScreen.instance.effects;
						Unit b1 = e.model.spawner.spawn(e.posX, e.posY, t, engine);
						launch(b1, 3000, 30 + p * 8);
						Unit b2 = e.model.spawner.spawn(e.posX, e.posY, t, engine);
						launch(b2, 3000, 150 - p * 8);
					}
				}
				return;
			}
			case 4: { // 每 20 帧扇形 17 发 (10..170)
				int p = e.targetId % 20;
				// Shot type and engine are fetched once per volley, and i from 1 to 17 gives a fan
				// with third arguments 10 to 170.
				if (p == 0) {
					BulletType t = BattleScreen.instance.getSkin(2);
					BattleState engine = BattleScreen.instance.effects;
					for (int i = 1; i < 18; i++) {
						Unit b = e.model.spawner.spawn(e.posX, e.posY, t, engine);
						launch(b, 0, 10 * i);
					}
				}
			}
		}
	}
}
