/*
 * Runs short one-shot sprite effects. spawn appends a row of {frame, sprite index, x, y} to a
 * growable table. render draws each live row, advances its frame, and retires it once its frame
 * reaches that sprite's frame count. Both methods share activeEffects and activeCount.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EffectManager {
	/**
	 * Rows below activeCount are live; rows at or past it are spare arrays that spawn overwrites
	 * in place.
	 */
	private int[][] activeEffects;
	private FrameImages[] sprites;
	private int activeCount;

	public EffectManager() {
		sprites = new FrameImages[5];
		sprites[0] = new FrameImages("/img/399.png", 3, 1);
		sprites[1] = new FrameImages("/img/398.png", 8, 1);
		sprites[2] = new FrameImages("/img/397.png", 6, 1);
		sprites[3] = new FrameImages("/img/396.png", 3, 1);
		sprites[4] = new FrameImages("/img/395.png", 10, 1);
	
		activeEffects = new int[60][4];
	}

	/**
	 * spawn (loop thread) and render (paint thread) both move entries; MicroEmulator's
	 * serviceRepaints does not wait for a paint already running, so the two are synchronized.
	 */
	public final synchronized void spawn(int delay, byte id, int x, int y) {
		if (activeCount >= activeEffects.length) {
			// When the table is full it grows by 20 rows, for example from 60 to 80; the existing
			// row arrays move over as they are.
			int newSize = activeCount + 20;
			int[][] resized = new int[newSize][4];
			System.arraycopy(activeEffects, 0, resized, 0, activeEffects.length);
			activeEffects = resized;
		}
		// A positive delay is stored negated, so the row stays hidden while it counts up to zero.
		// With delay 3 the row holds -3, is skipped for three render calls, and frame 0 is drawn
		// on the fourth. A zero or negative value is stored unchanged.
		activeEffects[activeCount][0] = delay > 0 ? -delay : delay;
		activeEffects[activeCount][1] = id;
		// x and y arrive in fixed point with 10 fractional bits and are stored as whole pixels.
		activeEffects[activeCount][2] = x >> 10;
		activeEffects[activeCount][3] = y >> 10;
		activeCount++;
	}

	public final synchronized void render(Graphics graphics, int offsetX, int offsetY) {
		// The scan runs from the end, so a row swapped into idx has already been visited and none
		// is skipped.
		int idx = activeCount;
		while (idx > 0) {
			--idx;
			int[] effect = activeEffects[idx];
			if (effect[0] >= 0) {
				// Anchor 3 is HCENTER | VCENTER, so the frame is centred on the stored point; id
				// must index one of the five sprites.
				sprites[effect[1]].drawFrameAt(graphics, effect[0], effect[2] + offsetX, effect[3] + offsetY, 3);
			}
			if (++effect[0] >= sprites[effect[1]].getFrameCount()) {
				--activeCount;
				// A finished row trades places with the last live row, and its array is kept past
				// activeCount for reuse.
				activeEffects[idx] = activeEffects[activeCount];
				activeEffects[activeCount] = effect;
			}
		}
	}
}
