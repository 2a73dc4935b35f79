/*
 * Global switches and lookup tables kept as static fields and read directly by other classes;
 * MenuScreen, for one, reads skipIntro when it first loads. The boolean switches are mutable and
 * start false, and the final table references still let their elements be written.
 */
package unnamed;

final public class GameConfig {
	public static boolean debugMode = false;
	public static boolean showHitBoxes = false;
	public static boolean vibrationEnabled = false;
	public static boolean skipIntro = false;
	public static boolean cheatsEnabled = false;
	public static boolean fullVersion = false;
	public static boolean demoMode = false;
	public static boolean HG = false;

	// Screen shake offsets: row = shake type, column = phase % 4; phase 0 is at rest.
	public static final int[][] shakeOffsetsX = { { 0, 2, 0, -2 }, { 0, 4, -4, 2 }, { 0, 6, -6, 3 } };
	public static final int[][] shakeOffsetsY = { { 0, -2, 2, 0 }, { 0, -3, 4, -2 }, { 0, -5, 6, -3 } };

	public static final int[][] levelRewards = { { 0, 1, 0, 2 }, { 0, 1, 0, 5 }, { 0, 1, 1, 10 } };
	public static final int[][] levelCosts = { { 0, 2, 1, 0 }, { 0, 5, 1, 0 }, { 0, 10, 0, 1 } };
	public static final int[] hangarSlotXs = { 20, 20, 20, 20 };
	public static final int[] hangarSlotYs = { 22, 113, 204, 204 };
	public static final int[] hangarDestinations = { 3, 4, 1 };
	/**
	 * An 11 by 5 grid indexed by row then column; only column 1 of rows 1, 2, 6, 8 and 10 holds a
	 * non-empty name.
	 */
	public static final String[][] levelFileNames = {
		{ "", "", "", "", ""   },
		{ "", "1_1", "", "", "" }, 
		{ "", "2_1", "", "", "" }, 
		{ "", "", "", "", ""   }, 
		{ "", "", "", "", ""   },
		{ "", "", "", "", ""   }, 
		{ "", "6_1", "", "", "" }, 
		{ "", "", "", "", ""   }, 
		{ "", "8_1", "", "", ""},
		{ "", "", "", "", ""   }, 
		{ "", "10_1", "", "", ""}
	};
}
