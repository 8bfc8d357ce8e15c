/*
 * Covers the menu's first row. With a saved store, FIRE resumes play with the saved stage, score,
 * items and time; without one, a notice in state 13 appears that only the left soft key dismisses.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class ContinueTest {

    @Test
    public void withSavedGamePlayResumesAtTheSavedStage() throws Exception {
        MidpHarness.setUp(240, 320, GameDriver.props());
        // Of the six ints stored, the assertions tie 7 to the stage, 1200 to the score and the
        // last three to itemCounts; the fourth value is not checked.
        GameDriver.writeStore("b", 7, 1200, 0, 1, 0, 1);
        GameDriver d = GameDriver.launch();
        try {
            d.toMenu();
            d.press(GameDriver.FIRE);
            assertTrue(d.statesUntil(16, 5000).contains(41));
            assertEquals(7, GameState.stage);
            assertEquals(1200, GameState.score);
            assertArrayEquals(new int[] {1, 0, 1}, GameState.itemCounts);
            // Stage 7 reads timeLimits[6], so the table is indexed by stage minus one and counted
            // in minutes.
            assertEquals(StageTables.timeLimits[6] * 60000, GameState.timeMillis);
        } finally {
            d.stop();
        }
    }

    @Test
    public void withoutSavedGameTheNoticeReturnsToTheMenuOnlyOnTheLeftKey() throws Exception {
        GameDriver d = GameDriver.start(GameDriver.props());
        try {
            d.toMenu();
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(13, 2000));
            assertEquals(1, d.canvas.confirmState);
            d.press(GameDriver.SOFT_RIGHT);
            assertEquals(13, GameState.state);
            d.press(GameDriver.SOFT_LEFT);
            assertTrue(d.waitState(7, 2000));
        } finally {
            d.stop();
        }
    }
}
