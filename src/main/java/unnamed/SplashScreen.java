/*
 * Steps a startup scene through states. State 0 starts the loader thread, shows each splash for
 * its duration, then reads the sound setting. It then moves to state 2, the sound prompt, or
 * straight to state 3 in demo mode. In state 2, onKey saves the player's answer and moves on.
 * State 3 waits for the loader to finish and then switches to nextScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import zh.system.GameMIDlet;

public final class SplashScreen extends Scene implements InputHandler {
	private byte state = 0;
	private int color;
	private Image splashImage;
	private Scene nextScreen;
	private Thread loader;
	
	/**
	 * Each row holds {image path, display milliseconds, background colour as hex RGB}.
	 */
	private static final String[][] splashes = {
		{ "/img/290.png", "2000", "FFFFFF" },
	};
	private static final int splashCount = splashes.length;

	public SplashScreen(Scene nextScreen, Thread loader) {
		this.nextScreen = nextScreen;
		this.loader = loader;
	}
	
	public final void update() {
		switch (state) {
		case 0:
			if (loader != null) {
				// The loader runs while the splashes are shown; this call blocks for the sum of
				// the durations, here 2000 ms.
				loader.start();
			}
			for (int i = 0; i < splashCount; ++i) {
				splashImage = ImageCache.loadImageAuto(splashes[i][0]);
				color = Integer.parseInt(splashes[i][2], 16);
				GameMIDlet.canvas.repaint();
				// serviceRepaints forces the paint to happen before the sleep, so the splash stays
				// visible during the wait.
				GameMIDlet.canvas.serviceRepaints();

				try {
					Thread.sleep(Long.parseLong(splashes[i][1]));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// muted is the inverse of what loadSettings returns.
			MenuScreen.muted = !SoundManager.getInstance().loadSettings("acesound");
			
			if (GameConfig.demoMode) {
				state = 3;
			} else {
				state = 2;
			}
			splashImage = null;
			break;
		case 1:
			break;
		case 2:
			context = this;
			break;
		case 3:
			context = null;
			// Polls every 100 ms, blocking update, so nextScreen is shown only after the loader
			// thread has ended.
			while (loader != null && loader.isAlive()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			GameMIDlet.canvas.setScreen(nextScreen);
			break;
		}
	}

	public final void paint(Graphics g) {
		switch (state) {
			case 0:
				RenderUtil.fillScreen(g, color);
				g.fillRect(0, 0, 240, 320);
				if (splashImage != null) {
					g.drawImage(splashImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);	
				}
				break;
			case 1:
				break;
			case 2:
				RenderUtil.fillScreen(g, 0);
				g.setColor(16777215);
				g.drawString("是否开启声音？", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
				RenderUtil.drawLeftFooter(g, "是");
				RenderUtil.drawRightFooter(g, "否");
				break;
			case 3:
				RenderUtil.fillScreen(g, color);
				g.fillRect(0, 0, 240, 320);
				break;
		}
	}
	
	public final boolean pointerPressed(int x, int y) {
		// Taps below y 296 on the 240x320 screen act as soft keys: x < 50 as -6 (yes) and x > 190
		// as -7 (no).
		if (y > 296) {
			if (x < 50) {
				onKey(-6);
				return true;
			} else if (x > 190) {
				onKey(-7);
				return true;
			}
		}
		return false;
	}
	
	public final void onKey(int keyCode) {
		switch (state) {
			case 0:
			case 1:
				break;
			case 2:
				// -6, -4 and 53 (the number-5 key) all mean yes, -7 means no; both answers save
				// the setting and move to state 3.
				if ((keyCode == -6) || (keyCode == -4) || (keyCode == 53)) {
					SoundManager.getInstance().setSoundOn(true);
					SoundManager.getInstance().save("acesound");
					state = 3;
					break;
				} else if (keyCode == -7) {
					SoundManager.getInstance().setSoundOn(false);
					SoundManager.getInstance().save("acesound");
					state = 3;
					break;
				}
				break;
			case 3:
				break;
		}
	}
	public final void onKeyReleased(int keyCode) { }
	public final boolean pointerDragged(int x, int y) { return false; }
	public final boolean pointerReleased(int x, int y) { return false; }
}
