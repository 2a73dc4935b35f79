/*
 * Draws text from two frame strips: one holds digits, letters and two spare symbols, the other
 * holds the characters of GLYPH_SOURCE. drawText and drawNumber use the first strip, and
 * drawGlyphs uses the second with indices from toIndices. Each method reads the standard Graphics
 * anchor bits to move its start point, then draws fixed-width cells.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont
{
    /**
     * A character's glyph frame is its position in this string.
     */
    private static final String GLYPH_SOURCE = "\u96F7\u5965\u7231\u4E3D\u4E1D\u9053\u5B50\u867E\u7C73\u8001\u8D4C\uFF1F\u673A\u4F53\u7B49\u7EA7\u5BFC\u5F39\u652F\u63F4\u65E0\u6301\u6709\u91D1\uFF1A\u901F\u5EA6\u653B\u51FB\u9632\u5FA1\u672A\u5F00\u542F\u5E93\u6B66\u5668\u9152\u5427\u7A7A\u6307\u6240";

    private FrameImages digitSprite;
    private FrameImages glyphSprite;
    public final byte digitAdvance;
    public final byte glyphAdvance;

    public BitmapFont()
    {
        digitSprite = new FrameImages("/img/676.png", 38, 20);
        // The count passed is one more than the string length, matching the spare index that
        // toIndices gives to characters it cannot find.
        glyphSprite = new FrameImages("/img/677.png", GLYPH_SOURCE.length() + 1, 13);
        digitAdvance = (byte)digitSprite.getFrameWidth();
        glyphAdvance = (byte)glyphSprite.getFrameWidth();
    }

    public final void drawText(Graphics g, String text, int maxChars, int posX, int baseY, int anchor)
    {
        // BOTTOM lifts the text by a full frame height and VCENTER without TOP lifts it by half;
        // otherwise baseY is the top edge.
        if((anchor & 32) != 0)
            baseY -= digitSprite.getFrameHeight();
        else
        if((anchor & 16) == 0 && (anchor & 2) != 0)
            baseY -= digitSprite.getFrameHeight() >> 1;
        // The width counts only the characters that will be drawn, the smaller of the length and
        // maxChars. RIGHT shifts left by the whole width and HCENTER by half, unless LEFT is set.
        int textWidth = digitAdvance * (text.length() < maxChars ? text.length() : maxChars);
        if((anchor & 4) == 0)
            if((anchor & 8) != 0)
                posX -= textWidth;
            else
            if((anchor & 1) != 0)
                posX -= textWidth >> 1;
        for(int i = 0; i < text.length() && i < maxChars; i++)
        {
            char c;
            int frame;
            // Digits map to frames 0 to 9 and letters, ignoring case, to 10 to 35, so 'c' is 12.
            // '-' maps to 36 and anything else to 37.
            if((c = text.charAt(i)) == '-')
                frame = 36;
            else
            if(c >= '0' && c <= '9')
                frame = c - 48;
            else
            if(c >= 'A' && c <= 'Z')
                frame = 10 + (c - 65);
            else
            if(c >= 'a' && c <= 'z')
                frame = 10 + (c - 97);
            else
                frame = 37;
            digitSprite.drawFrame(g, frame, posX + digitAdvance * i, baseY);
        }

    }

    public final void drawNumber(Graphics g, int number, int maxChars, int posX, int baseY, int anchor)
    {
        if((anchor & 32) != 0)
            baseY -= digitSprite.getFrameHeight();
        else
        if((anchor & 16) == 0 && (anchor & 2) != 0)
            baseY -= digitSprite.getFrameHeight() >> 1;
        // Counts decimal digits; 0 and any value below 1 count as one digit.
        int digitCount = 0;
        int tmp = number;
        while(tmp > 0)
        {
            digitCount++;
            tmp /= 10;
        }
        if(digitCount == 0)
            digitCount = 1;
        // When there are too many digits the low-order ones are dropped, so 12345 with maxChars 3
        // draws 123.
        for(; digitCount > maxChars; digitCount--)
            number /= 10;

        // Digits are drawn leftward from posX, so by default posX is the right edge; LEFT moves it
        // right by the full width and HCENTER by half. With 3 digits, advance 10 and LEFT at 50,
        // the cells start at 70, 60 and 50.
        if((anchor & 4) != 0)
            posX += digitCount * digitAdvance;
        else
        if((anchor & 8) == 0 && (anchor & 1) != 0)
            posX += (digitCount * digitAdvance) >> 1;
        tmp = number;
        for(int i = 1; i <= digitCount; i++)
        {
            digitSprite.drawFrame(g, tmp % 10, posX - i * digitAdvance, baseY);
            tmp /= 10;
        }

    }

    public final void drawGlyphs(Graphics g, int glyphs[], int maxChars, int posX, int baseY, int anchor)
    {
        if((anchor & 32) != 0)
            baseY -= digitSprite.getFrameHeight();
        else
        if((anchor & 16) == 0 && (anchor & 2) != 0)
            baseY -= digitSprite.getFrameHeight() >> 1;
        int textWidth = glyphAdvance * (glyphs.length < maxChars ? glyphs.length : maxChars);
        if((anchor & 4) == 0)
            if((anchor & 8) != 0)
                posX -= textWidth;
            else
            if((anchor & 1) != 0)
                posX -= textWidth >> 1;
        for(int i = 0; i < glyphs.length && i < maxChars; i++)
            glyphSprite.drawFrame(g, glyphs[i], posX + glyphAdvance * i, baseY);

    }

    public static final int[] toIndices(String text)
    {
        int[] out = new int[text.length()];
        for(int i = 0; i < text.length(); i++)
        {
            // Each character starts at the spare frame, and the inner loop keeps the first match
            // it finds.
            out[i] = GLYPH_SOURCE.length();
for(int j = 0, sourceLen = GLYPH_SOURCE.length(); j < sourceLen; j++)
   if(GLYPH_SOURCE.charAt(j) == text.charAt(i))
   {
         out[i] = j;
         break;
    }

        }

        return out;
    }
}
