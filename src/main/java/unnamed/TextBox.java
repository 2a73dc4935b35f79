package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Static wrapped text of the help and about pages. setLines takes the page and rebuild wraps it
 * to the width, character by character.
 */
public final class TextBox {
	private final int width;
	private final int height;
	private final Font font;
	private String[] lines = new String[0];
	private String[] rows = new String[0];

	public TextBox(int width, int height, Font font) {
		this.width = width;
		this.height = height;
		this.font = font;
	}

	public void setLines(String[] lines) {
		this.lines = lines;
	}

	public void rebuild() {
		Vector wrapped = new Vector();
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			int start = 0;
			int rowWidth = 0;
			for (int j = 0; j < line.length(); j++) {
				int w = font.charWidth(line.charAt(j));
				if (j > start && rowWidth + w > width) {
					wrapped.addElement(line.substring(start, j));
					start = j;
					rowWidth = 0;
				}
				rowWidth += w;
			}
			wrapped.addElement(line.substring(start));
		}
		rows = new String[wrapped.size()];
		wrapped.copyInto(rows);
	}

	/** Draws in the current colour, one font height a row, the rows that fit in the height. */
	public void paint(Graphics g, int x, int y) {
		g.setFont(font);
		int rowHeight = font.getHeight();
		for (int i = 0; i < rows.length && (i + 1) * rowHeight <= height; i++) {
			g.drawString(rows[i], x, y + i * rowHeight, Graphics.TOP | Graphics.LEFT);
		}
	}
}
