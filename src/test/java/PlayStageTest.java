import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class PlayStageTest {

    @Test
    public void placeItemsStartAndReachTheGoalThenTheNextStageIsSaved() throws Exception {
        GameDriver d = PlayDriver.launch(GameDriver.props(), 1);
        try {
            d.toMenu(false);
            // Continue is menu row 0; state 41 is short-lived, so the key is held until it is
            // seen.
            PlayDriver.pressInto(d, PlayDriver.FIRE, 41);
            PlayDriver.toPlanning(d);
            assertEquals(1, GameState.stage);
            assertEquals(4, GameState.cursorX);
            assertEquals(24, GameState.cursorY);

            // Cursor to (13,24), left of the step; digit 4 places item 4 (slot 3) there.
            PlayDriver.cursorTo(d, 13, 24);
            int goal = PlayDriver.cell(13, 24);
            d.press('4');
            assertEquals(1, GameState.placedCounts[3]);
            // 256 marks an item; 27 indexes GameCanvas.cells, whose first field records item 4.
            assertEquals(256 + 27, GameState.tiles[goal][1]);
            assertEquals(4, GameCanvas.cells[27].first);

            // FIRE on it takes it away.
            d.press(PlayDriver.FIRE);
            assertEquals(0, GameState.placedCounts[3]);
            assertEquals(0, GameState.tiles[goal][1]);

            // FIRE on the free cell opens the item menu; slot 3 (three to the right) and FIRE.
            d.press(PlayDriver.FIRE);
            assertEquals(31, GameState.state);
            // The item menu opens on slot 0, so three RIGHTs reach slot 3.
            d.press(PlayDriver.RIGHT, 3);
            assertEquals(3, GameState.selectedSlot);
            d.press(PlayDriver.FIRE);
            assertEquals(29, GameState.state);
            assertEquals(1, GameState.placedCounts[3]);
            assertEquals(256 + 27, GameState.tiles[goal][1]);

            // Item 4 has capacity 1: a second one on (12,24) is refused.
            PlayDriver.cursorTo(d, 12, 24);
            d.press('4');
            assertEquals(1, GameState.placedCounts[3]);
            assertEquals(0, GameState.tiles[PlayDriver.cell(12, 24)][1]);

            // Start: the dialog, FIRE, "ready", the heroes walk.
            d.press('0');
            assertEquals(17, GameState.state);
            PlayDriver.pressInto(d, PlayDriver.FIRE, 18);
            PlayDriver.await(d, 19, 3000);

            // The hero steps up at (13,24), walks into the goal zone: the result screen.
            PlayDriver.await(d, 26, 10000);
            // Hero positions are in pixels, 20 to a cell: this is cell (18,23).
            assertEquals(18 * 20, GameCanvas.heroes[0].x);
            assertEquals(23 * 20, GameCanvas.heroes[0].y);
            assertEquals(2, GameState.stage);
            // Four of the five places (item 7's) left unplaced: 40 gold into the score, 80%, the
            // top rank, so the wheel spins and its prize is added.
            PlayDriver.waitResultCount(8);
            assertEquals(5, GameState.totalItems);
            assertEquals(40, GameState.gold);
            assertEquals(40, GameState.score);
            assertEquals(8, GameState.rank);
            PlayDriver.waitResultCount(11);
            // The wheel stops on bonusType. Types 0 to 2 add one to that count, 3 adds 1000 and 4
            // adds 2000. Type 3 gives score 1040 with counts {1, 1, 1}.
            assertEquals(GameState.bonusType, GameState.bonusIndex);
            int[] counts = {1, 1, 1};
            int prize = GameState.bonusType == 3 ? 1000 : GameState.bonusType == 4 ? 2000 : 0;
            if (GameState.bonusType < 3) {
                counts[GameState.bonusType]++;
            }
            assertEquals(40 + prize, GameState.score);

            // FIRE: stage 2 is saved and its dialog asks to go on; FIRE loads it.
            d.press(PlayDriver.FIRE);
            assertEquals(17, GameState.state);
            // Store "b" is stage, score, 0, then the three counts.
            assertArrayEquals(new int[] {2, 40 + prize, 0, counts[0], counts[1], counts[2]}, GameDriver.readStore("b"));
            d.press(PlayDriver.FIRE);
            PlayDriver.toPlanning(d);
            assertEquals(2, GameState.stage);
            // Items placed on stage 1 are not carried into stage 2.
            assertEquals(0, GameState.placedCounts[3]);

            // Pass (helper entry 0) counts from the first step again: no gold, the lowest rank.
            d.press(PlayDriver.POUND);
            d.press(PlayDriver.FIRE);
            PlayDriver.waitResultCount(12);
            assertEquals(0, GameState.gold);
            assertEquals(0, GameState.rank);
            // A pass adds nothing, so the score is still the one saved after stage 1.
            assertEquals(40 + prize, GameState.score);
        } finally {
            d.stop();
        }
    }
}
