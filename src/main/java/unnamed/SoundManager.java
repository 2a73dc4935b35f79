package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The sound settings and the music player, one MIDI player at a time. The settings (sound flag,
 * volume) are kept in record 1 of a store. Every media call catches Throwable, since a phone or a
 * server may have no MIDI device; the UI thread and the loop thread both call in, so the methods
 * are synchronized.
 */
public final class SoundManager {
	private static SoundManager instance;

	public boolean soundOn = false;
	public int volume = 100;
	private Player player;
	private String playing;
	private boolean paused;

	public static synchronized SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public synchronized void setSoundOn(boolean on) {
		soundOn = on;
		if (!on) {
			stopAll();
		}
	}

	public synchronized void setVolume(int v) {
		volume = v < 0 ? 0 : (v > 100 ? 100 : v);
		refresh();
	}

	/** Loads the settings from the store if it exists; returns the sound flag. */
	public synchronized boolean loadSettings(String store) {
		if (RmsManager.exists(store)) {
			DataInputStream in = null;
			try {
				in = RmsManager.openInputStream(store, 1);
				soundOn = in.readBoolean();
				volume = in.readInt();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return soundOn;
	}

	/** Writes the settings to record 1 of the store. */
	public synchronized void save(String store) {
		try {
			DataOutputStream out = RmsManager.openOutputStream(store, 1);
			out.writeBoolean(soundOn);
			out.writeInt(volume);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Creates and prefetches the player of path without starting it. */
	public synchronized void loadMusic(String path) {
		if (path.equals(playing)) {
			return;
		}
		releaseAll();
		// Remembered before the player is made, so a path that fails is not retried every frame.
		playing = path;
		try {
			InputStream in = getClass().getResourceAsStream(path);
			player = Manager.createPlayer(in, "audio/midi");
			player.realize();
			player.prefetch();
			player.setLoopCount(-1);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/** Called every frame: does nothing while the sound is off or while path already plays. */
	public synchronized void playMusic(String path) {
		if (!soundOn) {
			return;
		}
		try {
			if (path.equals(playing) && (player == null || player.getState() == Player.STARTED)) {
				return;
			}
			loadMusic(path);
			if (player != null) {
				refresh();
				player.start();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/** Stops the music and keeps the player. */
	public synchronized void stopAll() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public synchronized void resumeMusic() {
		if (soundOn && playing != null) {
			playMusic(playing);
		}
	}

	/** Stops, closes and drops the player. */
	public synchronized void releaseAll() {
		try {
			if (player != null) {
				player.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		player = null;
		playing = null;
	}

	/** While the canvas is hidden: remember whether music played, and stop it. */
	public synchronized void pause() {
		try {
			paused = player != null && player.getState() == Player.STARTED;
		} catch (Throwable t) {
			paused = false;
		}
		stopAll();
	}

	public synchronized void resume() {
		if (paused) {
			paused = false;
			resumeMusic();
		}
	}

	/** Applies the volume to the player. */
	public synchronized void refresh() {
		try {
			if (player != null) {
				VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
				if (vc != null) {
					vc.setLevel(volume);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
