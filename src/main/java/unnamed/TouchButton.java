/*
 * Maps touches on a screen rectangle to canvas key events. A press inside bounds calls keyPressed
 * with keyCode through pressKey, a release inside bounds calls keyReleased, and paint draws the
 * button's image. bounds holds x, y, width and height; the sprite constructor sizes it to one
 * frame, and the kind constructor fills in preset buttons 1 to 5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import zh.system.GameMIDlet;

public class TouchButton implements InputHandler
{
    public FrameImages sprite;
    public int[] bounds;
    public int frame;
    public int keyCode;
    public byte kind;

    public TouchButton(final FrameImages sprite, final int x, final int y, final int keyCode) {
        this.sprite = sprite;
        this.keyCode = keyCode;
        this.kind = 0;
        (this.bounds = new int[4])[2] = sprite.getFrameWidth();
        this.bounds[3] = sprite.getFrameHeight();
        this.bounds[0] = x;
        this.bounds[1] = y;
        this.frame = 0;
    }

    /**
     * Kind 1 sits in the bottom-right corner, sized to its image. Kinds 2 to 5 use fixed 13 by 13
     * boxes on one shared image. For kinds 1 to 5, frame holds the transform that paint passes to
     * drawFrameTransformed. A kind outside 1 to 5 leaves sprite null and bounds zeroed.
     */
    public TouchButton(final byte kind) {
        this.kind = kind;
        this.bounds = new int[4];
        switch (kind) {
            case 1: {
                this.sprite = new FrameImages("/img/678.png", 1, 1);
                this.bounds[0] = 240 - this.sprite.getFrameWidth();
                this.bounds[1] = 320 - this.sprite.getFrameHeight();
                this.bounds[2] = this.sprite.getFrameWidth();
                this.bounds[3] = this.sprite.getFrameHeight();
                this.frame = 0;
                this.keyCode = -7;
                break;
            }
            case 2: {
                this.sprite = new FrameImages("/img/698.png", 1, 1);
                this.bounds[0] = 114;
                this.bounds[1] = 234;
                this.bounds[2] = 13;
                this.bounds[3] = 13;
                this.frame = 0;
                this.keyCode = -1;
                break;
            }
            case 3: {
                this.sprite = new FrameImages("/img/698.png", 1, 1);
                this.bounds[0] = 114;
                this.bounds[1] = 274;
                this.bounds[2] = 13;
                this.bounds[3] = 13;
                this.frame = 1;
                this.keyCode = -2;
                break;
            }
            case 4: {
                this.sprite = new FrameImages("/img/698.png", 1, 1);
                this.bounds[0] = 14;
                this.bounds[1] = 154;
                this.bounds[2] = 13;
                this.bounds[3] = 13;
                this.frame = 6;
                this.keyCode = -3;
                break;
            }
            case 5: {
                this.sprite = new FrameImages("/img/698.png", 1, 1);
                this.bounds[0] = 214;
                this.bounds[1] = 154;
                this.bounds[2] = 13;
                this.bounds[3] = 13;
                this.frame = 5;
                this.keyCode = -4;
                break;
            }

        }
    }

    public final void setPosition(final int x, final int y) {
        this.bounds[0] = x;
        this.bounds[1] = y;
    }

    /**
     * For kind 0, kind 1 and any other kind not listed, n selects the frame, wrapped by the frame
     * count. Kinds 2 to 5 draw frame 0 centred in the box (anchor 3) with their transform; for
     * example, kind 2 is drawn at (120, 240). Kind 1 is drawn by its top-left corner (anchor 20).
     */
    public void paint(final Graphics graphics, final int n) {
        switch (this.kind) {
            default: {
                this.sprite.drawFrame(graphics, n % this.sprite.getFrameCount(), this.bounds[0], this.bounds[1]);
                break;
            }
            case 2: {
                this.sprite.drawFrameTransformed(graphics, 0, this.bounds[0] + (this.bounds[2] >> 1), this.bounds[1] + (this.bounds[3] >> 1), 3, this.frame);
                break;
            }
            case 3: {
                this.sprite.drawFrameTransformed(graphics, 0, this.bounds[0] + (this.bounds[2] >> 1), this.bounds[1] + (this.bounds[3] >> 1), 3, this.frame);
                break;
            }
            case 4: {
                this.sprite.drawFrameTransformed(graphics, 0, this.bounds[0] + (this.bounds[2] >> 1), this.bounds[1] + (this.bounds[3] >> 1), 3, this.frame);
                break;
            }
            case 5: {
                this.sprite.drawFrameTransformed(graphics, 0, this.bounds[0] + (this.bounds[2] >> 1), this.bounds[1] + (this.bounds[3] >> 1), 3, this.frame);
                break;
            }
            case 1: {
                this.sprite.drawFrameTransformed(graphics, n % this.sprite.getFrameCount(), this.bounds[0], this.bounds[1], 20, this.frame);
                break;
            }
        }
    }

    /**
     * Drags never trigger the button.
     */
    public final boolean pointerDragged(final int x, final int y) {
        return false;
    }

    /**
     * Presses and releases each test the point against bounds separately, so keyReleased is sent
     * only for a release that lands inside the rectangle.
     */
    public final boolean pointerPressed(final int x, final int y) {
        if (MathUtil.contains(x, y, this.bounds)) {
            this.pressKey();
            return true;
        }
        return false;
    }

    public final boolean pointerReleased(final int x, final int y) {
        if (MathUtil.contains(x, y, this.bounds)) {
            GameMIDlet.canvas.keyReleased(this.keyCode);
            return true;
        }
        return false;
    }

    /**
     * Overridable hook for presses only; releases do not go through it.
     */
    public void pressKey() {
        GameMIDlet.canvas.keyPressed(this.keyCode);
    }
}
