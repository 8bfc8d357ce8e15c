import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Starts the real game (cMidlet, which creates GameCanvas and its loop thread) on MicroEmulator's
 * MIDP without a display, and plays it with key presses as a player would.
 */
final class GameDriver {

    /**
     * Negative codes are device key codes as keyPressed receives them. STAR and POUND are the
     * character codes of '*' and '#', in the same way that digits are passed as '0' to '9'.
     */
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

    /** Ends the game loop and waits for its thread, so the next test starts on a quiet state. */
    void stop() throws InterruptedException {
        // Clearing started lets the loop leave. The join waits at most 3 s and does not fail if
        // the thread is still running.
        canvas.started = false;
        canvas.thread.join(3000);
    }

    /**
     * Holds the game loop between frames, as hideNotify does, so a test can change the game's
     * state; the canvas lock is no help there, as the loop takes it again at once and a test can
     * wait seconds for it. The sleep lets the frame already running end.
     */
    void hold() throws InterruptedException {
        canvas.paused = true;
        Thread.sleep(100);
    }

    void release() {
        canvas.paused = false;
    }

    /** Waits until GameState.state is the given one; false after the timeout. */
    boolean waitState(int state, long millis) throws InterruptedException {
        // Polls every 5 ms, and returns true at once when the state already holds.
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
        // This is wall time, not counted frames: 25 ms each, so frames(4) sleeps 100 ms.
        Thread.sleep(25L * n);
    }

    /**
     * Presses a key and releases it only once the game loop has taken it (a frame clears the key
     * mask), so no press is lost to a slow frame; then that frame ends and one more runs (the
     * planning cursor moves once a key).
     */
    void press(int keyCode) throws InterruptedException {
        canvas.keyPressed(keyCode);
        long end = System.currentTimeMillis() + 2000;
        // A frame clears keyMask once it has read the key. After 2 s the key is released anyway,
        // so a press no frame took is lost, and only a later assertion shows it.
        while (canvas.keyMask != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(1);
        }
        canvas.keyReleased(keyCode);
        Thread.sleep(40);
    }

    void press(int keyCode, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    /**
     * From the logo to the main menu as a player does: the language list if it is shown (keeps the
     * language), the sound question (yes when soundOn), then 5 on the title.
     */
    void toMenu(boolean soundOn) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        // The language list is not always shown, so either state 4 or state 5 may come first.
        while (GameState.state != 4 && GameState.state != 5 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        if (GameState.state == 4) {
            press(FIRE);
        }
        // The results of these waits are ignored: if a screen never comes, the keys are still
        // pressed, and the caller's own checks fail later.
        waitState(5, 2000);
        press(soundOn ? FIRE : SOFT_RIGHT);
        waitState(6, 2000);
        press('5');
        waitState(7, 2000);
    }

    void toMenu() throws InterruptedException {
        toMenu(true);
    }

    /** The states passed through (each change once, polled) until the given one or the timeout. */
    List<Integer> statesUntil(int state, long millis) throws InterruptedException {
        List<Integer> seen = new ArrayList<Integer>();
        long end = System.currentTimeMillis() + millis;
        // MIN_VALUE is never a state, so the first state seen is always recorded. A state lasting
        // less than one poll can be missed.
        int last = Integer.MIN_VALUE;
        while (System.currentTimeMillis() < end) {
            int s = GameState.state;
            if (s != last) {
                seen.add(s);
                last = s;
            }
            if (s == state) {
                break;
            }
            Thread.sleep(1);
        }
        return seen;
    }

    /** Paints one frame into an image the size of the screen, between two frames of the loop. */
    Image paintFrame() {
        Image img = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // The loop holds the canvas lock for a frame, so painting here never overlaps one.
        synchronized (canvas) {
            canvas.paint(img.getGraphics());
        }
        return img;
    }

    /** The ints of record 1 of a store (as IntRecordStore writes them), or null when there is no store. */
    static int[] readStore(String name) throws Exception {
        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore(name, false);
        } catch (RecordStoreNotFoundException e) {
            return null;
        }
        try {
            // Only record 1 is read. A store without it throws instead of returning null.
            byte[] b = rs.getRecord(1);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
            // Trailing bytes short of a whole int are dropped: 10 bytes give 2 ints.
            int[] v = new int[b.length / 4];
            for (int i = 0; i < v.length; i++) {
                v[i] = in.readInt();
            }
            return v;
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Writes a store as the game does (ints big-endian in record 1); call after MidpHarness.setUp. */
    static void writeStore(String name, int... values) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int v : values) {
            out.writeInt(v);
        }
        RecordStore rs = RecordStore.openRecordStore(name, true);
        try {
            byte[] b = bytes.toByteArray();
            // The first addRecord on a new store gets record ID 1, so both paths write record 1.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, b, 0, b.length);
            } else {
                rs.addRecord(b, 0, b.length);
            }
        } finally {
            rs.closeRecordStore();
        }
    }
}
