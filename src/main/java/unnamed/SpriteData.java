package unnamed;

import java.util.Vector;

/**
 * Intermediate representation of an image-sprite, represented as a set of
 * frames to be used as the sprite source material.
 */
public final class SpriteData {
  /* Attributes */

  /** frame entries */
  public Vector entries = new Vector();
  /** tile-sprite tile IDs */
  public short[] tileIds;
  /** tile-sprite positions */
  public short[] pointX, pointY;
  /** tile-sprite sizes */
  public short[] pointW, pointH;
  /** tile-sprite tile flags */
  public short[] tileFlags;
  /** tile-sprite draw offsets */
  public int[] offsetX, offsetY;
  /** frame delays */
  public int[] delays;
  /** frame durations */
  public int[] durations;
  /** looping flag */
  public boolean looping;

  /* Implementation */

  /** Constructor. */
  public SpriteData(boolean looping) {
    // Plain holder: only looping is set here. entries starts empty, and every array stays null
    // until a caller assigns it.
    super();
    this.looping = looping;
  }
}
