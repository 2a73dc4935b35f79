/*
 * Draws one frame of a FrameImages strip shifted by the offsets inherited from Animation, or a
 * single optional Image centred on a point, and can outline a hit box built from the inherited
 * half sizes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageSprite
extends Animation {
 public final FrameImages frames;
 public final Image image;

 public ImageSprite(FrameImages frames, Image image, int offsetX, int offsetY, int halfWidth, int halfHeight) {
 super(offsetX, offsetY, halfWidth, halfHeight);
 this.frames = frames;
 this.image = image;
 }

 public ImageSprite(FrameImages frames, int offsetX, int offsetY, int halfWidth, int halfHeight) {
 super(offsetX, offsetY, halfWidth, halfHeight);
 this.frames = frames;
 this.image = null;
 }

 public final int getFrameCount() {
 return this.frames.getFrameCount();
 }

 public void drawFrame(Graphics g, int index, int x, int y) {
 // Anchor 20 is TOP|LEFT, so the offset places the frame's top-left corner relative to x, y.
 this.frames.drawFrameAt(g, index, x + this.offsetX, y + this.offsetY, 20);
 if (GameConfig.showHitBoxes) {
 g.setColor(16711680);
 // The box spans twice each half size and is centred on x, y.
 g.drawRect(x - this.halfWidth, y - this.halfHeight, this.halfWidth << 1, this.halfHeight << 1);
 }
 }

 public void draw(Graphics g, int x, int y) {
 if (this.image != null) {
 g.drawImage(this.image, x, y, 3);
 }
 }

 public final ImageSprite cloneWithTransform(int transform) {
 return new EffectSprite(this.frames, this.image, this.offsetX, this.offsetY, this.halfWidth, this.halfHeight, transform);
 }
}
