package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Typewriter text panel of the story dialogs and the shop descriptions. setLines wraps the lines
 * to the width, character by character, into pages of height / font height rows; tick reveals a
 * few characters a frame. A [C=RRGGBB] tag switches the colour of the text after it and is
 * neither drawn nor counted.
 */
public final class InfoPanel {
	private final int width;
	private final Font font;
	private final int color;
	private final int pageRows;

	private String[] rows = new String[0];
	private int[][] rowColors = new int[0][];
	private int page;
	private int shown;

	/** The page is fully shown and more pages follow. */
	public boolean hasMore;
	/** The last page is fully shown. */
	public boolean finished;

	public InfoPanel(int width, int height, Font font, int color) {
		this.width = width;
		this.font = font;
		this.color = color;
		int rowsFit = height / font.getHeight();
		this.pageRows = rowsFit < 1 ? 1 : rowsFit;
	}

	/**
	 * A colour tag holds until the next tag, across lines; each call starts in the panel colour.
	 */
	public void setLines(String[] lines) {
		Vector text = new Vector();
		Vector colors = new Vector();
		int c = color;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			StringBuffer row = new StringBuffer();
			int[] rowColor = new int[line.length()];
			int rowWidth = 0;
			for (int j = 0; j < line.length(); j++) {
				char ch = line.charAt(j);
				if (ch == '[' && line.startsWith("[C=", j) && j + 9 < line.length() && line.charAt(j + 9) == ']') {
					c = Integer.parseInt(line.substring(j + 3, j + 9), 16);
					j += 9;
					continue;
				}
				int w = font.charWidth(ch);
				if (row.length() > 0 && rowWidth + w > width) {
					text.addElement(row.toString());
					colors.addElement(rowColor);
					row = new StringBuffer();
					rowColor = new int[line.length()];
					rowWidth = 0;
				}
				rowColor[row.length()] = c;
				row.append(ch);
				rowWidth += w;
			}
			text.addElement(row.toString());
			colors.addElement(rowColor);
		}
		rows = new String[text.size()];
		text.copyInto(rows);
		rowColors = new int[colors.size()][];
		colors.copyInto(rowColors);
		page = 0;
		shown = 0;
		hasMore = false;
		finished = false;
	}

	public void tick() {
		shown += 2;
		checkShown();
	}

	/** Starts the next page. */
	public void advance() {
		if (hasMore) {
			page++;
			shown = 0;
			hasMore = false;
		}
	}

	/** Shows the rest of the page at once. */
	public void skipPage() {
		shown = pageLength();
		checkShown();
	}

	/** Empties the panel. */
	public void reset() {
		setLines(new String[0]);
	}

	public void draw(Graphics g, int x, int y) {
		g.setFont(font);
		int left = shown;
		int first = page * pageRows;
		for (int r = first; r < rows.length && r < first + pageRows && left > 0; r++) {
			String row = rows[r];
			int cx = x;
			for (int i = 0; i < row.length() && left > 0; i++, left--) {
				g.setColor(rowColors[r][i]);
				g.drawChar(row.charAt(i), cx, y, Graphics.TOP | Graphics.LEFT);
				cx += font.charWidth(row.charAt(i));
			}
			y += font.getHeight();
		}
	}

	private int pageLength() {
		int n = 0;
		for (int r = page * pageRows; r < rows.length && r < (page + 1) * pageRows; r++) {
			n += rows[r].length();
		}
		return n;
	}

	private void checkShown() {
		int length = pageLength();
		if (shown >= length) {
			shown = length;
			if ((page + 1) * pageRows < rows.length) {
				hasMore = true;
			} else {
				finished = true;
			}
		}
	}
}
