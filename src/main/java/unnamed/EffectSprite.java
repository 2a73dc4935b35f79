package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite whose frames are drawn with a fixed transform.
 */
public final class EffectSprite extends ImageSprite
{
    private final int transform;
    public EffectSprite(final FrameImages frames, final Image image, final int offsetX, final int offsetY, final int halfWidth, final int halfHeight, final int transform) {
        super(frames, image, offsetX, offsetY, halfWidth, halfHeight);
        this.transform = transform;
    }

    /**
     * Draws the frame by its top-left corner (anchor 20), shifted by the sprite offsets and using
     * the fixed transform. When GameConfig.showHitBoxes is set, it also outlines in red
     * the 2 * halfWidth by 2 * halfHeight box around (x, y).
     */
    public final void drawFrame(final Graphics graphics, final int frame, final int x, final int y) {
        this.frames.drawFrameTransformed(graphics, frame, x + this.offsetX, y + this.offsetY, 20, this.transform);
        if(GameConfig.showHitBoxes) {
            graphics.setColor(16711680);
            graphics.drawRect(x - this.halfWidth, y - this.halfHeight, this.halfWidth << 1, this.halfHeight << 1);
        }
    }

    /**
     * Draws centred (anchor 3) and does nothing without an image.
     */
    public final void draw(final Graphics graphics, final int x, final int y) {
        if (this.image != null) {
            graphics.drawImage(this.image, x, y, 3);
        }
    }
}
