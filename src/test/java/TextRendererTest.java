/*
 * Tests TextRenderer's line breaking, its %s substitution and its paging, on bundles built in
 * memory. bundle() writes the .efm layout. wrap() loads entry 1 at a given width and copies out
 * the resulting lines. A Graphics stub records the clip position of each glyph, so the lines drawn
 * for a page can be checked without looking at pixels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Line breaking and paging of TextRenderer, on small bundles in the .efm format. */
@RunWith(MidpRunner.class)
public class TextRendererTest {

    /** An .efm bundle: the count, N+1 little-endian offsets, the entries in modified UTF-8. */
    private static byte[] bundle(String... entries) throws Exception {
        List<byte[]> blobs = new ArrayList<byte[]>();
        for (String e : entries) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // writeUTF writes modified UTF-8 after a 2-byte length; the copy drops those two
            // bytes, so only the text remains.
            new DataOutputStream(b).writeUTF(e);
            byte[] utf = b.toByteArray();
            byte[] body = new byte[utf.length - 2];
            System.arraycopy(utf, 2, body, 0, body.length);
            blobs.add(body);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = entries.length;
        // Entries start after the count and the n + 1 offsets: with 2 entries, that is 2 + 2·3 =
        // 8.
        int offset = 2 + 2 * (n + 1);
        out.write(n & 255);
        out.write(n >> 8);
        for (int i = 0; i <= n; i++) {
            out.write(offset & 255);
            out.write(offset >> 8);
            // The final offset is not advanced, so it points just past the last entry, at the end
            // of the data.
            if (i < n) {
                offset += blobs.get(i).length;
            }
        }
        for (byte[] b : blobs) {
            out.write(b);
        }
        return out.toByteArray();
    }

    private static String[] wrap(String text, int width) throws Exception {
        // Entry 0 only fills the index; the arguments 100 and 10 give the 10 lines a page asserted
        // further down.
        TextRenderer.loadText(1, width, 100, 10, bundle("first", text));
        String[] lines = new String[TextRenderer.lines.size()];
        // lines is a Vector, and copyInto fills the array in line order.
        TextRenderer.lines.copyInto(lines);
        return lines;
    }

    @Test
    public void linesBreakAtTheLastSpaceThatFitsAndAtSemicolons() throws Exception {
        assertArrayEquals(new String[] {"the quick", "brown fox", "jumps"}, wrap("the quick brown fox jumps", 10));
        assertArrayEquals(new String[] {"exactly10c", "next"}, wrap("exactly10c next", 10));
        // A semicolon forces a break, and two in a row leave an empty line between.
        assertArrayEquals(new String[] {"ab", "cd ef"}, wrap("ab;cd ef", 10));
        assertArrayEquals(new String[] {"ab", "", "cd"}, wrap("ab;;cd", 10));
        assertArrayEquals("a word longer than a line stays whole",
                new String[] {"abcdefghijkl", "mn"}, wrap("abcdefghijkl mn", 5));
        // Empty text still yields one line, and that line is empty.
        assertArrayEquals(new String[] {""}, wrap("", 10));
    }

    @Test
    public void percentSIsReplacedByTheVersion() throws Exception {
        assertArrayEquals(new String[] {"Version 1.0.0 ok"}, wrap("Version %s ok", 28));
        assertArrayEquals(new String[] {"1.0.0 first"}, wrap("%s first", 28));
    }

    @Test
    public void pageCountIsTheLastPageIndexAndDrawPageClampsToIt() throws Exception {
        StringBuilder text = new StringBuilder("1");
        for (int i = 2; i <= 25; i++) {
            text.append(';').append(i);
        }
        byte[] data = bundle(text.toString(), "1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20");
        // 25 lines at 10 a page fill pages 0, 1 and 2, so pageCount is 2, the last index.
        TextRenderer.loadText(0, 28, 100, 10, data); // 25 lines, 10 a page
        assertEquals(25, TextRenderer.lineCount);
        assertEquals(10, TextRenderer.linesPerPage);
        assertEquals(2, TextRenderer.pageCount);

        // Page 7 draws the last page: lines 21-25, two glyphs each.
        List<int[]> glyphs = new ArrayList<int[]>();
        TextRenderer.drawPage(recorder(glyphs), 0, 0, 0, 7, 1);
        assertEquals(10, glyphs.size());
        assertEquals(1, glyphs.get(0)[1]);
        assertEquals(1 + 4 * TextRenderer.charHeight, glyphs.get(9)[1]);

        // 20 lines exactly fill pages 0 and 1, so pageCount is 1.
        TextRenderer.loadText(1, 28, 100, 10, data); // 20 lines: pages 0 and 1
        assertEquals(1, TextRenderer.pageCount);
    }

    /** A Graphics that notes the cell of every glyph drawn (x, y of its clip). */
    private static Graphics recorder(final List<int[]> glyphs) {
        return new Graphics() {
            public void setClip(int x, int y, int w, int h) {
                // Clips 240 wide are not counted as glyph cells.
                if (w != 240) {
                    glyphs.add(new int[] {x, y});
                }
            }

            public void drawImage(Image img, int x, int y, int anchor) {
            }
        };
    }
}
