package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Source of frame images.
 */
public interface FrameProvider
{
    /**
     * Returns the images that make up one frame.
     */
    Image[] getFrames(int frameIndex);

    /**
     * Returns the images of every frame together.
     */
    Image[] getAllFrames();
}
