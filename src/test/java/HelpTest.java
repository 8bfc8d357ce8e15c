/*
 * Opens the help screen from the main menu with real key presses through GameDriver, then checks
 * the section cursor, the page counters the game keeps in static fields, and the pictures it loads
 * for a section. Each of the six sections is opened with FIRE and left with the right soft key;
 * the cursor must then still rest on that section, so the DOWN at the end of each pass reaches the
 * next one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class HelpTest {

    @Test
    public void sixSectionsWithPagedTextAndPicturesThenBackToMenu() throws Exception {
        GameDriver d = GameDriver.start(GameDriver.props());
        try {
            d.toMenu();
            // Three DOWN presses from the first row reach the row that opens help (state 9).
            d.press(GameDriver.DOWN, 3);
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(9, 2000));
            assertEquals(0, GameCanvas.helpPage);
            d.press(GameDriver.UP);                 // six rows, wrapping
            assertEquals(5, GameCanvas.helpCursor);
            d.press(GameDriver.DOWN);
            assertEquals(0, GameCanvas.helpCursor);
            // helpPage is 0 on the section list and the section number plus one while a section is
            // open.
            for (int section = 0; section < 6; section++) {
                d.press(GameDriver.FIRE);
                assertEquals(section + 1, GameCanvas.helpPage);
                if (section == 2) {
                    // "How to play": text in pages, left/right page through 0..pageCount and wrap.
                    int last = TextRenderer.pageCount;
                    assertTrue(last >= 1);
                    // With pageCount 2, two RIGHT presses step pageOffset 0 to 1 to 2, one more
                    // wraps it to 0, and LEFT from 0 wraps back to 2.
                    d.press(GameDriver.RIGHT, last);
                    assertEquals(last, TextRenderer.pageOffset);
                    d.press(GameDriver.RIGHT);
                    assertEquals(0, TextRenderer.pageOffset);
                    d.press(GameDriver.LEFT);
                    assertEquals(last, TextRenderer.pageOffset);
                }
                if (section == 4) {
                    // Items: nine pictures on three pages.
                    assertNotNull(d.canvas.itemImages[8]);
                    // Inside the items section helpCursor counts pages, so three RIGHT presses
                    // over three pages bring it back to 0.
                    d.press(GameDriver.RIGHT, 3);
                    assertEquals(0, GameCanvas.helpCursor);
                }
                if (section == 5) {
                    // Map: tile and object pictures on four pages.
                    assertNotNull(d.canvas.helpTileImages[11]);
                    // LEFT from the first of the four map pages wraps to page 3.
                    d.press(GameDriver.LEFT);
                    assertEquals(3, GameCanvas.helpCursor);
                }
                d.press(GameDriver.SOFT_RIGHT);
                assertEquals(0, GameCanvas.helpPage);
                assertEquals(section, GameCanvas.helpCursor);
                d.press(GameDriver.DOWN);
            }
            // After the last section the item pictures are null again, so leaving the items
            // section releases them.
            assertNull(d.canvas.itemImages);
            // On the section list the right soft key goes back to the main menu (state 7).
            d.press(GameDriver.SOFT_RIGHT);
            assertTrue(d.waitState(7, 2000));
        } finally {
            d.stop();
        }
    }
}
