/*
 * A FrameImages whose frames are arbitrary rectangles of one image, each given as x, y, width and
 * height and stored as shorts. Drawing copies the chosen rectangle with Graphics.drawRegion. The
 * width and height getters report the largest frame, not the one being drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FrameSprite extends FrameImages
{
    private short frames[][];
    private short maxFrameWidth;
    private short maxFrameHeight;

    public FrameSprite(Image source, int[][] frameRegions)
    {
        super(source, 1, 1);
        frames = new short[frameRegions.length][4];
        for(int i = 0; i < frameRegions.length; i++)
        {
            for(int j = 0; j < 4; j++)
                frames[i][j] = (short)frameRegions[i][j];

            // The maximums start at 0, so they end as the largest width and height over all
            // regions.
            if(frameRegions[i][2] > maxFrameWidth)
                maxFrameWidth = (short)frameRegions[i][2];
            if(frameRegions[i][3] > maxFrameHeight)
                maxFrameHeight = (short)frameRegions[i][3];
        }

    }

    public final void drawFrameTransformed(Graphics g, int frame, int posX, int baseY, int anchor, int transform)
    {
        // Frame numbers past the end wrap, so with 5 frames, 7 draws frame 2; negative numbers
        // draw frame 0.
        if(frame >= frames.length)
            frame %= frames.length;
        else
        if(frame < 0)
            frame = 0;
        g.drawRegion(image, frames[frame][0], frames[frame][1], frames[frame][2], frames[frame][3], transform, posX, baseY, anchor);
    }

    public final void drawFrameAt(Graphics g, int frame, int posX, int baseY, int anchor)
    {
        drawFrameTransformed(g, frame, posX, baseY, anchor, Sprite.TRANS_NONE);
    }

    public final void drawFrame(Graphics g, int frame, int posX, int baseY)
    {
        // Anchor 20 is TOP | LEFT.
        drawFrameTransformed(g, frame, posX, baseY, 20, Sprite.TRANS_NONE);
    }

    public final short getFrameHeight()
    {
        return maxFrameHeight;
    }

    public final short getFrameCount()
    {
        return (short)frames.length;
    }

    public final short getFrameWidth()
    {
        return maxFrameWidth;
    }
}
