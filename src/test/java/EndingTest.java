/*
 * Wins stage 55 and walks the ending. After the result screen, FIRE is pressed until state leaves
 * 32, and a page is counted whenever the text renderer was on its last text page. The test expects
 * twelve ending pages, then the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class EndingTest {

    @Test
    public void winningStage55LeadsThroughTheEndingPagesToTheMenu() throws Exception {
        GameDriver d = PlayDriver.launch(GameDriver.props(), 55);
        try {
            PlayDriver.continueToPlanning(d);
            assertEquals(55, GameState.stage);
            PlayDriver.cursorTo(d, 13, 24);
            d.press('4');
            d.press('0');
            d.press(PlayDriver.FIRE);
            PlayDriver.await(d, 26, 10000);
            PlayDriver.waitResultCount(11);
            d.press(PlayDriver.FIRE);
            assertEquals(32, GameState.state);

            // FIRE turns the text pages of each of the 12 ending pages, then the main menu.
            int presses = 0;
            int page = 0;
            // The 60-press cap ends the loop if state never leaves 32.
            while (GameState.state == 32 && presses < 60) {
                assertEquals(page, GameState.endingPage);
                // This is read before the press, because the press that turns the last text page
                // also advances endingPage. That way page matches the value asserted on the next
                // pass.
                boolean lastTextPage = TextRenderer.pageOffset >= TextRenderer.pageCount;
                d.press(PlayDriver.FIRE);
                presses++;
                if (lastTextPage) {
                    page++;
                }
            }
            assertEquals(12, page);
            assertEquals(12, GameState.endingPage);
            PlayDriver.await(d, 7, 1000);
        } finally {
            d.stop();
        }
    }
}
