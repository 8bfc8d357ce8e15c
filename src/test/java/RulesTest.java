/*
 * Tests the rules for placing items during planning on stage 1. Each test presses digit keys on
 * chosen cells and reads the item layer afterwards: 0 means refused, and 256 plus a value means
 * placed. planning() seeds store "b" with stage 1 and continues to planning, and each test stops
 * its driver in finally.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The placement rules of planning, played with the digit keys on stage 1's map. */
@RunWith(MidpRunner.class)
public class RulesTest {

    private static GameDriver planning() throws Exception {
        GameDriver d = PlayDriver.launch(GameDriver.props(), 1);
        PlayDriver.continueToPlanning(d);
        return d;
    }

    /** Presses a digit on a cell; returns what the cell's item layer then holds. */
    private static int place(GameDriver d, int x, int y, char digit) throws Exception {
        PlayDriver.cursorTo(d, x, y);
        d.press(digit);
        // Layer 1 of a cell is the item layer; the assertions compare it against 0 for a refusal.
        return GameState.tiles[PlayDriver.cell(x, y)][1];
    }

    @Test
    public void itemsGoOnlyOnFreeAirCellsStandingOnSolidGround() throws Exception {
        GameDriver d = planning();
        try {
            // Every refusal below also leaves placedCounts[3] at 0, which is checked after the
            // goal-zone case.
            assertEquals("hero's cell", 0, place(d, 4, 24, '4'));
            assertEquals("solid floor", 0, place(d, 4, 25, '4'));
            assertEquals("air above air", 0, place(d, 4, 23, '4'));
            assertEquals("hazard", 0, place(d, 1, 24, '4'));
            // The bottom row, made air, with ground-like data just past the map's end.
            d.hold();
            // Row 26 becomes air (1), and the cell below it, past the map's end, gets the solid
            // bit 256. The placement then has ground under it, so a refusal can only come from the
            // bottom-row rule.
            GameState.tiles[PlayDriver.cell(2, 26)][0] = 1;
            GameState.tiles[PlayDriver.cell(2, 27)][0] = 11 | 256;
            d.release();
            assertEquals("bottom row", 0, place(d, 2, 26, '4'));
            assertEquals("goal zone", 0, place(d, 18, 23, '4'));
            assertEquals(0, GameState.placedCounts[3]);
            // (17,23) is air resting on the step, so item 4 is taken and the cell reads 256 + 27.
            assertEquals("air on the step", 256 + 27, place(d, 17, 23, '4'));
            assertEquals(1, GameState.placedCounts[3]);
        } finally {
            d.stop();
        }
    }

    @Test
    public void eachSlotHasItsOwnCapacityAndRemovingAnItemFreesItsSlot() throws Exception {
        GameDriver d = planning();
        try {
            assertEquals(256 + 27, place(d, 13, 24, '4'));
            // Item 7 goes in while slot 3 is in use, since each slot is counted against its own
            // capacity.
            assertEquals("item 7 has its own capacity", 256 + 54, place(d, 12, 24, '7'));
            assertEquals("item 1 has none", 0, place(d, 11, 24, '1'));
            // Through the item menu too: slot 0 (item 1) is refused and the menu stays.
            d.press(PlayDriver.FIRE);
            assertEquals(31, GameState.state);
            d.press(PlayDriver.FIRE);
            assertEquals(31, GameState.state);
            d.press(PlayDriver.SOFT_RIGHT);
            assertEquals(29, GameState.state);
            assertEquals(0, GameState.placedCounts[0]);

            assertEquals("occupied", 256 + 54, place(d, 12, 24, '4'));
            assertEquals("slot 3 full", 0, place(d, 11, 24, '4'));
            PlayDriver.cursorTo(d, 13, 24);
            d.press(PlayDriver.FIRE);
            assertEquals(0, GameState.tiles[PlayDriver.cell(13, 24)][1]);
            // Removing the item empties the cell and resets entry 27's first field to -1.
            assertEquals(-1, GameCanvas.cells[27].first);
            assertEquals("the freed slot takes the next one", 256 + 27, place(d, 11, 24, '4'));
            // After the item is placed again, entry 27's second field equals the new column, 11.
            assertEquals(11, GameCanvas.cells[27].second);
            assertEquals(1, GameState.placedCounts[3]);
            assertEquals(1, GameState.placedCounts[6]);
        } finally {
            d.stop();
        }
    }
}
