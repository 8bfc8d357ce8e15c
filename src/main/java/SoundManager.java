import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays sound id through MMAPI from /snd/<id>.wav; one sound at a time.
 */
public final class SoundManager {

	private Player player;

	public void play(int id, boolean loop) {
		// Stopping first keeps at most one Player open, so a new sound cuts off the current one.
		stop();
		try {
			InputStream is = getClass().getResourceAsStream("/snd/" + id + ".wav");
			player = Manager.createPlayer(is, "audio/x-wav");
			player.realize();
			if (loop) {
				// A loop count of -1 repeats until stop is called.
				player.setLoopCount(-1);
			}
			player.start();
		} catch (Exception e) {
			// No audio device or no such sound: the game goes on silent.
			player = null;
		}
	}

	public void stop() {
		if (player != null) {
			try {
				player.stop();
				player.close();
			} catch (Exception e) {
			}
			player = null;
		}
	}
}
