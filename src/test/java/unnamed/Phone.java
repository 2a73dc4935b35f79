package unnamed;

import org.microemu.app.Headless;

/** Starts MicroEmulator's headless phone once per test JVM (RMS in memory, 240x320). */
final class Phone {
	private static boolean started;

	static synchronized void start() {
		if (!started) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--resizableDevice", "240", "320" });
			started = true;
		}
	}
}
