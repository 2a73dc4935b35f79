package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws one fixed frame from a FrameImages, optionally with a separate icon. getFrameCount returns 1 for
 * every instance.
 */
public final class SpriteObject extends Animation {
    // Image set containing this sprite's frames
    public final FrameImages frames;

    // Frame to draw
    public int frame;
    
    // Icon image of this sprite
    public final Image icon;
    
    /**
     * Without an icon, draw draws nothing. If animation is null, drawFrame skips the frame
     * but can still draw the hit box.
     */
    public SpriteObject(FrameImages anim, int frameIndex, int offsetX, int offsetY, int boxHW, int boxHH) {
        super(offsetX, offsetY, boxHW, boxHH);

        // Set the frames for this sprite
        this.frames = anim;

        // Set the sprite's initial frames
        this.frame = frameIndex;

        // No icon
        icon = null;
    }
    
    /**
     * draw centers the icon on the given point. drawFrame instead draws the frame top-left
     * at the anchor offset.
     */
    public SpriteObject(FrameImages anim, Image displayIcon, int frameIndex, int offsetX, int offsetY, int boxHW, int boxHH) {
        super (offsetX, offsetY, boxHW, boxHH);

        // Set the frames for this sprite
        this.frames = anim;

        // Set the sprite's initial frames
        this.frame = frameIndex;

        // Set the display icon
        icon = displayIcon;
    }

    // Returns a sprite kind identifier
    public final int getFrameCount() {
        return 1;
    }

    // Renders the sprite at a given position
    public final void drawFrame(Graphics g, int frameIndex, int x, int y) {
        // Render the sprite
        if (this.frames != null) {
            // Render the animation
            this.frames.drawFrameAt(g, this.frame,
                x + this.offsetX, y + this.offsetY,
                Graphics.TOP | Graphics.LEFT);
        }

        // Check if the hit box should be shown
        if (GameConfig.showHitBoxes) {
            // Set the box color
            g.setColor(0xff0000);

            // Draw the hit box
            g.drawRect(x - halfWidth, y - halfHeight, halfWidth << 1, halfHeight << 1);
        }
    }
    
    // Draws the sprite's icon centered here
    public final void draw(Graphics g, int originX, int originY) {
        // Check if an icon is set
        if (this.icon != null) {
            // An icon can be found, draw it
            g.drawImage(this.icon, originX, originY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
