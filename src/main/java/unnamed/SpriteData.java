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
  /** first part id of each entry */
  public short[] firstPartIds;
  /** [first, last frame] per sequence; four values per frame */
  public short[] sequences, frames;
  /** {part, x, y, type} per cell; {x, y, width, height} per part */
  public short[] cells, partRegions;
  /** [start, end) into cells per drawing */
  public short[] drawings;
  /** {width, height, start angle, arc angle, rgb} per arc; {x2, y2, rgb} per line */
  public int[] arcs, lines;
  /** {width, height, rgb} per rectangle */
  public int[] rects;
  /** {width, height, arc width, arc height, rgb} per round rectangle */
  public int[] roundRects;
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
