package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts
{
    /**
     * Face 0 is FACE_SYSTEM and style 0 is STYLE_PLAIN. Sizes 8, 0 and 16 are SMALL, MEDIUM and
     * LARGE.
     */
    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static final Font mediumFont = Font.getFont(0, 0, 0);
    public static final Font largeFont = Font.getFont(0, 0, 16);

}
