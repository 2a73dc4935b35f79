/*
 * Title menu scene driven by a byte state machine: update() advances the current state once per
 * frame and paint() draws the same state, so both switches must stay in step when a state is
 * added. State 0 loads images, music and buttons, then hands over to the intro (1), the main menu
 * (2) or the stage menu (11). The main menu opens options (3) or text pages (4, 5) through a
 * slide-out (6), and they return through a slide-in (7). Each state points super.context at the
 * button, InputGroup or dialog that should take input, while onKey and pointerPressed cover the
 * key and touch cases that particular states need. substate is shared by the intro phase, the
 * main-menu cursor and the stage-menu row, and selectedOption by the option rows and the level
 * picker.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import zh.system.GameMIDlet;

final public class MenuScreen extends Scene implements FrameProvider, InputHandler {
	/**
	 * Static, so only the first pass through state 0 in a run of the class plays the intro; later
	 * visits go straight to the main menu.
	 */
	private static boolean introPlayed = false;
	/**
	 * While true, the intro ignores both of its skip inputs and no start button is made the input
	 * context.
	 */
	public static boolean muted = false;

	private byte state;
	private int substate;

	private Image backdrop;
	private int frameTick;
	private int timer;
	private PixelBuffer beginImg;
	private FrameImages titleFrames;
	private FrameImages iconFrames;
	private FrameImages cursorFrames;
	private int titleY;
	private int iconY;
	/**
	 * Slide step of the panel, counted up in state 6 and down in state 7; paint scales the panel
	 * by fadeProgress / 4.
	 */
	private int fadeProgress;
	/**
	 * State entered once the slide-out of state 6 finishes.
	 */
	private byte nextState;
	private TiledFill dimBackground;

	private TouchButton startButton;
	private TouchButton playerButton;
	private TouchButton homeButton;
	private TouchButton upButton;
	private TouchButton downButton;
	private TouchButton prevButton;
	private TouchButton nextButton;

	private InputGroup titleMenu;
	private InputGroup pageMenu;
	private InputGroup optionsMenu;

	private DialogBox confirmDialog;
	private String[][] helpPages;
	private TextBox menuTextBox;

	private byte menuIndex;
	private byte lastIndex;
	/**
	 * Shared by the option rows (0 to 2) and the level picker of state 12 (0 to 4).
	 */
	private int selectedOption;

	private String[] levelLabels = { "第一关", "第二关", "第三关", "第四关", "第五关" };
	private int selectedChapter;
	private String[] chapterLabels = { "第一章", "第二章", "第三章", "第四章" };

	public void update() {
		switch (this.state) {
		case 0:
			// One-time setup: drops the battle scene and all sound before loading this screen's
			// images, then chooses the first real state below.
			BattleScreen.current = null;
			SoundManager.getInstance().stopAll();
			SoundManager.getInstance().releaseAll();
			System.gc();
			backdrop = ImageCache.loadImageAuto("/img/690.png");
			titleFrames = new FrameImages(ImageCache.loadImageAuto("/img/691.png"), 1, 1);
			iconFrames = new FrameImages(ImageCache.loadImageAuto("/img/695.png"), 3, 1);
			cursorFrames = new FrameImages(ImageCache.loadImageAuto("/img/696.png"), 5, 1);
			titleY = 40;
			iconY = 260;
			dimBackground = new TiledFill(-1157627904);
			fadeProgress = 0;
			menuTextBox = new TextBox(150, 180, Fonts.smallFont);
			SoundManager.getInstance().loadMusic("/data/s2.mid");
			startButton = new TouchButton(new FrameImages(ImageCache.loadImageAuto("/img/689.png"), 1, 1), 0, 0,
					35);
			startButton.setPosition(204, 308);
			homeButton = new TouchButton((byte) 1);
			upButton = new TouchButton((byte) 2);
			downButton = new TouchButton((byte) 3);
			prevButton = new TouchButton((byte) 4);
			nextButton = new TouchButton((byte) 5);
			// Centered on (120, 260) by subtracting half the frame width and height.
			playerButton = new TouchButton(iconFrames,
					120 - (iconFrames.getFrameWidth() >> 1), 260 - (iconFrames.getFrameHeight() >> 1), -5);
			pageMenu = new InputGroup();
			pageMenu.addChild(prevButton);
			pageMenu.addChild(nextButton);
			pageMenu.addChild(homeButton);
			titleMenu = new InputGroup();
			titleMenu.addChild(upButton);
			titleMenu.addChild(downButton);
			titleMenu.addChild(playerButton);
			optionsMenu = new InputGroup();
			// homeButton is a child of both pageMenu and optionsMenu.
			optionsMenu.addChild(homeButton);
			optionsMenu.addChild(this);
			beginImg = new PixelBuffer(-1);
			// skipIntro jumps to the stage menu, a repeat visit skips the intro, and only the
			// first visit plays it, starting at phase 3 with a 20-frame timer.
			if (GameConfig.skipIntro) {
				substate = 0;
				this.state = 11;
			} else if (introPlayed) {
				substate = 0;
				this.state = 2;
			} else {
				beginImg.fill(-1);
				timer = 20;
				substate = 3;
				this.state = 1;
				introPlayed = true;
			}
			// Clears keys left over from the previous screen so they can't act on this screen's
			// first frame.
			GameMIDlet.canvas.clearKeys();
			break;
		case 1:
			if (!muted) {
				super.context = startButton;
			}
			updateIntro();
			break;
		case 2:
			super.context = titleMenu;
			updateMainMenu();
			break;
		case 3:
			updateOptions();
			break;
		case 4:
		case 5:
			super.context = pageMenu;
			// Paging wraps both ways: with 5 pages, going back from page 0 gives (0 + 5 - 1) % 5 =
			// 4.
			if (GameMIDlet.canvas.consumeTapped(20500)) {
				menuIndex = (byte) ((menuIndex + helpPages.length - 1) % helpPages.length);
			} else if (GameMIDlet.canvas.consumeTapped(41280)) {
				menuIndex = (byte) ((menuIndex + 1) % helpPages.length);
			} else if (GameMIDlet.canvas.consumeTapped(262144)) {
				// Starts the slide-in at full size; state 7 counts fadeProgress down from 4 and
				// then returns to the main menu.
				fadeProgress = 4;
				this.state = 7;
			}
			// The text box is refilled and rebuilt only when the page actually changed, not every
			// frame.
			if (lastIndex != menuIndex) {
				lastIndex = menuIndex;
				menuTextBox.setLines(helpPages[lastIndex]);
				menuTextBox.rebuild();
			}
			break;
		case 6:
			// Each slide frame moves the title up and the icon down by 20 pixels; updateMainMenu
			// puts them back at 40 and 260 on its next frame.
			titleY -= 20;
			iconY += 20;
			if (++fadeProgress > 4) {
				this.state = nextState;
			}
			break;
		case 7:
			titleY += 20;
			iconY -= 20;
			// Stops at -1; paint treats any negative step as 0.
			if (--fadeProgress < 0) {
				this.state = 2;
			}
			break;
		case 11:
			updateStageMenu();
			break;
		case 12:
			if (GameMIDlet.canvas.consumeTapped(196640)) {
				// selectedOption was moved with Up/Down in onKey and becomes the level byte.
				GameMIDlet.canvas.setScreen(new BattleScreen((byte) selectedOption, true));
			} else if (GameMIDlet.canvas.consumeTapped(262144)) {
				this.state = 11;
			}
			break;
		case 13:
			if (GameMIDlet.canvas.consumeTapped(196640)) {
				// selectedChapter, moved in onKey, picks chapter 0 to 3.
				ScriptScene.startChapter((byte) selectedChapter);
			} else if (GameMIDlet.canvas.consumeTapped(262144)) {
				this.state = 11;
			}
			break;
		}
	}

	private void updateIntro() {
		SoundManager.getInstance().playMusic("/data/s2.mid");
		// && short-circuits, so mask 32 is consumed only when mask 1 was pressed; both are needed
		// to jump to the stage menu.
		if (GameMIDlet.canvas.consumePressed(1) && GameMIDlet.canvas.consumePressed(32)) {
			if (!muted) {
				substate = 0;
				this.state = 11;
			}
		} else if (GameMIDlet.canvas.consumePressed(2048)) {
			if (!muted) {
				substate = 0;
				this.state = 2;
			}
		} else {
			// Without a skip input, substate selects the fade phase; state 0 always starts at
			// phase 3.
			switch (substate) {
			case 2:
				// When the timer runs out, frameTick moves one title frame on and the timer
				// restarts at 6; after the last frame it switches to phase 3 with 20 frames.
				if (--timer < 0) {
					frameTick++;
					timer = 6;
					beginImg.fill(-1);
					if (frameTick > titleFrames.getFrameCount()) {
						timer = 20;
						substate = 3;
					}
				} else {
					// Capped at 4, so the top byte peaks at 4 * 255 / 8 = 127; at timer 2 it is
					// 63.
					int alpha = timer > 4 ? 4 : timer;
					beginImg.fill((alpha * 255 / 8 << 24) | 0xFFFFFF);
				}
				break;
			case 3:
				if (--timer < 0) {
					substate = 0;
					this.state = 2;
				} else {
					// Capped at 16, so the top byte stays 255 until the timer drops below 16, then
					// falls each frame, e.g. timer 8 gives 8 * 255 / 16 = 127, before the main
					// menu takes over.
					int alpha = timer > 16 ? 16 : timer;
					beginImg.fill((alpha * 255 / 16 << 24) | 0xFFFFFF);
				}
				break;
			}
		}
	}

	private void updateMainMenu() {
		SoundManager.getInstance().playMusic("/data/s2.mid");
		if (GameMIDlet.canvas.consumePressed(1) && GameMIDlet.canvas.consumePressed(32)) {
			substate = 0;
			this.state = 11;
		}
		if (GameMIDlet.canvas.consumePressed(262144) && GameMIDlet.canvas.consumePressed(131072)) {
			GameMIDlet.canvas.clearKeys();
			substate = 0;
			this.state = 11;
		}
		// Reset every frame so offsets left by the slide states never build up.
		titleY = 40;
		iconY = 260;
		frameTick++;
		if (GameMIDlet.canvas.consumeTapped(20500)) {
			// Cursor wraps over cursorFrames' frame count; it is loaded with a count of 5 in state
			// 0, matching cases 0 to 4 below.
			substate = (substate + cursorFrames.getFrameCount() - 1) % cursorFrames.getFrameCount();
		} else if (GameMIDlet.canvas.consumeTapped(41280)) {
			substate = (substate + 1) % cursorFrames.getFrameCount();
		} else if (GameMIDlet.canvas.consumeTapped(196640)) {
			SaveData sd;
			switch (substate) {
			case 0:
				sd = SaveData.getDefault();
				// A save still at stage 0 starts the opening script instead of the equipment
				// screen, after filling in the backup save's name and kind.
				if (sd.stage == 0) {
					SaveData.getBackup().name = GameText.PLAYER_LABELS[2];
					SaveData.getBackup().kind = 2;
					GameMIDlet.canvas.setScreen(new ScriptScene(sd.stage, "START"));
					return;
				}
				GameMIDlet.canvas.setScreen(new EquipmentScreen((byte) 0));
				return;
			case 1:
				nextState = 3;
				this.state = 6;
				return;
			case 2:
				// Help and credits share the paging states; both indexes start at 0 so the change
				// check there does not fire, and the first page is loaded here instead.
				helpPages = GameText.HELP_TEXT;
				lastIndex = 0;
				menuIndex = 0;
				menuTextBox.setLines(helpPages[lastIndex]);
				menuTextBox.rebuild();
				nextState = 4;
				this.state = 6;
				return;
			case 3:
				helpPages = GameText.CREDITS;
				lastIndex = 0;
				menuIndex = 0;
				menuTextBox.setLines(helpPages[lastIndex]);
				menuTextBox.rebuild();
				nextState = 5;
				this.state = 6;
				return;
			case 4:
				GameMIDlet.canvas.shutdown();
				return;
			}
		}
	}

	private void updateOptions() {
		SoundManager engine = SoundManager.getInstance();
		if (confirmDialog == null) {
			super.context = optionsMenu;
			// selectedOption can still hold a level index up to 4 from state 12, so it is clamped
			// to the three option rows first.
			if (selectedOption < 0) {
				selectedOption = 0;
			}
			if (selectedOption > 2) {
				selectedOption = 2;
			}
			if (GameMIDlet.canvas.consumeTapped(4100)) {
				// Adding 2 mod 3 steps back one row with wrap: 0 becomes 2.
				selectedOption = (selectedOption + 2) % 3;
			} else if (GameMIDlet.canvas.consumeTapped(8448)) {
				selectedOption = (selectedOption + 1) % 3;
			} else if (GameMIDlet.canvas.consumeTapped(16400)) {
				switch (selectedOption) {
				case 0:
					engine.setSoundOn(!engine.soundOn);
					break;
				case 1:
					engine.setVolume(engine.volume - 10);
					break;
				}
			} else if (GameMIDlet.canvas.consumeTapped(32832)) {
				switch (selectedOption) {
				case 0:
					engine.setSoundOn(!engine.soundOn);
					break;
				case 1:
					engine.setVolume(engine.volume + 10);
					break;
				}
			} else if (GameMIDlet.canvas.consumeTapped(196640)) {
				switch (selectedOption) {
				case 0:
					engine.setSoundOn(!engine.soundOn);
					break;
				case 1:
					engine.setVolume(engine.volume + 10);
					break;
				case 2:
					// Row 2 opens the delete-data dialog; from the next frame the else branch
					// gives it input.
					confirmDialog = new DialogBox(10, 90, 220, 140, (byte) 1,
							GameText.PROGRESS_MESSAGES, new TiledFill(-1157627904));
					break;
				}
			} else if (GameMIDlet.canvas.consumeTapped(262144)) {
				// Leaving saves the sound settings under acesound and runs the slide-in back to
				// the main menu.
				engine.save("acesound");
				fadeProgress = 4;
				super.context = null;
				this.state = 7;
			}
			if (engine.soundOn) {
				engine.playMusic("/data/s2.mid");
			}
		} else {
			super.context = confirmDialog;
			// Result 1 deletes the ace record store and resets both save slots, 2 only closes the
			// dialog, and any other value keeps it ticking.
			switch (confirmDialog.result) {
			case 1:
				try {
					RecordStore.deleteRecordStore("ace");
				} catch (RecordStoreNotFoundException e) {
					e.printStackTrace();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
				SaveData.resetDefault();
				SaveData.resetBackup();
				confirmDialog = null;
				break;
			case 2:
				confirmDialog = null;
				break;
			default:
				confirmDialog.tick();
			}
		}
	}

	private void updateStageMenu() {
		boolean changed = false;
		// Each of these four masks picks a row and runs it at once; mask 196640 runs the row
		// already chosen in onKey, which can also reach rows 4 and 5.
		if (GameMIDlet.canvas.consumeTapped(2)) {
			substate = 0;
			changed = true;
		} else if (GameMIDlet.canvas.consumeTapped(8)) {
			substate = 1;
			changed = true;
		} else if (GameMIDlet.canvas.consumeTapped(128)) {
			substate = 2;
			changed = true;
		} else if (GameMIDlet.canvas.consumeTapped(512)) {
			substate = 3;
			changed = true;
		} else if (GameMIDlet.canvas.consumeTapped(196640)) {
			changed = true;
		}
		if (changed) {
			SaveData sd;
			switch (substate) {
			case 0:
				sd = SaveData.getDefault();
				sd.kind = 3;
				sd.craftLevels[3] = 2;
				sd.supportIds[3] = 21;
				GameMIDlet.canvas.setScreen(new BattleScreen((byte) 4, true));
				return;
			case 1:
				sd = SaveData.getDefault();
				sd.stage = 1;
				sd.difficulty = 2;
				sd.hintShown = true;
				sd.equipTutorialShown = true;
				sd.score = 20000;
				GameMIDlet.canvas.setScreen(new EquipmentScreen((byte) 0));
				return;
			case 2:
				this.state = 13;
				return;
			case 3:
				this.state = 12;
				return;
			case 4:
				GameMIDlet.canvas.setScreen(new CreditsScreen());
				return;
			case 5:
				substate = 0;
				this.state = 2;
				return;
			}
		}
		return;
	}

	public void paint(Graphics g) {
		g.setFont(Fonts.smallFont);
		switch (this.state) {
		case 0:
			RenderUtil.fillScreen(g, 0);
			break;
		case 1:
			switch (substate) {
			case 3:
				// Anchor 3 centers the backdrop on (120, 160); anchor 17 hangs the title from its
				// top centre.
				g.drawImage(backdrop, 120, 160, 3);
				g.drawImage(titleFrames.image, 120, 40, 17);
				beginImg.paint(g);
				break;
			}
			break;
		case 2:
			g.drawImage(backdrop, 120, 160, 3);
			g.drawImage(titleFrames.image, 120, titleY, 17);
			iconFrames.drawFrameAt(g, frameTick % iconFrames.getFrameCount(), 120, iconY, 3);
			// The cursor frame index is substate itself, so each main-menu choice has its own
			// frame.
			cursorFrames.drawFrameAt(g, substate, 120, iconY, 3);
			upButton.paint(g, 0);
			downButton.paint(g, 0);
			break;
		case 3:
			g.drawImage(backdrop, 120, 160, 3);
			TiledFill.fillTiled(g, 30, 60, 180, 200);
			RenderUtil.resetClip(g);
			RenderUtil.drawFramedRect(g, 30, 60, 180, 200);
			SoundManager engine = SoundManager.getInstance();
			// Labels sit on row bottoms: row 0 spans 123 to 145, matching the highlight at 123 +
			// 26 * selectedOption and the tap bands in pointerPressed.
			RenderUtil.drawWhiteOutlinedText(g, GameText.SOUND_OPTIONS[0], 45, 123 + 22, 36);
			RenderUtil.drawWhiteOutlinedText(g, GameText.SOUND_OPTIONS[engine.soundOn ? 1 : 2], 190, 123 + 22,
					Graphics.RIGHT | Graphics.BOTTOM);
			RenderUtil.drawWhiteOutlinedText(g, "音量", 45, 171, 36);
			RenderUtil.drawWhiteOutlinedText(g, engine.volume + "%", 190, 171,
					Graphics.RIGHT | Graphics.BOTTOM);
			RenderUtil.drawWhiteOutlinedText(g, "删除游戏数据", 45, 197, 36);
			g.setColor(MathUtil.highlightColor());
			g.drawRect(40, 123 + 26 * selectedOption, 160, 22);
			homeButton.paint(g, 0);
			if (confirmDialog != null) {
				confirmDialog.paint(g);
			}
			break;
		case 4:
		case 5:
			g.drawImage(backdrop, 120, 160, 3);
			TiledFill.fillTiled(g, 30, 60, 180, 200);
			RenderUtil.resetClip(g);
			RenderUtil.drawFramedRect(g, 30, 60, 180, 200);
			g.setColor(0xFFFFFF);
			menuTextBox.paint(g, 40, 70);
			// The arrows and page counter appear only with more than one page; the second of 5
			// pages shows 2/5.
			if (helpPages.length > 1) {
				prevButton.paint(g, 0);
				nextButton.paint(g, 0);
				g.setColor(0xFFFFFF);
				RenderUtil.drawBlackOutlinedText(g, "" + (lastIndex + 1) + "/" + helpPages.length, 12764740, 120, 264,
						Graphics.HCENTER | Graphics.TOP);
			}
			homeButton.paint(g, 0);
			break;
		case 6:
		case 7:
			g.drawImage(backdrop, 120, 160, 3);
			g.drawImage(titleFrames.image, 120, this.titleY, 17);
			iconFrames.drawFrameAt(g, frameTick % iconFrames.getFrameCount(), 120, this.iconY, 3);
			cursorFrames.drawFrameAt(g, substate, 120, iconY, 3);
			// The panel grows with the step: at 2 it is 90 by 100, placed at (75, 110) so it stays
			// centered on (120, 160).
			int progress = fadeProgress < 0 ? 0 : fadeProgress;
			if (fadeProgress > 4) {
				fadeProgress = 4;
			}
			int dialogWidth = 180 * progress / 4;
			int dialogHeight = 200 * progress / 4;
			int dialogX = 120 - (dialogWidth >> 1);
			int dialogY = 160 - (dialogHeight >> 1);
			TiledFill.fillTiled(g, dialogX, dialogY, dialogWidth, dialogHeight);
			RenderUtil.drawFramedRect(g, dialogX, dialogY, dialogWidth, dialogHeight);
			homeButton.paint(g, 0);
			break;
		case 11:
			RenderUtil.fillScreen(g, 0);
			g.setColor(0xFFFFFF);
			for (int i = 0; i < GameText.MENU_ITEMS.length; ++i) {
				g.drawString(GameText.MENU_ITEMS[i], 120, 30 + i * 20, Graphics.HCENTER | Graphics.TOP);
			}
			// Rows are 20 pixels apart from y = 30, so row 2 is outlined at y = 70.
			g.drawRect(50, 30 + substate * 20, 140, 20);
			break;
		case 12:
			RenderUtil.fillScreen(g, 0);
			g.setColor(0xFFFFFF);
			for (int i = 0; i < levelLabels.length; ++i) {
				g.drawString(levelLabels[i], 120, 30 + i * 20, Graphics.HCENTER | Graphics.TOP);
			}
			g.drawRect(50, 30 + selectedOption * 20, 140, 20);
			break;
		case 13:
			RenderUtil.fillScreen(g, 0);
			g.setColor(0xFFFFFF);
			for (int i = 0; i < chapterLabels.length; ++i) {
				g.drawString(chapterLabels[i], 120, 30 + i * 20, Graphics.HCENTER | Graphics.TOP);
			}
			g.drawRect(50, 30 + selectedChapter * 20, 140, 20);
			break;
		}
	}

	public void onKey(int keyCode) {
		switch (this.state) {
		case 3:
			if (confirmDialog != null) {
				confirmDialog.handleKey(keyCode);
			}
			return;
	    case 11:
	    	// Up and Down cycle the row over every MENU_ITEMS entry, so rows past 3 can be reached
	    	// only this way.
	    	switch (GameMIDlet.canvas.getGameAction(keyCode)) {
	    	case Canvas.UP:
	    		substate = (substate + GameText.MENU_ITEMS.length - 1) % GameText.MENU_ITEMS.length;
	    		break;
	    	case Canvas.DOWN:
	    		substate = (substate + 1) % GameText.MENU_ITEMS.length;
	    		break;
	    	}
	    	break;
	    case 12:
	    	switch (GameMIDlet.canvas.getGameAction(keyCode)) {
	    	case Canvas.UP:
	    		// Adding 4 mod 5 steps up through the five level labels with wrap; the chapter
	    		// picker does the same with 3 mod 4.
	    		selectedOption = (selectedOption + 4) % 5;
	    		break;
	    	case Canvas.DOWN:
	    		selectedOption = (selectedOption + 1) % 5;
	    		break;
	    	}
	    	break;
	    case 13:
	    	switch (GameMIDlet.canvas.getGameAction(keyCode)) {
	    	case Canvas.UP:
	    		selectedChapter = (selectedChapter + 3) % 4;
	    		break;
	    	case Canvas.DOWN:
	    		selectedChapter = (selectedChapter + 1) % 4;
	    		break;
	    	}
	    	break;
		}
	}

	public void onKeyReleased(int keyCode) {
	}

	public static Thread createLoader() {
		return new LoaderThread();
	}

	public Image[] getFrames(int id) {
		// An id of 9 gives /img/689.png; only slot 0 of the three is loaded, and the other two
		// stay null.
		String path = "/img/68" + id + ".png";
		Image[] frames = new Image[3];
		frames[0] = ImageCache.loadImageAuto(path);
		return frames;
	}

	public Image[] getAllFrames() {
		return null;
	}

	public boolean pointerDragged(int x, int y) {
		return false;
	}

	public boolean pointerPressed(int x, int y) {
		switch (this.state) {
		case 3:
			if (x > 40 && x < 200) {
				SoundManager engine = SoundManager.getInstance();
				// Tapping the row that is already selected sends key code -5 through the canvas as
				// a key press; tapping another row only selects it.
				if (y > 123 && y < 123 + 22) {
					if (selectedOption == 0) {
						GameMIDlet.canvas.keyPressed(-5);
					} else {
						selectedOption = 0;
					}
					return true;
				}
				// Tapping the selected volume row steps down by 10 and wraps below 0 to 100, so 0
				// becomes 100.
				if (y > 149 && y < 149 + 22) {
					if (selectedOption == 1) {
						int volume = engine.volume;
						volume -= 10;
						if (volume < 0) {
							volume = 100;
						}
						engine.setVolume(volume);
					} else {
						selectedOption = 1;
					}
					return true;
				}
				if (y > 175 && y < 175 + 22) {
					if (selectedOption == 2) {
						GameMIDlet.canvas.keyPressed(-5);
					} else {
						selectedOption = 2;
					}
					return true;
				}
			}
			break;
		}
		// Taps outside the rows, or in any other state, return false and are left unhandled.
		return false;
	}

	public boolean pointerReleased(int x, int y) {
		return false;
	}
}
