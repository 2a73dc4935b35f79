/*
 * Static drawing helpers for a 176x220 screen: clip reset and full fills, a jittered lightning
 * bolt, a three-rectangle frame, and shadowed or outlined text. The outlined text helpers all
 * funnel into drawTextOutline, and the footers place outlined white text at the bottom corners.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import zh.system.GameMIDlet;

public final class Render
{
    public static void resetClip(Graphics g)
    {
        g.setClip(0, 0, 176, 220);
    }
    
    public static void fillScreen(Graphics g, int color)
    {
        g.setColor(color);
        g.fillRect(0, 0, 176, 220);
    }
    
    public static void drawLightning(Graphics g, int x1, int y1, int x2, int y2)
    {
        // Default bolt: a point every 12 pixels, shifted by up to 10.
        drawLightningBolt(g, x1, y1, x2, y2, 12, 10);
    }
    
    public static void drawLightningBolt(Graphics g, int x1, int y1, int x2, int y2, int step, int jitter)
    {
        int startX = x1;
        int startY = y1;
        
        // Resets the clip first so the bolt is not cut by a clip left from earlier drawing.
        resetClip(g);
        int doubleJitter = jitter << 1;
        int deltaX = x2 - x1;
        int deltaY = y2 - y1;
        int distance = MathUtil.length(deltaX, deltaY);
        
        if (distance > 400)
        {
            GameMIDlet.cout("[Render.drawLightning()] Distance is too long.");
        }
        
        // For a 50-pixel line with step 12, segments is 6, so points fall 12, 24, 36 and 48 along
        // it before the exact end. A zero-length line gives one piece straight to the end, so
        // distance is not used as a divisor. Lines over 400 are only logged.
        int segments = distance / step + 2;
        
        for (int i = 1; i < segments; i++)
        {
            int endX;
            int endY;
            if (i == segments - 1)
            {
                endX = x2;
                endY = y2;
            }
            else
            {
                // point along the line, shifted randomly by up to +/- jitter
                endX = (x1 + step * i * deltaX / distance) + MathUtil.random(doubleJitter) - jitter;
                endY = (y1 + step * i * deltaY / distance) + MathUtil.random(doubleJitter) - jitter;
            }
            g.setColor(255);
            // Doubles each piece in colour 255 one pixel above and below when it runs mostly
            // sideways, or left and right otherwise, then draws the white core over it.
            if (Math.abs(endX - startX) > Math.abs(endY - startY))
            {
                g.drawLine(endX, endY + 1, startX, startY + 1);
                g.drawLine(endX, endY - 1, startX, startY - 1);
            }
            else
            {
                g.drawLine(endX + 1, endY, startX + 1, startY);
                g.drawLine(endX - 1, endY, startX - 1, startY);
            }
            g.setColor(16777215);
            g.drawLine(endX, endY, startX, startY);
            startX = endX;
            startY = endY;
        }
    }
    
    /**
     * Draws the rectangle in colour 5424708 with a black line one pixel outside and one pixel
     * inside.
     */
    public static void drawFrame(Graphics g, int x, int y, int width, int height)
    {
        g.setColor(5424708);
        g.drawRect(x, y, width, height);
        g.setColor(0);
        g.drawRect(x - 1, y - 1, width + 2, height + 2);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
    }
    
    /**
     * The shadow is one pixel left and down, black beneath white text.
     */
    public static void drawShadowText(Graphics g, String text, int x, int y, int anchor)
    {
        g.setColor(0);
        g.drawString(text, x - 1, y + 1, anchor);
        g.setColor(16777215);
        g.drawString(text, x, y, anchor);
    }
    
    public static void drawWhiteText(Graphics g, String text, int x, int y, int anchor)
    {
        drawTextOutline(g, text, 0, 16777215, x, y, anchor);
    }
    
    public static void drawBlackOutlinedText(Graphics g, String text, int color, int x, int y, int anchor)
    {
        drawTextOutline(g, text, 0, color, x, y, anchor);
    }
    
    /**
     * Stamps the text in outlineColor at the eight neighbouring offsets, then draws it in
     * textColor on top, giving a one-pixel outline.
     */
    private static void drawTextOutline(Graphics g, String text, int outlineColor, int textColor, int x, int y, int anchor)
    {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(textColor);
        g.drawString(text, x, y, anchor);
    }
    
    /**
     * Anchors 36 and 40 are LEFT|BOTTOM and RIGHT|BOTTOM, so footers sit on the bottom edge at x 1
     * or x 175.
     */
    public static void drawLeftFooter(Graphics graphics, String text)
    {
        drawWhiteText(graphics, text, 1, 220, 36);
    }
    
    public static void drawRightFooter(Graphics graphics, String text)
    {
        drawWhiteText(graphics, text, 175, 220, 40);
    }
}
