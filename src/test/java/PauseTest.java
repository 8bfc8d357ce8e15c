import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class PauseTest {

    /** Statics outlive a test's MIDlet here (a new run of the MIDlet would start them at 0). */
    private static GameDriver pausedInStage1() throws Exception {
        // Reset so a pause page left open by an earlier test cannot change where these presses
        // land.
        GameState.pauseMenu = 0;
        GameState.pauseCursor = 0;
        GameDriver d = PlayDriver.launch(GameDriver.props(), 1);
        PlayDriver.continueToPlanning(d);
        // SOFT_LEFT during planning opens the pause menu, state 36.
        d.press(PlayDriver.SOFT_LEFT);
        assertEquals(36, GameState.state);
        return d;
    }

    @Test
    public void resumeOptionsSavedControlsAndQuitToTheMenu() throws Exception {
        GameDriver d = pausedInStage1();
        try {
            int time = GameState.timeMillis;
            d.frames(4);
            assertEquals("no planning time passes in the pause menu", time, GameState.timeMillis);
            d.press(PlayDriver.FIRE); // resume
            assertEquals(29, GameState.state);

            // Options: language one to the right, back out: store "a" holds sound, speed, language.
            d.press(PlayDriver.SOFT_LEFT);
            // The pause rows are resume, options, controls, quit and exit (0 to 4).
            d.press(PlayDriver.DOWN);
            d.press(PlayDriver.FIRE);
            assertEquals(1, GameState.pauseMenu);
            d.press(PlayDriver.RIGHT);
            d.press(PlayDriver.SOFT_RIGHT);
            assertEquals(0, GameState.pauseMenu);
            // Sound still off, speed at its default 2, language moved from 0 to 1.
            assertArrayEquals(new int[] {0, 2, 1}, GameDriver.readStore("a"));

            // Controls page and back (a sub-page leaves the cursor on the first row).
            d.press(PlayDriver.DOWN, 2);
            d.press(PlayDriver.FIRE);
            assertEquals(2, GameState.pauseMenu);
            d.press(PlayDriver.SOFT_RIGHT);
            assertEquals(0, GameState.pauseMenu);

            // Quit: the confirm page, confirm: the main menu.
            d.press(PlayDriver.DOWN, 3);
            d.press(PlayDriver.FIRE);
            assertEquals(3, GameState.pauseMenu);
            d.press(PlayDriver.FIRE);
            PlayDriver.await(d, 7, 2000);
        } finally {
            d.stop();
        }
    }

    @Test
    public void exitAsksThenEndsTheMidlet() throws Exception {
        GameDriver d = pausedInStage1();
        try {
            d.press(PlayDriver.UP); // the first row wraps to the last, exit
            d.press(PlayDriver.FIRE);
            // The first FIRE only opens the exit confirm page; the MIDlet must still be alive.
            assertEquals(4, GameState.pauseMenu);
            assertFalse(MidpHarness.destroyed);
            d.press(PlayDriver.FIRE);
            assertTrue(MidpHarness.destroyed);
        } finally {
            d.stop();
        }
    }
}
