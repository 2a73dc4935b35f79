/*
 * Sets itself up on the first update, while page is still -1, and paint shows only a black screen
 * until then. After that, each update checks the taps, and showPage keeps page and the text box in
 * step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import zh.system.GameMIDlet;

/**
 * The ending: the GameText.CREDITS pages in the menu's panel. Confirm or next turns the page;
 * after the last page, or on back, the title menu returns.
 */
public final class CreditsScreen extends Scene {
	private Image backdrop;
	private TextBox textBox;
	private TouchButton homeButton;
	private TouchButton nextButton;
	private int page = -1;

	public void update() {
		if (page < 0) {
			SoundManager.getInstance().stopAll();
			backdrop = ImageCache.loadImageAuto("/img/690.png");
			new TiledFill(-1157627904);
			textBox = new TextBox(150, 180, Fonts.smallFont);
			homeButton = new TouchButton((byte) 1);
			nextButton = new TouchButton((byte) 5);
			InputGroup buttons = new InputGroup();
			// Next is added first, so if a press lands where both buttons accept it, the
			// InputGroup gives it to next.
			buttons.addChild(nextButton);
			buttons.addChild(homeButton);
			super.context = buttons;
			GameMIDlet.canvas.clearKeys();
			showPage(0);
		} else if (GameMIDlet.canvas.consumeTapped(196640 | 41280)) {
			// With three pages, a confirm on page index 2 fails this test and returns to the menu.
			if (page + 1 < GameText.CREDITS.length) {
				showPage(page + 1);
			} else {
				GameMIDlet.canvas.setScreen(new MenuScreen());
			}
		} else if (GameMIDlet.canvas.consumeTapped(262144)) {
			GameMIDlet.canvas.setScreen(new MenuScreen());
		}
	}

	/**
	 * After setup, page changes only here, so the text box always holds the page being shown.
	 */
	private void showPage(int index) {
		page = index;
		textBox.setLines(GameText.CREDITS[page]);
		textBox.rebuild();
	}

	public void paint(Graphics g) {
		if (page < 0) {
			RenderUtil.fillScreen(g, 0);
			return;
		}
		g.drawImage(backdrop, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
		TiledFill.fillTiled(g, 30, 60, 180, 200);
		RenderUtil.resetClip(g);
		RenderUtil.drawFramedRect(g, 30, 60, 180, 200);
		g.setColor(0xFFFFFF);
		textBox.paint(g, 40, 70);
		nextButton.paint(g, 0);
		// The counter is one-based, so page index 0 of 3 shows 1/3.
		RenderUtil.drawBlackOutlinedText(g, (page + 1) + "/" + GameText.CREDITS.length, 12764740, 120, 264,
				Graphics.HCENTER | Graphics.TOP);
		homeButton.paint(g, 0);
	}
}
