/*
 * Runs the pre-battle loadout screen as a state machine driven by update, paint and onKey. A
 * loading sequence spread over frames builds the background, panels and shared SaveData, and an
 * appear animation leads to the craft page. Confirm and back keys then move between the craft,
 * missile, support and confirm pages through a scroll transition. Choices are written straight
 * into the SaveData from SaveData.getDefault(), which the confirm page reads back. Confirming on
 * the last page replaces this screen with an instance from the two-argument constructor, whose
 * first update clears BattleScreen.current and starts a new BattleScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import zh.system.GameMIDlet;

public final class CraftSelectScreen extends Scene {
	/* 0: 机体选择
	 * 1: 导弹选择
	 * 2: 援助选择
	 * 3: 确认装备
	 * 4: 加载界面
	 * 5: 进入动画
	 * 6: 退出动画
	 * 63: 切换动画 (滑到 scrollTargets[nextMode])
	 * 64: 进入游戏
	 */
	private byte mode;

	/**
	 * Set at loadStep 20; paint draws it in every mode, including loading, so it is null-checked
	 * there.
	 */
	private Image background;
	private TiledFill panel;

	/**
	 * The shared default save, fetched at loadStep 80; onKey writes missile and support ids into
	 * its per-craft arrays, indexed by kind.
	 */
	private SaveData loadout;

	/**
	 * Starts in loading, so panel, descriptionPanel and loadout are created before any page draws with
	 * them.
	 */
	public CraftSelectScreen() {
		mode = 4; // initial: loading
	}

	/**
	 * Builds a screen that only launches a battle: mode 64 makes the first update call enterGame,
	 * paint just clears the screen, no loading step runs, and loadout stays null.
	 */
	public CraftSelectScreen(byte stageId, boolean bossStage) {
		this.stageId = stageId;
		this.bossStage = bossStage;
		mode = 64; // direct enter
	}

	/**
	 * scrollX is the current offset of the four side-by-side pages, and targetX is the offset it
	 * eases toward; counter drives the appear and exit animations, and loadStep drives the loading
	 * sequence.
	 */
	private int scrollX, targetX, loadStep, counter, selectedCraft;

	/**
	 * Displayed values move one step per drawStats call toward the selected craft's table stats,
	 * so switching craft grows or shrinks the bars over several frames.
	 */
	private int[] statBars = new int[3]; // 当前显示的 攻击/防御/速度 条

	/**
	 * Names for item ids 10 to 12; list index i is stored as id 10 + i in loadout.missileIds.
	 */
	private static String[] weaponNames = new String[] {
		SlotTable.itemNames[10],
		SlotTable.itemNames[11],
		SlotTable.itemNames[12]
	};
	private int selectedWeapon;

	/**
	 * Names for item ids 20 to 22; list index i is stored as id 20 + i in loadout.supportIds.
	 */
	private static String[] supportNames = new String[] {
		SlotTable.itemNames[20],
		SlotTable.itemNames[21],
		SlotTable.itemNames[22]
	};
	private int selectedSupport;

	/**
	 * Last index whose description was pushed into descriptionPanel; pages 1 and 2 share it, and
	 * the transition sets it to -1 so the page reached next always reloads its text.
	 */
	private int lastIndex;

	private InfoPanel descriptionPanel;

	/** 各 state 的 scrollX 目标: 0=选择机体, -176=选择导弹, -352=选择援助, -528=确认装备 */
	private int[] scrollTargets = new int[] {0, -176, -352, -528};
	/** 切换动画结束后进入的 state */
	private byte nextMode;

	private byte stageId;

	private boolean bossStage;

	public final void update() {
		switch (mode) {
			case 1: // 导弹选择: 选项变化时更新说明
				if (lastIndex != selectedWeapon) {
					lastIndex = selectedWeapon;
					String[] lines = new String[1];
					lines[0] = SlotTable.itemDescriptions[10 + selectedWeapon];
					descriptionPanel.setLines(lines);
				}
				descriptionPanel.tick();
				break;
			case 2: // 援助选择: 选项变化时更新说明
				if (lastIndex != selectedSupport) {
					lastIndex = selectedSupport;
					String[] lines = new String[1];
					lines[0] = SlotTable.itemDescriptions[20 + selectedSupport];
					descriptionPanel.setLines(lines);
				}
				descriptionPanel.tick();
				break;
			case 4: // loading
				runLoading();
				break;
			case 5: // appear
				// counter counts up from its initial 0, and drawCraft scales the panels by it
				// until the frame it passes 6, when the craft page starts.
				if (++counter > 6) {
					mode = 0;
				}
				break;
			case 6: // fading out
				// onKey sets counter to 5 before exit, so drawCraft shrinks the panels as it
				// falls, and the screen hands over to a new MainMenu once counter drops below 0.
				if (--counter < 0) {
					GameMIDlet.canvas.setScreen(new MainMenu());
				}
				break;
			case 63: // transition: scroll move
				lastIndex = -1; // trigger item list refresh after move
				descriptionPanel.reset();
				// Each frame halves the remaining distance and snaps once it is within 10: from 0
				// toward -176 the offset goes -88, -132, -154, -165, -170, then snaps to -176 and
				// switches to nextMode on the sixth frame.
				if (Math.abs(scrollX - targetX) < 10) { scrollX = targetX; mode = nextMode; }
				else scrollX = (scrollX + targetX) / 2;
				break;
			case 64: // enter battle
				enterGame();
				break;
		}
	}

	/**
	 * Advances one step per update call so paint can show progress between steps; the step number
	 * doubles as the percentage shown, and step 100 starts the appear animation while loadStep
	 * stays at 100.
	 */
	private void runLoading() {
		switch (loadStep) {
			case 0: {
				// Sound is stopped and released before any new image is loaded.
				SoundManager.getInstance().stopAll();
				SoundManager.getInstance().releaseAll();
				loadStep = 20;
				break;
			}
			case 20: {
				background = ImageCache.loadImageAuto("/img/003.png");
				loadStep = 25;
				break;
			}
			case 25: {
				loadStep = 30;
				break;
			}
			case 30: {
				loadStep = 40;
				break;
			}
			case 40: {
				panel = new TiledFill(0);
				loadStep = 50;
				break;
			}
			case 50: {
				descriptionPanel = new InfoPanel(114 + 8 + 4, 60, Fonts.smallFont, 0xffffff);
				loadStep = 80;
				break;
			}
			case 80: {
				// selectedCraft starts at the saved craft, so the list and stat bars open on it.
				loadout = SaveData.getDefault();
				selectedCraft = loadout.kind;
				loadStep = 100;
				break;
			}
			case 100: {
				// appear
				mode = 5;
				break;
			}
		}
	}

	public final void paint(Graphics g) {
		g.setFont(Fonts.smallFont);

		// background (fixed)
		if (background != null) g.drawImage(background, 0, 0, Graphics.TOP|Graphics.LEFT);

		switch (mode) {
			case 0: { // 机体选择
				Render.drawWhiteText(g, "选择战机", 88, 22, Graphics.BOTTOM|Graphics.HCENTER);
				drawList(g, SlotTable.slotNames, 25, 25, 126, 107, selectedCraft);
				drawStats(g, scrollX);
				Render.drawLeftFooter(g, "确定");
				Render.drawRightFooter(g, "返回");
				break;
			}
			case 1: { // 导弹选择
				Render.drawWhiteText(g, "选择导弹", 88, 27, Graphics.BOTTOM|Graphics.HCENTER);
				drawList(g, weaponNames, 25, 30, 126, weaponNames.length * 21 + 2, selectedWeapon);
				drawMenu(g, 0);
				Render.drawLeftFooter(g, "确定");
				Render.drawRightFooter(g, "返回");
				break;
			}
			case 2: { // 援助选择
				Render.drawWhiteText(g, "选择援助", 88, 27, Graphics.BOTTOM|Graphics.HCENTER);
				drawList(g, supportNames, 25, 30, 126, supportNames.length * 21 + 2, selectedSupport);
				drawMenu(g, 0);
				Render.drawLeftFooter(g, "确定");
				Render.drawRightFooter(g, "返回");
				break;
			}
			case 3: { // 确认装备
				drawConfirm(g);
				drawStats(g, 0);
				Render.drawLeftFooter(g, "确定");
				Render.drawRightFooter(g, "返回");
				break;
			}
			case 4: {
				Render.fillScreen(g, 0);
				g.setColor(0xffffff); g.setFont(Fonts.smallFont);
				g.drawString("载入中 " + loadStep + "%", 88, 210, Graphics.BOTTOM|Graphics.HCENTER);
				break;
			}
			case 5: // appear
			case 6: { // fading out
				drawCraft(g);
				break;
			}
			// Pages sit 176 px apart, and each is drawn only while scrollX is within one page
			// width of its own target; during a move from -176 to -352, for example, the missile
			// and support pages are both drawn sliding.
			case 63: { // transition
				// 每一页在 scrollX 落在其可见范围内时绘制
				if (scrollX <= 0 && scrollX >= -176) { // 机体
					drawList(g, SlotTable.slotNames, scrollX + 25, 25, 126, 107, selectedCraft);
					drawStats(g, scrollX);
				}
				if (scrollX <= 0 && scrollX >= -352) { // 导弹
					drawList(g, weaponNames, scrollX + 176 + 25, 30, 126, weaponNames.length * 21 + 2, selectedWeapon);
					drawMenu(g, scrollX + 176);
				}
				if (scrollX <= -176 && scrollX >= -528) { // 援助
					drawList(g, supportNames, scrollX + 352 + 25, 30, 126, supportNames.length * 21 + 2, selectedSupport);
					drawMenu(g, scrollX + 352);
				}
				if (scrollX <= -352 && scrollX >= -528) { // 确认装备
					drawConfirm(g);
					drawStats(g, scrollX + 528);
				}
				break;
			}
			case 64: { // enter battle; clear entire screen
				Render.fillScreen(g, 0);
				break;
			}
		}

	}

	/** 进入/退出动画: 机体列表与属性面板按 counter 缩放. */
	private void drawCraft(Graphics g) {
		// The list panel scales with counter up to 3 (counter 1 gives 42 x 35 px of the 126 x 107
		// panel) and is drawn in full from 4; the stats panel uses counter - 2, so it opens two
		// frames later.
		int st = counter;
		if (st > 3) {
			drawList(g, SlotTable.slotNames, scrollX + 25, 25, 126, 107, selectedCraft);
		} else {
			TiledFill.fillTiled(g, scrollX + 25, 25               , 126 * st / 3, 107 * st / 3);
			Render.resetClip(g);
			Render.drawFrame(g, scrollX + 25, 25, 126 * st / 3, 107 * st / 3);
		}
		st = counter - 2;
		if (st > 3) {
			drawStats(g, scrollX);
		} else {
			TiledFill.fillTiled(g, scrollX + 25, 25 + 115, 126 * st / 3, 54 * st / 3);
			Render.resetClip(g);
			Render.drawFrame(g, scrollX + 25, 25 + 115, 126 * st / 3, 54 * st / 3);
		}
	}

	/** 机体属性: 攻击 / 防御 / 速度 进度条, 每帧向目标值靠近 1. */
	private void drawStats(Graphics g, int scrollX) {
		// Bars are 60 px wide at a stat of 10 (width = 60 * value / 10), and the eased value moves
		// once per painted frame; only the panel and frame are drawn while selectedCraft is
		// negative.
		TiledFill.fillTiled(g, scrollX + 25, 140, 126, 54);
		Render.resetClip(g);
		if (selectedCraft >= 0) {
			int x = scrollX + 25 + 3;
			Render.drawWhiteText(g, "攻击", x, 160, Graphics.BOTTOM|Graphics.LEFT);
			if (statBars[0] > SlotTable.slotAttack[selectedCraft]) {
				statBars[0] -= 1;
			} else if (statBars[0] < SlotTable.slotAttack[selectedCraft]) {
				statBars[0] += 1;
			}

			int b = 60 * statBars[0] / 10;
			g.setColor(0xff0000);
			g.fillRect(x + 30, 146, b, 6);

			Render.drawWhiteText(g, "防御", x, 176, Graphics.BOTTOM|Graphics.LEFT);
			if (statBars[1] > SlotTable.slotDefense[selectedCraft]) {
				statBars[1] -= 1;
			} else if (statBars[1] < SlotTable.slotDefense[selectedCraft]) {
				statBars[1] += 1;
			}
			b = 60 * statBars[1] / 10;
			g.setColor(0x00ff00);
			g.fillRect(x + 30, 162, b, 6);

			Render.drawWhiteText(g, "速度", x, 192, Graphics.BOTTOM|Graphics.LEFT);
			if (statBars[2] > SlotTable.slotSpeed[selectedCraft]) {
				statBars[2] -= 1;
			} else if (statBars[2] < SlotTable.slotSpeed[selectedCraft]) {
				statBars[2] += 1;
			}
			b = 60 * statBars[2] / 10;
			g.setColor(0x0000ff);
			g.fillRect(x + 30, 178, b, 6);
		}
		Render.drawFrame(g, scrollX + 25, 140, 126, 54);
	}

	/** 列表: 面板 + 每项 21px, 选中项高亮. */
	private void drawList(Graphics g, String[] items, int x, int y, int width, int height, int selIdx) {
		final int i = 2;
		// Rows are 21 px tall, starting 2 px inside the panel; the selected row gets a 20 px
		// filled bar with a 1 px outline, so row 2 starts at y + 2 + 42.
		int l = x + i, t = y + i, w = width - 3, s = 21;
		TiledFill.fillTiled(g, x, y, width, height);
		// selection highlight
		for (int k = 0; k < items.length; k++) {
			if (selIdx == k) {
				g.setColor(0x33652b);
				g.fillRect(l, t + k * s        , w, s - 1);
				g.setColor(0x52c644);
				g.drawRect(l, t + k * s        , w - 1, s - 2);
			}
			Render.resetClip(g);
			// Anchor 36 is Graphics.BOTTOM|LEFT, so each label sits on the bottom edge of its 21
			// px row.
			g.setColor(0xffffff); g.drawString(items[k], l + 3, t + 20 + k * s, 36);
		}
		Render.drawFrame(g, x, y, width, height);
	}

	/** 确认装备面板: 机体 / 导弹 / 援助. */
	private void drawConfirm(Graphics g) {
		// Placed from the shared scrollX rather than a parameter, offset by 528 so it lands in
		// place when scrollX reaches -528 for the confirm page.
		int x = scrollX + 528;
		if (mode == 3) {
			Render.drawWhiteText(g, "确认装备", 88, 46, Graphics.BOTTOM|Graphics.HCENTER);
		}
		TiledFill.fillTiled(g, x + 25, 50, 126, 70);
		Render.resetClip(g);
		if (loadout.kind >= 0) {
			int labelX = x + 25 + 3;
			int valueX = x + 25 + 126 - 6;
			Render.drawWhiteText(g, "机体：", labelX, 72, Graphics.BOTTOM|Graphics.LEFT);
			Render.drawWhiteText(g, SlotTable.slotNames[SaveData.getDefault().kind], valueX, 72, Graphics.BOTTOM|Graphics.RIGHT);

			Render.drawWhiteText(g, "导弹：", labelX, 92, Graphics.BOTTOM|Graphics.LEFT);
			// Stored ids index itemNames directly, because onKey saved them as 10 + index and 20 +
			// index.
			byte bullet = loadout.missileIds[loadout.kind];
			g.setColor(0xffffff);
			g.drawString(SlotTable.itemNames [bullet], valueX, 92, Graphics.BOTTOM|Graphics.RIGHT);

			Render.drawWhiteText(g, "支援：", labelX, 112, Graphics.BOTTOM|Graphics.LEFT);
			byte support = loadout.supportIds[loadout.kind];
			g.setColor(0xffffff);
			g.drawString(SlotTable.itemNames[support], valueX, 112, Graphics.BOTTOM|Graphics.RIGHT);
		}
		Render.drawFrame(g, x + 25, 50, 126, 70);
	}

	/** 说明面板: 面板 + descriptionPanel 文字. */
	private void drawMenu(Graphics g, int scrollX) {
		TiledFill.fillTiled(g, scrollX + 20, 126, 136, 64);
		Render.resetClip(g);
		Render.drawFrame(g, scrollX + 20, 126, 136, 64);
		descriptionPanel.draw(g, scrollX + 20 + 5, 126 + 2);
	}

	/* ==== Input ==== */

	public final void onKey(int key) {
		switch (mode) {
		case 0: { // 机体选择
			// Key -7 on the first page starts the exit, and counter 5 feeds the shrinking
			// animation of mode 6.
			if (key == -7) {
				counter = 5; // play exit animation
				mode = 6;
				return;
			}
			// confirm -> setState(1)
			if (key == -6 || key == -5 || key == 53 || key == -4 || key == 54) {
				// The chosen craft is saved at once, so the missile and support choices that
				// follow are stored under this craft's index.
				SaveData.getDefault().kind = (byte) selectedCraft;
				setState((byte) 1);
				return;
			}
			if (key == -1 || key == 50) {
				if (selectedCraft > 0) { selectedCraft -= 1; return; }
			} else if (key == -2 || key == 56) {
				// Moves are bounded by loadout.craftLevels.length, so keys pressed at either end
				// of the list are ignored.
				if (selectedCraft < loadout.craftLevels.length - 1) { selectedCraft += 1; return; }
			}
			break;
		}
		case 1: { // 导弹选择
			if (key == -7 || key == -3 || key == 52) {
				setState((byte) 0);
				return;
			}
			if (key == -6 || key == -5 || key == 53 || key == -4 || key == 54) {
				loadout.missileIds[loadout.kind] = (byte) (10 + selectedWeapon);
				setState((byte) 2);
				return;
			}
			if (key == -1 || key == 50) {
				if (selectedWeapon > 0) { selectedWeapon -= 1; return; }
			} else if (key == -2 || key == 56) {
				if (selectedWeapon < weaponNames.length - 1) { selectedWeapon += 1; return; }
			}
			break;
		}
		case 2: { // 援助选择
			if (key == -7 || key == -3 || key == 52) {
				setState((byte) 1);
				return;
			}
			if (key == -6 || key == -5 || key == 53 || key == -4 || key == 54) {
				loadout.supportIds[loadout.kind] = (byte) (20 + selectedSupport);
				setState((byte) 3);
				return;
			}
			if (key == -1 || key == 50) {
				if (selectedSupport > 0) { selectedSupport -= 1; return; }
			} else if (key == -2 || key == 56) {
				if (selectedSupport < supportNames.length - 1) { selectedSupport += 1; return; }
			}
			break;
		}

		case 3: { // 确认装备
			if (key == -7 || key == -3 || key == 52) {
				setState((byte) 2);
				return;
			}
			// Only -6, -5 and 53 confirm on this page; they open a new screen in mode 64 with the
			// saved stage and bossStage false.
			if (key == -6 || key == -5 || key == 53) {
				GameMIDlet.canvas.setScreen(new CraftSelectScreen(SaveData.getDefault().stage, false));
			}
			break;
		}

		}

	}

	/**
	 * Every page change goes through the mode-63 scroll, and nextMode takes effect only when
	 * update finishes the move; page numbers 0 to 3 index scrollTargets directly.
	 */
	private void setState(byte state) {
		this.nextMode = state;
		targetX = scrollTargets[this.nextMode];
		mode = 63;
	}

	private void enterGame() {
		// 进入战斗前释放旧实例
		BattleScreen.current = null;
		// BattleScreen.current is cleared before the new BattleScreen is built, so that field no
		// longer holds the old battle while the new one is created.
		System.gc();
		GameMIDlet.canvas.setScreen(new BattleScreen(stageId, bossStage));
	}

}
