import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public ImageBank imageLoader;
    public boolean paused;
    public int mode;
    public int level;
    public int lives;
    public static String appVersion;
    public boolean paused2;
    public boolean running2;
    public int animFrame;
    public int keyCode;
    public int screenWidth;
    public int screenHeight;
    public int originX;
    public int originY;
    public int cellWidth;
    public int cellHeight;
    public static Hero[] heroes = new Hero[2];
    public static Enemy[] enemies = new Enemy[30];
    public static Triple[] cells = new Triple[81];
    public Image[] itemImages;
    public Image[] cursorImages;
    public Image[] backgroundImages;
    public Image[] objectImages;
    public Image[] doorImages;

    private void parseIntList(int resourceId) {
        int intParseB = 0;
        int intParseC = 0;
        int intParseD = 0;
        try {
            String text;
            // The token array is sized to the text length, which is the most tokens the text could
            // hold. One token per character is the worst case.
            String[] tokens = new String[(text = new String(this.imageLoader.getEntryBytes(resourceId))).length()];
            for (; intParseD < text.length(); ++intParseD) {
                char ch;
                if ((ch = text.charAt(intParseD)) != ',') {
                    if (intParseB == 0) {
                        tokens[intParseC] = new StringBuffer().append(ch).toString();
                        intParseB = 1;
                    } else {
                        String previous = tokens[intParseC];
                        tokens[intParseC] = new StringBuffer(String.valueOf(previous)).append(ch).toString();
                    }
                } else {
                    // A comma closes the current token. Two commas in a row leave a null token,
                    // and Integer.parseInt will throw on it.
                    ++intParseC;
                    intParseB = 0;
                }
            }

            // intParseC counts commas, so a list with no trailing comma has intParseC + 1 values.
            // The loop below fills indexes 0..intParseC, so the last write goes past the array's
            // end. The catch then swallows the exception, and spareTableB ends up holding every
            // value except the last.
            LookupTables.spareTableB = new int[intParseC];

            for (intParseD = 0; intParseD <= intParseC; ++intParseD) {
                LookupTables.spareTableB[intParseD] = Integer.parseInt(tokens[intParseD]);
            }

        } catch (Exception ignored) {
        }
    }

    private void loadLevel(int levelIndex) {
        int[] spriteIds = new int[200];

        // The size table holds a width and height pair for each level. Level n reads entries 2n
        // and 2n+1.
        GameState.mapWidth = LookupTables.codeLengths[levelIndex * 2];
        GameState.mapHeight = LookupTables.codeLengths[levelIndex * 2 + 1];

        // This fills LookupTables.spareTableA, which the decode below reads. It uses
        // GameState.level - 1, not levelIndex, so the two must point to the same level.
        this.loadMap(LookupTables2.codeMap[GameState.level - 1]);

        // All three layers of all 900 cells are cleared before decoding, so nothing from the
        // previous level is left behind. This assumes mapWidth * mapHeight is never more than 900.
        for (int cell = 0; cell < 900; ++cell) {
            for (int layer = 0; layer < 3; ++layer) {
                GameState.tiles[cell][layer] = 0;
            }
        }

        // Header: entry count, then one little-endian 16-bit sprite id per entry
        int spriteCount = LookupTables.spareTableA[0] & 255;
        for (int s = 0; s < spriteCount; ++s) {
            // Each sprite id is two bytes, low byte first, after the count byte. For example,
            // bytes 0x34 and 0x12 give 0x34 + 0x12 * 256 = 0x1234.
            spriteIds[s] = (LookupTables.spareTableA[s * 2 + 1] & 255)
                    + (LookupTables.spareTableA[s * 2 + 2] & 255) * 256;
        }

        // The tile stream starts right after the header: one count byte plus two bytes per sprite
        // id. With a count of 3 the first tile code is at index 7.
        int pos = (LookupTables.spareTableA[0] & 255) * 2 + 1;

        for (int row = 0; row < GameState.mapHeight; ++row) {
            for (int col = 0; col < GameState.mapWidth; ++col) {
                int code;
                // 254 starts a run: sprite reference followed by repeat count
                if ((code = LookupTables.spareTableA[pos++] & 255) == 254) {
                    int spriteRef = LookupTables.spareTableA[pos++] & 255;
                    int runLength = LookupTables.spareTableA[pos++] & 255;

                    // The run advances col itself, so a run can go past the end of the row. Cells
                    // past mapWidth land at the start of the next row's indexes, but the outer
                    // loops do not know about this.
                    for (int repeat = 0; repeat < runLength; ++repeat) {
                        int index = col + row * GameState.mapWidth;
                        // Only the low 7 bits choose the sprite, so a level can reference at most
                        // 128 entries of spriteIds. Bit 7 is carried into the tile as flag 128.
                        GameState.tiles[index][0] = spriteIds[spriteRef & 127];
                        if ((spriteRef & 128) != 0) {
                            GameState.tiles[index][0] |= 128;
                        }
                        // Bit 0 of the symbol class for this sprite is stored as flag 256 on the
                        // tile. The draw code masks tiles with & 127, so this flag and flag 128
                        // never change which sprite is drawn.
                        if ((this.getElement(LookupTables.symbolClasses,
                                GameState.tiles[index][0] & 127) & 1) != 0) {
                            GameState.tiles[index][0] |= 256;
                        }
                        ++col;
                    }

                    // The run loop leaves col one past the last cell it wrote. Stepping back here
                    // lets the for-loop increment land on the next unwritten cell.
                    --col;
                } else {
                    int index = col + row * GameState.mapWidth;
                    GameState.tiles[index][0] = spriteIds[code & 127];
                    if ((code & 128) != 0) {
                        GameState.tiles[index][0] |= 128;
                    }
                    if ((this.getElement(LookupTables.symbolClasses,
                            GameState.tiles[index][0] & 127) & 1) != 0) {
                        GameState.tiles[index][0] |= 256;
                    }
                }
            }
        }

    }

    /**
     * Takes pixel coordinates and centres the view on them in 20-pixel cells. Scrolling is clamped
     * so the view never goes past the map edges. If the map fits on screen, the scroll is 0.
     */
    private void centerViewport(int cellX, int cellY) {
        if (GameState.mapWidth > this.cellWidth) {
            // This keeps the pixel offset within the cell. For example, with cellX 250 and
            // cellWidth 12, the result is (12 - 6) * 20 + 10 = 130.
            GameState.scrollX = (cellX / 20 - this.cellWidth / 2) * 20 + cellX % 20;
            if (GameState.scrollX >= 0) {
                if (GameState.scrollX > (GameState.mapWidth - this.cellWidth) * 20) {
                    GameState.scrollX = (GameState.mapWidth - this.cellWidth) * 20;
                }
            } else {
                GameState.scrollX = 0;
            }
        } else {
            GameState.scrollX = 0;
        }

        // Vertically, one fewer cell row is available than cellHeight, so both the check and the
        // clamp use cellHeight - 1.
        if (GameState.mapHeight > this.cellHeight - 1) {
            GameState.scrollY = (cellY / 20 - this.cellHeight / 2) * 20 + cellY % 20;
            if (GameState.scrollY >= 0) {
                if (GameState.scrollY > (GameState.mapHeight - (this.cellHeight - 1)) * 20) {
                    GameState.scrollY = (GameState.mapHeight - (this.cellHeight - 1)) * 20;
                }
            } else {
                GameState.scrollY = 0;
            }
        } else {
            GameState.scrollY = 0;
        }

    }

    private void drawCursor(Graphics graphics) {
        int x = GameState.cursorX * 20 + GameState.offsetX - GameState.scrollX;
        int y = GameState.cursorY * 20 + GameState.offsetY - GameState.scrollY;

        // The value 20 | 4 is TOP | LEFT anchoring. The second image is placed below the cell,
        // shifted left of it.
        graphics.drawImage(this.objectImages[0], x - 1, y - 1, 20 | 4);
        graphics.drawImage(this.objectImages[1], x - 12, y + 17, 20 | 4);
    }

    /**
     * The draw order sets the layering. Terrain comes first, and heroes and borders are drawn last
     * so they sit on top. Pass false to keep a background that is already drawn.
     */
    private void paintMap(Graphics graphics, boolean drawTerrainFirst) {
        if (drawTerrainFirst) {
            this.drawTerrain(graphics);
        }

        this.drawBuildings(graphics);
        this.drawTowers(graphics);
        this.drawEnemies(graphics);
        this.drawHeroes(graphics);
        this.drawBorders(graphics);
    }

    private void drawTerrain(Graphics graphics) {
        int x = 0;
        int y = 0;
        int col = 0;
        int row = 0;
        int cell = 0;

        // The whole view is cleared to 0 first, so cells past the map edge show the fill colour.
        ImageBank.fillRect(graphics, this.originX, this.originY, this.screenWidth, this.screenHeight, 0);
        y = -(GameState.scrollY % 20) + GameState.offsetY;

        // The loop takes one more row and column than fit on screen, to cover the partial cell
        // that scrolling leaves. Drawing stops at the map edge.
        for (row = GameState.scrollY / 20; row <= GameState.scrollY / 20 + this.cellHeight; ++row) {
            if (row >= GameState.mapHeight) {
                return;
            }

            x = -(GameState.scrollX % 20) + GameState.offsetX;

            for (col = GameState.scrollX / 20; col <= GameState.scrollX / 20 + this.cellWidth && col < GameState.mapWidth; ++col) {
                if (col >= 0 && row >= 0) {
                    cell = col + row * GameState.mapWidth;
                    this.drawSprite(graphics, x, y, cell, GameState.tiles[cell][0] & 127);
                }

                x += 20;
            }

            y += 20;
        }

    }

    private void drawBuildings(Graphics graphics) {
        int x = 0;
        int y = 0;
        int col = 0;
        int row = 0;
        int cell = 0;
        int frame = 0;
        // Buildings start one row and column before the view, because their images stick out above
        // and to the left of their cell. At scroll 0 there is no earlier row, so the view starts
        // at row 0.
        if (GameState.scrollY < 20) {
            y = -(GameState.scrollY % 20) + GameState.offsetY;
            row = GameState.scrollY / 20;
        } else {
            y = -(GameState.scrollY % 20) + GameState.offsetY - 20;
            row = GameState.scrollY / 20 - 1;
        }

        while (row < GameState.scrollY / 20 + this.cellHeight && row < GameState.mapHeight) {
            if (GameState.scrollX < 20) {
                x = -(GameState.scrollX % 20) + GameState.offsetX;
                col = GameState.scrollX / 20;
            } else {
                x = -(GameState.scrollX % 20) + GameState.offsetX - 20;
                col = GameState.scrollX / 20 - 1;
            }

            while (col < GameState.scrollX / 20 + this.cellWidth && col < GameState.mapWidth) {
                if (col >= 0 && row >= 0) {
                    cell = col + row * GameState.mapWidth;
                    // Layer 2 packs the building type in the low byte and the animation frame in
                    // the next byte.
                    frame = GameState.tiles[cell][2] >> 8 & 255;
                    switch (GameState.tiles[cell][2] & 255) {
                        case 1:
                            switch (frame) {
                                case 0:
                                    // The y offsets line the image's bottom up with the cell's
                                    // bottom edge. For example, 30 - 20 + 1 lifts a 30-pixel-tall
                                    // frame by 11 pixels.
                                    graphics.drawImage(this.cursorImages[frame], x, y - 30 + 20 - 1, 20);
                                    break;
                                case 1:
                                    graphics.drawImage(this.cursorImages[frame], x, y - 25 + 20 - 1, 20);
                                    break;
                                case 2:
                                    graphics.drawImage(this.cursorImages[frame], x, y - 29 + 20 - 1, 20);
                            }
                            break;
                        case 2:
                            switch (frame) {
                                case 0:
                                    // On these levels, mirrored type 2 buildings are shifted one
                                    // cell right and 18 pixels down.
                                    if (GameState.level == 25 || GameState.level == 26 || GameState.level == 48 || GameState.level == 50) {
                                        this.drawImageTiledRight(graphics, x + 20, y + 18, this.cursorImages[frame],
                                                1, 0, 30);
                                        break;
                                    }

                                    this.drawImageTiledRight(graphics, x, y, this.cursorImages[frame], 1, 0, 30);
                                    break;
                                case 1:
                                    if (GameState.level == 25 || GameState.level == 26 || GameState.level == 48 || GameState.level == 50) {
                                        this.drawImageTiledRight(graphics, x + 20, y + 18, this.cursorImages[frame],
                                                1, 0, 25);
                                        break;
                                    }

                                    this.drawImageTiledRight(graphics, x, y, this.cursorImages[frame], 1, 0, 25);
                                    break;
                                case 2:
                                    if (GameState.level == 25 || GameState.level == 26 || GameState.level == 48 || GameState.level == 50) {
                                        this.drawImageTiledRight(graphics, x + 20, y + 18, this.cursorImages[frame],
                                                1, 0, 29);
                                        break;
                                    }

                                    this.drawImageTiledRight(graphics, x, y, this.cursorImages[frame], 1, 0, 29);
                            }
                            break;
                        case 3:
                            switch (frame) {
                                case 0:
                                    graphics.drawImage(this.cursorImages[3 + frame], x, y - 30 + 20 - 1, 20);
                                    break;
                                case 1:
                                    graphics.drawImage(this.cursorImages[3 + frame], x, y - 25 + 20 - 1, 20);
                                    break;
                                case 2:
                                    graphics.drawImage(this.cursorImages[3 + frame], x, y - 29 + 20 - 1, 20);
                            }
                            break;
                        case 4:
                            switch (frame) {
                                case 0:
                                    this.drawImageTiledRight(graphics, x + 20 - 1, y + 20 - 1,
                                            this.cursorImages[3 + frame], 1, 0, 30);
                                    break;
                                case 1:
                                    this.drawImageTiledRight(graphics, x + 20 - 1, y + 20 - 1,
                                            this.cursorImages[3 + frame], 1, 0, 25);
                                    break;
                                case 2:
                                    this.drawImageTiledRight(graphics, x + 20 - 1, y + 20 - 1,
                                            this.cursorImages[3 + frame], 1, 0, 29);
                            }
                            break;
                        case 5:
                            switch (frame) {
                                case 1:
                                    // Frames here start at 1, so frame 1 maps to objectImages[19].
                                    // A frame of 0 draws nothing.
                                    graphics.drawImage(this.objectImages[19 + frame - 1], x, y, 20);
                                    break;
                                case 2:
                                    graphics.drawImage(this.objectImages[19 + frame - 1], x, y + 2, 20);
                                    break;
                                case 3:
                                    graphics.drawImage(this.objectImages[19 + frame - 1], x, y + 7, 20);
                            }
                            break;
                        case 6:
                            switch (frame) {
                                case 1:
                                    graphics.drawImage(this.objectImages[22 + frame - 1], x, y, 20);
                                    break;
                                case 2:
                                    graphics.drawImage(this.objectImages[22 + frame - 1], x - 6, y - 5, 20);
                                    break;
                                case 3:
                                    graphics.drawImage(this.objectImages[22 + frame - 1], x - 3, y - 6, 20);
                            }
                            break;
                        case 7:
                            switch (frame) {
                                case 1:
                                    graphics.drawImage(this.objectImages[29 + frame - 1], x - 9, y - 7, 20);
                                    break;
                                case 2:
                                    graphics.drawImage(this.objectImages[29 + frame - 1], x - 22, y, 20);
                                    break;
                                case 3:
                                    graphics.drawImage(this.objectImages[29 + frame - 1], x - 34, y + 5, 20);
                            }
                            break;
                        case 8:
                            switch (frame) {
                                case 0:
                                    graphics.drawImage(this.objectImages[27 + frame], x, y, 20);
                                    break;
                                case 1:
                                    graphics.drawImage(this.objectImages[27 + frame], x + 1, y + 1, 20);
                            }
                            break;
                    }
                }

                x += 20;
                ++col;
            }

            y += 20;
            ++row;
        }

        // When the background id is 29, the whole map is scanned again, not just the visible part.
        // Types 9 and 10 slide objectImages[47] 2 pixels per frame, in opposite directions.
        if (GameState.backgroundId == 29) {
            for (row = 0; row < GameState.mapHeight; ++row) {
                for (col = 0; col < GameState.mapWidth; ++col) {
                    cell = col + row * GameState.mapWidth;
                    frame = GameState.tiles[cell][2] >> 8 & 255;
                    switch (GameState.tiles[cell][2] & 255) {
                        case 9:
                            x = col * 20 + GameState.offsetX - GameState.scrollX;
                            y = row * 20 + GameState.offsetY - GameState.scrollY;
                            graphics.drawImage(this.objectImages[47], x + frame * 2, y, 20);
                            break;
                        case 10:
                            this.drawImageTiledRight(graphics, col * 20 + GameState.offsetX - GameState.scrollX + 60 - frame * 2, row * 20 + GameState.offsetY - GameState.scrollY, this.objectImages[47], 1, 0, 0);
                    }
                }
            }
        }

    }

    private void drawTowers(Graphics graphics) {
        int x = 0;
        int y = 0;
        int i = 0;
        // Towers are not drawn while phase is 1.
        if (GameState.phase == 1) {
            return;
        }

        for (i = 0; i < 81; ++i) {
            if (cells[i].first >= 0 && !this.isOutsideView(cells[i].second * 20, cells[i].third * 20)) {
                x = cells[i].second * 20 + GameState.offsetX - GameState.scrollX;
                y = cells[i].third * 20 + GameState.offsetY - GameState.scrollY + 20 - 1;
                // first holds the item number plus one. A value of 0 passes the >= 0 test, but it
                // matches no case, so nothing is drawn for it.
                switch (cells[i].first - 1) {
                    case 0:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x - 3, y - 23, 20);
                        break;
                    case 1:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x, y - 23, 20);
                        break;
                    case 2:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x - 2, y - 23, 20);
                        break;
                    case 3:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x - 1, y - 23, 20);
                        break;
                    case 4:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x - 1, y - 21, 20);
                        break;
                    case 5:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x, y - 23, 20);
                        break;
                    case 6:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x - 1, y - 23, 20);
                        break;
                    case 7:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x - 1, y - 23, 20);
                        break;
                    case 8:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x, y - 23, 20);
                }
            }
        }

    }

    private void drawEnemies(Graphics graphics) {
        int x = 0;
        int y = 0;
        int i = 0;
        for (i = 0; i < GameState.enemyCount; ++i) {
            // Kind 255 marks an unused enemy slot. Only the first enemyCount slots are scanned.
            if (enemies[i].kind != 255 && !this.isOutsideView(enemies[i].x, enemies[i].y)) {
                x = enemies[i].x - GameState.scrollX + GameState.offsetX;
                y = enemies[i].y - GameState.scrollY + GameState.offsetY + 20 - 1;
                switch (enemies[i].kind) {
                    case 0:
                        this.drawImageAt(graphics, x + 20, y - 30, this.cursorImages[3]);
                        break;
                    case 1:
                        this.drawImageTiledRight(graphics, x - 1, y, this.cursorImages[3], 1, 0, 30);
                        break;
                    case 2:
                        this.drawImageAt(graphics, x + 20, y - 30, this.cursorImages[0]);
                        break;
                    case 3:
                        this.drawImageTiledRight(graphics, x - 1, y, this.cursorImages[0], 1, 0, 30);
                        break;
                    case 4:
                        this.drawImageAt(graphics, x, y - 20, this.cursorImages[6]);
                        break;
                    case 5:
                        this.drawImageAt(graphics, x, y - 23, this.cursorImages[7]);
                        break;
                    case 6:
                        if (enemies[i].state >= 4) {
                            this.drawImageAt(graphics, x, y, this.backgroundImages[57]);
                        } else {
                            // Adding dir * 19 moves the anchor to the image's far edge when it is
                            // mirrored, so a flipped sprite stays over the same cell.
                            x += enemies[i].dir * 19;
                            switch (enemies[i].state) {
                                case 0:
                                case 2:
                                    this.drawImageTiledRight(graphics, x, y, this.backgroundImages[54], enemies[i].dir, -1, 25);
                                    break;
                                case 1:
                                    this.drawImageTiledRight(graphics, x, y, this.backgroundImages[55], enemies[i].dir, 0, 24);
                                    break;
                                case 3:
                                    this.drawImageTiledRight(graphics, x, y, this.backgroundImages[56], enemies[i].dir, 0, 24);
                            }
                        }
                        break;
                    case 7:
                        this.drawImageAt(graphics, x - 4, y - 29, this.cursorImages[8]);
                }
            }
        }

    }

    private void drawHeroes(Graphics graphics) {
        int hero = 0;
        int drawX = 0;
        int plainX = 0;
        int y = 0;

        for (hero = 0; hero < 2; ++hero) {
            // Hero 0 is hidden when the background id is 26.
            if ((hero != 0 || GameState.backgroundId != 26) && heroes[hero].active != 0) {
                // drawX is shifted by the facing direction for mirrored drawing
                drawX = heroes[hero].x + heroes[hero].dir * 19 + GameState.offsetX - GameState.scrollX;
                plainX = heroes[hero].x + GameState.offsetX - GameState.scrollX;
                y = heroes[hero].y + 19 + GameState.offsetY - GameState.scrollY;
                // In phase 1, only the first active hero is drawn, and then the whole method
                // returns. Hero 1 is skipped whenever hero 0 is drawn here.
                if (GameState.phase == 1) {
                    this.drawImageTiledRight(graphics, drawX, y,
                            this.doorImages[hero * 27], heroes[hero].dir, 9, 23);
                    return;
                }

                switch (heroes[hero].state) {
                    case 0:
                        // Each hero owns a block of 27 images, so hero 1's frames start at index
                        // 27.
                        this.drawImageAt(graphics, plainX - 2, y - 26, this.backgroundImages[21 + heroes[hero].sub + hero * 27]);
                        break;
                    case 1:
                        if (heroes[hero].sub == 0) {
                            this.drawImageTiledRight(graphics, drawX, y, this.backgroundImages[26 + hero * 27],
                                    heroes[hero].dir, 2, 14);
                        } else {
                            this.drawImageTiledRight(graphics, drawX, y, this.backgroundImages[20 + hero * 27],
                                    heroes[hero].dir, 5, 11);
                        }
                        break;
                    case 3:
                        switch (heroes[hero].sub) {
                            case 0:
                            case 4:
                                this.drawImageTiledRight(graphics, drawX, y,
                                        this.backgroundImages[hero * 27], heroes[hero].dir,
                                        (hero == 0 ? -3 : -2), 23);
                                break;
                            case 1:
                                this.drawImageTiledRight(graphics, drawX, y,
                                        this.backgroundImages[6 + hero * 27], heroes[hero].dir,
                                        -2, 28);
                                break;
                            case 2:
                            case 3:
                                this.drawImageTiledRight(graphics, drawX, y,
                                        this.backgroundImages[7 + hero * 27], heroes[hero].dir,
                                        -2, hero == 0 ? 30 : 25);
                        }
                        break;
                    case 4:
                        if (heroes[hero].sub == 0) {
                            this.drawImageTiledRight(graphics, drawX, y + 4,
                                    this.backgroundImages[hero * 27 + 6], heroes[hero].dir, -2, 28);
                        } else {
                            this.drawImageAt(graphics, plainX, y - 12,
                                    this.backgroundImages[8 + heroes[hero].sub - 1 + hero * 27]);
                        }
                        break;
                    case 5:
                        // The switch uses the full image index, so cases 8 and 9 only match hero 0
                        // with sub 0 and 1. Hero 1 always takes the default offset.
                        switch (8 + heroes[hero].sub + hero * 27) {
                            case 8:
                                this.drawImageAt(graphics, plainX, y - 12,
                                        this.backgroundImages[8 + heroes[hero].sub + hero * 27]);
                                break;
                            case 9:
                                this.drawImageAt(graphics, plainX + 1, y - 15,
                                        this.backgroundImages[8 + heroes[hero].sub + hero * 27]);
                                break;
                            default:
                                this.drawImageAt(graphics, plainX, y - 16,
                                        this.backgroundImages[8 + heroes[hero].sub + hero * 27]);
                        }
                        break;
                    case 6:
                        if (heroes[hero].sub == 0) {
                            this.drawImageTiledRight(graphics, drawX, y, this.backgroundImages[1 + hero * 27],
                                    heroes[hero].dir, 0, 23);
                        } else if (heroes[hero].sub == 1 || heroes[hero].sub == 5) {
                            this.drawImageAt(graphics, plainX, y - 38, this.backgroundImages[12 + hero * 27]);
                        } else {
                            this.drawImageAt(graphics, plainX, y - 38,
                                    this.backgroundImages[11 + hero * 27 + (heroes[hero].sub - 2)]);
                        }
                        break;
                    case 7:
                        switch (heroes[hero].sub) {
                            case 0:
                                this.drawImageTiledRight(graphics, drawX, y,
                                        this.backgroundImages[4 + hero * 27], heroes[hero].dir,
                                        0, 20);
                                break;
                            case 1:
                            case 3:
                                this.drawImageTiledRight(graphics, drawX, y,
                                        this.backgroundImages[3 + hero * 27], heroes[hero].dir,
                                        -3, 20);
                                break;
                            case 2:
                                this.drawImageTiledRight(graphics, drawX, y,
                                        this.backgroundImages[5 + hero * 27], heroes[hero].dir,
                                        0, 20);
                        }
                        break;
                    case 8:
                        // When dir is 0, the image is drawn unmirrored with drawImageAt. Any other
                        // dir uses the mirrored draw with per-frame offsets that match.
                        if (heroes[hero].dir == 0) {
                            switch (heroes[hero].sub) {
                                case 0:
                                    this.drawImageAt(graphics, drawX + 1, y - 28,
                                            this.backgroundImages[14 + hero * 27]);
                                    break;
                                case 1:
                                    this.drawImageAt(graphics, drawX + 4, y - 18,
                                            this.backgroundImages[15 + hero * 27]);
                                    break;
                                case 2:
                                    this.drawImageAt(graphics, drawX + 5, y - 18,
                                            this.backgroundImages[16 + hero * 27]);
                            }
                        } else {
                            switch (heroes[hero].sub) {
                                case 0:
                                    this.drawImageTiledRight(graphics, drawX, y,
                                            this.backgroundImages[14 + hero * 27], 1, 0, 28);
                                    break;
                                case 1:
                                    this.drawImageTiledRight(graphics, drawX - 3, y,
                                            this.backgroundImages[15 + hero * 27], 1, -1, 16);
                                    break;
                                case 2:
                                    this.drawImageTiledRight(graphics, drawX - 4, y,
                                            this.backgroundImages[16 + hero * 27], 1, 0, 18);
                            }
                        }
                        break;
                    case 9:
                        // While sub is below 6 in state 9, the hero is not drawn at all.
                        if (heroes[hero].sub >= 6) {
                            this.drawImageTiledRight(graphics, drawX, y,
                                    this.backgroundImages[hero * 27], heroes[hero].dir,
                                    (hero == 0 ? -3 : -2), 23);
                        }
                        break;
                    case 10:
                        if (heroes[hero].sub <= 2) {
                            this.drawImageTiledRight(graphics, drawX, y,
                                    this.backgroundImages[17 + heroes[hero].sub + hero * 27],
                                    heroes[hero].dir, -1, 32);
                        } else if (heroes[hero].sub == 3) {
                            this.drawImageTiledRight(graphics, drawX, y,
                                    this.backgroundImages[hero * 27 + 1], heroes[hero].dir, 0, 23);
                        } else {
                            this.drawImageTiledRight(graphics, drawX, y,
                                    this.backgroundImages[hero * 27], heroes[hero].dir,
                                    -3, 23);
                        }
                        break;
                    case 11:
                    case 12:
                        if (heroes[hero].sub < 3) {
                            this.drawImageAt(graphics, plainX - 3, y - 23,
                                    this.backgroundImages[23 + heroes[hero].sub + hero * 27]);
                        } else {
                            this.drawImageTiledRight(graphics, plainX + 20 - 1, y,
                                    this.backgroundImages[24 + hero * 27], 1, 3, 23);
                        }
                        break;
                    case 255:
                        switch (heroes[hero].sub) {
                            case 0:
                            case 2:
                                this.drawImageTiledRight(graphics, drawX, y,
                                        this.backgroundImages[hero * 27], heroes[hero].dir,
                                        (hero == 0 ? -3 : -2), 23);
                                break;
                            case 1:
                                this.drawImageTiledRight(graphics, drawX, y,
                                        this.backgroundImages[hero * 27 + 1], heroes[hero].dir,
                                        0, 23);
                                break;
                            case 3:
                                this.drawImageTiledRight(graphics, drawX, y,
                                        this.backgroundImages[hero * 27 + 2], heroes[hero].dir,
                                        0, 23);
                        }
                }
            }
        }

    }
}
