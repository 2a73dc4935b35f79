package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Sprite of a GameObject. The offsets place the image's top-left corner relative to the object's
 * position; the half sizes are the hit box that GameObject.overlaps tests.
 */
public abstract class Animation {
	public final int offsetX, offsetY, halfWidth, halfHeight;

	public Animation(int offsetX, int offsetY, int halfWidth, int halfHeight) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.halfWidth = halfWidth;
		this.halfHeight = halfHeight;
	}

	public abstract void drawFrame(Graphics g, int frame, int x, int y);

	/**
	 * Shadow or icon pass, drawn under every list by ObjectManager.paintShadows; none by default.
	 */
	public void draw(Graphics g, int x, int y) {
	}

	public int getFrameCount() {
		return 1;
	}
}
