/*
 * Checks the records screen and the IntRecordStore it reads from. The first test saves stage 12
 * and score 3456 in store "b" before launch, opens the records row, and expects those values
 * loaded, with the digit images present only while the screen is up. The second test writes, reads
 * and rewrites store "x". It shows that closing after writes replaces the single record instead of
 * adding one, and that closing after reads leaves it alone.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class RecordsTest {

    @Test
    public void recordsShowSavedStageAndScoreThenBack() throws Exception {
        MidpHarness.setUp(240, 320, GameDriver.props());
        // The first two ints, 12 and 3456, are the stage and score the screen must show.
        GameDriver.writeStore("b", 12, 3456, 0, 1, 1, 1);
        GameDriver d = GameDriver.launch();
        try {
            d.toMenu();
            // Four presses down pick the fifth row, which opens the records screen (state 10).
            d.press(GameDriver.DOWN, 4);
            d.press(GameDriver.FIRE);
            assertTrue(d.waitState(10, 2000));
            assertEquals(12, GameState.stage);
            assertEquals(3456, GameState.score);
            assertNotNull(d.canvas.digitImages[9]);  // the digits the numbers are drawn with
            d.paintFrame();
            d.press(GameDriver.SOFT_RIGHT);
            assertTrue(d.waitState(7, 2000));
            // Leaving the screen releases the digit images, so the array becomes null.
            assertNull(d.canvas.digitImages);
        } finally {
            d.stop();
        }
    }

    @Test
    public void recordStoreRoundTrip() throws Exception {
        MidpHarness.setUp(240, 320, GameDriver.props());
        IntRecordStore t = new IntRecordStore();
        // Opening without create fails while "x" does not exist; with create it succeeds.
        assertFalse(t.open("x", false));
        assertTrue(t.open("x", true));
        t.writeInt(7);
        t.writeInt(-1);
        // -1 and 300000 show that negative values and values above 16 bits survive the round trip.
        t.writeInt(300000);
        t.close();
        assertArrayEquals(new int[] {7, -1, 300000}, GameDriver.readStore("x"));
        assertTrue(t.open("x", false));
        assertEquals(7, t.readInt());
        assertEquals(-1, t.readInt());
        assertEquals(300000, t.readInt());
        assertEquals(0, t.readInt());           // past the end
        t.close();                              // nothing written: the record stays
        assertTrue(t.open("x", true));
        t.writeInt(9);
        t.close();                              // replaces record 1
        assertArrayEquals(new int[] {9}, GameDriver.readStore("x"));
        RecordStore rs = RecordStore.openRecordStore("x", false);
        // Only one record is left after the second write, so the write replaced the record rather
        // than appending one.
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();
    }
}
