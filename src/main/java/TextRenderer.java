import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static bitmap-font renderer; state is shared, so one text block and font are active at a time.
 */
public final class TextRenderer {
    /* fields */
    
    public static GameCanvas game;
    
    /**
     * Index 0 and 1 match the two cases in applyFontMetrics.
     */
    public static Image[] fontImages = new Image[2];
    public static int charWidth = 8;
    public static int charHeight = 11;
    public static int fontIndex = 0;
    
    /**
     * Lines of the last wrapped block; loadText replaces them.
     */
    public static Vector lines =  new Vector();
    public static int lineCount;
    public static int linesPerPage;
    public static int pageCount;
    public static int pageOffset;
    
    /** Creates a new instance of TextRenderer */   
    public TextRenderer(GameCanvas game) {
        /* init */
        TextRenderer.game = game;
        
        /* load font images */
        try {
            // If loading fails the slot stays null and the error is ignored.
            fontImages[0] = Image.createImage("/img/font_0.png");
            fontImages[1] = Image.createImage("/img/font_1.png");
        } catch (Exception ex) {
        }
    }
    
    /** Draw a string at some position using the currently set font style */
    public static final void drawText(Graphics g, int x, int y, String str, int anchor)
    {
        drawTextWithFont(g, x, y, str, anchor, fontIndex);
    }
    
    /** set the font to be used for text rendering */
    public static final void setFontIndex(int newIndex) {
        /* set font index */
        fontIndex = newIndex;
        
        /* update the char metrics */
        applyFontMetrics(fontIndex);
    }
    
    /**
     * Any other index leaves the previous metrics in place.
     */
    private static final void applyFontMetrics(int fontIndex) {
        switch (fontIndex) {
            
            case 0: 
                charWidth = 8;
                charHeight = 11;
                break;
                
            case 1: 
                charWidth = 6;
                charHeight = 9;
                break;
            
            default:
                break;
        }
    }
    
    /** read a string from the packed text data */
    public static final String readString(int index, byte[] textData) {
        // Table of little-endian 16-bit offsets starting at byte 2; entry i ends where entry i+1
        // begins. For index 0, start is read from bytes 2-3 and end from bytes 4-5.
        int offset = 2 + (index * 2);
   
        /* read start and end offset */
        int start = (textData[offset] & 0xFF) | ((textData[offset + 1] & 0xFF) << 8);
        offset += 2;
        int end = (textData[offset] & 0xFF) | ((textData[offset + 1] & 0xFF) << 8);
        
        int len = end - start;
        // Two extra bytes hold the length header that readUTF expects before the data.
        byte[] data = new byte[len + 2];
        try {
            /* manually write the modified UTF length, i.e. MSB first */
            data[0] = (byte) ((len >> 8) & 0xff);
            // The table is little-endian, but readUTF needs the length big-endian, so the bytes
            // are swapped here.
            data[1] = (byte) ((len >> 0) & 0xff);
        
            /* copy the string data after the length */
            System.arraycopy(textData, start, data, 2, len);
        
            /* use a DataInputStream to read modified UTF string */
            DataInputStream inStream = new DataInputStream(new ByteArrayInputStream(data, 0, data.length));
            return inStream.readUTF();
        }
        catch (Exception ex) { }
        
        // Reached only if decoding or copying failed; callers get null.
        return null;
    }
    
    /** load the text bundle into memory */
    public static final byte[] readResource(String name) {
        // Stays null for an empty resource, so an empty file and a failed read both give null.
        byte[] ret = null;
        int totalBytesRead = 0;
        
        /* open connection to the resource and read it in chunks of 4096 bytes */
        try {
            InputStream is = "".getClass().getResourceAsStream(name);
            byte[] tmpBuffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(tmpBuffer)) > 0) {
                /* store the bytes read so far */
                totalBytesRead += bytesRead;
                // Each chunk reallocates the whole array at the new total size, so the result is
                // always exactly as long as the data.
                if (ret != null) {
                    /* back-up current bytes */
                    int oldLength = ret.length;
                    byte[] oldBytes = new byte[oldLength];
                    System.arraycopy(ret, 0, oldBytes, 0, oldBytes.length); 
                
                    /* copy back-up, then current data */
                    ret = new byte[totalBytesRead];
                    System.arraycopy(oldBytes, 0, ret, 0, oldBytes.length);
                    // The new chunk lands right after the old bytes, at totalBytesRead -
                    // bytesRead.
                    System.arraycopy(tmpBuffer, 0, ret, totalBytesRead - bytesRead, bytesRead);
                }
                else {
                    ret = new byte[bytesRead];
                    System.arraycopy(tmpBuffer, 0, ret, 0, ret.length);
                }
            }

            /* cleanup */
            is.close();
            System.gc();
        }
        catch (Exception e) { 
            System.out.println("fail to read "+name+", e="+e);
            // A missing resource or read error yields null rather than a partial array.
            return null;
        }
        
        /* return the loaded bytes */
        return ret;
    }

    /** Draw font using an alphabet image */
    public static final void drawTextWithFont(Graphics g, int x, int y, String str, int anchor, int font) {
        /* make sure we have a string to render */
        if (str == null) {
            // A null string draws nothing.
            return;
        }
        
        /* get the new X based on alignment */
        int newX, newY;
        if (anchor == 0) { // center
            // Each character takes charWidth + 1 pixels, including a one-pixel gap. With 240 wide,
            // 10 chars and width 8, newX = (240 - 90) / 2 = 75. x is ignored in this mode.
            newX = (game.screenWidth - (str.length() * (charWidth + 1))) >> 1;
            newY = y;
        }
        else if (anchor == 2) { // align right
            // Each character takes charWidth + 1 pixels, so the text ends just before x.
            newX = x - (str.length() * (charWidth + 1));
            newY = y;
        }
        else { // left by default
            newX = x;
            newY = y;
        }
    
        /* draw each character */
        newY++;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            /* get character code that will be used to determine image used */
            char ch = str.charAt(i);
            int charCode = glyphIndex(ch);
            
            // The low bits hold the column within a 32-glyph row of the font image.
            int imgX = (charCode & 0xFF) * charWidth;
            // The upper bits, shifted by charHeight as in glyphIndex, give the row. These must use
            // the same charHeight, so the font must not change between the two calls.
            int imgY = (charCode >> charHeight) * charHeight;

            drawGlyph(g, newX + (i * (charWidth + 1)), newY, fontImages[font], imgX, imgY, charWidth, charHeight);
        }
    }

    /**
     * Maps a char to its row and column (0-31) in the font image. Unmapped chars fall to
     * row 0, column 0. Example with charHeight 11: 'A' (65) gives row 1, column 1, so (1 << 11) +
     * 1 = 2049.
     */
    private static final int glyphIndex(char ch) {
        int charCode, row;
                
        charCode = 0;
        row = 0;
        
        if (ch >= 32 && ch <= 63) { 
            charCode = ch - 32; 
            row = 0; 
        }
        else if (ch >= 64 && ch <= 95) { 
            charCode = ch - 64; 
            row = 1; 
        }
        else if (ch >= 96 && ch <= 127) { 
            charCode = ch - 96; 
            row = 2; 
        }
        else if (ch >= 160 && ch <= 191) { 
            charCode = ch - 160; 
            row = 3; 
        }
        else if (ch >= 192 && ch <= 223) { 
            charCode = ch - 192; 
            row = 4; 
        }
        else if (ch >= 224 && ch <= 255) { 
            charCode = ch - 224; 
            row = 5; 
        }
        else if (ch >= 8352 && ch <= 8383) { 
            charCode = ch - 8352; 
            row = 6; 
        }

        return (row << charHeight) + charCode;
    }
    
    /** draw a character glyph using the specified image and given clip coords */
    private static final void drawGlyph(Graphics g, int x, int y, Image img, int clipX, int clipY, int clipWidth, int clipHeight) {
        
        // The clip exposes just one glyph cell; the image is shifted so that cell lands at x, y.
        g.setClip(x, y, clipWidth, clipHeight);
        g.drawImage(img, x - clipX, y - clipY, Graphics.LEFT | Graphics.TOP);
    
	// Resets the clip to a full 240x320 area, so callers' own clips are not kept.
	g.setClip(0, 0, 240, 320);
    }

    
    
    /** Given a line of text, this method will split its lines at the first suitable scope, where there is to be place a line break
     *
     *  @param lines vector receiving the wrapped lines
     *  @param str string
     *  @param maxCharsPerLine max number of characters allowed in one line
     *  @param clearStrings remove previous strings if true
     */
    private static final void wrapText(Vector lines, String str, int maxCharsPerLine, boolean clearStrings) {
        /* prepare vector to hold the strings */
        if (clearStrings) {
            lines.removeAllElements();
        }
        
        int offset = 0;
        
        int pos, spacePos, lastSpacePos, semicolonPos, lastSemicolonPos, breakIndex;
        boolean breakNow, emptyLine;
        
        spacePos = -1;
        lastSpacePos = -1;
        semicolonPos = -1;
        lastSemicolonPos = -1;
        breakIndex = 0;
        breakNow = false;
        emptyLine = false;
        
        /* replace the first "%s" with the version string */
        int tagIndex = str.indexOf("%s");
        if (tagIndex >= 0) {
            String head = new StringBuffer().append(str.substring(0, tagIndex)).append("1.0.0").toString();
                str = new StringBuffer().append(head).append(str.substring(tagIndex + 2, str.length())).toString();
        }
        
        pos = 0;
        // Runs one step past the end so the final segment is flushed at pos == length.
        while (pos <= str.length()) {
            
            if (pos == str.length()) {
                /* remaining text too long; break at the last space found */
                if (pos - offset > maxCharsPerLine) { 
                    breakIndex = lastSpacePos;
                    // If no space lies inside the current line, the whole remainder is kept even
                    // when it is too long.
                    if (lastSpacePos <= offset) {
                        breakIndex = pos;
                    }
                    breakNow = true;
                    emptyLine = false;
                }
                else {
                    breakIndex = pos;
                    breakNow = true;
                }
            }
            else {
                /* get position of current semicolon */
                if (str.charAt(pos) == ';') {
                    semicolonPos = pos;
                }
                
                /* get position of current space */
                else if (str.charAt(pos) == ' ') {
                    spacePos = pos;
                }
            }
    
            /*** new line detection ***/
 
            /* line up to this space too long? split at the previous space if it lies in the current line */
            if (spacePos != -1) {
                // A word ran past the limit, so the line breaks at the previous space when that
                // space is in this line; otherwise it breaks at this space and the line overflows.
                if (spacePos - offset > maxCharsPerLine) { 
                    if (lastSpacePos > 0) {
                        if (lastSpacePos > offset) {
                            breakIndex = lastSpacePos;
                            breakNow = true;
                            emptyLine = false;
                        } else {
                            breakIndex = spacePos;
                            breakNow = true;
                            emptyLine = false;
                        }
                    } else {
                        breakIndex = spacePos;
                        breakNow = true;
                        emptyLine = false;
                    }
                } 
                else if (spacePos - offset == maxCharsPerLine) {
                    breakIndex = spacePos;
                    breakNow = true;
                    emptyLine = false;
                }
                
                /* move up the last space pos */
                lastSpacePos = spacePos;
            }

            /* a semicolon ends the line; two in a row produce an empty line */
            else if (semicolonPos != -1) {
                // A semicolon within the limit always breaks here. Past the limit, an earlier
                // space in this line is preferred.
                if (semicolonPos - offset >= maxCharsPerLine) { 
                    if (lastSemicolonPos > 0) {
                        // This semicolon directly follows the previous one, giving an empty line.
                        if (semicolonPos == lastSemicolonPos + 1) {
                            breakIndex = semicolonPos;
                            breakNow = false;
                            emptyLine = true;
                        } else {
                            if (lastSpacePos > 0 && lastSpacePos > offset) {
                                breakIndex = lastSpacePos;
                            } else {
                                breakIndex = semicolonPos;
                            }
                            breakNow = true;
                            emptyLine = false;
                        }
                    } else {
                        if (lastSpacePos > 0 && lastSpacePos > offset) {
                            breakIndex = lastSpacePos;
                        } else {
                            breakIndex = semicolonPos;
                        }
                        breakNow = true;
                        emptyLine = false;
                    }
                } 
                else {
                    breakIndex = semicolonPos;
                    breakNow = true;
                    emptyLine = false;
                }
                
                /* move up the last semicolon pos */
                lastSemicolonPos = semicolonPos;
            }
    
            /*** accept the splitted line at "breakIndex" ***/
            if (breakNow) {
                /* create a String object and add it to the vector */
                String line = str.substring(offset, breakIndex);
                lines.addElement(line);
                /* move current pos up to last break position */
                pos = breakIndex;
                /* unflag split */
                breakNow = false;
                /* move up the offset to start next line from current position */
                offset = breakIndex + 1;
            }
            else if (emptyLine) {
                /* add empty line */
                lines.addElement("");
                /* move current pos up to last break position */
                pos = breakIndex;
                /* unflag split */
                emptyLine = false;
                /* move up the offset to start next line from current position */
                offset = breakIndex + 1;
            }
            
            /* reset the marks of the current space and semicolon pos */
            spacePos = -1;
            semicolonPos = -1;
            
            pos++;
        }
    }
    
    /**
     * Always draws the first linesPerPage lines (page 0).
     */
    public static final void drawPageLines(Graphics g, int x, int y, int yOffset, int anchor) {
        /* draw each line and increment the y in a line height factor */
        for (int i = 0; i < linesPerPage; i++) {
            /* get the string and render it */
            int lineNum = (0 * linesPerPage) + i;
            if (lineNum >= lines.size()) {
                break;
            }
            drawTextWithFont(g, x, y + (i * (charHeight + yOffset)), (String) lines.elementAt(lineNum), anchor, fontIndex);
        }
    }

    /** render a page */
    public static final void drawPage(Graphics g, int x, int y, int yOffset, int pageNum, int anchor) {
        // Clamps to pageCount, which loadText sets to the last valid page index.
        if (pageNum >= pageCount) {
            pageNum = pageCount;
        }
        
        /* draw each line and increment the y in a line height factor */
        for (int i = 0; i < linesPerPage; i++) {
            /* get the string and render it */
            int lineNum = (pageNum * linesPerPage) + i;
            if (lineNum >= lines.size()) {
                break;
            }
            drawTextWithFont(g, x, y + (i * (charHeight + yOffset)), (String) lines.elementAt(lineNum), anchor, fontIndex);
        }
    }

    /**
     * charHeight here is the row pitch passed by the caller and shadows the static field. The
     * caller must pass a nonzero charHeight and a screenHeight of at least one row, or the
     * divisions fail.
     */
    public static final void loadText(int index, int maxCharsPerLine, int screenHeight, int charHeight, byte[] textData) {
        /* load and wrap the current text block */
        String str = readString(index, textData);
        wrapText(lines, str, maxCharsPerLine, true);
        
        lineCount = lines.size();
        linesPerPage = screenHeight/charHeight;
        // Gives the index of the last page, not the number of pages. With 20 lines at 10 per page
        // it gives 2, then 1. With 25 lines it stays 2.
        pageCount = lineCount / linesPerPage;
        if ((lineCount % linesPerPage) == 0 && lineCount > 0) {
            pageCount--;
        }
    }
}
