/*
 * Plays table-driven animations held in a SpriteData. setSequence must run first; it fixes the
 * frame range, and setFrame resolves the current frame to a drawing. advance counts hold ticks,
 * steps frames and either loops or stops at the end. paint walks the drawing's cells and
 * dispatches each one by type, either to a cut-out part image or to a primitive shape. Subclasses
 * supply the screen offset and the flip that every draw applies.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Tables hold sequences as pairs [first, last frame], frames as four values, and drawings as
 * pairs [start, end) into cells of {part, x, y, type}.
 */
public abstract class SpriteAnimation {
	private SpriteData data;
	private int frame;
	private int sequence;
	private int tick;
	private int drawingIndex;
	
	public int frameCount;
	/**
	 * A negative loopTo holds the last frame; otherwise playback resumes at that frame index after
	 * the last one.
	 */
	public int loopTo;
	
	public SpriteAnimation(SpriteData data) {
		this.data = data;
	}
	
	public final void setSequence(int id) {
		sequence = id;
		
		// 計算 Frame 數量
		int sequenceIndex = sequence << 1;
		// A sequence pair of [4, 9] gives frameCount 6.
		frameCount = data.sequences[sequenceIndex + 1] - data.sequences[sequenceIndex] + 1;
		setFrame(0);
	}
	
	public final void setFrame(int id) {
		frame = id;
		tick = 0;

		// 取得目前 Frame 對應的繪圖資料索引
		int aniIndex = data.sequences[sequence << 1];
		// frame is relative to the sequence, so the absolute frame is the sequence's first frame
		// plus frame.
		int index = aniIndex + frame;
		// The value stored in drawingIndex is what paint uses to select the drawings range.
		drawingIndex = data.frames[index << 2];
	}
	
	public final void advance() {
		int aniIndex = data.sequences[sequence << 1];
		int index = aniIndex + frame;
		// frames[+1] is the hold count. Because line 662 starts each new frame at tick 1, a count
		// of 3 lasts 4 advances on the first frame and 3 on later ones.
		if (tick < data.frames[(index << 2) + 1]) {
			++tick;
		} else {
			// On the last frame a negative loopTo returns at once and the frame stays. Otherwise
			// frame becomes loopTo - 1, so setFrame lands on loopTo; loopTo 2 gives frame 1, then
			// setFrame(2).
			if (frame >= frameCount - 1) {
				if (loopTo < 0) {
					return;
				}
				frame = loopTo - 1;
			}
			setFrame(frame + 1);
			++tick;
		}
	}
	
	public final void paint(Graphics g) {
		
		// 繪製該Frame中所有的Cell
		int i = data.drawings[drawingIndex << 1];
		// A drawing selects cells [start, end); each cell takes four ints, which is why i steps by
		// 4 per loop.
		int iEnd = data.drawings[(drawingIndex << 1) + 1];
		while (i < iEnd) {
			int index = data.cells[i++]; // 套件組件ID
			int x = data.cells[i++]; // X軸
			int y = data.cells[i++]; // Y軸
			byte trans = (byte) data.cells[i++]; // 旋轉
			
			// 繪製Cell
			drawCell(g, x, y, index, trans);
		}
	}
	
	/**
	 * partRegions holds {x, y, width, height} per part. Equal flips cancel, a zero flip takes the other
	 * one, and two different nonzero flips are refused.
	 */
	public final void drawPart(Graphics g, int x, int y, byte entry, int id, byte rotatedFlip) {
		// 從 data 中取得部分圖像資訊
		int reg_x;
		int reg_y;
		int reg_width;
		int reg_height;
		
		// Each part takes four ints, so part id starts at id * 4.
		int pos = id * 4;
		reg_x = data.partRegions[pos++];
		reg_y = data.partRegions[pos++];
		reg_width = data.partRegions[pos++];
		reg_height = data.partRegions[pos];
		
		final byte beforeFlip = getFlip();
		byte totalFlip;
		if (rotatedFlip == beforeFlip) {
			totalFlip = 0;
		} else if (rotatedFlip == 0 || beforeFlip == 0) {
			totalFlip = (byte) (rotatedFlip + beforeFlip);
		} else {
			System.out.println("FLIP H and FLIP V, cannot be used at a same time, use your own implementation");
			return;
		}
		
		// 修改繪圖座標
		if (beforeFlip == 1) {
			// The rectangle is mirrored about the origin: x 5 with width 10 becomes -15, so it
			// covers -15..-5 instead of 5..15.
			x = -x - reg_width;
		} else if (beforeFlip == 2) {
			y = -y - reg_height;
		}

		// When data.looping is set, the entry holds pre-flipped images indexed by [id minus the
		// entry's first part id][totalFlip]. Otherwise the entry's single sheet is cut with
		// drawRegion and a transform.
		if (data.looping) {
			Image image = ((Image[][]) data.entries.elementAt(entry))[id
					- data.firstPartIds[entry]][totalFlip];

			// 直接繪製已翻轉好的組件圖像
			g.drawImage(image, x + getOffsetX(), y + getOffsetY(),
					Graphics.TOP | Graphics.LEFT);
		} else {
			Image image = ((Image[]) data.entries.elementAt(entry))[0];
			
			int fx = x + getOffsetX();
			int fy = y + getOffsetY();

			int transform = 0;
			switch (totalFlip) {
			case 0:
				transform = Sprite.TRANS_NONE;
				break;
			case 1:
				transform = Sprite.TRANS_MIRROR;
				break;
			case 2:
				// Flip 2 maps to TRANS_MIRROR_ROT180, which is a vertical flip; flip 3 maps to a
				// 180-degree turn.
				transform = Sprite.TRANS_MIRROR_ROT180;
				break;
			case 3:
				transform = Sprite.TRANS_ROT180;
				break;
			}
			g.drawRegion(image, reg_x, reg_y, reg_width, reg_height,
					transform, fx, fy, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	/**
	 * An even type means a part: bits 3-7 give the entry and bits 1-2 the flip, so 0x0A is entry 1
	 * with flip 1. Odd types select shapes, and 3, 9 and 13 are the filled forms. Any other odd
	 * type draws nothing.
	 */
	public final void drawCell(Graphics g, int x, int y, int id, byte type) {
		// 如果該Cell為一張圖的部分範圍
		// 否則將該Cell調用繪圖到Graphics上
		if ((type & 1) == 0) {
			// 計算要繪製哪一個Part和哪一個手法
			drawPart(g, x, y, (byte) ((type & 0xF8) >> 3), id, (byte) ((type & 0x7) >> 1));
		} else if (type == 1 || type == 3) {
			int pos = id * 5;
			drawArcShape(g, x, y, data.arcs[pos], data.arcs[pos + 1], data.arcs[pos + 2], data.arcs[pos + 3], data.arcs[pos + 4], type == 3);
		} else if (type == 5) {
			// For a line, the cell's x and y are the start point and the table gives the end point
			// and colour.
			int pos = id * 3;
			drawLineShape(g, x, y, data.lines[pos], data.lines[pos + 1], data.lines[pos + 2]);
		} else if (type == 7 || type == 9) {
			int pos = id * 3;
			drawRectShape(g, x, y, data.rects[pos], data.rects[pos + 1], data.rects[pos + 2], type == 9);
		} else if (type == 11 || type == 13) {
			int pos = id * 5;
			drawRoundRectShape(g, x, y, data.roundRects[pos], data.roundRects[pos + 1], data.roundRects[pos + 2], data.roundRects[pos + 3], data.roundRects[pos + 4], type == 13);
		}
	}
	
	public final void drawLineShape(Graphics g, int x1, int y1, int x2, int y2, int rgb) {
		final byte beforeFlip = getFlip();
		// A line has no width to shift by, so its coordinates are only negated.
		if (beforeFlip == 1) {
			x1 = -x1;
			x2 = -x2;
		} else if (beforeFlip == 2) {
			y1 = -y1;
			y2 = -y2;
		}
		
		final int fx1 = x1 + getOffsetX();
		final int fx2 = x2 + getOffsetX();
		final int fy1 = y1 + getOffsetY();
		final int fy2 = y2 + getOffsetY();
		
		g.setColor(rgb);
		g.drawLine(fx1, fy1, fx2, fy2);
	}
	
	public final void drawRectShape(Graphics g, int x, int y, int width, int height, int rgb, boolean filled) {
		g.setColor(rgb);
		
		final byte beforeFlip = getFlip();
		
		// The same mirror as for parts keeps the rectangle over the reflected span.
		if (beforeFlip == 1) {
			x = -x - width;
		} else if (beforeFlip == 2) {
			y = -y - height;
		}
		
		final int fx = x + getOffsetX();
		final int fy = y + getOffsetY();
			
		if (filled) {
			g.fillRect(fx, fy, width, height);
		} else {
			g.drawRect(fx, fy, width, height);
		}
	}
	
	public final void drawArcShape(Graphics g, int x, int y, int width, int height, int startAngle, int arcAngle, int rgb, boolean isFilled) {
		final byte beforeFlip = getFlip();
		
		if (beforeFlip == 1) {
			x = -x - width;
		} else if (beforeFlip == 2) {
			y = -y - height;
		}
		
		final int fx = x + getOffsetX();
		final int fy = y + getOffsetY();
			
		g.setColor(rgb);
		if (isFilled) {
			g.fillArc(fx, fy, width, height, startAngle, arcAngle);
		} else {
			g.drawArc(fx, fy, width, height, startAngle, arcAngle);
		}
	}
	
	public final void drawRoundRectShape(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight, int rgb, boolean isFilled) {
		final byte beforeFlip = getFlip();
		
		if (beforeFlip == 1) {
			x = -x - width;
		} else if (beforeFlip == 2) {
			y = -y - height;
		}
		
		final int fx = x + getOffsetX();
		final int fy = y + getOffsetY();
			
		g.setColor(rgb);
		if (isFilled) {
			g.fillRoundRect(fx, fy, width, height, arcWidth, arcHeight);
		} else {
			g.drawRoundRect(fx, fy, width, height, arcWidth, arcHeight);
		}
	}
	
	public abstract int getOffsetX();
	public abstract int getOffsetY();
	public abstract byte getFlip();
}
