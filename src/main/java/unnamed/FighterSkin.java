/*
 * Draws one player fighter. The constructor picks bounds by fighterType and loads a frame sheet,
 * an icon and a flash sheet. Each drawFrame plays the flash frames while driver.stateTimer is
 * below their count. It then moves lean by at most one step per call, based on hostUnit's
 * attackTimer and reloadTimer, and draws the frame that lean selects, mirrored when lean is
 * negative. hostUnit must be set before drawing, and draw shows only the icon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// 战斗机多态子类
public final class FighterSkin extends Animation {

	public PlayerDriver driver;
	/**
	 * The constructor does not set this; while it is null, drawFrame prints a message and draws
	 * nothing.
	 */
	public PlayerUnit hostUnit;
	
	private final FrameImages sprite;
	private final Image icon;
	public final FrameSprite flashEffect;

	/**
	 * Row index is `fighterType` (0 to 4). The four values go straight to the Animation
	 * constructor.
	 */
	private static final int[][] SPRITE_BOUNDS = { 
		{ -17, -15, 4, 4 }, 
		{ -18, -15, 4, 4 },
		{ -21, -15, 4, 4 }, 
		{ -17, -15, 4, 4 },
		{ -22, -10, 4, 4 } 
	}; // 各机型的边界
	
	private int[][] effectFrames = { // 闪光效果
			{ 0, 0, 1, 10 }, { 1, 0, 1, 20 }, { 2, 0, 1, 30 },
			{ 3, 0, 1, 40 }, { 4, 0, 1, 50 }, { 5, 0, 1, 90 },
			{ 6, 0, 1, 150 }, { 7, 0, 1, 175 }, { 8, 0, 1, 140 },
			{ 10, 0, 1, 140 }, { 10, 0, 1, 140 }, { 10, 0, 1, 140 } };

	/**
	 * Kept within plus or minus (sprite frame count - 1); its size picks the frame and its sign
	 * picks mirroring.
	 */
	private byte lean = 0;	// 机身的倾斜，正值向右，负值向左

	public FighterSkin(byte fighterType, ImageCache cache, PlayerDriver driver) {
		// Any `fighterType` outside 0 to 4 throws ArrayIndexOutOfBoundsException here, before any image is
		// loaded.
		super(SPRITE_BOUNDS[fighterType][0], SPRITE_BOUNDS[fighterType][1], SPRITE_BOUNDS[fighterType][2], SPRITE_BOUNDS[fighterType][3]);
		this.driver = driver;

		// The int sum is taken before string concatenation, so fighterType = 2 loads "402.png".
		sprite = new FrameImages(cache.loadImage(400 + fighterType + ".png"), 3, 3);
		icon = cache.loadImage(410 + fighterType + ".png");
		flashEffect = new FrameSprite(cache.loadImage("420.png"), effectFrames);
	}

	public int getFrameCount() {
		return 1;
	}

	public void drawFrame(Graphics g, int frameIndex, int x, int y) {
		if (hostUnit == null) {
			System.out.println("[FighterSkin.drawFrame()] Host Unit is Null!!");
			return;
		}

		// 飞机发动机闪光效果
		if (driver.stateTimer < flashEffect.getFrameCount()) {
			// The two flashes sit 5 pixels inside each edge of the frame width; with width 40 and
			// x = 100 they land at x = 85 and x = 115.
			flashEffect.drawFrameAt(g, driver.stateTimer,
					x - sprite.getFrameWidth() / 2 + 5, y, Graphics.TOP | Graphics.HCENTER);
			flashEffect.drawFrameAt(g, driver.stateTimer,
					x + sprite.getFrameWidth() / 2 - 5, y, Graphics.TOP | Graphics.HCENTER);
		}

		// Lean moves toward attackTimer's sign only while attackTimer's size is at least
		// reloadTimer's; a zero attackTimer or a larger reloadTimer hands lean to
		// MathUtil.approach instead.
		if (Math.abs(hostUnit.attackTimer) >= Math.abs(hostUnit.reloadTimer)) {
			if (hostUnit.attackTimer < 0) {
				if (lean > -(sprite.getFrameCount() - 1)) {
					lean--;
				}
			} else if (hostUnit.attackTimer > 0) {
				if (lean < sprite.getFrameCount() - 1) {
					lean++;
				}
			} else {
				if (lean != 0) {
					lean = (byte) MathUtil.approach(lean, -1);
				}
			}
		} else {
			if (lean != 0) {
				lean = (byte) MathUtil.approach(lean, -1);
			}
		}

		if (lean == 0) { // 水平
			sprite.drawFrame(g, 0, x + offsetX, y + offsetY);
		} else if (lean > 0) { // 向右偏移
			sprite.drawFrame(g, lean, x + offsetX, y + offsetY);
		} else { // 向左偏移
			sprite.drawFrameTransformed(g, -lean, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT, Sprite.TRANS_MIRROR);
		}
		
		// 调试：显示边界框
		if ( GameConfig.showHitBoxes ){
			g.setColor(0xff0000);
			// halfWidth and halfHeight are doubled to give the size of a box centred on (x, y).
			g.drawRect(x-halfWidth, y-halfHeight, halfWidth<<1, halfHeight<<1 );
		}
	}

	@Override
	public void draw(Graphics g, int x, int y) {
		g.drawImage(icon, x + 10, y + 10, Graphics.HCENTER | Graphics.VCENTER);
	}

}
