package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The battle's object world; its stage events come from the "Sequence" section of the stage's
 * .mlm file.
 */
public final class StageWorld extends ObjectManager {
    private final ImageCache images;

    public StageWorld(ImageCache images) {
        this.images = images;
    }

    /**
     * Sections are a UTF name, an int row count, an int column count and rows * cols shorts.
     * Each "Sequence" row is one event: [0] ticks since the previous row, [1] type, then the
     * values BattleScreen.runEvent reads. Without the file or the section the stage has no events.
     */
    public int[][] loadScript(byte stage) {
        InputStream stream = getClass().getResourceAsStream("/data/" + (900 + stage) + ".mlm");
        if (stream == null) {
            System.out.println("[StageWorld.loadScript()] no map for stage " + stage);
            return new int[0][];
        }
        DataInputStream in = new DataInputStream(stream);
        try {
            while (true) {
                String name = in.readUTF();
                int rows = in.readInt();
                int cols = in.readInt();
                if (name.equals("Sequence")) {
                    int[][] events = new int[rows][cols];
                    for (int i = 0; i < rows; i++) {
                        for (int j = 0; j < cols; j++) {
                            events[i][j] = in.readShort();
                        }
                    }
                    return events;
                }
                in.skipBytes(rows * cols * 2);
            }
        } catch (IOException e) {
            // The end of the file was reached without a "Sequence" section.
            e.printStackTrace();
            return new int[0][];
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
