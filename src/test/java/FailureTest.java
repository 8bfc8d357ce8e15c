import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class FailureTest {

    @Test
    public void hazardGivesTheFailurePageAndRetryThenTimeOutGivesGameOver() throws Exception {
        GameDriver d = PlayDriver.launch(GameDriver.props(), 1);
        try {
            PlayDriver.continueToPlanning(d);
            // Item 7 on the step at (14,23), off the hero's way: only there to be restored.
            PlayDriver.cursorTo(d, 14, 23);
            d.press('7');
            int item = PlayDriver.cell(14, 23);
            // The offset is the placed-count index times 9. Here 54 = 6 * 9, the same 6 and 54
            // that placedCounts and cells are checked on after the retry.
            int placed = GameState.tiles[item][1];
            assertEquals(256 + 54, placed);

            d.press('0');
            d.press(PlayDriver.FIRE);
            PlayDriver.await(d, 19, 3000);
            // No step-up item: the hero turns at the step and walks left into the hazard.
            PlayDriver.await(d, 25, 10000);
            // x counts 20 per column, so the hero stopped in column 1.
            assertEquals(1 * 20, GameCanvas.heroes[0].x);
            int round = GameState.round;
            d.frames(4); // the page takes FIRE from its second frame on
            d.press(PlayDriver.FIRE);
            PlayDriver.await(d, 29, 2000);
            // The retry starts the next round with the hero back at 4 * 20 = 80, facing dir 0, and
            // the placed item still on the board.
            assertEquals(round + 1, GameState.round);
            assertEquals(4 * 20, GameCanvas.heroes[0].x);
            assertEquals(0, GameCanvas.heroes[0].dir);
            assertEquals(placed, GameState.tiles[item][1]);
            assertEquals(1, GameState.placedCounts[6]);
            assertEquals(14, GameCanvas.cells[54].second);

            // Ten seconds left: the low-time sound plays once.
            d.hold();
            GameState.soundOn = 1;
            // 12500 starts just above the ten-second mark, so the mark is crossed during the wait
            // below.
            GameState.timeMillis = 12500;
            SoundTest.sounds();
            d.release();
            d.frames(40);
            assertEquals(1, Collections.frequency(SoundTest.sounds(), "29"));

            // The planning time runs out: game over, then FIRE to the main menu.
            int timeouts = GameState.timeoutCount;
            d.hold();
            // 1500 ms runs out well inside the 3000 ms wait.
            GameState.timeMillis = 1500;
            d.release();
            PlayDriver.await(d, 28, 3000);
            assertEquals(timeouts + 1, GameState.timeoutCount);
            // On time-out the timer is set back to the full planning time.
            assertEquals(GameState.timeSeconds * 1000, GameState.timeMillis);
            d.press(PlayDriver.FIRE);
            PlayDriver.await(d, 7, 2000);
        } finally {
            d.stop();
        }
    }
}
