package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 单位行为基类. 行为类与数据载体分开: Unit 里只留数据, 行为由子类实现.
 *
 * <p>子类必须实现的三个方法:
 * <ul>
 *   <li>{@link #init(Unit)}
 *   <li>{@link #update(Unit)}
 *   <li>{@link #onHit(Unit)}
 * </ul>
 */
public abstract class BulletPattern {

	// ---- 活动区域边界 (定点坐标), 超出视作离屏 ----
	public static int bounds = -1024; // y 下限

	public static int maxY = 235520; // y 上限
	public static int minX = -1024;
	public static int maxX = 190464;

	/**
	 * Order is y range first, then x range. These static fields are shared by every pattern.
	 */
	public static final void setBounds(int y1, int y2, int x1, int x2) {
		bounds = y1;
		maxY = y2;
		minX = x1;
		maxX = x2;
	}

	/**
	 * 初始化单位数据
	 */
	public abstract void init(Unit u);

	public abstract void onHit(Unit u);

	public abstract void update(Unit u);

	/**
	 * 可选绘制入口: 默认不绘制
	 */
	public void render(Graphics g, Unit u, int offsetX, int offsetY) {}

	// ---- 通用默认 ----

	/**
	 * self 带标记 8 时交给 other 处理
	 */
	public void checkCollision(Unit self, Unit other) {
		if (self.hasFlag(8)) {
			other.takeDamage(self);
		}
	}

	/**
	 * 扣血: {@code health -= power - armor}; <= 0 时加标记 2. 带标记 7 时不扣血
	 */
	public void tickTimer(Unit target, Unit origin, int power) {
		// Flag 7 skips damage entirely, so such a unit never gains flag 2 here.
		if (target.hasFlag(7)) return;
		// Armor is subtracted from each hit. For example, power 50 against armor 0 takes 50
		// health.
		target.health -= (power - target.armor);
		if (target.health <= 0) {
			target.addFlags(2);
		}
	}

	/**
	 * 默认空操作
	 */
	public void onSpawn(Unit u) {}
}
