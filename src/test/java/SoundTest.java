/*
 * Checks which sound resources are opened with sound on, and that none are opened with it off.
 * sounds() reads the harness's list of opened resource names and keeps those under snd/. It strips
 * everything up to and including "snd/" and the last four characters, then clears the list, so
 * each call sees only what was asked for since the one before.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class SoundTest {

    /** The sound ids asked for since the last call, in order. */
    static List<String> sounds() {
        List<String> ids = new ArrayList<String>();
        // Reading and clearing under the list's lock keeps a name added by the game thread from
        // being lost between the two steps.
        synchronized (MidpHarness.resources) {
            for (String name : MidpHarness.resources) {
                if (name.startsWith("snd/") || name.startsWith("/snd/")) {
                    // A name such as "/snd/22" followed by a four-character suffix yields the id
                    // "22".
                    ids.add(name.substring(name.indexOf("snd/") + 4, name.length() - 4));
                }
            }
            MidpHarness.resources.clear();
        }
        return ids;
    }

    @Test
    public void musicAndEffectsPlayWithSoundOnAndNoneWithSoundOff() throws Exception {
        MidpHarness.setUp(240, 320, GameDriver.props());
        GameDriver.writeStore("a", 1, 2, 0);        // sound on from the last start
        GameDriver d = GameDriver.launch();
        try {
            // State 5 is the sound question; with store "a" present, the language list is skipped.
            assertTrue(d.waitState(5, 8000));
            d.frames(2);
            assertEquals("[22]", sounds().toString());   // the menu music
            d.press(GameDriver.FIRE);
            assertEquals("[30]", sounds().toString());
            d.press('5');
            assertTrue(d.waitState(7, 2000));
            d.press(GameDriver.DOWN);
            d.press(GameDriver.DOWN);
            // Each menu move opens sound 16 once.
            assertEquals("[16, 16]", sounds().toString());
            d.press(GameDriver.FIRE);               // options: sound off
            d.press(GameDriver.DOWN);
            d.press(GameDriver.RIGHT);
            d.press(GameDriver.SOFT_RIGHT);
            assertTrue(d.waitState(7, 2000));
            assertEquals(0, GameState.soundOn);
            // Drains anything opened while sound was being turned off, so the last check sees only
            // the two moves.
            sounds();
            d.press(GameDriver.DOWN);
            d.press(GameDriver.UP);
            assertEquals("[]", sounds().toString());
        } finally {
            d.stop();
        }
    }
}
