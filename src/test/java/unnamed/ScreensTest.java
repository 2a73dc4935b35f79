package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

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
		SaveData.resetDefault();
		SaveData.resetBackup();
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "unnamed.GameMain" });
		game = GameMIDlet.instance;
		assertTrue(game instanceof GameMain);
	}

	@After
	public void stopGame() throws Exception {
		GameMIDlet.canvas.stopLoop();
		waitUntil(() -> GameMIDlet.canvas.runCount == 0, 3000);
	}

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
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static int intField(Object o, String name) {
		return ((Number) field(o, name)).intValue();
	}

	private static Scene screen() {
		return GameMIDlet.canvas.screen;
	}

	/** A key polled by update: held until the loop has taken the press, then released. */
	private static void press(int key) throws InterruptedException {
		int bit = key < 0 ? 1 << (11 - key) : 1 << (key - 48);
		GameMIDlet.canvas.keyPressed(key);
		waitUntil(() -> (intField(GameMIDlet.canvas, "latchedMask") & bit) == 0, 2000);
		GameMIDlet.canvas.keyReleased(key);
	}

	/** A key handled in onKey: pressed and released at once, so no update sees it. */
	private static void tap(int key) {
		GameMIDlet.canvas.keyPressed(key);
		GameMIDlet.canvas.keyReleased(key);
	}

	private static boolean menuIn(int state) {
		return screen() instanceof MenuScreen && intField(screen(), "state") == state;
	}

	private static void awaitDialogOpen(Object owner, String name) throws InterruptedException {
		await(name + " open", () -> field(owner, name) != null && intField(field(owner, name), "state") == 1);
	}

	private void answerSoundPromptYes() throws InterruptedException {
		await("sound prompt", () -> screen() instanceof SplashScreen && screen().context != null);
		tap(-6);
		await("title menu", () -> menuIn(2));
	}

	private static boolean savedSound() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("acesound", false);
		try {
			return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readBoolean();
		} finally {
			rs.closeRecordStore();
		}
	}

	private static boolean storeExists(String name) {
		String[] stores = RecordStore.listRecordStores();
		return stores != null && Arrays.asList(stores).contains(name);
	}

	@Test
	public void splashAndSoundPromptLeadToTheTitleAndSaveTheAnswer() throws Exception {
		answerSoundPromptYes();
		assertTrue(Engine.getInstance().soundOn);
		assertTrue(savedSound());
	}

	@Test
	public void optionsTurnSoundOffAndBackAndSaveIt() throws Exception {
		answerSoundPromptYes();
		press(-4);
		press(-5);
		await("options", () -> menuIn(3));
		press(-5);
		assertFalse(Engine.getInstance().soundOn);
		press(-7);
		await("title menu", () -> menuIn(2));
		assertFalse(savedSound());
		press(-5);
		await("options", () -> menuIn(3));
		press(-5);
		assertTrue(Engine.getInstance().soundOn);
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
		press(-4);
		await("page 1 again", () -> intField(screen(), "lastIndex") == 0);
		press(-7);
		await("title menu", () -> menuIn(2));
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		answerSoundPromptYes();
		assertSame(game, MIDletBridge.getCurrentMIDlet());
		press(-3);
		press(-5);
		await("MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != game);
		await("loop ended", () -> GameMIDlet.canvas.runCount == 0);
		assertTrue(GameMIDlet.canvas.exitRequested);
	}

	@Test
	public void deletingTheSaveDataThroughTheConfirmDialogResetsIt() throws Exception {
		answerSoundPromptYes();
		SaveData.getDefault().score = 5000;
		SaveData.saveAll();
		assertTrue(storeExists("ace"));
		press(-4);
		press(-5);
		await("options", () -> menuIn(3));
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
		await("hangar", () -> hangar.state == 2);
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
		assertEquals(0, save.score);
		assertEquals(0, save.levelFlags[1]);
		assertEquals(0, save.kind);
	}
}
