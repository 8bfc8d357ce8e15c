/*
 * Tests the first start (language list, sound question, title, menu) and a later start that skips
 * the language list. The later start relies on settings saved when the player exits. In the second
 * test, Exit must be confirmed in the first run so that the settings are written before launch
 * runs the MIDlet again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsLanguageListThenSoundQuestionTitleAndMenu() throws Exception {
        GameDriver d = GameDriver.start(GameDriver.props());
        try {
            assertTrue(d.waitState(4, 8000));
            // Six languages, wrapping both ways.
            d.press(GameDriver.LEFT);
            assertEquals(5, d.canvas.language);
            d.press(GameDriver.RIGHT);
            assertEquals(0, d.canvas.language);
            // Two more RIGHT presses pick language 2, which FIRE keeps.
            d.press(GameDriver.RIGHT, 2);
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(5, 2000));
            assertEquals(2, d.canvas.language);
            // FIRE on the sound question (state 5) answers yes, so soundOn becomes 1 and the title
            // (state 6) follows.
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(6, 2000));
            assertEquals(1, GameState.soundOn);
            // '5' leaves the title for the menu, state 7.
            d.press('5');
            assertTrue(d.waitState(7, 2000));
        } finally {
            d.stop();
        }
    }

    @Test
    public void laterStartLoadsSavedSettingsAndSkipsLanguageList() throws Exception {
        GameDriver d = GameDriver.start(GameDriver.props());
        try {
            assertTrue(d.waitState(4, 8000));
            d.press(GameDriver.RIGHT, 3);           // Italiano
            d.toMenu(false);
            d.press(GameDriver.UP);                 // Exit, the last row
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(12, 2000));
            d.press(GameDriver.FIRE);               // saves the settings and ends
            assertTrue(MidpHarness.destroyed);
        } finally {
            d.stop();
        }
        GameState.soundOn = 1;                      // not what was saved
        d = GameDriver.launch();
        try {
            // statesUntil collects the states seen before state 5; language list state 4 must not
            // appear among them.
            assertFalse(d.statesUntil(5, 8000).contains(4));
            assertEquals(5, GameState.state);
            assertEquals(3, d.canvas.language);
            // The 0 comes from the store and overwrites the 1 set before the launch.
            assertEquals(0, GameState.soundOn);
            d.toMenu();
        } finally {
            d.stop();
        }
    }
}
