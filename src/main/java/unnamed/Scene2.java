/*
 * Scene objects with a priority that are updated and drawn at an offset; static helpers build a
 * PlaneSprite and read one tile map out of a resource of named sections.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public abstract class Scene2 {
	public int priority;

	public Scene2(byte priority) {
		this.priority = priority;
	}

	public abstract void update();

	public abstract void draw(Graphics g, int x, int y);

	public static final Scene2 createSprite(int id) {
		return new PlaneSprite((byte) id);
	}

	public static short[][] loadMap(String file, int mapNum) {
		short[][] map = (short[][]) null;
		/* 获取流 */
		InputStream is = new Object().getClass().getResourceAsStream(file);

		DataInputStream dis = new DataInputStream(is);
		try {
			String sectionName = dis.readUTF();

			// Each skipped section is a width, a height and width*height shorts, so 2*w*h bytes;
			// the scan stops at Sequence, leaving map null if the wanted map is absent.
			while (!sectionName.equals("Map" + mapNum)) {
				int sectionWidth = dis.readInt();
				int sectionHeight = dis.readInt();

				dis.skipBytes(2 * sectionWidth * sectionHeight);

				sectionName = dis.readUTF();
				if (sectionName.equals("Sequence"))
					break;
			}
			if (sectionName.equals("Map" + mapNum)) {
				int mapWidth = dis.readInt();
				int mapHeight = dis.readInt();

				map = new short[mapWidth][mapHeight];

				for (int x = 0; x < mapWidth; x++)
					for (int y = 0; y < mapHeight; y++)
						map[x][y] = (short) (dis.readShort() - 1);

				sectionName = dis.readUTF();
			}
		}catch (EOFException eof) {
			eof.printStackTrace();
		}catch (IOException io) {
			io.printStackTrace();
		}finally {
			// Closed on every path, also when the map is the last section or a read fails.
			try {
				dis.close();
			}catch (IOException io) {
				io.printStackTrace();
			}
		}
		return map;
	}
}
