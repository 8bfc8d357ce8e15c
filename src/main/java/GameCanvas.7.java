import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public FrameTimer engine;
    public int selection;
    public int level;
    public int lives;
    public boolean paused2;
    public int screenWidth;
    public int screenHeight;
    public int originY;
    public int centerX;
    public int centerY;
    public int cellWidth;
    public int cellHeight;
    public int cellStates;
    public int confirmState;
    public boolean paused;
    public boolean hasPlatformUrl;
    public String message = null;
    public static Hero[] heroes = new Hero[2];
    public static Enemy[] enemies = new Enemy[30];
    public static Triple[] cells = new Triple[81];
    public Image[] itemImages;
    public Image[] backgroundImages;
    public Image[] commonImages;
    public Image[] floorImages;
    public Image[] effect2Images;
    public Image[] arrowImages;
    public Image[] buttonImages2;
    public static byte[] fontData = null;

    // Puts a tile of the given kind into the first free slot of its block of nine and marks the map cell.
    private static void placeTile(int x, int y, int index) {
        int pos = 0;

        for (pos = 0; pos < 9; pos++) {
            if (cells[index * 9 + pos].first < 0) {
                GameState.freeSlot = index * 9 + pos;
                break;
            }
        }

        // The stored kind is index + 1, while mapCells gets 256 + slot. For example, x = 3, y = 2
        // and mapWidth = 10 give map position 23. If slot 12 was chosen, that cell then holds 268
        // in column 1.
        GameState.counts[index]++;
        cells[GameState.freeSlot].first = index + 1;
        cells[GameState.freeSlot].second = x;
        cells[GameState.freeSlot].third = y;
        // pos is the row-major map index, x + y * mapWidth, and is shared with the mapCells layout
        // used by drawMap.
        pos = x + y * GameState.mapWidth;
        GameState.mapCells[pos][1] = 256 + GameState.freeSlot;
    }

    private void resetGame() {
        int[] values;
        (values = new int[4])[0] = 1;
        values[1] = 2;
        values[2] = 3;
        values[3] = 4;
        GameState.menuIndex = 0;
        GameState.subIndex = 0;
        GameState.turns += 3;
        setState(29);
    }

    private void startLevel() {
        if (GameState.levelNumber < 56) {
            if (GameState.levelNumber < 58) {
                // The table value is multiplied by 60 and then by 1000 below. A table value of 5
                // gives timeLimit 300 and timeLimitMs 300000.
                GameState.timeLimit = LookupTables2.widthTable[GameState.levelNumber] * 60;
            } else {
                GameState.timeLimit = 600;
            }

            // The millisecond limit is derived after timeLimit is set, so both always agree.
            // timerCount restarts from zero for the new level.
            GameState.timeLimitMs = GameState.timeLimit * 1000;
            GameState.timerCount = 0;
            saveProgress(1);
            GameState.subState = 7;
            setState(17);
        } else {
            GameState.subState = 0;
            // UI images are released before the arrow and button arrays are reallocated and the
            // intro images loaded. This keeps the old and new sets from being held together.
            releaseUiImages();
            arrowImages = new Image[4];
            buttonImages2 = new Image[2];
            loadIntroImages();
            GameState.mapState = 0;
            GameState.stepsLeft = 32;
            playSound(10, false);
        }
    }

    private void centerView() {
        
        // Tiles are 20 pixels. A map smaller than the visible cell count is centred by its own
        // size, a larger one by the visible window. With screenWidth 240 and mapWidth 8 (fewer
        // than cellWidth), viewX is (240 - 160) / 2 = 40.
        if (GameState.mapWidth < cellWidth) {
            GameState.viewX = (screenWidth - GameState.mapWidth * 20) / 2;
        } else {
            GameState.viewX = (screenWidth - cellWidth * 20) / 2;
        }
        
        if (GameState.mapHeight < cellHeight) {
            GameState.viewY = (screenHeight - GameState.mapHeight * 20) / 2;
        } else {
            GameState.viewY = (screenHeight - cellHeight * 20) / 2;
        }
        
        // The HUD offset is added only after both axes are centred, so the vertical centring
        // ignores it.
        GameState.viewY += GameState.hudOffset;
    }

    /**
     * Each call advances one 10-pixel step, so a 20-pixel tile takes two calls. Actions other than
     * 1, 2 and 10 do nothing.
     */
    private void updateMovement() {
        switch (GameState.actionType) {
        case 0:
            return;
        case 1:
            switch (GameState.direction) {
            case 0:
                
                GameState.moveX += 10;
                heroes[1].posX += 10;
                break;
            case 1:
                
                GameState.moveX -= 10;
                heroes[1].posX -= 10;
                break;
            case 2:
                
                GameState.moveY -= 10;
                heroes[1].posY -= 10;
                break;
            case 3:
                
                GameState.moveY += 10;
                heroes[1].posY += 10;
            }
            
            Hero[] heroList = heroes;
            // The walk frame cycles 0..3 and wraps to 0 after 3. The hero's move does not recentre
            // the viewport, unlike the enemy and camera moves.
            heroList[1].frame++;
            if (heroes[1].frame > 3) {
                
                heroes[1].frame = 0;
                return;
            }
            
            return;
        case 2:
            switch (GameState.direction) {
            case 0:
                
                GameState.moveX += 10;
                enemies[GameState.activeEnemy].posX += 10;
                break;
            case 1:
                
                GameState.moveX -= 10;
                enemies[GameState.activeEnemy].posX -= 10;
                break;
            case 2:
                
                GameState.moveY -= 10;
                enemies[GameState.activeEnemy].posY -= 10;
                break;
            case 3:
                
                GameState.moveY += 10;
                enemies[GameState.activeEnemy].posY += 10;
            }
            // Enemy frames of 4 and above are left untouched. Only frames 0..3 are animated, with
            // a wrap back to 0.
            if (enemies[GameState.activeEnemy].frame < 4) {
                
                Enemy[] enemyList = enemies;
                if (++enemyList[GameState.activeEnemy].frame > 3) {
                    enemies[GameState.activeEnemy].frame = 0;
                }
            }
            
            // The camera follows the accumulated move offset so that the moving enemy stays in
            // view.
            centerViewport(GameState.moveX, GameState.moveY);
            return;
        // Action 10 moves only the camera offset; no sprite position changes.
        case 10:
            switch (GameState.direction) {
            case 0:
                
                GameState.moveX += 10;
                break;
            case 1:
                
                GameState.moveX -= 10;
                break;
            case 2:
                
                GameState.moveY -= 10;
                break;
            case 3:
                
                GameState.moveY += 10;
            }
            
            centerViewport(GameState.moveX, GameState.moveY);
        }
    }

    private void drawSidePanel(Graphics graphics) {
        int panelX = screenWidth - 105;
        int offsetX = 0;
        int offsetY = 0;
        // Anchor 20 is TOP | LEFT, so every position here is the image's top-left corner.
        graphics.drawImage(backgroundImages[12], panelX, 30, 20);
        graphics.drawImage(backgroundImages[13], panelX, 33, 20);
        graphics.drawImage(backgroundImages[14], panelX + 100, 33, 20);
        graphics.drawImage(backgroundImages[15], panelX, 130, 20);

        int slot;
        // Nine slot frames in a 3x3 grid with a 32-pixel pitch, column slot % 3 and row slot / 3.
        // Slot 4 lands at panelX + 35, y 65.
        for (slot = 0; slot < 9; ++slot) {
            graphics.drawImage(backgroundImages[11], panelX + 3 + slot % 3 * 32, 5 + slot / 3 * 32 + 28, 20);
        }

        graphics.drawImage(itemImages[0], panelX + 8 - 3, 37, 20);
        graphics.drawImage(itemImages[1], panelX + 41, 38, 20);
        graphics.drawImage(itemImages[2], panelX + 73 - 2, 38, 20);
        graphics.drawImage(itemImages[3], panelX + 9 - 1, 70, 20);
        graphics.drawImage(itemImages[4], panelX + 41 - 1, 71, 20);
        graphics.drawImage(itemImages[5], panelX + 74, 70, 20);
        graphics.drawImage(itemImages[6], panelX + 9 - 1, 102, 20);
        graphics.drawImage(itemImages[7], panelX + 42 - 1, 102, 20);
        graphics.drawImage(itemImages[8], panelX + 73, 102, 20);

        // Remaining count per item: a dedicated image for zero, otherwise a digit image.
        for (slot = 0; slot < 9; ++slot) {
            int remaining;
            if ((remaining = GameState.capacities[slot] - GameState.counts[slot]) == 0) {
                graphics.drawImage(backgroundImages[26], panelX + 23 + slot % 3 * 32, 5 + slot / 3 * 32 + 28, 20);
            } else {
                // The digit image index is 1 + remaining, so one remaining uses image 2. The table
                // must hold an image for each possible remaining count up to the capacity.
                graphics.drawImage(backgroundImages[1 + (GameState.capacities[slot] - GameState.counts[slot])], panelX + 23 + slot % 3 * 32, 5 + slot / 3 * 32 + 28, 20);
            }
        }

        // The cursor frame uses the same 3x3 grid, cursor 0..8, offset to sit around the slot.
        graphics.drawImage(backgroundImages[16], panelX - 2 + GameState.cursor % 3 * 32, GameState.cursor / 3 * 32 + 28, 20);
    }

    private void drawItemMenu(Graphics graphics) {
        int panelX = (screenWidth - 209) / 2;
        int textY = screenHeight - 65 - 15;
        int panelY = screenHeight - 134 - 15 - 8;
        graphics.drawImage(backgroundImages[18], panelX, panelY, 20);
        graphics.drawImage(commonImages[0], panelX + 3, panelY + 3, 20);
        graphics.drawImage(backgroundImages[17], centerX - backgroundImages[17].getWidth() / 2, panelY + 66, 20);
        graphics.drawImage(backgroundImages[25], panelX + 60, panelY + 46, 20);
        TextRenderer.setFontIndex(1);
        // Cursor 0..8 selects text entry 63 + cursor. Any other value draws no description.
        switch (GameState.cursor) {
        case 0:
            TextRenderer.loadText(63, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 1:
            TextRenderer.loadText(64, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 2:
            TextRenderer.loadText(65, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 3:
            TextRenderer.loadText(66, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 4:
            TextRenderer.loadText(67, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 5:
            TextRenderer.loadText(68, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 6:
            TextRenderer.loadText(69, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 7:
            TextRenderer.loadText(70, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 8:
            TextRenderer.loadText(71, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
        }
        drawFrame(graphics);
        TextRenderer.setFontIndex(0);
        TextRenderer.drawTextWithFont(graphics, 5, screenHeight - 15, TextRenderer.readString(141, fontData), 1, 0);
        TextRenderer.drawTextWithFont(graphics, screenWidth - 5, screenHeight - 15, TextRenderer.readString(145, fontData), 2, 0);
    }

    private void drawPartyMenu(Graphics graphics) {
        int panelX = (screenWidth - 209) / 2;
        int textY = screenHeight - 65 - 15;
        int panelY = screenHeight - 134 - 15 - 8;
        drawSelector(graphics, 15, 73, 0);
        graphics.drawImage(backgroundImages[18], panelX, panelY, 20);
        graphics.drawImage(commonImages[0], panelX + 3, panelY + 3, 20);
        graphics.drawImage(backgroundImages[17], centerX - backgroundImages[17].getWidth() / 2, panelY + 66, 20);
        graphics.drawImage(backgroundImages[25], panelX + 60, panelY + 46, 20);
        TextRenderer.setFontIndex(1);
        // Each party entry has two text lines, 76 + 2 * index and the one after. The second line
        // sits charHeight + 2 pixels lower.
        switch (GameState.partyIndex) {
        case 0:
            TextRenderer.loadText(76, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            TextRenderer.loadText(77, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY + TextRenderer.charHeight + 2, 2, 0, 1);
            break;
        case 1:
            TextRenderer.loadText(78, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            TextRenderer.loadText(79, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY + TextRenderer.charHeight + 2, 2, 0, 1);
            break;
        case 2:
            TextRenderer.loadText(80, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            TextRenderer.loadText(81, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX, textY + TextRenderer.charHeight + 2, 2, 0, 1);
        }
    }

    // Carousel of three entries around the current one; mode 0 wraps over 3 entries, otherwise over 5.
    private void drawSelector(Graphics graphics, int left, int top, int mode) {
        graphics.drawImage(backgroundImages[17], centerX - backgroundImages[17].getWidth() / 2, top + 0, 20);
        int index;
        if (mode == 0) {
            graphics.drawImage(floorImages[5], left + 5, top + 28, 20);
            graphics.drawImage(floorImages[6], left + 191, top + 28, 20);
        }

        // The centre highlight is hidden only in mode 0 when partyMode is 3.
        if (mode != 0 || GameState.partyMode != 3) {
            graphics.drawImage(floorImages[7], left + 74, top + 12, 20);
        }

        for (int slot = 0; slot < 3; ++slot) {
            index = GameState.partyIndex - 1 + slot;
            if (mode == 0) {
                if (index < 0) {
                    index += 3;
                }

                if (index > 2) {
                    index -= 3;
                }
            } else {
                if (index < 0) {
                    index += 5;
                }

                if (index > 4) {
                    index -= 5;
                }
            }

            if (mode == 0) {
                switch (GameState.partyMode) {
                case 0:
                    graphics.drawImage(floorImages[index], left + 35 + 54 * slot, top + 20, 20);
                    break;
                case 1:
                    if (slot == 1) {
                        graphics.drawImage(floorImages[index], left + 35 + 54 * slot, top + 20, 20);
                        // Drawing advances the state. Each frame shows the next unlockStep image,
                        // and after step 2 partyMode becomes 2. The animation therefore lasts
                        // three draws.
                        switch (GameState.unlockStep) {
                        case 0:
                            graphics.drawImage(effect2Images[0], left + 89, top + 20, 20);
                            break;
                        case 1:
                            graphics.drawImage(effect2Images[1], left + 85, top + 16, 20);
                            break;
                        case 2:
                            graphics.drawImage(effect2Images[2], left + 81, top + 12, 20);
                        }

                        GameState.unlockStep++;
                        if (GameState.unlockStep > 2) {
                            GameState.partyMode = 2;
                        }
                    } else {
                        // Side entries in mode 0 use the alternate image set, offset by 3 from the
                        // entry index.
                        graphics.drawImage(effect2Images[3 + index], left + 81, top + 12, 20);
                    }
                    break;
                case 2:
                    if (slot == 1) {
                        graphics.drawImage(floorImages[index], left + 35 + 54 * slot, top + 20, 20);
                    } else {
                        graphics.drawImage(effect2Images[3 + index], left + 35 + 54 * slot, top + 20, 20);
                    }
                    break;
                case 3:
                    graphics.drawImage(effect2Images[3 + index], left + 35 + 54 * slot, top + 20, 20);
                }
            } else if (GameState.phase < 10) {
                graphics.drawImage(floorImages[index], left + 35 + 54 * slot, top + 20, 20);
            } else {
                // From phase 10 onward the centre entry is drawn only while phase is exactly 10
                // and subPhase is 0.
                if (slot != 1) {
                    graphics.drawImage(floorImages[index], left + 35 + 54 * slot, top + 20, 20);
                }

                if (slot == 1 && GameState.subPhase == 0 && GameState.phase == 10) {
                    graphics.drawImage(floorImages[index], left + 35 + 54 * slot, top + 20, 20);
                }
            }

            // Numbers appear under every entry in partyMode 0. In modes 1 and 2 they appear under
            // the centre entry only, and never in mode 3.
            if (mode == 0) {
                if (GameState.partyMode == 0) {
                    drawSmallNumber(graphics, left + 35 + 54 * slot + 21, top + 20 + 18, GameState.levelValues[index], 1);
                } else if (slot == 1 && GameState.partyMode < 3) {
                    drawSmallNumber(graphics, left + 35 + 54 * slot + 21, top + 20 + 18, GameState.levelValues[index], 1);
                }
            }
        }

        drawFrame(graphics);
        TextRenderer.setFontIndex(0);
        if (mode == 0) {
            // Left-hand soft-key text only in partyMode 0; right-hand text in modes 0, 2 and 3;
            // none in mode 1.
            switch (GameState.partyMode) {
            case 0:
                TextRenderer.drawTextWithFont(graphics, 5, screenHeight - 15, TextRenderer.readString(141, fontData), 1, 0);
                TextRenderer.drawTextWithFont(graphics, screenWidth - 5, screenHeight - 15, TextRenderer.readString(145, fontData), 2, 0);
                break;
            case 2:
            case 3:
                TextRenderer.drawTextWithFont(graphics, screenWidth - 5, screenHeight - 15, TextRenderer.readString(145, fontData), 2, 0);
            }
        } else {
            TextRenderer.drawTextWithFont(graphics, 5, screenHeight - 15, TextRenderer.readString(141, fontData), 1, 0);
        }
    }

    private void drawFooter(Graphics graphics) {
        drawFrame(graphics);
        TextRenderer.setFontIndex(0);
        TextRenderer.drawTextWithFont(graphics, 5, screenHeight - 15, TextRenderer.readString(141, fontData), 1, 0);
    }

    // Redraws the strip of tiles uncovered by scrolling: 0 top row, 1 right column, 2 bottom rows, 3 left column.
    private void drawMap(Graphics graphics, int layer, int option) {
        int startCol = 0;
        int endCol = 0;
        int startRow = 0;
        int endRow = 0;
        int drawX = 0;
        int drawY = 0;
        int row;
        int col;
        switch (layer) {
        case 0:
            // The sub-tile scroll remainder shifts the strip left or up. With scrollX 45 the first
            // column is 2 and it is drawn 5 pixels left of viewX.
            int startX = -(GameState.scrollX % 20) + GameState.viewX;
            int baseY = -(GameState.scrollY % 20) + GameState.viewY;
        	
        	if ((row = GameState.scrollY / 20) < GameState.mapHeight) {
                for (col = GameState.scrollX / 20; col < GameState.scrollX / 20 + cellWidth && col < GameState.mapWidth; col++) {
                    // The negative-index guard skips off-map cells but still advances the draw
                    // position, so later tiles stay aligned.
                    if (col >= 0 && row >= 0) {
                        int tile = GameState.mapCells[col + row * GameState.mapWidth][0] & 0x7F;
                        drawSprite(graphics, startX, baseY, col + row * GameState.mapWidth, tile);
                    }
                    startX += 20;
                }
            }
            
            break;
        case 1:
            {
	            int baseX;
	            // When scrolling is not tile-aligned, a partial extra column is visible. The
	            // rightmost strip is then one column further along.
	            if (GameState.scrollX % 20 > 0) {
	                col = GameState.scrollX / 20 + screenWidth / 20;
	            } else {
	                col = GameState.scrollX / 20 + screenWidth / 20 - 1;
	            }
	            
	            baseX = col * 20 + GameState.viewX - GameState.scrollX;
	            int y = -(GameState.scrollY % 20) + GameState.viewY;
	        	
	        	// Uses <= so one extra row is drawn to cover the partial row at the bottom edge.
	        	for (row = GameState.scrollY / 20; row <= GameState.scrollY / 20 + cellHeight && row < GameState.mapHeight; row++) {
	                if (col >= 0 && row >= 0) {
	                    int tile = GameState.mapCells[col + row * GameState.mapWidth][0] & 0x7F;
	                    drawSprite(graphics, baseX, y, col + row * GameState.mapWidth, tile);
	                }
	                y += 20;
	            }	            
	        }
            break;
        case 2:
        	// Two bottom rows are redrawn, the newest and the one above it. The row index follows
        	// the same alignment rule as the right column.
        	for (int rowOffset = 0; rowOffset < 2; rowOffset++) {
        		int x;
                if (GameState.scrollY % 20 > 0) {
                    row = GameState.scrollY / 20 + cellHeight - rowOffset;
                } else {
                    row = GameState.scrollY / 20 + cellHeight - 1 - rowOffset;
                }
  
            	if (row > GameState.mapHeight) {
            		break;
            	} else {
            	    x = -(GameState.scrollX % 20) + GameState.viewX;
            	    int y = row * 20 + GameState.viewY - GameState.scrollY;
                	for (col = GameState.scrollX / 20; col < GameState.scrollX / 20 + cellWidth && col < GameState.mapWidth; col++) {
                		if (col >= 0 && row >= 0) {
                			int tile = GameState.mapCells[col + row * GameState.mapWidth][0] & 0x7F;
                			drawSprite(graphics, x, y, col + row * GameState.mapWidth, tile);
                		}
                	
                		x += 20;                		
                	}
            	}
            }            
            break;
        case 3:
        	
            col = GameState.scrollX / 20;
        	int x = -(GameState.scrollX % 20) + GameState.viewX;
            int y = -(GameState.scrollY % 20) + GameState.viewY;
        	for (row = GameState.scrollY / 20; row < GameState.scrollY / 20 + cellHeight && row < GameState.mapHeight; row++) {
                if (col >= 0 && row >= 0) {
                    int tile = GameState.mapCells[col + row * GameState.mapWidth][0] & 0x7F;
                    drawSprite(graphics, x, y, col + row * GameState.mapWidth, tile);
                }
                y += 20;
            }
        }

        // Borders are drawn last so that tiles overlapping the view edge are covered.
        drawBorders(graphics);
    }

    private void drawHeader(Graphics graphics) {
       
        int panelX = (screenWidth - 182) / 2;
        int baseY = centerY;
        // The inner black band is one pixel inset on each side, which leaves a one-pixel coloured
        // edge above and below.
        DrawUtil.fillRect(graphics, 0, centerY - 20, screenWidth, 70, 1369586);
        DrawUtil.fillRect(graphics, 0, centerY - 19, screenWidth, 68, 0);
       
        switch (GameState.subState) {
        case 0:
            TextRenderer.setFontIndex(0);
            TextRenderer.loadText(146, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, panelX + 30, baseY, 2, 0, 1);
            // Numbers of ten or more are split into tens and units digits 10 pixels apart. Levels
            // of 100 or more would not fit this split.
            if (GameState.levelNumber < 10) {
                drawSmallNumber(graphics, panelX + 30, baseY, GameState.levelNumber, 13);
            } else {
                drawSmallNumber(graphics, panelX + 30, baseY, GameState.levelNumber / 10, 13);
                drawSmallNumber(graphics, panelX + 40, baseY, GameState.levelNumber % 10, 13);
            }
            
            if (heroes[1].type == 1) {
                TextRenderer.drawTextWithFont(graphics, panelX + 58, baseY + 25, TextRenderer.readString(148, fontData), 0, 0);
            } else {
                TextRenderer.drawTextWithFont(graphics, panelX + 58, baseY + 25, TextRenderer.readString(147, fontData), 0, 0);
            }
            break;
        case 1:
            TextRenderer.setFontIndex(0);
            TextRenderer.drawTextWithFont(graphics, centerX, centerY, TextRenderer.readString(176, fontData), 0, 0);
            // Header style 1 numbers levels from 57 on, so level 58 shows as 1.
            drawSmallNumber(graphics, centerX, centerY + 20, GameState.levelNumber - 57, 2);
            break;
        }
    }

    private void drawStatusBar(Graphics graphics) {
        int panelX = (screenWidth - 209) / 2;
        int panelY = screenHeight - 134 - 15;
        panelY -= 8;
        if (GameState.selectedSlot == 0) {
            graphics.drawImage(backgroundImages[18], panelX, panelY, 20);
            graphics.drawImage(commonImages[0], panelX + 3, panelY + 3, 20);
        } else if (GameState.selectedSlot != 255) {
            graphics.drawImage(backgroundImages[18], panelX + 143, panelY, 20);
            drawImageTiledRight(graphics, panelX + 206, panelY + 3, commonImages[GameState.selectedSlot], 1, 0, 0);
        }

        graphics.drawImage(backgroundImages[17], panelX - 9, panelY + 66, 20);
        if (GameState.selectedSlot == 0) {
            drawImageAt(graphics, panelX + 60, panelY + 46, backgroundImages[25]);
        } else if (GameState.selectedSlot != 255) {
            drawImageTiledRight(graphics, panelX + 149, panelY + 46, backgroundImages[25], 1, 0, 0);
        }
    }

    // Maps the pending message code onto its text entry and draws it.
    private void drawMessage(Graphics graphics) {
        int textY = screenHeight - 65 - 15;
        TextRenderer.setFontIndex(1);
        if (GameState.pendingIcon >= 145) {
            TextRenderer.loadText(GameState.pendingIcon - 92, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
        } else if (GameState.pendingIcon > 52 && GameState.pendingIcon < 79) {
            TextRenderer.loadText(GameState.pendingIcon + 81, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
        } else if (GameState.pendingIcon >= 90 && GameState.pendingIcon <= 97) {
            // Codes 90..97 and 107..111 map through fixed tables rather than an offset, because
            // their entries are not in sequence.
            switch (GameState.pendingIcon) {
            case 90:
                TextRenderer.loadText(17, 28, 60, 15, fontData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 91:
                TextRenderer.loadText(18, 28, 60, 15, fontData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 92:
                TextRenderer.loadText(11, 28, 60, 15, fontData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 93:
                TextRenderer.loadText(12, 28, 60, 15, fontData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 94:
                TextRenderer.loadText(13, 28, 60, 15, fontData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 95:
                TextRenderer.loadText(14, 28, 60, 15, fontData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 96:
                TextRenderer.loadText(15, 28, 60, 15, fontData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 97:
                TextRenderer.loadText(16, 28, 60, 15, fontData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
            }
        } else if (GameState.pendingIcon >= 107 && GameState.pendingIcon <= 111) {
            switch (GameState.pendingIcon) {
            case 107:
                TextRenderer.loadText(31, 28, 60, 15, fontData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 108:
                TextRenderer.loadText(32, 28, 60, 15, fontData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 109:
                TextRenderer.loadText(29, 28, 60, 15, fontData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 110:
                TextRenderer.loadText(30, 28, 60, 15, fontData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 111:
                TextRenderer.loadText(28, 28, 60, 15, fontData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            default:
                break;
            }
        } else if (GameState.pendingIcon >= 6 && GameState.pendingIcon <= 13) {
            TextRenderer.loadText(GameState.pendingIcon + 77, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
        } else if (GameState.pendingIcon >= 19 && GameState.pendingIcon <= 25) {
            TextRenderer.loadText(GameState.pendingIcon + 72, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
        } else if (GameState.pendingIcon >= 40 && GameState.pendingIcon <= 52) {
            TextRenderer.loadText(GameState.pendingIcon + 58, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
        } else if (GameState.pendingIcon >= 132 && GameState.pendingIcon <= 143) {
            TextRenderer.loadText(GameState.pendingIcon - 20, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
        } else {
            TextRenderer.loadText(GameState.pendingIcon - 79, 28, 60, 15, fontData);
            TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
        }
    }
}
