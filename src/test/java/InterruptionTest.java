/*
 * Checks that hideNotify pauses the game loop, so the planning countdown in GameState.timeMillis
 * stops, and that showNotify lets it count down again while the game stays in planning (state 29).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class InterruptionTest {

    @Test
    public void hideNotifyHoldsTheGameAndShowNotifyResumesIt() throws Exception {
        GameDriver d = PlayDriver.launch(GameDriver.props(), 1);
        try {
            PlayDriver.continueToPlanning(d);
            d.canvas.hideNotify();
            assertTrue(d.canvas.paused);
            synchronized (d.canvas) {
                // the frame running at the call has ended
            }
            int time = GameState.timeMillis;
            // GameDriver.frames(12) sleeps 300 ms, time enough for the timer to move if the loop
            // still ran.
            d.frames(12);
            assertEquals("the planning timer stands", time, GameState.timeMillis);

            d.canvas.showNotify();
            d.frames(4);
            assertTrue("the timer runs again", GameState.timeMillis < time);
            assertEquals(29, GameState.state);
        } finally {
            d.stop();
        }
    }
}
