/*
 * Starts the whole game for every test, plays it through the phone's key events and reads the
 * results back from the screens, SaveData, SoundManager and the record stores. Private fields are
 * read by reflection, and waits poll every 20 ms up to a deadline because the game runs on its own
 * loop thread. The key helpers differ by how a screen reads keys: press waits for the loop to take
 * the press, while tap sends press and release at once for keys handled on arrival. Screens and
 * battle steps are told apart by state and phase numbers, such as menu state 2 for the title.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import zh.system.GameMIDlet;

/**
 * Each test starts unnamed.GameMain under MicroEmulator's headless phone (a fresh in-memory RMS
 * each time) and drives it with key events on GameMIDlet.canvas, as the phone would.
 */
public class ScreensTest {
	private GameMIDlet game;

	@Before
	public void startGame() throws Exception {
		// SaveData is static, so it is reset before each start; otherwise values from the previous
		// test would carry into the new game.
		SaveData.resetDefault();
		SaveData.resetBackup();
		System.setProperty("java.awt.headless", "true");
		// GameMain is loaded through the system class loader, so the GameMIDlet.instance and
		// canvas statics it sets are the ones these tests read.
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "unnamed.GameMain" });
		game = GameMIDlet.instance;
		assertTrue(game instanceof GameMain);
	}

	@After
	public void stopGame() throws Exception {
		GameMIDlet.canvas.stopLoop();
		// Waits up to 3 s for the loop to end and ignores a timeout, so a stuck loop does not fail
		// a test that has already passed.
		waitUntil(() -> GameMIDlet.canvas.runCount == 0, 3000);
	}

	/**
	 * Returns true as soon as done holds, checking every 20 ms, and false once more than ms
	 * milliseconds have passed.
	 */
	private static boolean waitUntil(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
		return true;
	}

	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		assertTrue("timed out waiting for " + what, waitUntil(done, 15000));
	}

	private static Object field(Object o, String name) {
		try {
			// Looks only at fields declared by the object's own class, not inherited ones; any
			// reflection failure fails the test.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static int intField(Object o, String name) {
		// Taking Number lets byte, short and int fields all be read.
		return ((Number) field(o, name)).intValue();
	}

	private static Scene screen() {
		return GameMIDlet.canvas.screen;
	}

	/** A key polled by update: held until the loop has taken the press, then released. */
	private static void press(int key) throws InterruptedException {
		// Soft and arrow keys are negative and map to bit 11 - key, so -5 is bit 16; digit keys
		// map to key - 48, so 53 is bit 5.
		int bit = key < 0 ? 1 << (11 - key) : 1 << (key - 48);
		GameMIDlet.canvas.keyPressed(key);
		// If the loop has not cleared the bit within 2 s, the key is released anyway.
		waitUntil(() -> (intField(GameMIDlet.canvas, "latchedMask") & bit) == 0, 2000);
		GameMIDlet.canvas.keyReleased(key);
	}

	/** A key handled in onKey: pressed and released at once, so no update sees it. */
	private static void tap(int key) {
		GameMIDlet.canvas.keyPressed(key);
		GameMIDlet.canvas.keyReleased(key);
	}

	/** Presses key until done holds, as a player taps through story text. */
	private static void pressUntil(String what, int key, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			press(key);
		}
	}

	private static boolean menuIn(int state) {
		// The title is state 2, options 3, help 4, the developer menu 11 and its stage list 12.
		return screen() instanceof MenuScreen && intField(screen(), "state") == state;
	}

	private static void awaitDialogOpen(Object owner, String name) throws InterruptedException {
		// A dialog counts as open once its field is set and its own state is 1.
		await(name + " open", () -> field(owner, name) != null && intField(field(owner, name), "state") == 1);
	}

	private void answerSoundPromptYes() throws InterruptedException {
		// The splash becomes the sound prompt once it has a context; -6 there answers yes.
		await("sound prompt", () -> screen() instanceof SplashScreen && screen().context != null);
		tap(-6);
		await("title menu", () -> menuIn(2));
	}

	private static boolean savedSound() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("acesound", false);
		try {
			// The sound choice is the first boolean of record 1 in acesound.
			return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readBoolean();
		} finally {
			rs.closeRecordStore();
		}
	}

	private static boolean storeExists(String name) {
		String[] stores = RecordStore.listRecordStores();
		// listRecordStores gives null when there are no stores at all.
		return stores != null && Arrays.asList(stores).contains(name);
	}

	@Test
	public void splashAndSoundPromptLeadToTheTitleAndSaveTheAnswer() throws Exception {
		answerSoundPromptYes();
		assertTrue(SoundManager.getInstance().soundOn);
		assertTrue(savedSound());
	}

	@Test
	public void optionsTurnSoundOffAndBackAndSaveIt() throws Exception {
		answerSoundPromptYes();
		// From the title, -4 then -5 opens options, where -5 toggles the sound; -7 back to the
		// title saves the choice.
		press(-4);
		press(-5);
		await("options", () -> menuIn(3));
		press(-5);
		assertFalse(SoundManager.getInstance().soundOn);
		press(-7);
		await("title menu", () -> menuIn(2));
		assertFalse(savedSound());
		press(-5);
		await("options", () -> menuIn(3));
		press(-5);
		assertTrue(SoundManager.getInstance().soundOn);
		press(-7);
		await("title menu", () -> menuIn(2));
		assertTrue(savedSound());
	}

	@Test
	public void helpPagesTurn() throws Exception {
		answerSoundPromptYes();
		press(-4);
		press(-4);
		press(-5);
		await("help", () -> menuIn(4));
		Object textBox = field(screen(), "menuTextBox");
		assertEquals(GameText.HELP_TEXT[0][0].charAt(0), ((String[]) field(textBox, "rows"))[0].charAt(0));
		press(-4);
		await("page 2", () -> GameText.HELP_TEXT[1][0].equals(((String[]) field(textBox, "rows"))[0]));
		assertEquals(1, intField(screen(), "lastIndex"));
		// With this help text, a second -4 brings lastIndex back to 0.
		press(-4);
		await("page 1 again", () -> intField(screen(), "lastIndex") == 0);
		press(-7);
		await("title menu", () -> menuIn(2));
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		answerSoundPromptYes();
		assertSame(game, MIDletBridge.getCurrentMIDlet());
		// Shown and hidden at once, as by an incoming call: the loop that showNotify started stops.
		GameMIDlet.canvas.hideNotify();
		await("loop stopped", () -> GameMIDlet.canvas.runCount == 0);
		GameMIDlet.canvas.showNotify();
		GameMIDlet.canvas.hideNotify();
		await("loop stopped", () -> GameMIDlet.canvas.runCount == 0);
		GameMIDlet.canvas.showNotify();
		// -3 from the title reaches the exit entry, which -5 confirms.
		press(-3);
		press(-5);
		await("MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != game);
		await("loop ended", () -> GameMIDlet.canvas.runCount == 0);
		assertTrue(GameMIDlet.canvas.exitRequested);
	}

	@Test
	public void deletingTheSaveDataThroughTheConfirmDialogResetsIt() throws Exception {
		answerSoundPromptYes();
		// Saving the score makes the ace store exist, so its removal can be seen.
		SaveData.getDefault().score = 5000;
		SaveData.saveAll();
		assertTrue(storeExists("ace"));
		press(-4);
		press(-5);
		await("options", () -> menuIn(3));
		// Two rows down in options is the delete entry; -6 in its confirm dialog resets the
		// default save and deletes the store.
		press(-2);
		press(-2);
		press(-5);
		Scene menu = screen();
		awaitDialogOpen(menu, "confirmDialog");
		tap(-6);
		await("dialog closed", () -> field(menu, "confirmDialog") == null);
		assertEquals(0, SaveData.getDefault().score);
		assertFalse(storeExists("ace"));
	}

	@Test
	public void storySelectJumpsToTheChosenSectionAndGotoOpensTheBase() throws Exception {
		answerSoundPromptYes();
		// /data/ch9.gta (test resources), entry T: SELECT A B / [A] GOTO 0 / [B] GOTO 3.
		GameMIDlet.canvas.setScreen(new ScriptScene(9, "T"));
		await("options shown", () -> screen() instanceof ScriptScene && intField(screen(), "state") == 17);
		// Two -2 presses and -5 choose option B, whose GOTO 3 opens EquipmentScreen in mode 3.
		press(-2);
		press(-2);
		press(-5);
		await("base", () -> screen() instanceof EquipmentScreen);
		assertEquals(3, intField(screen(), "mode"));
	}

	@Test
	public void hangarRefusesAPurchaseWithoutGoldAndTheMessageClosesWithEitherSoftKey() throws Exception {
		answerSoundPromptYes();
		SaveData save = SaveData.getDefault();
		save.score = 0;
		GameMIDlet.canvas.setScreen(new EquipmentScreen((byte) 3));
		EquipmentScreen hangar = (EquipmentScreen) screen();
		// State 2 means the hangar takes keys; it handles them on arrival, so tap is used and each
		// state can be checked right after.
		await("hangar", () -> hangar.state == 2);
		// -5 then -2 choose an entry. Each round, -5 asks to buy it (state 5) and -6 confirms;
		// with no gold, the message in state 6 closes with either soft key, back to state 4.
		tap(-5);
		tap(-2);
		int[] closeKeys = { -7, -6 };
		for (int i = 0; i < closeKeys.length; i++) {
			tap(-5);
			assertEquals(5, hangar.state);
			awaitDialogOpen(hangar, "popup");
			tap(-6);
			await("message", () -> hangar.state == 6);
			awaitDialogOpen(hangar, "popup");
			tap(closeKeys[i]);
			await("list again", () -> hangar.state == 4);
		}
		// The refused purchase leaves gold, craft level 1 and kind untouched.
		assertEquals(0, save.score);
		assertEquals(0, save.craftLevels[1]);
		assertEquals(0, save.kind);
	}

	/** Start on the title with saved progress above stage 0: the base, once it takes keys. */
	private static void continueToBase(int stage) throws InterruptedException {
		SaveData.getDefault().stage = (byte) stage;
		press(-5);
		await("base", () -> screen() instanceof EquipmentScreen && ((EquipmentScreen) screen()).state == 2);
		assertEquals(0, intField(screen(), "mode"));
	}

	/** The developer menu (0 and 5 held on the title), its stage list (9) and the stage picked there. */
	private static BattleScreen openStageFromDeveloperMenu(int stage) throws InterruptedException {
		// 0 and 5 are held together through keyPressed, since press would release each key before
		// the other went down.
		GameMIDlet.canvas.keyPressed(48);
		GameMIDlet.canvas.keyPressed(53);
		await("developer menu", () -> menuIn(11));
		GameMIDlet.canvas.keyReleased(48);
		GameMIDlet.canvas.keyReleased(53);
		// 57 is the 9 key.
		press(57);
		await("stage list", () -> menuIn(12));
		// Each -2 moves one row down the stage list, starting from stage 0.
		for (int i = 0; i < stage; i++) {
			tap(-2);
		}
		press(-5);
		await("battle", () -> screen() instanceof BattleScreen);
		BattleScreen battle = (BattleScreen) screen();
		assertEquals(stage, battle.stageIndex);
		return battle;
	}

	private static int phase(BattleScreen battle) {
		return intField(battle, "phase");
	}

	/** Loads the battle and confirms through its opening story until the player flies. */
	private static void awaitFlying(BattleScreen battle) throws InterruptedException {
		pressUntil("battle", -5, () -> phase(battle) == 1);
	}

	/**
	 * Plays the battle until it leaves the screen, each boss part left at 1 health as the player's
	 * shots would leave it; returns the bonus of the result panel.
	 */
	private static int clearStage(BattleScreen battle) throws InterruptedException {
		int bonus = 0;
		long end = System.currentTimeMillis() + 60000;
		// Phase 2 is a panel that -5 closes, phase 3 is the result whose bonusTotal is read once,
		// and phase 4 is a loss; otherwise each boss part's health is cut to at most 1.
		while (screen() == battle) {
			assertTrue("timed out clearing stage " + battle.stageIndex, System.currentTimeMillis() < end);
			assertNotEquals("stage " + battle.stageIndex + " lost", 4, phase(battle));
			if (phase(battle) == 2) {
				press(-5);
			} else if (phase(battle) == 3 && bonus == 0) {
				bonus = intField(battle, "bonusTotal");
			} else if (battle.stageBoss != null) {
				// A boss is a MultiPartBoss of parts until the last part alone stands as the stage boss.
				GameObject boss = battle.stageBoss;
				for (GameObject part : boss instanceof MultiPartBoss ? ((MultiPartBoss) boss).enemies : new GameObject[] { boss }) {
					part.health = Math.min(part.health, 1);
				}
			}
			Thread.sleep(10);
		}
		assertTrue(bonus > 0);
		return bonus;
	}

	@Test
	public void continueOpensTheBaseWhichSavesAndTheCommandPostBriefingAttacks() throws Exception {
		answerSoundPromptYes();
		// The store is deleted first, so loadAll after resetDefault can only find what the base
		// saved on entry.
		if (storeExists("ace")) {
			RecordStore.deleteRecordStore("ace");
		}
		SaveData.getDefault().difficulty = 6;
		continueToBase(2);
		SaveData.resetDefault();
		SaveData.loadAll();
		assertEquals(2, SaveData.getDefault().stage);
		assertEquals(6, SaveData.getDefault().difficulty);
		// -1 then -5 in the base opens the command post; at difficulty 6 and stage 2, its briefing
		// is 6_1.
		tap(-1);
		tap(-5);
		await("briefing", () -> screen() instanceof ScriptScene);
		assertEquals("6_1", field(screen(), "fileName"));
		pressUntil("battle", -5, () -> screen() instanceof BattleScreen);
		assertEquals(2, ((BattleScreen) screen()).stageIndex);
	}

	@Test
	public void armoryTakesThePriceOfTheItemBought() throws Exception {
		answerSoundPromptYes();
		SaveData save = SaveData.getDefault();
		save.score = 1000;
		save.hintShown = true;
		continueToBase(1);
		// -2 then -5 from the base opens the armory (mode 4); there -2 and -5 pick the entry
		// bought, which is record 10.
		tap(-2);
		tap(-5);
		await("armory", () -> screen() instanceof EquipmentScreen && intField(screen(), "mode") == 4
				&& ((EquipmentScreen) screen()).state == 2);
		EquipmentScreen armory = (EquipmentScreen) screen();
		tap(-2);
		tap(-5);
		awaitDialogOpen(armory, "shopPopup");
		tap(-6);
		await("message", () -> armory.state == 6);
		awaitDialogOpen(armory, "shopPopup");
		tap(-6);
		await("list again", () -> armory.state == 2);
		assertEquals(1000 - DataTable.records[10].price, save.score);
		assertEquals(10, save.missileIds[save.kind]);
	}

	@Test
	public void barHiresTheWingmanAndADiceRoundStakesHalfTheGold() throws Exception {
		answerSoundPromptYes();
		SaveData.getDefault().difficulty = 2;
		SaveData.getDefault().score = 20000;
		continueToBase(1);
		tap(-1);
		tap(-5);
		await("briefing", () -> screen() instanceof ScriptScene);
		Scene briefing = screen();
		// The briefing's SELECT is state 17; two -2 presses and -5 choose the bar, which reaches
		// GAMBLING in state 16.
		pressUntil("SELECT", -5, () -> intField(briefing, "state") == 17);
		press(-2);
		press(-2);
		press(-5);
		pressUntil("GAMBLING", -5, () -> intField(briefing, "state") == 16);
		// At difficulty 2, hiring the wingman took 9000 of the 20000 gold and put the
		// PLAYER_LABELS[4] name into the backup save.
		assertEquals(11000, SaveData.getDefault().score);
		assertEquals(GameText.PLAYER_LABELS[4], SaveData.getBackup().name);
		pressUntil("a dice round", -5, () -> intField(briefing, "gambleStep") == 6);
		// A dice round, ending at gambleStep 6, wins or loses half of 11000, so the score is 16500
		// or 5500.
		assertEquals(5500, Math.abs(SaveData.getDefault().score - 11000));
	}

	@Test
	public void developerMenuOpensAStageWhoseBattlePausesAndQuitsToTheTitle() throws Exception {
		answerSoundPromptYes();
		BattleScreen battle = openStageFromDeveloperMenu(1);
		awaitFlying(battle);
		press(-6);
		await("pause", () -> phase(battle) == 19);
		// While paused in phase 19, the map tick must not move for 300 ms; -2 resumes, and -7
		// opens the battle options in phase 20.
		int tick = battle.stageMap.tick;
		Thread.sleep(300);
		assertEquals(tick, battle.stageMap.tick);
		press(-2);
		await("battle resumed", () -> battle.stageMap.tick > tick);
		press(-7);
		await("battle options", () -> phase(battle) == 20);
		abandon(battle);
	}

	@Test
	public void stageEndsPayTheBonusRetryAfterAFailAndTheLastOneEnds() throws Exception {
		answerSoundPromptYes();
		// Frames of 5 ms instead of 50, so each stage takes seconds.
		GameMIDlet.canvas.frameDelayMs = 5;
		SaveData save = SaveData.getDefault();
		BattleScreen last = openStageFromDeveloperMenu(4);
		clearStage(last);
		// Clearing stage 4 leads to the credits, where each -5 turns one page and -5 on the last
		// page returns to the title.
		await("ending", () -> screen() instanceof CreditsScreen && intField(screen(), "page") == 0);
		for (int i = 1; i < GameText.CREDITS.length; i++) {
			int page = i;
			press(-5);
			await("page " + page, () -> intField(screen(), "page") == page);
		}
		press(-5);
		await("title menu", () -> menuIn(2));

		BattleScreen failed = openStageFromDeveloperMenu(3);
		awaitFlying(failed);
		await("player flying", () -> failed.player.state == 2);
		// With health cut to 1, the flying player is lost, giving phase 4 with a retry popup; -5
		// there starts a new BattleScreen for stage 3.
		failed.player.health = 1;
		await("retry dialog", () -> phase(failed) == 4 && field(failed, "popup") != null);
		press(-5);
		await("same stage again", () -> screen() instanceof BattleScreen && screen() != failed);
		BattleScreen retry = (BattleScreen) screen();
		assertEquals(3, retry.stageIndex);
		int gold = save.score;
		int bonus = clearStage(retry);
		// Clearing the retried stage pays exactly its bonus and opens chapter 4's START script.
		assertEquals(gold + bonus, save.score);
		assertTrue(screen() instanceof ScriptScene);
		assertEquals(4, intField(screen(), "chapter"));
		assertEquals("START", field(screen(), "fileName"));
	}

	/** The music file the SoundManager plays, or null when it has started none. */
	private static String music() {
		// A player that exists but is not STARTED counts as no music.
		Player player = (Player) field(SoundManager.getInstance(), "player");
		return player != null && player.getState() == Player.STARTED ? (String) field(SoundManager.getInstance(), "playing") : null;
	}

	/** From the battle's options (SOFT2), row 2 and its dialog confirmed: back to the title. */
	private static void abandon(BattleScreen battle) throws InterruptedException {
		// Row 2 of the battle options is the quit entry; -6 confirms its popup.
		press(-2);
		press(-2);
		press(-5);
		awaitDialogOpen(battle, "popup");
		tap(-6);
		await("title menu", () -> menuIn(2));
	}

	@Test
	public void titleStoryAndBattleMusicPlayOnlyWhileTheSoundIsOn() throws Exception {
		await("sound prompt", () -> screen() instanceof SplashScreen && screen().context != null);
		// -7 answers no at the sound prompt, so the title, the story in state 13, the base and the
		// battle all stay silent.
		tap(-7);
		await("title menu", () -> menuIn(2));
		GameMIDlet.canvas.frameDelayMs = 5;
		Thread.sleep(100);
		assertNull(music());
		press(-5);
		await("story", () -> screen() instanceof ScriptScene && intField(screen(), "state") == 13);
		assertNull(music());
		pressUntil("base", -5, () -> screen() instanceof EquipmentScreen);
		await("base", () -> ((EquipmentScreen) screen()).state == 2);
		tap(-7);
		await("title menu", () -> menuIn(2));
		BattleScreen battle = openStageFromDeveloperMenu(0);
		awaitFlying(battle);
		assertNull(music());

		// The battle's options turn the sound on.
		press(-7);
		press(-5);
		await("battle music", () -> "/data/s0.mid".equals(music()));
		abandon(battle);
		// With the sound on, leaving the battle plays s2 on the title, and a new battle plays s0
		// before the player flies.
		await("title music", () -> "/data/s2.mid".equals(music()));
		BattleScreen next = openStageFromDeveloperMenu(0);
		await("battle music", () -> "/data/s0.mid".equals(music()));
		awaitFlying(next);
		press(-7);
		abandon(next);
		// -5 on the title starts the story, which plays m0.
		press(-5);
		await("story music", () -> "/data/m0.mid".equals(music()));
	}
}
