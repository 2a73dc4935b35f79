package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads an .anu file into SpriteData. The file holds SpriteData's arrays in field order, each as
 * an int length followed by its values (shorts for the short arrays, ints for the int arrays).
 */
public final class AnimationLoader {
	/**
	 * Entry e of the data (bits 3 to 7 of a cell type) is drawn from frames.getFrames(e)[0]; there
	 * is one entry per firstPartIds value.
	 */
	public static SpriteData loadAnimation(String path, boolean looping, FrameProvider frames) throws IOException {
		DataInputStream in = new DataInputStream(AnimationLoader.class.getResourceAsStream(path));
		SpriteData data = new SpriteData(looping);
		try {
			data.firstPartIds = readShorts(in);
			data.sequences = readShorts(in);
			data.frames = readShorts(in);
			data.cells = readShorts(in);
			data.partRegions = readShorts(in);
			data.drawings = readShorts(in);
			data.arcs = readInts(in);
			data.lines = readInts(in);
			data.rects = readInts(in);
			data.roundRects = readInts(in);
		} finally {
			in.close();
		}
		for (int i = 0; i < data.firstPartIds.length; i++) {
			data.entries.addElement(frames.getFrames(i));
		}
		return data;
	}

	private static short[] readShorts(DataInputStream in) throws IOException {
		short[] values = new short[in.readInt()];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readShort();
		}
		return values;
	}

	private static int[] readInts(DataInputStream in) throws IOException {
		int[] values = new int[in.readInt()];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readInt();
		}
		return values;
	}
}
