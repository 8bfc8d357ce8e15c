/*
 * Checks the packed resources against what the game reads from them. Each image archive must hold
 * at least as many entries as the code uses, and every entry must decode. Each text bundle, in all
 * six languages, must have a consistent offset table and the strings the code reads. Each of the
 * 66 stages must load with its hero on ground and a start script that reaches planning. The stage
 * test calls GameCanvas's private loaders by reflection while it holds the canvas's monitor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The packed resources against what the code reads from them. */
@RunWith(MidpRunner.class)
public class ResourcesTest {

    @Test
    public void everyImageArchiveHoldsTheEntriesTheCodeReadsAndAllDecode() throws Exception {
        MidpHarness.setUp(240, 320, GameDriver.props());
        String[] names = {"logo", "title", "common", "menu", "newnum", "item", "intro", "ui", "upperui",
            "gameover", "tile", "object", "player", "helpitem", "effect2", "ghost", "uppernum", "grade", "effect"};
        // Minimum entry counts, matched to names by position; for example, "ui" must hold at least
        // 58 entries.
        int[] read = {3, 4, 4, 13, 10, 9, 4, 58, 5, 2, 109, 9, 61, 8, 6, 2, 10, 5, 4};
        // One bank is reused for every archive; release after each one drops its images before the
        // next load.
        ImageBank bank = new ImageBank(null);
        for (int a = 0; a < names.length; a++) {
            int count = bank.loadArchive("/img/" + names[a] + ".mgd");
            assertTrue(names[a] + " has " + count, count >= read[a]);
            for (int i = 0; i < count; i++) {
                assertNotNull(names[a] + " entry " + i, bank.getImage(i));
            }
            bank.release();
        }
    }

    @Test
    public void everyTextBundleHasEveryIndexTheCodeReadsInEachLanguage() throws Exception {
        String[] names = {"game", "menu", "help", "about", "intro"};
        int[] read = {178, 66, 36, 9, 18};
        for (int lang = 0; lang < 6; lang++) {
            for (int b = 0; b < names.length; b++) {
                String file = "/data/" + names[b] + "_" + lang + ".efm";
                byte[] data = TextRenderer.readResource(file);
                assertNotNull(file, data);
                // The first two bytes are the entry count, little-endian: bytes 16 and 1 give 16 +
                // 1·256 = 272.
                int count = (data[0] & 255) | (data[1] & 255) << 8;
                assertTrue(file + " has " + count, count >= read[b]);
                // The count is followed by count + 1 offsets. The last offset, at byte 2 +
                // 2·count, must equal the file length. With 10 entries, that offset sits in bytes
                // 22 and 23.
                int end = 2 + 2 * count;
                assertEquals(file + " ends where its last entry does", data.length,
                        (data[end] & 255) | (data[end + 1] & 255) << 8);
                for (int i = 0; i < read[b]; i++) {
                    assertNotNull(file + " entry " + i, TextRenderer.readString(i, data));
                }
            }
        }
    }

    /**
     * Every stage of the 66 level entries, loaded and started as setState(1) does: the hero stands
     * on ground, and the start script reaches planning (240,1) the way # on its message runs it.
     */
    @Test
    public void everyStageLoadsAndItsStartScriptReachesPlanning() throws Exception {
        GameDriver d = PlayDriver.launch(GameDriver.props(), 0);
        try {
            // With savedStage 0 no store "b" is written, and the game waits in state 4, the
            // first-start language list.
            PlayDriver.await(d, 4, 8000);
            d.canvas.hideNotify();
            // Holding the canvas's monitor for the whole loop keeps any code that synchronizes on
            // the canvas from running between the loads.
            synchronized (d.canvas) {
                ImageBank bank = d.canvas.imageLoader;
                // Both archives must hold exactly one entry per stage level, 66 in all.
                assertEquals(66, bank.loadArchive("/data/map.mgd"));
                assertEquals(66, bank.loadArchive("/data/action.mgd"));
                bank.release();
                Method loadStage = method("loadStage"), loadLevel = method("loadLevel");
                Method loadActions = method("loadActions"), runScript = method("runScript");
                for (int stage = 1; stage <= 66; stage++) {
                    // Stage numbers are 1-based, so stage 1 loads stageLevels[0].
                    int level = StageTables.stageLevels[stage - 1];
                    GameState.stage = stage;
                    loadStage.invoke(d.canvas, level);
                    loadLevel.invoke(d.canvas, level);
                    loadActions.invoke(d.canvas, level);
                    // Dividing the hero's pixel position by the 20-pixel cell gives a cell index.
                    // For example, x 80 and y 480 on a map 30 wide give 4 + 24·30 = 124.
                    int start = GameCanvas.heroes[0].x / 20 + GameCanvas.heroes[0].y / 20 * GameState.mapWidth;
                    // Bit 256 of layer 0 marks a solid cell. The start cell must be clear of it,
                    // and the cell one row below must have it.
                    assertEquals("stage " + stage + " start", 0, GameState.tiles[start][0] & 256);
                    assertEquals("stage " + stage + " ground", 256, GameState.tiles[start + GameState.mapWidth][0] & 256);
                    // Both lists end without a comma: their last values are the corner wall and the end.
                    assertEquals("stage " + stage + " corner", 256, GameState.tiles[GameState.mapWidth * GameState.mapHeight - 1][0] & 256);
                    assertEquals("stage " + stage + " end", 255, LookupTables.scriptBytes[LookupTables.scriptBytes.length - 1]);
                    // Starting from state 1 and running script 0 up to ten times mirrors how #
                    // runs the stage message; state 29 is planning.
                    GameState.state = 1;
                    for (int i = 0; i < 10 && GameState.state != 29; i++) {
                        runScript.invoke(d.canvas, 0);
                    }
                    assertEquals("stage " + stage + " reaches planning", 29, GameState.state);
                }
            }
        } finally {
            d.stop();
        }
    }

    private static Method method(String name) throws Exception {
        // Every loader is looked up with a single int parameter, matching how it is invoked with a
        // level or 0.
        Method m = GameCanvas.class.getDeclaredMethod(name, int.class);
        m.setAccessible(true);
        return m;
    }
}
