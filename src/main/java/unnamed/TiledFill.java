/*
 * Fills rectangles with a single colour by tiling a 40x40 image. The constructor builds that image
 * into the static tile and must run before fillTiled; each new instance replaces the shared tile.
 * fillTiled sets the clip to the rectangle and covers it in 40-pixel steps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 背景繪圖類別。
 * 
 * 快速方式繪製圖形。
 */
public final class TiledFill {
	/** 背景圖片。 */
	private static Image tile;

	/**
	 * 建立固定背景繪圖類別實體。
	 * @param color 背景色彩。
	 */
	public TiledFill(int color) {
		int[] imageData = new int[1600];
		int index = imageData.length;
		
		// 產生單色圖像資料
		while (index > 0) {
			--index;
			imageData[index] = color;
		}
		
		// 根據圖像資料產生 40x40 圖像
		tile = Image.createRGBImage(imageData, 40, 40, true);
	}

	public static void fillTiled(Graphics g, int x, int y, int w, int h) {
		// 計算繪圖範圍右下角點
		int endX = x + w;
		int endY = y + h;

		// 重設繪圖範圍
		g.setClip(x, y, w, h);
		
		// 繪製圖形
		for (int tx = x; tx < endX; tx += 40) {
			// With w = 100 the tiles start at x, x+40 and x+80; the clip trims the last one.
			for (int ty = y; ty < endY; ty += 40) {
				g.drawImage(tile, tx, ty, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
