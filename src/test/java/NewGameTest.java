/*
 * Starts a new game from the main menu's second row and follows the confirmation questions, the
 * tutorial choice, the story pages and the stage that follows, checking the saved-game store "b".
 * With a save in the store the game first asks to overwrite it (confirmState 2), and declining
 * returns to the menu; without one it asks only about the tutorial (confirmState 3).
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class NewGameTest {

    @Test
    public void overSavedGameConfirmTwiceSkipTutorialReadStoryThenStageOne() throws Exception {
        // setUp runs here so the store can be written first; start would call setUp again and
        // replace the in-memory stores.
        MidpHarness.setUp(240, 320, GameDriver.props());
        GameDriver.writeStore("b", 9, 0, 0, 0, 0, 0);
        // MidpRunner gives each test class one class loader, so both tests share GameState's
        // static fields and each resets stage itself.
        GameState.stage = 0;
        GameDriver d = GameDriver.launch();
        try {
            d.toMenu();
            d.press(GameDriver.DOWN);
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(13, 2000));
            assertEquals(2, d.canvas.confirmState);   // overwrite the saved game?
            // Declining returns to the menu with the cursor still on this row, so FIRE asks again.
            d.press(GameDriver.SOFT_RIGHT);
            assertTrue(d.waitState(7, 2000));
            d.press(GameDriver.FIRE);
            assertEquals(2, d.canvas.confirmState);
            d.press(GameDriver.FIRE);
            assertEquals(3, d.canvas.confirmState);   // tutorial first?
            // Declining the tutorial passes through state 1 before the story pages in state 33.
            d.press(GameDriver.SOFT_RIGHT);
            assertTrue(d.statesUntil(33, 5000).contains(1));
            int pages = 0;
            // Each FIRE turns one story page; the cap of 40 ends the loop should state 33 never
            // end.
            for (; pages < 40 && GameState.state == 33; pages++) {
                d.press(GameDriver.FIRE);
            }
            assertEquals(16, pages);
            // The story leads through state 41 into state 16 at stage 1, and the store's six ints
            // replace the saved 9, 0, 0, 0, 0, 0.
            assertTrue(d.statesUntil(16, 5000).contains(41));
            assertEquals(1, GameState.stage);
            assertArrayEquals(new int[] {1, 0, 0, 1, 1, 1}, GameDriver.readStore("b"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void withoutSavedGameTheTutorialStartsAtStage58() throws Exception {
        GameState.stage = 0;
        GameDriver d = GameDriver.start(GameDriver.props());
        try {
            d.toMenu();
            d.press(GameDriver.DOWN);
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(13, 2000));
            // Without a save the overwrite question is skipped; FIRE accepts the tutorial, which
            // runs at stage 58 and writes no store "b".
            assertEquals(3, d.canvas.confirmState);
            d.press(GameDriver.FIRE);
            assertTrue(d.statesUntil(16, 5000).contains(41));
            assertEquals(58, GameState.stage);
            assertNull(GameDriver.readStore("b"));
        } finally {
            d.stop();
        }
    }
}
