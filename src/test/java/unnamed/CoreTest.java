package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class CoreTest {
	@BeforeClass
	public static void phone() {
		Phone.start();
	}

	@Test
	public void saveDataRoundTripsThroughRms() throws Exception {
		SaveData d = SaveData.getDefault();
		d.name = "Ace";
		d.score = 4321;
		d.stage = 3;
		d.supportIds[2] = 7;
		SaveData.getBackup().score = 99;
		SaveData.saveAll();
		SaveData.resetDefault();
		SaveData.resetBackup();
		assertEquals(0, SaveData.getDefault().score);
		SaveData.loadAll();
		assertEquals("Ace", SaveData.getDefault().name);
		assertEquals(4321, SaveData.getDefault().score);
		assertEquals(3, SaveData.getDefault().stage);
		assertEquals(7, SaveData.getDefault().supportIds[2]);
		assertEquals(99, SaveData.getBackup().score);
		assertEquals(0, RmsManager.openStores.size());
		RecordStore.deleteRecordStore("ace");
		SaveData.resetDefault();
		SaveData.resetBackup();
	}

	private static String text(InputStream in) throws Exception {
		byte[] b = new byte[in.available()];
		in.read(b);
		return new String(b, "UTF-8");
	}

	@Test
	public void packEntriesByPrefixAndIndex() throws Exception {
		assertEquals("two", text(PackReader.openEntryByName("/data/test.gta", "AB")));
		assertEquals("three", text(PackReader.openEntryByName("/data/test.gta", "")));
		assertEquals("three", text(PackReader.openEntryByName("/data/test.gta", "X")));
		assertNull(PackReader.openEntryByName("/data/test.gta", "Q"));
		assertEquals("one", text(PackReader.openEntryByIndex("/data/test.gta", 0)));
		assertEquals("three", text(PackReader.openEntryByIndex("/data/test.gta", 2)));
		assertNull(PackReader.openEntryByIndex("/data/test.gta", 3));
		// A name of 300 bytes takes a two-byte length: 0xAC, 0x02.
		char[] name = new char[300];
		java.util.Arrays.fill(name, 'n');
		byte[] b = ("\u00ac\u0002" + new String(name) + "!").getBytes("ISO-8859-1");
		DataResourceStream in = new DataResourceStream("/data/test.gta");
		in.source = new ByteArrayInputStream(b);
		assertEquals(new String(name), in.readUtf());
		assertEquals('!', in.read());
	}

	@Test
	public void tokenReaderSplitsCrlfText() throws Exception {
		String s = "## note\r\nSAY 你好\tthere\r\nGOTO 3\nEND\r\n";
		TokenReader r = new TokenReader(new ByteArrayInputStream(s.getBytes("UTF-8")));
		assertEquals("##", r.readWord());
		r.skipLines(1);
		assertEquals("SAY", r.readWord());
		assertEquals(2, r.getLineNumber());
		assertEquals("你好", r.readWord());
		assertEquals("there", r.readWord());
		assertEquals("GOTO", r.readWord());
		assertEquals("3", r.readWord());
		assertEquals("END", r.readWord());
		try {
			r.readWord();
			fail("read past the end");
		} catch (java.io.EOFException e) {
		}
	}

	@Test
	public void canvasTellsTapsFromHeldKeys() {
		GameCanvas c = new GameCanvas();
		c.setScreen(new Scene() {
			public void update() { }
			public void paint(Graphics g) { }
		});
		c.keyPressed(53);
		assertTrue(c.consumeTapped(32));
		assertFalse(c.consumeTapped(32));
		assertTrue(c.consumePressed(32));
		c.keyReleased(53);
		assertFalse(c.consumePressed(32));

		c.keyPressed(48);
		c.keyPressed(53);
		assertTrue(c.consumePressed(33));
		assertFalse(c.consumeTapped(196640));
		c.keyReleased(48);
		c.keyReleased(53);

		c.keyPressed(-7);
		c.keyReleased(-7);
		assertFalse(c.consumeTapped(-1));
		c.keyPressed(-6);
		assertTrue(c.consumeTapped(-1));
		c.clearKeys();
		assertFalse(c.consumePressed(-1));
	}

	private static int scrollOffset(ScrollList list) throws Exception {
		java.lang.reflect.Field f = ScrollList.class.getDeclaredField("scrollOffset");
		f.setAccessible(true);
		return f.getInt(list);
	}

	@Test
	public void scrollListKeepsItsWindowAndSelectionOnItsEntries() throws Exception {
		GameText.initUpgrades();
		// Three entries in five rows: page down and a tap on an empty row stay on the entries.
		SlotList three = new SlotList(20, DataTable.records);
		three.add(0, 1);
		three.add(10, 1);
		three.add(11, 1);
		ScrollList list = new ScrollList(three, 0, 0, 100, 5, new TiledFill(0));
		list.tick();
		list.handleKey(-4);
		assertEquals(0, scrollOffset(list));
		assertEquals(0, list.selectedIndex);
		list.pointerPressed(10, 75);
		list.pointerPressed(10, 75);
		assertEquals(0, list.selectedIndex);
		list.handleKey(-5);
		// Thirty entries: dragging the thumb to the bottom shows the last five.
		SlotList thirty = new SlotList(40, DataTable.records);
		thirty.allowOverflow = true;
		thirty.add(0, 30);
		list = new ScrollList(thirty, 0, 0, 100, 5, new TiledFill(0));
		list.tick();
		list.pointerPressed(95, 20);
		list.pointerDragged(95, 300);
		assertEquals(25, scrollOffset(list));
	}

	@Test
	public void mathRulesCallersRelyOn() {
		for (int i = 0; i < 500; i++) {
			int r = MathUtil.random(7);
			assertTrue(r >= 0 && r < 7);
		}
		assertEquals(0, MathUtil.random(0));
		assertEquals(0, MathUtil.random(-5));
		assertEquals(0, MathUtil.angle(0, 0));
		assertEquals(0, MathUtil.angle(5, 0));
		assertEquals(45, MathUtil.angle(3, 3));
		assertEquals(90, MathUtil.angle(0, 9));
		assertEquals(135, MathUtil.angle(-3, 3));
		assertEquals(180, MathUtil.angle(-4, 0));
		assertEquals(225, MathUtil.angle(-3, -3));
		assertEquals(270, MathUtil.angle(0, -1));
		assertEquals(315, MathUtil.angle(3, -3));
		assertEquals(30, MathUtil.angle(1732, 1000));
		assertEquals(1024, MathUtil.cos(360));
		assertEquals(-1024, MathUtil.sin(-90));
		assertEquals(5 << 20, MathUtil.length(3 << 20, 4 << 20));
		assertEquals(3, MathUtil.approach(5, -2));
		assertEquals(0, MathUtil.approach(-1, 4));
	}
}
