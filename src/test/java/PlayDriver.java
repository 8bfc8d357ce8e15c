import static org.junit.Assert.assertTrue;

import java.util.Map;

/**
 * Plays the game from its start as a player does, up to the screens the play tests need.
 */
final class PlayDriver {

    static final int FIRE = GameDriver.FIRE, UP = GameDriver.UP, DOWN = GameDriver.DOWN, LEFT = GameDriver.LEFT,
            RIGHT = GameDriver.RIGHT, SOFT_LEFT = GameDriver.SOFT_LEFT, SOFT_RIGHT = GameDriver.SOFT_RIGHT,
            POUND = GameDriver.POUND;

    private PlayDriver() {
    }

    /** A fresh device and record stores; store "b" holds the given stage (none when 0). */
    static GameDriver launch(Map<String, String> props, int savedStage) throws Exception {
        MidpHarness.setUp(240, 320, props);
        if (savedStage > 0) {
            // Store "b" is stage, score 0, then 0 and three counts of 1, the layout PlayStageTest
            // reads back.
            GameDriver.writeStore("b", savedStage, 0, 0, 1, 1, 1);
        }
        return GameDriver.launch();
    }

    /** Continue (menu row 0) with the saved stage: loading, banner, message, planning. */
    static void continueToPlanning(GameDriver d) throws Exception {
        d.toMenu(false);
        d.press(FIRE);
        toPlanning(d);
    }

    /** New game (menu row 1), tutorial skipped, story pages skipped with #: stage 1 planning. */
    static void newGameToPlanning(GameDriver d) throws Exception {
        d.toMenu(false);
        d.press(DOWN);
        d.press(FIRE);
        // State 13 asks about the tutorial (SOFT_RIGHT skips it); 33 is the story, which # skips.
        await(d, 13, 2000);
        d.press(SOFT_RIGHT);
        await(d, 33, 5000);
        d.press(POUND);
        toPlanning(d);
    }

    /** From the stage's loading to its planning, paging through the message with FIRE. */
    static void toPlanning(GameDriver d) throws Exception {
        await(d, 15, 5000);
        await(d, 16, 5000);
        // Capped at ten presses, so a message that never ends fails in the await below instead of
        // looping.
        for (int i = 0; i < 10 && GameState.state == 16; i++) {
            d.press(FIRE);
        }
        await(d, 29, 2000);
    }

    /** Holds a key until the game is in the given (short-lived) state, then releases it. */
    static void pressInto(GameDriver d, int key, int state) throws InterruptedException {
        // Called on the canvas rather than through press(), so the wait runs while the key is
        // down. The finally releases it, so a failed wait leaves no key held.
        d.canvas.keyPressed(key);
        try {
            await(d, state, 2000);
        } finally {
            d.canvas.keyReleased(key);
        }
    }

    /** Waits for a state (and the rest of the frame that set it); fails naming the state instead. */
    static void await(GameDriver d, int state, long millis) throws InterruptedException {
        if (!d.waitState(state, millis)) {
            throw new AssertionError("expected state " + state + ", still in " + GameState.state + " ("
                    + GameState.subState + ")");
        }
        Thread.sleep(20);
    }

    /** Waits until the result screen's count reaches the given step (FIRE is taken from 11 on). */
    static void waitResultCount(int step) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (GameState.resultStep < step && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("result count at " + GameState.resultStep, GameState.resultStep >= step);
    }

    /** Moves the planning cursor to a cell with the arrow keys, one cell a press. */
    static void cursorTo(GameDriver d, int x, int y) throws Exception {
        // Capped at 60 moves; x is matched first, then y. From (4,24) to (13,24) this is nine
        // RIGHTs.
        for (int i = 0; i < 60 && (GameState.cursorX != x || GameState.cursorY != y); i++) {
            int dx = x - GameState.cursorX;
            d.press(dx > 0 ? RIGHT : dx < 0 ? LEFT : GameState.cursorY < y ? DOWN : UP);
        }
        assertTrue("cursor at " + x + "," + y, GameState.cursorX == x && GameState.cursorY == y);
    }

    static int cell(int x, int y) {
        // Row-major: cell(13,24) is 13 + 24 * mapWidth.
        return x + y * GameState.mapWidth;
    }
}
