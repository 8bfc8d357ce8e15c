/*
 * Checks the main menu with the More-Games property on and off: the row count through wrapping,
 * the row that opens More-Url through MIDlet.platformRequest, and what follows when MidpHarness
 * accepts or refuses that request. Accepted, the MIDlet is destroyed; refused, a notice (state 42)
 * shows and '5' returns to the menu on the same row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class MoreGamesTest {

    @Test
    public void withMoreGamesOnTheMenuHasEightRowsAndRowSixOpensMoreUrlThenExits() throws Exception {
        GameDriver d = GameDriver.start(GameDriver.props());
        try {
            d.toMenu();
            // UP from row 0 wraps to row 7, so More-Games on gives eight rows.
            d.press(GameDriver.UP);
            assertEquals(7, d.canvas.mainMenuRow);
            d.press(GameDriver.DOWN);
            assertEquals(0, d.canvas.mainMenuRow);
            // Two UP presses from row 0 go 0 to 7 to 6, the row that opens More-Url.
            d.press(GameDriver.UP, 2);
            d.press(GameDriver.FIRE);
            assertEquals("http://127.0.0.1:8080/", MidpHarness.lastPlatformRequest);
            assertTrue(MidpHarness.destroyed);
        } finally {
            d.stop();
        }
    }

    @Test
    public void aRequestThePlatformRefusesShowsTheNoticeAndFiveReturnsToTheRow() throws Exception {
        GameDriver d = GameDriver.start(GameDriver.props());
        // Set after start, because the setUp inside start clears this flag.
        MidpHarness.platformRequestFails = true;
        try {
            d.toMenu();
            d.press(GameDriver.DOWN, 6);
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(42, 2000));
            assertEquals("http://127.0.0.1:8080/", MidpHarness.lastPlatformRequest);
            assertFalse(MidpHarness.destroyed);
            // The notice text is only laid out when a frame is painted, so one frame is painted
            // before TextRenderer.lines is read.
            d.paintFrame();
            assertEquals("Press 5", TextRenderer.lines.elementAt(0));
            d.press('5');
            assertTrue(d.waitState(7, 2000));
            // The cursor is back on row 6, the row that made the request.
            assertEquals(6, d.canvas.mainMenuRow);
        } finally {
            d.stop();
        }
    }

    @Test
    public void withMoreGamesOffTheMenuHasSevenRowsAndRowSixIsExit() throws Exception {
        Map<String, String> props = GameDriver.props();
        props.put("More-Games", "OFF");
        GameDriver d = GameDriver.start(props);
        try {
            d.toMenu();
            // With More-Games off, UP from row 0 wraps to row 6, so there are seven rows.
            d.press(GameDriver.UP);
            assertEquals(6, d.canvas.mainMenuRow);
            d.press(GameDriver.DOWN);
            assertEquals(0, d.canvas.mainMenuRow);
            // One UP lands on row 6 again; here FIRE leads to state 12 and requests no URL.
            d.press(GameDriver.UP);
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(12, 2000));
            assertNull(MidpHarness.lastPlatformRequest);
        } finally {
            d.stop();
        }
    }
}
