/*
 * Loads each image, script entry, music file and tile map that the game's code refers to, through
 * the game's own loaders, and reports every problem together rather than only the first. Images
 * are checked by cutting them into frames with FrameImages and watching standard output for its
 * size warning. Scripts are read as whitespace-split words, and the SCENE and BGM words in them
 * name further images and music to check. Phone.start and a GameMIDlet are set up once before all
 * tests.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import zh.system.GameMIDlet;

/** Every resource the code names, loaded the way the code loads it. */
public class ResourcesTest {
	/**
	 * {first id, last id, frames, columns} of /img/NNN.png as the screens, actors and bosses cut
	 * them. BattleScreen.skinTable and PlayerItem.TYPE_DATA are read from the code, 900-904 go
	 * through TileMapScroller, 422 through AnimationLoader, SCENE backgrounds come from the scripts.
	 */
	private static final int[][] IMAGES = { { 0, 0, 1, 1 }, { 3, 4, 1, 1 }, { 13, 18, 1, 1 }, { 100, 107, 2, 1 },
			{ 119, 119, 1, 1 }, { 140, 142, 2, 1 }, { 160, 162, 2, 1 }, { 177, 179, 1, 1 }, { 200, 202, 1, 1 },
			{ 203, 203, 4, 4 }, { 205, 207, 1, 1 }, { 208, 208, 3, 3 }, { 250, 252, 1, 1 }, { 255, 257, 1, 1 },
			{ 290, 290, 1, 1 }, { 381, 381, 3, 1 }, { 395, 395, 10, 1 }, { 396, 396, 3, 1 }, { 397, 397, 6, 1 },
			{ 398, 398, 8, 1 }, { 399, 399, 3, 1 }, { 400, 404, 3, 3 }, { 410, 414, 1, 1 }, { 420, 420, 1, 1 },
			{ 600, 604, 1, 1 }, { 670, 674, 1, 1 }, { 675, 675, 2, 1 }, { 676, 676, 38, 20 },
			{ 677, 677, 43, 13 }, { 678, 678, 1, 1 }, { 689, 691, 1, 1 }, { 695, 695, 3, 1 }, { 696, 696, 5, 1 },
			{ 698, 698, 1, 1 }, { 920, 921, 1, 1 } };

	@BeforeClass
	public static void phone() {
		Phone.start();
		new GameMIDlet(null);
	}

	/**
	 * Adds a line to bad instead of failing, so one run reports every missing or mismatched image;
	 * a mismatch is seen only through the text FrameImages prints.
	 */
	private static void cut(String path, int frames, int columns, List<String> bad) {
		Image image = ImageCache.loadImageAuto(path);
		if (image == null) {
			bad.add(path + " missing");
			return;
		}
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out is swapped for a buffer only around the constructor and restored in finally,
		// so other output is not caught and a throw still restores it.
		System.setOut(new PrintStream(log));
		try {
			new FrameImages(image, frames, columns);
		} finally {
			System.setOut(out);
		}
		if (log.toString().contains("Size Not Match")) {
			bad.add(path + ": " + log.toString().trim());
		}
	}

	@Test
	public void everyImageLoadsAndCutsWithoutMismatch() throws Exception {
		List<String> bad = new ArrayList<String>();
		for (int[] r : IMAGES) {
			for (int id = r[0]; id <= r[1]; id++) {
				// Pads ids below 100 to three digits: 3 becomes /img/003.png, 42 becomes
				// /img/042.png, and 100 stays /img/100.png.
				cut("/img/" + (id < 10 ? "00" : id < 100 ? "0" : "") + id + ".png", r[2], r[3], bad);
			}
		}
		// Skin i is image 300 + i, and its row gives frames, then columns.
		Field f = BattleScreen.class.getDeclaredField("skinTable");
		f.setAccessible(true);
		int[][] skins = (int[][]) f.get(null);
		for (int i = 0; i < skins.length; i++) {
			cut("/img/" + (300 + i) + ".png", skins[i][0], skins[i][1], bad);
		}
		for (int[] item : PlayerItem.TYPE_DATA) {
			cut("/img/" + item[0] + ".png", item[1], item[2], bad);
		}
		assertTrue(bad.toString(), bad.isEmpty());
		// A file that is not there loads as null, twice.
		ImageCache cache = new ImageCache();
		// A failed load also gives null when it is asked for again.
		assertNull(cache.loadImage("missing.png"));
		assertNull(cache.loadImage("missing.png"));
	}

	/** The entry's words; it must exist and end with SCRIPTEND. */
	private static String[] words(InputStream in, String what) throws Exception {
		assertNotNull(what + " missing", in);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) >= 0;) {
			b.write(c);
		}
		String text = b.toString("UTF-8").trim();
		assertTrue(what + " does not end with SCRIPTEND", text.endsWith("SCRIPTEND"));
		return text.split("\\s+");
	}

	/** Adds the word after each `command` to names. */
	private static Set<String> after(String[] words, String command, Set<String> names) {
		// Stops one short of the end, so a command that is the last word adds nothing.
		for (int i = 0; i + 1 < words.length; i++) {
			if (words[i].equals(command)) {
				names.add(words[i + 1]);
			}
		}
		return names;
	}

	@Test
	public void packsHoldEveryScriptTheCodeOpensAndItsScenesAndMusicExist() throws Exception {
		Set<String> scenes = new TreeSet<String>();
		Set<String> music = new TreeSet<String>();
		// Chapters 0 to 4 each have their own pack. Every pack's START is read, chapter 0 also has
		// three entries the code opens by name, and each number after FREE in START picks a level
		// whose file name is column 1 of GameConfig.levelFileNames.
		for (int c = 0; c <= 4; c++) {
			String pack = "/data/ch" + c + ".gta";
			List<String> names = new ArrayList<String>();
			names.add("START");
			if (c == 0) {
				names.add("TUTORIAL3");
				names.add("TUTORIAL4");
				names.add("DEPOTERROR");
			}
			for (String d : after(words(PackReader.openEntryByName(pack, "START"), pack + " START"), "FREE",
					new TreeSet<String>())) {
				names.add(GameConfig.levelFileNames[Integer.parseInt(d)][1]);
			}
			for (String name : names) {
				String[] w = words(PackReader.openEntryByName(pack, name), pack + " " + name);
				after(w, "SCENE", scenes);
				after(w, "BGM", music);
			}
		}
		assertFalse(scenes.isEmpty());
		List<String> bad = new ArrayList<String>();
		for (String scene : scenes) {
			// Each scene background is cut as one frame in one column.
			cut("/img/" + scene + ".png", 1, 1, bad);
		}
		assertTrue(bad.toString(), bad.isEmpty());
		// s0, s1 and s2 are always checked, alongside the names the scripts give.
		music.add("s0");
		music.add("s1");
		music.add("s2");
		for (String m : music) {
			assertNotNull("/data/" + m + ".mid", getClass().getResourceAsStream("/data/" + m + ".mid"));
		}
	}

	@Test
	public void mapsHoldMap1Map2AndSequenceAndTheirStoriesAndTheBeamLoads() throws Exception {
		for (byte s = 0; s <= 4; s++) {
			// Cuts /img/90s.png by Map1 and Map2; a missing layer throws here.
			new TileMapScroller(s);
			int[][] rows = new StageWorld(null).loadScript(s);
			assertTrue("Sequence of stage " + s, rows.length > 0);
			// Column 1 of each Sequence row is its command: the last row must be 93, and each 91
			// row names, by column 2, an entry of /data/btl.gta that must be a whole script.
			assertEquals("stage " + s + " ends with its boss", 93, rows[rows.length - 1][1]);
			for (int[] row : rows) {
				if (row[1] == 91) {
					words(PackReader.openEntryByIndex("/data/btl.gta", row[2]), "btl story " + row[2]);
				}
			}
		}
		SpriteData beam = AnimationLoader.loadAnimation("/data/422.anu", false, new BombEntity((byte) 4, null));
		Image sheet = ((Image[]) beam.entries.elementAt(0))[0];
		assertNotNull(sheet);
		// partRegions holds x, y, width and height for each part; each part must lie inside the
		// sheet, and a trailing group of fewer than four is skipped.
		for (int i = 0; i + 3 < beam.partRegions.length; i += 4) {
			assertTrue("beam part " + i / 4 + " inside 422.png", beam.partRegions[i] + beam.partRegions[i + 2] <= sheet.getWidth()
					&& beam.partRegions[i + 1] + beam.partRegions[i + 3] <= sheet.getHeight());
		}
	}
}
