/*
 * Static drawing helpers for a 240 by 320 screen: clip reset and full-screen fills, a jagged
 * lightning bolt, a double-outlined rectangle, and text with a drop shadow or an eight-way
 * outline. The helpers that draw leave the Graphics color at the last color they set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import zh.system.GameMIDlet;

public final class RenderUtil
{
    public static void resetClip(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
    }

    public static void fillScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    public static void drawLightning(Graphics graphics, int x1, int y1, int x2, int y2) {
        drawLightningSegments(graphics, x1, y1, x2, y2, 12, 10);
    }

    public static void drawLightningSegments(Graphics graphics, int x, int y, int x2, int y2, int segmentLength, int amplitude) {
        // Resets the clip to the full screen first, so any clip set by the caller is lost.
        resetClip(graphics);
        int doubleAmplitude = amplitude << 1;
        int deltaX = x2 - x;
        int deltaY = y2 - y;
        int distance;
        // A distance over 400 is only logged, and the bolt is still drawn.
        if ((distance = MathUtil.length(deltaX, deltaY)) > 400) {
            GameMIDlet.cout("[Render.drawLightning()] Distance is too long.");
        }
        // Gives distance / segmentLength + 1 segments, and the last one always ends exactly at
        // (x2, y2). For distance 100 and length 12 that is 9 segments with 8 jittered joints.
        // Equal end points give distance 0 and a single segment, so the division below is never
        // reached.
        int segmentCount = distance / segmentLength + 2;
        int prevX = x;
        int prevY = y;
        for (int i = 1; i < segmentCount; ++i) {
            int currentX;
            int currentY;
            if (i == segmentCount - 1) {
                currentX = x2;
                currentY = y2;
            } else {
                // Each joint lies i segment lengths along the straight line, offset on each axis
                // by MathUtil.random(2 * amplitude) minus amplitude.
                currentX = x + segmentLength * i * deltaX / distance + MathUtil.random(doubleAmplitude) - amplitude;
                currentY = y + segmentLength * i * deltaY / distance + MathUtil.random(doubleAmplitude) - amplitude;
            }
            graphics.setColor(255);
            // Draws two blue lines one pixel to either side of the segment, above and below it
            // when it is more horizontal and left and right of it otherwise. A white core is then
            // drawn over them.
            if (Math.abs(currentX - prevX) > Math.abs(currentY - prevY)) {
                graphics.drawLine(currentX, currentY + 1, prevX, prevY + 1);
                graphics.drawLine(currentX, currentY - 1, prevX, prevY - 1);
            } else {
                graphics.drawLine(currentX + 1, currentY, prevX + 1, prevY);
                graphics.drawLine(currentX - 1, currentY, prevX - 1, prevY);
            }
            graphics.setColor(0xFFFFFF);
            graphics.drawLine(currentX, currentY, prevX, prevY);
            prevX = currentX;
            prevY = currentY;
        }
    }

    public static void drawFramedRect(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(0xC2C644);
        graphics.drawRect(x, y, width, height);
        graphics.setColor(0);
        // Black rectangles one pixel outside and one pixel inside frame the colored rectangle.
        graphics.drawRect(x - 1, y - 1, width + 2, height + 2);
        graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
    }

    public static void fillBlack(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
    }

    public static void drawShadowText(Graphics graphics, String text, int x, int y, int anchor) {
        graphics.setColor(0);
        graphics.drawString(text, x - 1, y + 1, anchor);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawWhiteOutlinedText(Graphics graphics, String text, int x, int y, int anchor) {
        drawOutlinedText(graphics, text, 0, 0xFFFFFF, x, y, anchor);
    }

    public static void drawBlackOutlinedText(Graphics graphics, String text, int fillColor, int x, int y, int anchor) {
        drawOutlinedText(graphics, text, 0, fillColor, x, y, anchor);
    }

    private static void drawOutlinedText(Graphics graphics, String text, int outlineColor, int fillColor, int x, int y, int anchor) {
        graphics.setColor(outlineColor);
        // Eight copies at the surrounding one-pixel offsets form the outline before the fill copy
        // is drawn on top.
        graphics.drawString(text, x - 1, y - 1, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x - 1, y + 1, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x + 1, y - 1, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x + 1, y + 1, anchor);
        graphics.setColor(fillColor);
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawLeftFooter(Graphics graphics, String text) {
        // Anchor 36 is BOTTOM | LEFT, and 40 in drawRightFooter is BOTTOM | RIGHT, so the text
        // sits on the bottom edge near the left or right corner.
        drawWhiteOutlinedText(graphics, text, 1, 320, 36);
    }

    public static void drawRightFooter(Graphics graphics, String text) {
        drawWhiteOutlinedText(graphics, text, 239, 320, 40);
    }
}
