/*
 * Sets MIDlet-Version to 3.2.1 and opens the About screen, five rows down the menu. It checks that
 * the version and the About texts appear, then that the right soft key returns to the menu, state
 * 7, with the menu's own texts reloaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsMidletVersionAndBackRestoresMenuTexts() throws Exception {
        Map<String, String> props = GameDriver.props();
        props.put("MIDlet-Version", "3.2.1");
        GameDriver d = GameDriver.start(props);
        try {
            d.toMenu();
            d.press(GameDriver.DOWN, 5);
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(11, 2000));
            assertEquals("3.2.1", GameCanvas.appVersion);
            assertEquals("Version", TextRenderer.readString(1, GameCanvas.textData));
            d.press(GameDriver.SOFT_RIGHT);
            assertTrue(d.waitState(7, 2000));
            assertEquals("Continue", TextRenderer.readString(8, GameCanvas.textData));
        } finally {
            d.stop();
        }
    }
}
