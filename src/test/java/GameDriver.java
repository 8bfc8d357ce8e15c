import java.util.HashMap;
import java.util.Map;

/**
 * Starts the real game (cMidlet, which creates GameCanvas and its loop thread) on MicroEmulator's
 * MIDP without a display, and plays it with key presses as a player would.
 */
final class GameDriver {

    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7,
            STAR = 42, POUND = 35;

    final cMidlet midlet;
    final GameCanvas canvas;

    private GameDriver(cMidlet midlet) {
        this.midlet = midlet;
        this.canvas = midlet.game;
    }

    /** The JAD's properties, with the short logo and the fastest frame rate to keep tests quick. */
    static Map<String, String> props() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("MIDlet-Version", "1.0.0");
        p.put("Default-Cheat", "OFF");
        p.put("Max-FPS", "2");
        p.put("Force-Language", "EN");
        p.put("More-Games", "ON");
        p.put("More-Url", "http://127.0.0.1:8080/");
        p.put("Force-SFC", "ON");
        return p;
    }

    static GameDriver start(Map<String, String> props) throws Exception {
        return start(240, 320, props);
    }

    static GameDriver start(int width, int height, Map<String, String> props) throws Exception {
        MidpHarness.setUp(width, height, props);
        return launch();
    }

    /** Starts the MIDlet again on the same device and record stores, as after quitting the game. */
    static GameDriver launch() throws Exception {
        cMidlet m = MidpHarness.createMidlet(cMidlet.class);
        MidpHarness.startApp(m);
        return new GameDriver(m);
    }

    void stop() {
        canvas.started = false;
    }

    /** Waits until GameState.state is the given one; false after the timeout. */
    boolean waitState(int state, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (GameState.state != state) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(5);
        }
        return true;
    }

    void frames(int n) throws InterruptedException {
        Thread.sleep(25L * n);
    }

    /** Presses and releases a key, leaving the loop a few frames to act on it. */
    void press(int keyCode) throws InterruptedException {
        canvas.keyPressed(keyCode);
        frames(3);
        canvas.keyReleased(keyCode);
        frames(2);
    }

    void press(int keyCode, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }
}
