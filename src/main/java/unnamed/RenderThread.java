/*
 * Runs the game loop: each pass updates the owner's current screen unless paused, repaints, then
 * sleeps out the rest of frameDelayMs. Once running is cleared it exits the game if requested, and
 * runCount counts the loops inside run.
 */
package unnamed;

import zh.system.GameMIDlet;

public final class RenderThread extends Thread {

	public volatile boolean running;
	private final GameCanvas owner;

	RenderThread(GameCanvas owner) {
		this.owner = owner;
		// Set before start, so a stop that comes before run begins is not overwritten.
		running = true;
	}

	public final void run() {
		owner.runCount++;
		while (this.running) {
			long startTime = System.currentTimeMillis();

			if (GameCanvas.getScreen(owner) != null) {
				if (!GameCanvas.isPaused(owner)) {
					GameCanvas.getScreen(owner).update();
				} else {
					System.out.println("Current Screen is Null");
				}
			}

			this.owner.repaint();
			this.owner.serviceRepaints();
			yield();
			
			long sleepTime;
			// E.g. frameDelayMs 50 and a 20 ms pass sleep 30 ms; a pass over 50 ms skips the
			// sleep.
			if ((sleepTime = startTime + this.owner.frameDelayMs - System
					.currentTimeMillis()) > 0L) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (this.owner.exitRequested) {
			GameMIDlet.instance.gameExit();
		}
		this.owner.runCount -= 1;
	}
}
