package unnamed;

import java.util.Random;

/**
 * Integer maths for the game. Angles are int degrees, 0 = +x and 90 = +y (down the screen);
 * sin and cos are scaled by 1024.
 */
public final class MathUtil {
	private static final Random rand = new Random();
	private static final int[] SIN = new int[91];

	static {
		for (int i = 0; i <= 90; i++) {
			SIN[i] = (int) (Math.sin(Math.toRadians(i)) * 1024 + 0.5);
		}
	}

	public static int sin(int angle) {
		angle %= 360;
		if (angle < 0) {
			angle += 360;
		}
		if (angle <= 90) {
			return SIN[angle];
		} else if (angle <= 180) {
			return SIN[180 - angle];
		} else if (angle <= 270) {
			return -SIN[angle - 180];
		}
		return -SIN[360 - angle];
	}

	public static int cos(int angle) {
		return sin(angle % 360 + 90);
	}

	/** Uniform in [0, n); 0 when n <= 0. */
	public static int random(int n) {
		return n <= 0 ? 0 : (rand.nextInt() >>> 1) % n;
	}

	public static int nextInt() {
		return rand.nextInt();
	}

	/** Direction of (dx, dy) in 0..359 degrees; (0, 0) gives 0. */
	public static int angle(int dx, int dy) {
		long ax = Math.abs((long) dx);
		long ay = Math.abs((long) dy);
		if (ax == 0 && ay == 0) {
			return 0;
		}
		// Binary search for the first table angle whose tangent reaches ay / ax; ax * sin(a) -
		// ay * cos(a) is the length times sin(a - direction), so it tells which neighbour is nearer.
		int lo = 0;
		int hi = 90;
		while (lo < hi) {
			int mid = (lo + hi) >> 1;
			if (ay * SIN[90 - mid] <= ax * SIN[mid]) {
				hi = mid;
			} else {
				lo = mid + 1;
			}
		}
		if (lo > 0 && ay * SIN[91 - lo] - ax * SIN[lo - 1] < ax * SIN[lo] - ay * SIN[90 - lo]) {
			lo--;
		}
		int a;
		if (dx >= 0) {
			a = dy >= 0 ? lo : 360 - lo;
		} else {
			a = dy >= 0 ? 180 - lo : 180 + lo;
		}
		return a % 360;
	}

	/** Integer length of (dx, dy), squared in long so fixed-point deltas do not overflow. */
	public static int length(int dx, int dy) {
		return (int) Math.sqrt((long) dx * dx + (long) dy * dy);
	}

	/** Moves v toward 0 by |d| without crossing 0. */
	public static int approach(int v, int d) {
		d = Math.abs(d);
		if (v > 0) {
			return v > d ? v - d : 0;
		}
		return v < -d ? v + d : 0;
	}

	/** True when (x, y) lies in the rectangle {x, y, w, h}. */
	public static boolean contains(int x, int y, int[] rect) {
		return x >= rect[0] && y >= rect[1] && x < rect[0] + rect[2] && y < rect[1] + rect[3];
	}

	/** Blinking colour of a selected entry. */
	public static int highlightColor() {
		return (System.currentTimeMillis() / 200 & 1) == 0 ? 0xFFFF00 : 0xFF8000;
	}

	public static int timeMask() {
		return 0x7FFFFFFF;
	}
}
