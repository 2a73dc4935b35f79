package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite whose frames are drawn with a fixed transform.
 */
public final class EffectSprite extends ImageSprite
{
    private final int variant;
    public EffectSprite(final FrameImages frames, final Image image, final int offsetX, final int offsetY, final int halfWidth, final int halfHeight, final int variant) {
        super(frames, image, offsetX, offsetY, halfWidth, halfHeight);
        this.variant = variant;
    }

    /**
     * Draws frame n by its top-left corner (anchor 20), shifted by the sprite offsets and using
     * the fixed transform variant. When GameConfig.musicEnabled is set, it also outlines in red
     * the 2 * halfWidth by 2 * halfHeight box around (n2, n3).
     */
    public final void drawFrame(final Graphics graphics, final int n, final int n2, final int n3) {
        this.frames.drawFrameTransformed(graphics, n, n2 + this.offsetX, n3 + this.offsetY, 20, this.variant);
        if(GameConfig.musicEnabled) {
            graphics.setColor(16711680);
            graphics.drawRect(n2 - this.halfWidth, n3 - this.halfHeight, this.halfWidth << 1, this.halfHeight << 1);
        }
    }

    /**
     * Draws centred (anchor 3) and does nothing without an image.
     */
    public final void draw(final Graphics graphics, final int n, final int n2) {
        if (this.image != null) {
            graphics.drawImage(this.image, n, n2, 3);
        }
    }
}
