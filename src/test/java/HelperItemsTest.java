import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class HelperItemsTest {

    @Test
    public void entryZeroEndsTheStageAndEntryOneRefillsTheTimerOneCountEach() throws Exception {
        GameDriver d = PlayDriver.launch(GameDriver.props(), 0);
        try {
            PlayDriver.newGameToPlanning(d);
            // Without the cheat, each of the three entries has one count.
            assertArrayEquals(new int[] {1, 1, 1}, GameState.itemCounts);

            // Entry 0: the result screen, the next stage.
            d.press(PlayDriver.POUND);
            // POUND opens the entry menu with the cursor on entry 0.
            assertEquals(30, GameState.state);
            d.press(PlayDriver.FIRE);
            assertEquals(26, GameState.state);
            assertEquals(2, GameState.stage);
            // The entry used loses its count, from 1 to 0.
            assertArrayEquals(new int[] {0, 1, 1}, GameState.itemCounts);
            PlayDriver.waitResultCount(11);
            d.press(PlayDriver.FIRE);
            PlayDriver.await(d, 17, 1000);
            d.press(PlayDriver.FIRE);
            PlayDriver.toPlanning(d);

            // Stage 2: entry 0 has no count left and does nothing; entry 1 refills the timer.
            d.press(PlayDriver.POUND);
            // With no count left the menu stays open and no count changes.
            d.press(PlayDriver.FIRE);
            assertEquals(30, GameState.state);
            d.hold();
            // The timer is run down to 20000 so that the refill shows.
            GameState.timeMillis = 20000;
            d.release();
            d.press(PlayDriver.RIGHT);
            d.press(PlayDriver.FIRE);
            assertArrayEquals(new int[] {0, 0, 1}, GameState.itemCounts);
            assertTrue("refilled: " + GameState.timeMillis, GameState.timeMillis > 100000); // of 180000
            d.press(PlayDriver.SOFT_RIGHT);
            assertEquals(29, GameState.state);
        } finally {
            d.stop();
        }
    }

    @Test
    public void hintPlacesTheStageRuleItemsAndRunsTheDemoWithCheatCounts() throws Exception {
        Map<String, String> props = GameDriver.props();
        props.put("Default-Cheat", "ON");
        GameDriver d = PlayDriver.launch(props, 0);
        try {
            PlayDriver.newGameToPlanning(d);
            // Default-Cheat ON starts each entry at 99.
            assertArrayEquals(new int[] {99, 99, 99}, GameState.itemCounts);

            d.press(PlayDriver.POUND);
            d.press(PlayDriver.LEFT); // the entries are side by side: 0 wraps to 2
            assertEquals(2, GameState.menuCursor);
            d.press(PlayDriver.FIRE);
            assertEquals(98, GameState.itemCounts[2]);
            // Stage 1's rule rows: item 5 at (5,8), item 1 at (10,8).
            assertEquals(256 + 5 * 9, GameState.tiles[PlayDriver.cell(5, 8)][1]);
            assertEquals(256 + 9, GameState.tiles[PlayDriver.cell(10, 8)][1]);
            assertEquals(1, GameState.placedCounts[5]);
            assertEquals(1, GameState.placedCounts[1]);
            // The cells index is the placed-count index times 9: 45 = 5 * 9 and 9 = 1 * 9.
            assertEquals(6, GameCanvas.cells[45].first);
            assertEquals(2, GameCanvas.cells[9].first);
            // The demo: the heroes walk.
            PlayDriver.await(d, 20, 1000);
            int x = GameCanvas.heroes[0].x;
            d.frames(4);
            assertTrue(GameCanvas.heroes[0].x != x);
            // The hint rows don't help the hero: the demo ends on the failure page, and the retry
            // gives back the player's board (item 4 capacity, no hint items), the count still used.
            PlayDriver.await(d, 25, 10000);
            d.frames(4);
            d.press(PlayDriver.FIRE);
            PlayDriver.await(d, 29, 2000);
            // The retry removes the hint items and their placed counts, but the hint stays used:
            // its count is still 98.
            assertEquals(0, GameState.tiles[PlayDriver.cell(5, 8)][1]);
            assertEquals(0, GameState.placedCounts[5]);
            assertEquals(1, GameState.itemLimits[3]);
            assertEquals(98, GameState.itemCounts[2]);
        } finally {
            d.stop();
        }
    }
}
