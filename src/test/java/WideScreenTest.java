/*
 * Starts the game on a 320 by 240 screen and checks that it stays in state 3, drawing only the
 * not-supported message. Neither FIRE nor '5' moves it on. After the text lines are checked, the
 * painted frame is scanned pixel by pixel: every pixel outside rows 105 to 129 must be black, and
 * at least one inside that band must not be.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class WideScreenTest {

    @Test
    public void widerThan240ShowsOnlyTheNotSupportedText() throws Exception {
        GameDriver d = GameDriver.start(320, 240, GameDriver.props());
        try {
            d.frames(30);                           // longer than the logo takes
            d.press(GameDriver.FIRE);
            d.press('5');
            // Neither key press moves the game out of state 3.
            assertEquals(3, GameState.state);
            d.hold();                               // the loop's own paint refills the lines
            Image img = d.paintFrame();
            // Text entry 65 is the message; it breaks at its last space that fits, giving two
            // lines.
            assertEquals("This screen size is not supported.", TextRenderer.readString(65, GameCanvas.textData));
            assertEquals("This screen size is not", TextRenderer.lines.elementAt(0));
            assertEquals("supported.", TextRenderer.lines.elementAt(1));
            // Black everywhere but the two text rows (from y 105, 11 pixels apart).
            int[] row = new int[320];
            boolean text = false;
            for (int y = 0; y < 240; y++) {
                img.getRGB(row, 0, 320, 0, y, 320, 1);
                for (int x = 0; x < 320; x++) {
                    // The mask drops the alpha byte, so only the colour decides whether a pixel is
                    // black.
                    boolean black = (row[x] & 0xFFFFFF) == 0;
                    // Rows 105 to 129 form the band left for the two text rows.
                    if (y >= 105 && y < 130) {
                        text |= !black;
                    } else {
                        assertTrue("pixel " + x + "," + y, black);
                    }
                }
            }
            assertTrue(text);
        } finally {
            d.stop();
        }
    }
}
