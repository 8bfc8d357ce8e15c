/*
 * Drives the options screen of a fresh start with the keys a player uses, checks each of the three
 * rows and how it wraps, then starts the MIDlet again to prove the values come back from record
 * store "a". The first driver is stopped before the second launch. soundOn is reset in between, so
 * only the saved store can restore it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class OptionsTest {

    @Test
    public void keysChangeLanguageSoundSpeedAndBackSavesThemForTheNextStart() throws Exception {
        GameDriver d = GameDriver.start(GameDriver.props());
        try {
            d.toMenu(false);
            // Two rows down from the first menu row, then FIRE, opens the options screen, which is
            // state 8.
            d.press(GameDriver.DOWN, 2);
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(8, 2000));
            // Three rows, wrapping both ways.
            d.press(GameDriver.UP);
            // UP from row 0 lands on row 2, the last of the three rows.
            assertEquals(2, GameCanvas.optionsRow);
            d.press(GameDriver.DOWN);
            assertEquals(0, GameCanvas.optionsRow);
            d.press(GameDriver.LEFT);               // language 0 wraps to 5
            assertEquals(5, d.canvas.language);
            d.press(GameDriver.DOWN);
            d.press(GameDriver.RIGHT);              // sound off -> on
            assertEquals(1, GameState.soundOn);
            d.press(GameDriver.DOWN);
            d.press(GameDriver.RIGHT);              // speed 2 wraps to 0
            assertEquals(0, d.canvas.speed);
            // SOFT_RIGHT leaves the screen for the menu (state 7). Store "a" then holds sound,
            // speed and language, which the presses above made 1, 0 and 5.
            d.press(GameDriver.SOFT_RIGHT);
            assertTrue(d.waitState(7, 2000));
            assertArrayEquals(new int[] {1, 0, 5}, GameDriver.readStore("a"));
        } finally {
            d.stop();
        }
        // Cleared so that the check after the relaunch can only pass if the saved 1 is read back.
        GameState.soundOn = 0;
        d = GameDriver.launch();                    // loads store "a" before the logo
        try {
            assertEquals(1, GameState.soundOn);
            assertEquals(0, d.canvas.speed);
            assertEquals(5, d.canvas.language);
        } finally {
            d.stop();
        }
    }
}
