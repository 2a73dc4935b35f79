/*
 * Cuts one image into equal frames laid out row by row in a fixed number of columns. Both
 * constructors derive the frame size from the image size, the frame count and the column count.
 * Each draw method maps a frame id to its source rectangle in the sheet and draws that region. The
 * methods differ only in anchor and transform.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameImages {
	private final short frameCount;
	private final short frameWidth;
	private final short frameHeight;
	private final short columns;
	public final Image image;

	public FrameImages(Image image, int frameCount, int columns) {
		this.image = image;
		int width = image.getWidth();
		int height = image.getHeight();
		// Rows are the ceiling of frameCount / columns; for example, 10 frames in 3 columns need 4
		// rows.
		int rows = frameCount % columns == 0 ? frameCount / columns : (frameCount / columns) + 1;
		
		this.frameCount = (short) frameCount;
		// Integer division truncates the frame size; a sheet that does not divide evenly only
		// produces a console message.
		this.frameWidth = (short) (width / columns);
		this.frameHeight = (short) (height / rows);
		this.columns = (short) columns;
		
		if ((width % columns != 0) || (height % rows != 0)) {
			System.out.println("[FrameImages()]: Size Not Match. " + "Image: Width=" + width + " Height=" + height + " Frame: Width=" + frameWidth + " Height=" + frameHeight + " Col=" + this.columns + " Row=" + rows);
		}
	}
	
	public FrameImages(String fileName, int frameCount, int columns) {
		image = ImageCache.loadImageAuto(fileName);
		int width = image.getWidth();
		int height = image.getHeight();
		int rows = frameCount % columns == 0 ? frameCount / columns : (frameCount / columns) + 1;
		
		this.frameCount = (short) frameCount;
		this.frameWidth = (short) (width / columns);
		this.frameHeight = (short) (height / rows);
		this.columns = (short) columns;
		
		if ((width % columns != 0) || (height % rows != 0)) {
			System.out.println("[FrameImages()]: Size Not Match. FileName:" + fileName + " Image: Width=" + width + " Height=" + height + " Frame: Width=" + frameWidth + " Height=" + frameHeight + " Col=" + this.columns + " Row=" + rows);
		}
	}

	public void drawFrame(Graphics graphics, int frameId, int x, int y) {
		// A frame's column is id % columns and its row is id / columns; with 3 columns, frame 7 is
		// taken from (1 * frameWidth, 2 * frameHeight). This method always draws at the top-left
		// anchor.
		graphics.drawRegion(image, (frameId % columns) * frameWidth,
				(frameId / columns) * frameHeight, frameWidth, frameHeight, 0,
				x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void drawFrameAt(Graphics graphics, int frameId, int x, int y,
			int anchor) {
		graphics.drawRegion(image, (frameId % columns) * frameWidth,
				(frameId / columns) * frameHeight, frameWidth, frameHeight, 0,
				x, y, anchor);
	}

	public void drawFrameTransformed(Graphics graphics, int frameId, int x,
			int y, int anchor, int transform) {
		// The transform is applied to the cut region, and the anchor is then resolved against the
		// transformed size.
		graphics.drawRegion(image, (frameId % columns) * frameWidth,
				(frameId / columns) * frameHeight, frameWidth, frameHeight,
				transform, x, y, anchor);
	}

	public short getFrameCount() {
		return frameCount;
	}

	public short getFrameHeight() {
		return frameHeight;
	}

	public short getFrameWidth() {
		return frameWidth;
	}
}
