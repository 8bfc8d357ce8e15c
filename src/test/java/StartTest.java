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
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(5, 2000));
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(6, 2000));
            d.press('5');
            assertTrue(d.waitState(7, 2000));
        } finally {
            d.stop();
        }
    }
}
