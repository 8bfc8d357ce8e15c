/*
 * Goes to the Exit row and tries both answers on the confirm screen, state 12. The right soft key
 * returns to the menu without ending the MIDlet; FIRE ends it, and the settings store "a" then
 * holds {1, 2, 1}.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class ExitTest {

    @Test
    public void backReturnsToMenuAndConfirmSavesSettingsAndEnds() throws Exception {
        GameDriver d = GameDriver.start(GameDriver.props());
        try {
            assertTrue(d.waitState(4, 8000));
            d.press(GameDriver.RIGHT);              // Deutsch
            d.toMenu();                             // sound on
            d.press(GameDriver.UP);                 // Exit, the last row
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(12, 2000));
            d.press(GameDriver.SOFT_RIGHT);
            assertTrue(d.waitState(7, 2000));
            assertFalse(MidpHarness.destroyed);
            // The menu cursor is still on Exit after going back, so FIRE alone reopens the confirm
            // screen.
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(12, 2000));
            d.press(GameDriver.FIRE);
            assertTrue(MidpHarness.destroyed);
            assertArrayEquals(new int[] {1, 2, 1}, GameDriver.readStore("a"));
        } finally {
            d.stop();
        }
    }
}
