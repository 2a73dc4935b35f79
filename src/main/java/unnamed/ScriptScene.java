/*
 * Runs a chapter's story script. It first parses one entry of a packed chapter file into named
 * sections of word rows, then executes those rows one at a time. Each command sets `state`, which
 * `update` and `paint` act on over the following frames. When that work is done the state returns
 * to `STATE_CHOSE_LINE`, so the next row runs. Fields such as `offsetX`, `posX`, `line`, `delay`
 * and `selectedOption` mean different things in different states (portrait slides, subtitle fades,
 * fade-out, gambling). Input arrives two ways: key taps polled in `update`, and `pointerPressed`,
 * which acts directly or forwards key code -5 to the canvas. `loadScript` must reach state 1
 * first, because it creates the script table, overlay, fader and bitmap font that later states
 * use.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import zh.system.GameMIDlet;

	public final class ScriptScene extends Scene implements InputHandler {
	/**
	 * Current mode: 0 is loading, 1 is a one-frame handoff, the named constants cover the rest, 14
	 * slides a portrait out and 12 does nothing.
	 */
	private byte state;
	private String backgroundName;
	/**
	 * Background picture drawn by most states; when null, the screen stays black behind the dialog
	 * box.
	 */
	private Image image;
	private int chapter;
	private String fileName;
	/**
	 * Maps a section name to its rows: rows before the first bracket header are stored under
	 * "normalscriptname", later ones under the bracketed name.
	 */
	private Hashtable scripts;
	/**
	 * Section being run; `step` is the index of the next row to execute.
	 */
	private String[][] script;
	private int step;
	/**
	 * Option highlight: -1 means nothing chosen yet. While gambling it also holds the player's die
	 * index, and then the signed score change shown in step 5.
	 */
	private int selectedOption;
	private TiledFill overlay;
	
	private InfoPanel infoPanel;
	/**
	 * Portrait x during slides, count of subtitle lines already shown, or the fade-out length in
	 * frames.
	 */
	private int offsetX;
	private int delay;
	/**
	 * Target x for a slide in, frames left for a slide out, or the frame counter of the subtitle
	 * and fade-out effects.
	 */
	private int posX;
    private String[] options;
	private String[] name;
	/**
	 * Side of the speaking portrait: 0 is left, anything else is right, and -1 after a slide out.
	 */
	private byte left;
	//gambling
	/**
	 * 0..3: rival dice, 4..7: player dice
	 */
	private byte[] dice = new byte[8];
	/**
	 * Index of the rival die shown face up; -1 before the rival picks.
	 */
	private byte chose;
	/**
	 * Index (4..7) of the die the player confirmed, framed in red; -1 before that.
	 */
	private byte show;
	/**
	 * True when the player bet that their total beats the rival's.
	 */
	private boolean big;
	/**
	 * Frame counter reused by each gambling step.
	 */
	private int countdown;
	
	private Font font;
	private int loadProgress;
	/**
	 * Stage passed to `EquipmentScreen` once a GOTO fade finishes.
	 */
	private byte gotoStage;

	

	public ScriptScene(int chapter, String fileName) {
		this.chapter = chapter;
		this.fileName = fileName;
		// Row 0 holds the player's saved name; the rest are copied from PLAYER_LABELS.
		this.name = new String[GameText.PLAYER_LABELS.length];
		this.name[0] = SaveData.getDefault().name;
		System.arraycopy(GameText.PLAYER_LABELS, 1, name, 1, this.name.length - 1);
		font = Fonts.smallFont;
		infoPanel = new InfoPanel(220, 78, font, 0xffffff);
		this.state = 0;
	}
	/**
	 * States 0, 1, 12 and 14 are used as bare numbers in `update` and `paint`.
	 */
	private static final byte STATE_CHOSE_LINE = 11;
	private static final byte STATE_SHOW_DIALOG = 13;
	private static final byte STATE_ENTER = 15;
	private static final byte STATE_GAMBLE = 16;
	private static final byte STATE_OPTION = 17;
	private static final byte STATE_AFTER_LOAD = 18;
	private static final byte STATE_SUBTITLE = 19;
	private static final byte STATE_OPEN_BOX = 20;
	private static final byte STATE_FADE_OUT = 21;

	/**
	 * Sets the save's stage to ch + 1 and applies per-chapter setup, then opens that stage's
	 * "START" script. For example, ch 2 gives stage 3 and reads /data/ch3.gta. Chapter 0 resets
	 * difficulty, chapter 1 makes sure `craftLevels[4]` is at least 1, and chapter 4 wraps the
	 * stage to 0 and clears the backup's name and kind, so a later IFINVITED check fails.
	 */
	public static final void startChapter(byte ch) {
		SaveData data = SaveData.getDefault();
		data.stage = (byte) (ch + 1);
		switch (ch) {
		case 0:
			data.difficulty = 0;
			break;
		case 1:
			if (data.craftLevels[4] <= 0) {
				data.craftLevels[4] = 1;
			}
			break;
		case 4:
			data.stage = 0;
			SaveData backup = SaveData.getBackup();
			backup.name = "";
			backup.kind = -1;
			break;
		}
		// Open script scene for chapter
		ScriptScene scriptScene = new ScriptScene(data.stage, "START");
		GameMIDlet.canvas.setScreen(scriptScene);
	}

	public final void update() {
		// States matched here return at once; any other state falls through to the second switch.
		switch (this.state) {
		case 0:
			loadScript();
			return;
		case 1:
			this.state = STATE_CHOSE_LINE;
			return;
		case STATE_CHOSE_LINE:
			runScriptLine();
			return;
		case STATE_AFTER_LOAD:
			prepareScene();
			return;
		case 12:
			return;
		case 14:// move out
			slideStep();
			return;
		}

		switch (this.state) {
		case STATE_SHOW_DIALOG: {
			updateDialog();
			return;
		}

		case STATE_OPTION: {
			selectOption();
			return;
		}
			
		case STATE_ENTER: {
			moveToTarget();
			return;
		}
		case STATE_GAMBLE:
			gamble();
			return;
		case STATE_SUBTITLE: {
			showSubtitles();
			return;
		}
		case STATE_OPEN_BOX: {
			// Stays in STATE_OPEN_BOX for five frames after a scene load while paint grows the dialog
			// box from delay.
			if (++delay <= 5) {
				break;
			}
			this.state = STATE_CHOSE_LINE;
			return;
		}
		// Fade-out ends by replacing the screen inside `fadeOut`.
		case STATE_FADE_OUT: {
			fadeOut();
			break;
		}
		}

	}

	/**
	 * Loading is spread over several update calls, one stage per frame. loadProgress also serves as the
	 * percentage painted on the loading screen (0, 10, 60, 70, 80, 100).
	 */
	private void loadScript() {
		switch (this.loadProgress) {
		// Sound is stopped and released, and garbage collected, before the script is read, to free
		// memory for parsing.
		case 0:
			SoundManager.getInstance().stopAll();
			SoundManager.getInstance().releaseAll();
			System.gc();
			this.loadProgress = 10;
			return;
		case 10:
			InputStream res = PackReader.openEntryByName("/data/ch" + chapter + ".gta", fileName);
			TokenReader reader = new TokenReader(res);
			// Rows read before any bracket header collect under this key, which case 60 starts
			// from.
			String key = "normalscriptname";
			this.scripts = new Hashtable();
			Vector tmp = new Vector();
			String[] singleLine;
			try {
				while (true) {
					// The line number is taken before the command word, so commands with
					// variable-length arguments can keep reading words while the reader stays on
					// this line.
					int lineNo = reader.getLineNumber();
					String next = reader.readWord();
					// Words starting with "##" are comment lines; the check at the end of the loop
					// skips the rest of them.
					if (!next.startsWith("##")) {
						// SCRIPTEND stores the open section and stops parsing. Without it, the
						// loop only ends through EOFException, and the section being collected is
						// never stored.
						if (next.startsWith("SCRIPTEND")) {
							String[][] arr = new String[tmp.size()][];
							for (int i = 0; i < tmp.size(); i++) {
								arr[i] = (String[]) tmp.elementAt(i);
							}
							this.scripts.put(key, arr);
							break;
						}
						if ((next.startsWith("SCENE")) || (next.startsWith("BGM"))) {
							singleLine = new String[2];
							singleLine[0] = next;
							singleLine[1] = reader.readWord();
							tmp.addElement(singleLine);
						} else if (next.startsWith("SAY")) {
							Vector slist = new Vector();
							slist.addElement(next);
							String word;
							// SAY keeps every word up to the end of its line: side, a second
							// number, then the text lines, with %NAME replaced by the saved player
							// name.
							while (lineNo == reader.getLineNumber()) {
								word = reader.readWord();
								slist.addElement(word);
							}
							singleLine = new String[slist.size()];
							for (int i = 0; i < slist.size(); i++) {
								word = (String) slist.elementAt(i);
								singleLine[i] = StringUtil.replace(word, "%NAME",
										SaveData.getDefault().name);
							}
							tmp.addElement(singleLine);
						} else {
							if (next.startsWith("SHAKE")) {
								singleLine = new String[2];
								singleLine[0] = next;
								singleLine[1] = reader.readWord();
								tmp.addElement(singleLine);
							} else {
								if (next.startsWith("MOVEIN")) {
									// MOVEIN takes a side and a second number.
									singleLine = new String[3];
									singleLine[0] = next;
									singleLine[1] = reader.readWord();
									singleLine[2] = reader.readWord();
									tmp.addElement(singleLine);
								} else {
									if ((next.startsWith("MOVEOUT"))
											|| (next.startsWith("GAMBLING"))
											|| (next.startsWith("INVITE"))
											|| (next.startsWith("ATTACK"))) {
										singleLine = new String[1];
										singleLine[0] = next;
										tmp.addElement(singleLine);
									} else {
										// SELECT keeps every word on its line; each one names the
										// section to jump to when that option is chosen.
										if (next.startsWith("SELECT")) {
											Vector slist = new Vector();
											slist.addElement(next);
											while (lineNo == reader
													.getLineNumber()) {
												slist.addElement(reader
														.readWord());
											}
											singleLine = new String[slist
													.size()];
											for (int i = 0; i < slist.size(); i++) {
												singleLine[i] = ((String) slist
														.elementAt(i));
											}
											tmp.addElement(singleLine);
										} else if ((next.startsWith("FREE"))
												|| (next.startsWith("IFINVITED"))) {
											// FREE takes a difficulty; IFINVITED takes a section
											// name.
											singleLine = new String[2];
											singleLine[0] = next;
											singleLine[1] = reader.readWord();
											tmp.addElement(singleLine);
										} else if (next.startsWith("GOTO")) {
											// GOTO takes a stage and an optional fade length in
											// frames, which defaults to "2" when the line ends
											// after the stage.
											singleLine = new String[3];
											singleLine[0] = next;
											singleLine[1] = reader.readWord();
											singleLine[2] = "2";
											if (lineNo == reader
													.getLineNumber()) {
												singleLine[2] = reader
														.readWord();
											}
											tmp.addElement(singleLine);
										} else if (next.startsWith("SUBTITLE")) {
											Vector slist = new Vector();
											slist.addElement(next);
											String word;
											while (lineNo == reader
													.getLineNumber()) {
												word = reader.readWord();
												slist.addElement(word);
											}
											singleLine = new String[slist
													.size()];
											for (int i = 0; i < slist.size(); i++) {
												word = (String) slist
														.elementAt(i);
												singleLine[i] = StringUtil.replace(
														word,
														"%NAME",
														SaveData.getDefault().name);
											}
											tmp.addElement(singleLine);
										} else if (next.startsWith("[")) {
											String[][] tb = new String[tmp
													.size()][];
											for (int i = 0; i < tmp.size(); i++) {
												tb[i] = ((String[]) tmp
														.elementAt(i));
											}
											this.scripts.put(key, tb);
											tmp = new Vector();
											key = next.substring(1, next.length() - 1);
										}
									}
								}
							}
						}
					}
					// If the reader has not left the command's line, the rest of it is skipped so
					// trailing words are not read as commands.
					if (lineNo == reader.getLineNumber()) {
						reader.skipLines(1);
					}
				}
			} catch (EOFException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				reader.close();
			}
			// Advances even if reading failed; case 60 then finds whatever sections were stored.
			this.loadProgress = 60;
			return;
		case 60:
			this.script = (String[][]) this.scripts.get("normalscriptname");
			this.step = 0;
			super.context = this;
			this.loadProgress = 70;
			return;
		case 70:
			// Translucent black tile used behind dialog text.
			this.overlay = new TiledFill(0xBB000000);
			this.loadProgress = 80;
			this.fader = new PixelBuffer();
			return;
		case 80:
			System.gc();
			try {
			// Blocks the update thread for a second after gc, before the bitmap font is built.
			Thread.sleep(1000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			this.bitmapFont = new BitmapFont();
			// Glyph indices for the funds label drawn by `drawGambleScore`.
			this.fundsLabel = BitmapFont.toIndices("持有金");
			this.loadProgress = 100;
			return;
		case 100:
			// State 1 waits one frame, then moves to `STATE_CHOSE_LINE`.
			this.state = 1;
			return;
		}
	}

	private byte gambleStep;
	/**
	 * Per-frame slide step in pixels, or the top y of the subtitle block.
	 */
	private int line;
	private String[] subtitles;
	/**
	 * Shake frames left; `drawBackground` decrements it once per painted frame.
	 */
	private int timer;
	/**
	 * Grey level of the fading subtitle line, packed as 0xRRGGBB.
	 */
	private int col;

	private BitmapFont bitmapFont;

	private int[] fundsLabel;
	
	/**
	 * Executes the row at `step`, then increments `step`. Branches that switch to another section
	 * set `step` to -1 so the increment lands on 0. Commands that leave `state` unchanged (SHAKE,
	 * BGM, FREE, a paid INVITE, a failed IFINVITED) let the next frame run the following row
	 * straight away.
	 */
	private void runScriptLine() {
		String[] codeLine = this.script[this.step];
		String t = codeLine[0];
		byte left;
		if (t.startsWith("SCENE")) {
			// The name is consumed by `prepareScene` in `STATE_AFTER_LOAD`.
			this.backgroundName = codeLine[1];
			this.state = STATE_AFTER_LOAD;
		} else if (t.startsWith("SAY")) {
			left = Byte.parseByte(codeLine[1]);
			Byte.parseByte(codeLine[2]);
			this.left = left;
	            // Text lines start after the command word and its two numbers.
	            String[] str = new String[codeLine.length - 3];
	            System.arraycopy(codeLine, 3, str, 0, str.length);
	            infoPanel.setLines(str);
	            this.state = STATE_SHOW_DIALOG;

		} else if (t.startsWith("SHAKE")) {
			// Only starts the shake; the background painters apply it.
			this.timer = Integer.parseInt(codeLine[1]);
		} else if (t.startsWith("BGM")) {
			if (codeLine[1].startsWith("null")) {
				SoundManager.getInstance().stopAll();
			} else {
				SoundManager.getInstance().playMusic("/data/" + codeLine[1] + ".mid");
			}
		} else if (t.startsWith("MOVEOUT")) {
			// Slides the portrait off its side in steps of 35 px. On the left: posX = 160 / 35 = 4
			// moves, so x goes from 60 to -80. On the right: x goes from 180 to 320.
			if (this.left == 0) {
				this.offsetX = 60;
				this.line = -35;
				this.posX = ((this.offsetX + 100) / 35);
			} else {
				this.offsetX = 180;
				this.line = 35;
				this.posX = ((340 - this.offsetX) / 35);
			}
			this.state = 14;
		} else if (t.startsWith("MOVEIN")) {
			left = Byte.parseByte(codeLine[1]);
			Byte.parseByte(codeLine[2]);

			this.left = left;
			// Starts off screen and steps 25 px toward the target. On the left: offsetX = 60 -
			// (160 / 25 + 1) * 25 = -115. On the right it starts at 180 + 175 = 355.
			if (this.left == 0) {
				this.posX = 60;
				this.line = 25;
				this.offsetX = (this.posX - ((this.posX + 100) / this.line + 1) * this.line);
			} else {
				this.posX = 180;
				this.line = -25;
				this.offsetX = (this.posX + -this.line
						* ((340 - this.posX) / -this.line + 1));
			}
			this.infoPanel.reset();
			this.state = STATE_ENTER;
		} else if (t.startsWith("GAMBLING")) {
			gambleStep = 0;
			this.state = STATE_GAMBLE;

		} else if (t.startsWith("INVITE")) {
			// Inviting costs 9000 score and marks the backup with `PLAYER_LABELS[4]` and kind 2,
			// which IFINVITED later checks. Without the funds, `SCRIPT_LOW_FUNDS` runs from its
			// first row.
			SaveData data = SaveData.getDefault();
			if (data.score >= 9000) {
				data.score -= 9000;
				SaveData backup = SaveData.getBackup();
				backup.name = GameText.PLAYER_LABELS[4];
				backup.kind = 2;
			} else {
				this.script = GameText.SCRIPT_LOW_FUNDS;
			    step = -1;
			}

		} else if (t.startsWith("ATTACK")) {
			// With no kind set, `SCRIPT_HANGAR` runs instead. When `GameConfig.HG` is set,
			// `startChapter` is called with the current stage, which moves the save to the next
			// stage without a battle.
			SaveData data = SaveData.getDefault();
			if (data.kind < 0) {
				this.script = GameText.SCRIPT_HANGAR;
				step = -1;
			} else if (GameConfig.HG) {
				startChapter(data.stage);
			} else {
				GameMIDlet.canvas.setScreen(new BattleScreen(data.stage, true));
			}
		} else if (t.startsWith("SELECT")) {
            String[] tmp = new String[codeLine.length - 1];
            System.arraycopy(codeLine, 1, tmp, 0, tmp.length);
            this.options = tmp;
            // Starts with no highlight, so a confirm press does nothing until a row is picked.
            this.selectedOption = -1;
            this.infoPanel.reset();
            this.state = STATE_OPTION;

		} else if (t.startsWith("IFINVITED")) {
			SaveData backup = SaveData.getBackup();
			String backupName = backup.name;
			// Jumps to the named section only when the backup carries the invite label; otherwise
			// the next row runs.
			if (backupName!=null && backupName.equals(GameText.PLAYER_LABELS[4])) {
				script = (String[][]) scripts.get(codeLine[1]);
				step = -1;
			}

		} else if (t.startsWith("FREE")) {
			SaveData data = SaveData.getDefault();
			data.difficulty = Byte.parseByte(codeLine[1]);
		} else if (t.startsWith("GOTO")) {
			gotoStage = Byte.parseByte(codeLine[1]);
			// The fade runs from `posX` 0 up to this many frames.
			offsetX = Integer.parseInt(codeLine[2]);
			this.posX = 0;
			this.state = STATE_FADE_OUT;

		} else if (t.startsWith("SUBTITLE")) {

            String[] str = new String[codeLine.length - 1];
            System.arraycopy(codeLine, 1, str, 0, str.length);
            this.subtitles = str;
			this.offsetX = 0;
			this.posX = 0;
			this.delay = 20;
			// Centres the block around y 160; for 3 lines, the top is 160 - 30 = 130, and the
			// lines sit at 130, 150 and 170. `delay` keeps the screen black for 20 frames first.
			this.line = (160 - this.subtitles.length * 20 / 2);
			this.state = STATE_SUBTITLE;
		}
		this.step += 1;
	}

	/**
	 * On a confirm tap: a finished panel moves on to the next row, a panel with more text
	 * advances, and otherwise the current page is completed at once.
	 */
	private void updateDialog() {
        infoPanel.tick();

		if (GameMIDlet.canvas.consumeTapped(458784)) {
			GameMIDlet.canvas.clearKeys();
		if (this.infoPanel.finished) {
			this.state = STATE_CHOSE_LINE;
			return;
		}
		if (this.infoPanel.hasMore) {
			infoPanel.advance();
			return;
		}
        infoPanel.skipPage();

		}
	}

	/**
	 * Counts `posX` down and moves one step per frame. With posX 4 the portrait moves four times
	 * before posX drops below 0, and the side is then cleared.
	 */
	private void slideStep() {
		this.posX -= 1;
		if (this.posX < 0) {
			this.left = -1;
			this.state = STATE_CHOSE_LINE;
			return;
		}
		this.offsetX += this.line;
	}

	/**
	 * Snaps to the target once within one step, so the slide never overshoots whatever the step
	 * size.
	 */
	private void moveToTarget() {
		if (Math.abs(this.offsetX - this.posX) < Math.abs(this.line)) {
			this.offsetX = this.posX;
			this.state = STATE_CHOSE_LINE;
			return;
		}
		this.offsetX += this.line;
	}
	/**
	 * The two key masks move the highlight, clamped to the option range; from -1, only the first
	 * mask selects row 0. Confirm jumps to the section named by the chosen option at step 0.
	 * `runScriptLine` is not involved, so no increment follows.
	 */
	private void selectOption() {

		if (GameMIDlet.canvas.consumeTapped(8448)) {
			GameMIDlet.canvas.clearKeys();
			if (this.selectedOption < this.options.length - 1) {
				this.selectedOption = this.selectedOption + 1;
			}
		} else if (GameMIDlet.canvas.consumeTapped(4100)) {
			GameMIDlet.canvas.clearKeys();
			if (this.selectedOption > 0) {
				this.selectedOption = this.selectedOption - 1;
			}
		}

		if (GameMIDlet.canvas.consumeTapped(196640)) {

			GameMIDlet.canvas.clearKeys();
			if ((this.selectedOption >= 0) && (this.selectedOption < this.options.length)) {
				this.step = 0;
				this.script = (String[][]) this.scripts.get(this.options[this.selectedOption]);
				this.state = STATE_CHOSE_LINE;
			}
		}
	}

	/**
	 * Blocks for a second after gc before loading the background. "null" or an empty name means no
	 * image, and a failed load keeps the previous image. Hands over to STATE_OPEN_BOX, which grows the
	 * dialog box over the next frames.
	 */
	private void prepareScene() {
		System.gc();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		if ((this.backgroundName == null)
				|| (this.backgroundName.length() == 0)
				|| (this.backgroundName.startsWith("null"))) {
			this.image = null;
		} else {
			try {
				this.image = ImageCache.loadImageAuto("/img/" + this.backgroundName + ".png");
			} catch (Exception e) {
			}
			// Cleared after any load attempt, so the same name is not loaded again.
			this.backgroundName = null;
		}
		this.delay = 0;
		this.state = STATE_OPEN_BOX;

	}

	/**
	 * After the 20 frame delay, each line fades in over 16 frames as `posX` climbs by 2 to 32,
	 * with grey level 255 * posX / 32. When `posX` hits 32 the next line starts, except after the
	 * last one. Then `posX` keeps rising by 1: all lines stay white up to 59 and fade by 255 * (80
	 * - posX) / 20, for example 127 at 70. At 80 the colour reaches 0 and the script resumes.
	 */
	private void showSubtitles() {
		if (this.delay > 0) {
			this.delay -= 1;
			return;
		}
		if (this.offsetX < this.subtitles.length) {
			// the fade-in counter advances two ticks per frame
			this.posX += 1;
			this.posX += 1;
			if (this.posX >= 32) {
				this.offsetX = (this.offsetX + 1);
				if (this.offsetX < this.subtitles.length) {
					this.posX = 0;
				}
			}
			int w = 255;
			if (this.posX <= 32) {
				w = 255 * this.posX / 32;
			} else {
				w = 255 * 32 / 32;
			}
			this.col = (w + (w << 8) + (w << 16));
			return;
		}
		this.col = 16777215;
		this.posX += 1;
		if (this.posX >= 60) {
			int w = 255 * (80 - this.posX) / 20;
			this.col = (w + (w << 8) + (w << 16));
			if (this.col == 0) {
				this.state = STATE_CHOSE_LINE;
			}
		}
	}
	private PixelBuffer fader;
	/**
	 * Raises the fader alpha from 0 to 255 over `offsetX` frames, then opens `EquipmentScreen` on
	 * the frame after the full fade. For example, with the default of 2: alpha 127, then 255, then
	 * the switch.
	 */
	private void fadeOut() {
		if (posX > this.offsetX) {
			GameMIDlet.canvas.setScreen(new EquipmentScreen(this.gotoStage));
			return;
		}
		int w = 255;
		this.posX += 1;
		if (this.posX <= this.offsetX)
			w = 255 * this.posX / this.offsetX;
		else
			w = 255 * this.offsetX / this.offsetX;
		fader.fill(w << 24);
	}
	/**
	 * Dice round driven by gambleStep: 0 roll, 1 delay before the rival picks, 2 player picks a
	 * die, 3 pause, 4 choose a side, 5 show the result, 6 offer another round. Leaving the switch
	 * by break returns to the script.
	 */
	private void gamble() {
		switch (gambleStep) {
		case 0:
			// A round needs 1000 score; otherwise `SCRIPT_BET` runs from row 0 once the break
			// leaves the switch.
			if (SaveData.getDefault().score >= 1000) {
				chose = -1;
				show = -1;
				// `chose` and `show` are reset first, so `rollDice` clears and redraws all eight
				// dice.
				rollDice();
				countdown = 9;
				gambleStep = 1;
				return;
			}
			this.script = GameText.SCRIPT_BET;
			step = 0;
			break;
		case 1:
			if (this.countdown <= 0) {
				// The rival's pick after the 9 frame wait decides which rival die is drawn face
				// up.
				this.chose = ((byte) MathUtil.random(4));
				GameMIDlet.canvas.clearKeys();
				this.gambleStep = 2;
				this.countdown = -1;
				return;
			}
			this.countdown -= 1;
			return;
		case 2:
			// A countdown of -1 means waiting for the player. After a confirm it runs from 4 below
			// 0 (five frames), then step 3 begins with a 3 frame pause.
			if (this.countdown >= 0) {
				this.countdown -= 1;
				if (this.countdown < 0) {
					this.countdown = 3;
					this.gambleStep = 3;
					return;
				}
				return;
			}
			if (GameMIDlet.canvas.consumeTapped(16400)) {
				// Adding 3 mod 4 moves one die left with wrap (0 to 3); adding 5 mod 4 moves one
				// right (3 to 0).
				this.selectedOption = (this.selectedOption + 3) % 4;
				return;
			}
			if (GameMIDlet.canvas.consumeTapped(32832)) {
				this.selectedOption = (this.selectedOption + 5) % 4;
				return;
			}
			if (GameMIDlet.canvas.consumeTapped(196640)) {
				GameMIDlet.canvas.clearKeys();
				this.countdown = 4;
				this.show = ((byte) (4 + this.selectedOption));
			}
			return;
		case 3:
			this.countdown -= 1;
			if (this.countdown < 0) {
				this.countdown = 0;
				this.selectedOption = 0;
				// Option 0 of the taunts is the "bigger" bet; any other option bets smaller.
				this.options = GameText.DICE_TAUNTS;
				GameMIDlet.canvas.clearKeys();
				this.gambleStep = 4;
				return;
			}
			return;
		case 4:

			if (GameMIDlet.canvas.consumeTapped(8448)) {
				GameMIDlet.canvas.clearKeys();
				if (this.selectedOption < this.options.length - 1) {
					this.selectedOption = this.selectedOption + 1;
				}
			} else if (GameMIDlet.canvas.consumeTapped(4100)) {
				GameMIDlet.canvas.clearKeys();
				if (this.selectedOption > 0) {
					this.selectedOption = this.selectedOption - 1;
				}
			}

			if (GameMIDlet.canvas.consumeTapped(196640)) {

				GameMIDlet.canvas.clearKeys();
				if (this.selectedOption != 0) {
					this.countdown = 0;
					this.big = false;
				} else {
					this.countdown = 0;
					this.big = true;
				}
				if (dicefight()) {
					// The stake is half the score. For example, with 5000 score a win shows +2500
					// and a loss -2500; the change is only applied when step 5 is confirmed.
					this.selectedOption = SaveData.getDefault().score >> 1;
					options =  new String[]{GameText.GAMBLE_RESULTS[0],
							GameText.GAMBLE_RESULTS[1] + this.selectedOption};

				} else {
					this.selectedOption = SaveData.getDefault().score >> 1;
					
					options =  new String[]{GameText.GAMBLE_RESULTS[2] ,
							GameText.GAMBLE_RESULTS[3]
									+ this.selectedOption
					};
					this.selectedOption = -this.selectedOption;
				}
				this.gambleStep = 5;
				return;
			}
			return;
		case 5:
			this.countdown += 1;
			// Keys are cleared at frame 60 so presses during the reveal are ignored; only a
			// confirm after that applies the score change.
			if (this.countdown == 60) {
				GameMIDlet.canvas.clearKeys();
			}
			if (this.countdown > 60) {
				if (GameMIDlet.canvas.consumeTapped(196640)) {
					SaveData.getDefault().score += this.selectedOption; 
					this.selectedOption = 0;
					options = GameText.GAMBLE_REPLY;
					GameMIDlet.canvas.clearKeys();
					this.gambleStep = 6;
				}
			}
			return;
		case 6:
			if (GameMIDlet.canvas.consumeTapped(8448)) {
				GameMIDlet.canvas.clearKeys();
				if (this.selectedOption < this.options.length - 1) {
					this.selectedOption = this.selectedOption + 1;
				}
				return;
			} else if (GameMIDlet.canvas.consumeTapped(4100)) {
				GameMIDlet.canvas.clearKeys();
				if (this.selectedOption > 0) {
					this.selectedOption = this.selectedOption - 1;
				}
				return;
			}
			if (GameMIDlet.canvas.consumeTapped(196640)) {

				GameMIDlet.canvas.clearKeys();
				// Option 0 plays again if the score still allows it, else `SCRIPT_BET` runs. Any
				// other option breaks out and resumes the script after the GAMBLING row.
				if (this.selectedOption == 0) {
					if (SaveData.getDefault().score >= 1000) {
						this.gambleStep = 0;
						return;
					}
					this.script = GameText.SCRIPT_BET;
					step = 0;
					break;
				}
				break;
			}
			return;
		}
		this.state = STATE_CHOSE_LINE;
	}
	/**
	 * States with no case here, such as `STATE_CHOSE_LINE`, paint nothing and leave the previous
	 * frame.
	 */
	public final void paint(Graphics g) {
		int offsetx;
		switch (this.state) {
		case 0:
			RenderUtil.fillScreen(g, 0);
			g.setColor(0xFFFFFF);
			g.setFont(Fonts.smallFont);
			g.drawString("载入中 " + loadProgress + "%", 120, 310, Graphics.BOTTOM
					| Graphics.HCENTER);

			return;
		case STATE_AFTER_LOAD:
			RenderUtil.fillScreen(g, 0);
			return;
			
		case STATE_SHOW_DIALOG:

		case 14:
			drawBackground(g);
			drawDialogBox(g);
			infoPanel.draw(g, 10, 226);
			return;
			
		case STATE_ENTER:

			drawBackground(g);
			drawDialogBox(g); 

			return;
		case STATE_GAMBLE:
			drawBackground(g);
			drawDialogBox(g); 
			drawGambleScore(g);
			drawDice(g);
			return;
		case STATE_OPTION:

			drawBackground(g);
			drawDialogBox(g);			
			drawOptions(g);

			return;
			
		case 12:
			return;
		// Finished lines are drawn white and the current one in `col`. Once every line is in, all
		// of them share `col` for the closing fade.
		case STATE_SUBTITLE:
			RenderUtil.fillScreen(g, 0);
			g.setFont(Font.getFont(0, 1, 8));
			if (this.delay <= 0) {
				if (this.offsetX >= this.subtitles.length) {
					g.setColor(this.col);
					for (int i = 0; i < this.offsetX; i++) {
						g.drawString(this.subtitles[i], 120, this.line + 20 * i, 1|16);
					}
					return;
				}
				g.setColor(16777215);
				for (int i = 0; i < this.offsetX; i++) {
					g.drawString(this.subtitles[i], 120, this.line + 20 * i, 1|16);
				}
				if (this.offsetX < this.subtitles.length) {
					g.setColor(this.col);
					g.drawString(this.subtitles[this.offsetX], 120, this.line + 20
							* this.offsetX, 1|16);
				}
			}
			return;
		case STATE_OPEN_BOX:

			if (this.image != null) {
				offsetx = this.shakeOffsetsX[(this.timer % this.shakeOffsetsX.length)];
				int offsety = this.shakeOffsetsY[(this.timer % this.shakeOffsetsY.length)];
				g.drawImage(this.image, offsetx, offsety,
						Graphics.TOP | Graphics.LEFT);
			}
			// The box grows from its centre (120, 265) by a tenth per frame. At delay 5 this gives
			// the rectangle (5, 224, 230, 82), the same one `drawDialogBox` uses; at delay 1 it is
			// (97, 257, 46, 16).
			int w = 230 * this.delay / 10;
			int h = 82 * this.delay / 10;
			int x = 120 - w;
			int y = 265 - h;
			TiledFill.fillTiled(g, x, y, w + w, h + h);
			RenderUtil.resetClip(g);
			RenderUtil.drawFramedRect(g, x, y, w + w, h + h);
			return;
		case STATE_FADE_OUT:
			drawBackground(g);
			drawDialogBox(g);
			infoPanel.draw(g, 10, 226);
			if (fader != null) {
				fader.paint(g);
			}
			return;
		}
	}

	/**
	 * While `timer` is positive the image is drawn at shake offsets indexed by `timer`, so shake
	 * length counts painted frames, not updates. Anchor 20 is TOP | LEFT.
	 */
	private void drawBackground(Graphics g) {
		RenderUtil.fillScreen(g, 0);
		g.setFont(Fonts.smallFont);
		if (timer > 0) {
			if (image != null) {
				g.drawImage(
						image,
						shakeOffsetsX[(timer % shakeOffsetsX.length)],
						shakeOffsetsY[(timer % shakeOffsetsY.length)],
						20);
			}
			timer--;
			return;
		}
		if (image != null) {
			g.drawImage(image, 0, 0,
					20);
		}
		}
	/**
	 * Repaints the background inside the box's clip, covers it with the translucent tile, then
	 * draws the frame over the full box.
	 */
	private void drawDialogBox(Graphics g) {
		g.setClip(5, 224, 230, 82);
		if (image != null) {
			g.drawImage(
					image,
					shakeOffsetsX[(timer % shakeOffsetsX.length)],
					shakeOffsetsY[(timer % shakeOffsetsY.length)],
					20);
		}
		TiledFill.fillTiled(g, 5, 224, 230, 82);
		RenderUtil.resetClip(g);
		RenderUtil.drawFramedRect(g, 5, 224, 230, 82);
	}
	/**
	 * Row i of text starts at y 228 + 20i, and its highlight spans 226 + 20i to 246 + 20i, the
	 * same bands `handleTouchSelect` tests.
	 */
	private void drawOptions(Graphics g) {
		if (this.selectedOption >= 0) {
			g.setColor(0x45652B);
			g.fillRect(7, 246 + 20 * (this.selectedOption - 1), 226, 20);
			g.setColor(0xC2C644);
			g.drawRect(7, 246 + 20 * (this.selectedOption - 1), 226, 20);
		}
		g.setColor(0xffffff);
		for (int i = 0; i < this.options.length; i++) {
			g.setFont(this.font);
			g.drawString(this.options[i], 10, 228 + 20 * i, Graphics.LEFT|Graphics.TOP);

		}
	}

	/**
	 * The rival's dice stand above the dialog box, only the chosen one face up until the result.
	 * The player's four fill the box in the columns pointerPressed uses (x 20 + 50i, y 234-294),
	 * the picked one framed; from the side call on, the box holds the options instead.
	 */
	private void drawDice(Graphics g) {
		g.setFont(this.font);
		for (int i = 0; i < 8; i++) {
			boolean player = i >= 4;
			if (player && this.gambleStep >= 4) {
				break;
			}
			int x = 25 + 50 * (i % 4);
			int y = player ? 244 : 164;
			g.setColor(0xFFFFFF);
			g.fillRect(x, y, 40, 40);
			g.setColor(player && (i == this.show || (this.gambleStep == 2 && i - 4 == this.selectedOption)) ? 0xFF0000 : 0);
			g.drawRect(x, y, 39, 39);
			// A value of 0 means an empty die and is not drawn.
			if (this.dice[i] > 0 && (player || i == this.chose || this.gambleStep >= 5)) {
				g.drawString(String.valueOf(this.dice[i]), x + 20, y + 12, Graphics.HCENTER | Graphics.TOP);
			}
		}
		if (this.gambleStep >= 4) {
			drawOptions(g);
		}
	}

	private void drawGambleScore(Graphics g) {
		   g.setColor(0x45652B);
           {
               g.fillRect(120, 20, 110, 20);
           }
           g.setColor(0xFFFFFF);
           {
               this.bitmapFont.drawGlyphs(g, fundsLabel, 3, 125, 30, 6);
        	   this.bitmapFont.drawNumber(g, SaveData.getDefault().score, 30, 225, 30, 10);
           }
           RenderUtil.drawFramedRect(g, 120, 20, 110, 20);

	}

	/**
	 * Clears the rival's chosen die (or all four when none is chosen) and every player die except
	 * the picked one. Each cleared die then redraws from `MathUtil.random(13) + 1` until the value
	 * differs from all eight current dice, so no two dice match.
	 */
	private void rollDice() {
		int i;
		if (this.chose >= 0) {
			this.dice[this.chose] = 0;
		} else {
			for (i = 0; i < 4; i++) {
				this.dice[i] = 0;
			}
		}
		for (i = 4; i < 8; i++) {
			if (i != this.show) {
				this.dice[i] = 0;
			}
		}
		for (i = 0; i < 8; i++) {
			if (this.dice[i] == 0) {
				int num;
				do {
					num = MathUtil.random(13) + 1;
					boolean contain = false;
					for (int j = 0; j < 8; j++) {
						if (this.dice[j] == num) {
							contain = true;
							break;
						}
					}
					if (!contain) {
						break;
					}
				} while (true);
				this.dice[i] = ((byte) num);
			}
		}
	}

	/**
	 * Sums the rival's dice (0..3) and the player's (4..7). The player wins when the bet matches
	 * the outcome: rival 20 and player 25 wins a "bigger" bet. A tie is never bigger, so it wins
	 * only the smaller bet.
	 */
	private boolean dicefight() {
		int rival = 0;
		for (int i = 0; i < 4; i++) {
			rival += this.dice[i];
		}
		int you = 0;
		for (int i = 4; i < 8; i++) {
			you += this.dice[i];
		}
		System.out.println("Gambling Rival: " + rival + "  " + "Gambling Player: " + you);
		return this.big == you > rival;
	}

	public final void onKey(int k) {
	}

	public final void onKeyReleased(int p) {
	}

	public final boolean pointerDragged(int x, int y) {
		return false;
	}

	/**
	 * Shake positions are read by index modulo the table length, so any length works.
	 */
	private int[] shakeOffsetsX = GameConfig.shakeOffsetsX[1];
	private int[] shakeOffsetsY = GameConfig.shakeOffsetsY[1];
	
	/**
	 * Touches mirror the key controls. A second tap on an item that is already selected forwards
	 * key code -5 to the canvas to confirm it; in gambling step 5 any tap does so. Dice columns
	 * are 50 px wide from x 20, so x 20..69 picks die 0, and x from 220 matches none.
	 */
	public final boolean pointerPressed(int x, int y) {
        switch (state) {
        case STATE_SHOW_DIALOG:
             handleDialogInput();
             break;
        
        case STATE_OPTION:
             handleTouchSelect(x, y);
             break;
        
        case STATE_GAMBLE:
        	 switch (gambleStep) {
        	 case 2:
        		 if (x > 20){
        			if (y > 234 && y < 294)
        				for (int i = 0; i < 4; i++){
        					if (x < 20 + 50 * (i + 1)) {
        						if (selectedOption == i) {
        							GameMIDlet.canvas.keyPressed(-5);
        							break;

        						}
        						else {
            						selectedOption = i;break;

        						}
        					}
        				}
        		 }
        		 break;        		
        		
        	 case 5://GAMBLING_PAUSE:
        		 GameMIDlet.canvas.keyPressed(-5);
            	 break;
        	 case 4://GAMBLING_DICES:
        	 case 6://GAMBLING_NEW:
            	 handleTouchSelect(x, y);
            	 break;
        	 }
        	 
        	break;
        }
		return false;
	}

    /**
     * Same decision as the tap branch of `updateDialog`, but without ticking the panel or clearing
     * keys.
     */
    private void handleDialogInput() {
        if (this.infoPanel.finished) {
                state = STATE_CHOSE_LINE;
                return;
        }
        if (this.infoPanel.hasMore) {
                infoPanel.advance();
                return;
        }
        infoPanel.skipPage();
	}

    /**
     * The first option whose band ends below y wins, so taps between y 226 and 246 pick row 0;
     * taps below the last band change nothing.
     */
    private void handleTouchSelect(int x, int y) {
       if (x > 7 && x < 233) {
               if (y > 226) {
                       for (int i = 0; i < options.length; i++) {
                               if (y < 246 + 20 * i) {
                                       if (selectedOption == i) {
                                               GameMIDlet.canvas.keyPressed(-5);
                                               break;
                                       }
                                       this.selectedOption = i;
                                       break;
                               }
                       }
               }
       }
}
	public final boolean pointerReleased(int x, int y) {
		return false;
	}

}
