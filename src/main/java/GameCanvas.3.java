import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ---------------------------------------------------------------------------
// The game canvas
// ---------------------------------------------------------------------------
public final class GameCanvas extends Canvas implements Runnable {

    // --- Helper references ---
    public ImageBank        imageLoader;
    public FrameTimer       engine;

    // --- Canvas status ---
    public int keyMask;
    public int lastKeyMask;
    public boolean running;
    public int frameCounter;
    public int level;
    public int lives;
    public boolean initialized;
    public int tickCount;
    // Screen size
    public int screenWidth;
    public int screenHeight;
    // Display origin and center coordinates
    public int originX;
    public int originY;
    public int centerX;
    public int centerY;
    public int mainMenuRow;
    public boolean paused;
    public boolean resumeAvailable;

    // Hero + grid data
    public static Hero[]    heroes = new Hero[2];
    public static Triple[] cells   = new Triple[81];

    // --- Image arrays ---
    public Image[] frameImages;
    public Image[] menuImages;
    public Image[] extraImages;
    public Image[] itemImages;
    public Image[] overlayImages;
    public Image[] commonImages;
    public Image[] boardImages;
    public Image   background;

    // Text resource loaded from /data
    public static byte[] textData = null;
    public static int optionsRow = 0;
    public static int helpSection = 0;
    public static int helpCursor = 0;

    // -----------------------------------------------------------------------
    // updateState2() — key handling for the board, item menu and slot selection states
    // -----------------------------------------------------------------------
    private void updateState2() {
        switch (GameState.state) {
        case 29:
            // This key leaves the board at once and restarts both state timers, so no other key in
            // the same mask is handled this frame.
            if ((this.keyMask & 0x40000) != 0) {
                GameState.state = 36;
                GameState.stateTimerA = 0;
                GameState.stateTimerB = 0;
                return;
            }
            if ((this.keyMask & 0x1000) != 0) {
                // The item menu only opens below stage 58; from stage 58 on this key does nothing.
                if (GameState.stage < 58) {
                    GameState.state = 30;
                    GameState.menuCursor = 0;
                    this.playSound(14, false);
                    return;
                }
            } else if ((this.keyMask & 0x20000) != 0) {
                // Cells are stored row-major: with gridWidth 9, cursor (3,2) gives index 3 + 2*9 =
                // 21.
                int cellIdx = GameState.cursorX + GameState.cursorY * GameState.gridWidth;
                // Bit 0x100 of gridData[cell][1] marks a cell that already holds an item; the low
                // byte is then the slot index of that item, so selecting such a cell removes it.
                if ((GameState.gridData[cellIdx][1] & 0x100) != 0) {
                    int slotIndex = GameState.gridData[cellIdx][1] & 0xFF;
                    removeItem(slotIndex);
                    this.playSound(11, false);
                } else if (canPlace(cellIdx) == 1) {
                    setState(31);
                } else {
                    this.playSound(24, false);
                }
            } else if ((this.keyMask & 0x7FC) != 0) {
                int cellIdx2 = GameState.cursorX + GameState.cursorY * GameState.gridWidth;
                // Digit keys are refused outright on an occupied cell or one where canPlace
                // returns 0, before any slot is chosen.
                if ((GameState.gridData[cellIdx2][1] & 0x100) != 0 || canPlace(cellIdx2) == 0) {
                    this.playSound(24, false);
                } else {
                    if ((this.keyMask & 4) != 0) {
                        GameState.selectedSlot = 0;
                    } else if ((this.keyMask & 8) != 0) {
                        GameState.selectedSlot = 1;
                    } else if ((this.keyMask & 0x10) != 0) {
                        GameState.selectedSlot = 2;
                    } else if ((this.keyMask & 0x20) != 0) {
                        GameState.selectedSlot = 3;
                    } else if ((this.keyMask & 0x40) != 0) {
                        GameState.selectedSlot = 4;
                    } else if ((this.keyMask & 0x80) != 0) {
                        GameState.selectedSlot = 5;
                    } else if ((this.keyMask & 0x100) != 0) {
                        GameState.selectedSlot = 6;
                    } else if ((this.keyMask & 0x200) != 0) {
                        GameState.selectedSlot = 7;
                    } else if ((this.keyMask & 0x400) != 0) {
                        GameState.selectedSlot = 8;
                    }
                    // A digit key places only while the slot's count exceeds its limit; equal or
                    // lower plays the refusal sound (24) instead.
                    if (GameState.slotCounts[GameState.selectedSlot] > GameState.slotLimits[GameState.selectedSlot]) {
                        placeItem();
                        this.playSound(12, false);
                    } else {
                        this.playSound(24, false);
                    }
                }
            } else if ((this.keyMask & 2) != 0) {
                GameState.flagA = 0;
                setState(17);
            } else if ((this.keyMask & 0x2000) != 0) {
                GameState.pendingAction = 1;
                GameState.actionKind = 2;
                if (GameState.actionPhase == 0) {
                    GameState.actionPhase = 1;
                }
            } else if ((this.keyMask & 0x10000) != 0) {
                GameState.pendingAction = 1;
                GameState.actionKind = 0;
                if (GameState.actionPhase == 0) {
                    GameState.actionPhase = 1;
                }
            } else if ((this.keyMask & 0x4000) != 0) {
                GameState.pendingAction = 1;
                GameState.actionKind = 3;
                if (GameState.actionPhase == 0) {
                    GameState.actionPhase = 1;
                }
            } else if ((this.keyMask & 0x8000) != 0) {
                GameState.pendingAction = 1;
                GameState.actionKind = 1;
                if (GameState.actionPhase == 0) {
                    GameState.actionPhase = 1;
                }
            }
            break;
        case 30:
            // Backing out to the board moves menuPhase 2 on to 3, which happens only after the
            // third menu entry has run.
            if ((this.keyMask & 0x80000) != 0) {
                GameState.state = 29;
                if (GameState.menuPhase == 2) {
                    GameState.menuPhase = 3;
                }
            } else if ((this.keyMask & 0x60040) != 0) {
                // Selection and cursor movement are ignored while a chosen entry is still being
                // processed (menuPhase not 0).
                if (GameState.menuPhase != 0) {
                    return;
                }
                switch (GameState.menuCursor) {
                case 0:
                    // Each entry consumes one from its own counts[] element and does nothing when
                    // that count is 0.
                    if (GameState.counts[0] > 0) {
                        GameState.counts[0]--;
                        setState(26);
                        GameState.flagB = 1;
                        GameState.menuScrollY = 0;
                        GameState.menuScrollX = 0;
                        this.playSound(17, false);
                        GameState.menuPhase = 1;
                        GameState.subPhase = 0;
                        return;
                    }
                    return;
                case 1:
                    if (GameState.counts[1] > 0) {
                        GameState.counts[1]--;
                        // Resets the timer to its full length; displaySeconds is the same value in
                        // whole seconds, e.g. 90 seconds gives timerMs 90000 and displaySeconds
                        // 90.
                        GameState.timerMs = GameState.timerSeconds * 1000;
                        GameState.displaySeconds = GameState.timerMs / 1000;
                        this.playSound(17, false);
                        GameState.menuPhase = 1;
                        GameState.subPhase = 0;
                        return;
                    }
                    return;
                case 2:
                    if (GameState.counts[2] > 0) {
                        GameState.counts[2]--;
                        // The board is backed up before being rebuilt from the level's start data.
                        backupState();
                        // Slots are zeroed before being copied from the start values, so none
                        // keeps a count from the current attempt.
                        for (int s = 0; s < 9; s++) {
                            GameState.slotCounts[s] = 0;
                            GameState.slotLimits[s] = 0;
                        }
                        // All 81 cells are emptied; -1 in first marks a free cell.
                        for (int g = 0; g < 81; g++) {
                            cells[g].first = -1;
                        }
                        for (int s2 = 0; s2 < 9; s2++) {
                            GameState.slotCounts[s2] = GameState.startCounts[s2];
                            GameState.slotLimits[s2] = GameState.startLimits[s2];
                        }
                        // Stage is 1-based while the lookup tables are 0-based, so stage 1 reads
                        // entry 0.
                        loadLevel(LookupTables2.codeMap[GameState.stage - 1]);
                        GameState.moveCount = 1;
                        // ruleTable rows for a stage start after the rows of all earlier stages;
                        // sumCounts supplies that offset and countTable the number of rows, each
                        // row giving the three arguments to placeTile.
                        int base = sumCounts(GameState.stage - 1);
                        for (int p = 0; p < LookupTables2.countTable[GameState.stage - 1]; p++) {
                            placeTile(LookupTables2.ruleTable[base + p][0],
                                      LookupTables2.ruleTable[base + p][1],
                                      LookupTables2.ruleTable[base + p][2]);
                        }
                        setState(20);
                        this.playSound(17, false);
                        // menuPhase 2 holds the menu locked until the player backs out, which
                        // turns it into 3.
                        GameState.menuPhase = 2;
                        return;
                    }
                    return;
                default:
                    return;
                }
            } else if ((this.keyMask & 0x8020) != 0) {
                if (GameState.menuPhase != 0) {
                    return;
                }
                // The menu cursor wraps over three entries: up from 0 goes to 2, down from 2 goes
                // to 0.
                GameState.menuCursor--;
                this.playSound(13, false);
                if (GameState.menuCursor < 0) {
                    GameState.menuCursor = 2;
                }
            } else if ((this.keyMask & 0x10080) != 0) {
                if (GameState.menuPhase != 0) {
                    return;
                }
                GameState.menuCursor++;
                this.playSound(13, false);
                if (GameState.menuCursor > 2) {
                    GameState.menuCursor = 0;
                }
            }
            break;
        case 31:
            if ((this.keyMask & 0x80000) != 0) {
                GameState.state = 29;
            } else if ((this.keyMask & 0x60000) != 0) {
                if (GameState.slotCounts[GameState.selectedSlot] > GameState.slotLimits[GameState.selectedSlot]) {
                    placeItem();
                    GameState.state = 29;
                    this.playSound(12, false);
                } else {
                    this.playSound(24, false);
                }
            } else if ((this.keyMask & 0x7FC) != 0) {
                if ((this.keyMask & 4) != 0) {
                    GameState.selectedSlot = 0;
                } else if ((this.keyMask & 8) != 0) {
                    GameState.selectedSlot = 1;
                } else if ((this.keyMask & 0x10) != 0) {
                    GameState.selectedSlot = 2;
                } else if ((this.keyMask & 0x20) != 0) {
                    GameState.selectedSlot = 3;
                } else if ((this.keyMask & 0x40) != 0) {
                    GameState.selectedSlot = 4;
                } else if ((this.keyMask & 0x80) != 0) {
                    GameState.selectedSlot = 5;
                } else if ((this.keyMask & 0x100) != 0) {
                    GameState.selectedSlot = 6;
                } else if ((this.keyMask & 0x200) != 0) {
                    GameState.selectedSlot = 7;
                } else if ((this.keyMask & 0x400) != 0) {
                    GameState.selectedSlot = 8;
                }
                if (GameState.slotCounts[GameState.selectedSlot] > GameState.slotLimits[GameState.selectedSlot]) {
                    placeItem();
                    this.playSound(12, false);
                    GameState.state = 29;
                } else {
                    this.playSound(24, false);
                }
            } else if ((this.keyMask & 0x2000) != 0) {
                // The nine slots form a 3x3 grid; vertical moves step by 3 and wrap, e.g. slot 1
                // up gives -2 + 9 = 7, slot 7 down gives 10 - 9 = 1.
                GameState.selectedSlot -= 3;
                if (GameState.selectedSlot < 0) {
                    GameState.selectedSlot += 9;
                }
                this.playSound(13, false);
            } else if ((this.keyMask & 0x10000) != 0) {
                // Horizontal moves step by 1 and wrap across rows, so slot 8 right goes to 0 and
                // slot 0 left goes to 8.
                GameState.selectedSlot++;
                if (GameState.selectedSlot >= 9) {
                    GameState.selectedSlot -= 9;
                }
                this.playSound(13, false);
            } else if ((this.keyMask & 0x4000) != 0) {
                GameState.selectedSlot += 3;
                if (GameState.selectedSlot >= 9) {
                    GameState.selectedSlot -= 9;
                }
                this.playSound(13, false);
            } else if ((this.keyMask & 0x8000) != 0) {
                GameState.selectedSlot--;
                if (GameState.selectedSlot < 0) {
                    GameState.selectedSlot += 9;
                }
                this.playSound(13, false);
            }
            break;
        default:
            return;
        }
    }

    // -----------------------------------------------------------------------
    // Utility
    // -----------------------------------------------------------------------
    private static void sleepMillis(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // ignored
        }
    }

    // -----------------------------------------------------------------------
    // Canvas lifecycle
    // -----------------------------------------------------------------------
    public final void hideNotify() {
        this.stopSound();
        this.paused = true;
    }

    /**
     * Showing the canvas only clears the pause flag; sound is not restarted here.
     */
    public final void showNotify() {
        this.paused = false;
    }

    // -----------------------------------------------------------------------
    // Data loading (text files)
    // -----------------------------------------------------------------------
    private static void loadMenuData(int lang) {
        textData = TextRenderer.readResource(new StringBuffer("/data/menu_").append(lang).append(".efm").toString());
    }

    private static void loadAboutData(int lang) {
        textData = TextRenderer.readResource(new StringBuffer("/data/about_").append(lang).append(".efm").toString());
    }

    private static void loadGameData(int lang) {
        textData = TextRenderer.readResource(new StringBuffer("/data/game_").append(lang).append(".efm").toString());
    }

    private static void loadHelpData(int lang) {
        textData = TextRenderer.readResource(new StringBuffer("/data/help_").append(lang).append(".efm").toString());
    }

    private static void loadIntroData(int lang) {
        textData = TextRenderer.readResource(new StringBuffer("/data/intro_").append(lang).append(".efm").toString());
    }

    /**
     * If the image cannot be loaded, background keeps its previous value; drawIntro uses it
     * without a null check.
     */
    private void loadSpeakerImage() {
        try {
            this.background = Image.createImage("/img/spk.png");
        } catch (Exception ex) {
            // ignored
        }
    }

    // -----------------------------------------------------------------------
    // Drawing routines
    // -----------------------------------------------------------------------
    private void drawMainMenu(Graphics graphics) {
        ImageBank.fillRect(graphics, this.originX, this.originY, this.screenWidth, this.screenHeight, 0);
        TextRenderer.setFontIndex(0);
        TextRenderer.loadText(0, this.screenWidth, 30, 2, textData);
        TextRenderer.drawPageLines(graphics, this.centerX, this.centerY - 30, 10, 0);
        TextRenderer.loadText(1 + this.level, this.screenWidth, 30, 2, textData);
        TextRenderer.drawPageLines(graphics, this.centerX, this.centerY, 10, 0);
        TextRenderer.drawTextWithFont(graphics, this.centerX - 40, this.centerY, "<<", 1, 0);
        TextRenderer.drawTextWithFont(graphics, this.centerX + 42, this.centerY, ">>", 2, 0);
        this.drawFrame(graphics);
        TextRenderer.loadText(7, this.screenWidth - 20, 30, 2, textData);
        TextRenderer.drawPageLines(graphics, 5, this.screenHeight - 15, 2, 1);
    }

    private void drawIntro(Graphics graphics) {
        ImageBank.fillRect(graphics, this.originX, this.originY, this.screenWidth, this.screenHeight, 0);
        graphics.drawImage(this.background, this.centerX - this.background.getWidth() / 2, this.centerY - 55, 20);
        TextRenderer.setFontIndex(0);
        TextRenderer.loadText(21, 20, 10, 2, textData);
        TextRenderer.drawPageLines(graphics, this.centerX, this.centerY - 15, 2, 0);
        this.drawFrame(graphics);
        TextRenderer.loadText(22, this.screenWidth - 20, 30, 2, textData);
        TextRenderer.drawPageLines(graphics, 5, this.screenHeight - 15, 2, 1);
        TextRenderer.loadText(23, this.screenWidth - 20, 30, 2, textData);
        TextRenderer.drawPageLines(graphics, this.screenWidth - 5, this.screenHeight - 15, 2, 2);
    }

    /**
     * Each resource set is read into the shared loader, copied out, then released before the next
     * set is loaded, so only one set sits in the loader at a time.
     */
    private void loadImages() {
        this.loadResource("title");
        for (int i = 0; i < 4; i++) {
            this.boardImages[i] = this.imageLoader.getImage(i);
        }
        this.imageLoader.release();
        this.loadResource("common");
        for (int j = 0; j < 4; j++) {
            this.commonImages[j] = this.imageLoader.getImage(j);
        }
        this.imageLoader.release();
    }

    /**
     * Dropping the references lets the images be collected; the arrays must be filled again by
     * loadImages before drawTitle2 draws them.
     */
    private void freeImages() {
        if (this.boardImages != null) {
            this.boardImages = null;
        }
        if (this.commonImages != null) {
            this.commonImages = null;
        }
    }

    private void drawTitle2(Graphics graphics) {
        // The backdrop is four 80-pixel strips stacked from y 0 to 320.
        this.drawImageAt(graphics, 0, 0, this.boardImages[0]);
        this.drawImageAt(graphics, 0, 80, this.boardImages[1]);
        this.drawImageAt(graphics, 0, 160, this.boardImages[2]);
        this.drawImageAt(graphics, 0, 240, this.boardImages[3]);
        TextRenderer.loadText(26, 20, 10, 2, textData);
        TextRenderer.drawPageLines(graphics, this.centerX, this.screenHeight - 30, 2, 0);
    }

    private void drawLevelSelect(Graphics graphics) {
        this.drawImageAt(graphics, 0, 0, this.frameImages[1]);
        this.drawImageAt(graphics, 0, 80, this.frameImages[2]);
        this.drawImageAt(graphics, 0, 160, this.frameImages[3]);
        this.drawImageAt(graphics, 0, 240, this.frameImages[4]);
        TextRenderer.setFontIndex(0);
        // The highlight bar sits on the selected row; rows are 18 pixels apart from centerY - 50,
        // so row 2 starts at centerY - 14.
        graphics.setClip(0, this.centerY - 50 + this.mainMenuRow * 18, this.screenWidth, 15);
        graphics.setColor(1532109);
        graphics.fillRect(0, this.centerY - 50 + this.mainMenuRow * 18, this.screenWidth, 15);
        int i;
        // With a resume option, text 15 takes row 6 and text 14 moves to row 7, giving eight rows;
        // otherwise texts 8..14 fill seven rows.
        if (this.resumeAvailable) {
            for (i = 0; i < 6; i++) {
                TextRenderer.loadText(8 + i, 20, 10, 2, textData);
                TextRenderer.drawPageLines(graphics, this.centerX, this.centerY - 50 + i * 18, 2, 0);
            }
            TextRenderer.loadText(15, 20, 10, 2, textData);
            TextRenderer.drawPageLines(graphics, this.centerX, this.centerY - 50 + 108, 2, 0);
            TextRenderer.loadText(14, 20, 10, 2, textData);
            TextRenderer.drawPageLines(graphics, this.centerX, this.centerY - 50 + 126, 2, 0);
        } else {
            for (i = 0; i < 7; i++) {
                TextRenderer.loadText(8 + i, 20, 10, 2, textData);
                TextRenderer.drawPageLines(graphics, this.centerX, this.centerY - 50 + i * 18, 2, 0);
            }
        }
        this.drawFrame(graphics);
        TextRenderer.loadText(7, this.screenWidth - 20, 30, 2, textData);
        TextRenderer.drawPageLines(graphics, 5, this.screenHeight - 15, 2, 1);
    }

    private void drawPageMenu(Graphics graphics) {
        // The displayed number is one-based, so a stored 0 shows as 1.
        int pageNumber = this.lives + 1;
        ImageBank.fillRect(graphics, this.originX, this.originY, this.screenWidth, this.screenHeight, 16777215);
        this.drawImageAt(graphics, 0, 0, this.frameImages[1]);
        this.drawImageAt(graphics, 0, 80, this.frameImages[2]);
        this.drawImageAt(graphics, 0, 160, this.frameImages[3]);
        this.drawImageAt(graphics, 0, 240, this.frameImages[4]);
        TextRenderer.setFontIndex(0);
        TextRenderer.drawText(graphics, 10, 15, TextRenderer.readString(10, textData), 1);
        // Option rows here are 28 pixels apart, and the highlight and the << >> arrows follow
        // optionsRow.
        graphics.setClip(0, this.centerY - 30 + optionsRow * 28, this.screenWidth, 15);
        graphics.setColor(1532109);
        graphics.fillRect(0, this.centerY - 30 + optionsRow * 28, this.screenWidth, 15);
        TextRenderer.drawText(graphics, this.centerX - 72, this.centerY - 30, TextRenderer.readString(0, textData), 1);
        TextRenderer.drawText(graphics, this.centerX + 42, this.centerY - 30, TextRenderer.readString(1 + this.level, textData), 1);
        TextRenderer.drawText(graphics, this.centerX - 72, this.centerY - 30 + 28, TextRenderer.readString(16, textData), 1);
        // Text 18 is shown when sound is on (soundOn 1); any other value shows text 19.
        if (GameState.soundOn == 1) {
            TextRenderer.drawText(graphics, this.centerX + 42, this.centerY - 30 + 28, TextRenderer.readString(18, textData), 1);
        } else {
            TextRenderer.drawText(graphics, this.centerX + 42, this.centerY - 30 + 28, TextRenderer.readString(19, textData), 1);
        }
        TextRenderer.drawText(graphics, this.centerX - 72, this.centerY - 30 + 28 + 28, TextRenderer.readString(31, textData), 1);
        TextRenderer.drawText(graphics, this.centerX + 40, this.centerY - 30 + 28 + 28, new StringBuffer(" ").append(pageNumber).toString(), 1);
        TextRenderer.drawTextWithFont(graphics, this.centerX + 18, this.centerY - 30 + optionsRow * 28, "<<", 1, 0);
        TextRenderer.drawTextWithFont(graphics, this.centerX + 92, this.centerY - 30 + optionsRow * 28, ">>", 2, 0);
        this.drawFrame(graphics);
        TextRenderer.drawText(graphics, this.screenWidth - 5, this.screenHeight - 15, TextRenderer.readString(28, textData), 2);
    }

    private void drawScreen(Graphics graphics) {
        ImageBank.fillRect(graphics, this.originX, this.originY, this.screenWidth, this.screenHeight, 16777215);
        switch (helpSection) {
        case 0:
            this.drawImageAt(graphics, 0, 0, this.frameImages[1]);
            this.drawImageAt(graphics, 0, 80, this.frameImages[2]);
            this.drawImageAt(graphics, 0, 160, this.frameImages[3]);
            this.drawImageAt(graphics, 0, 240, this.frameImages[4]);
            // Help menu rows are 18 pixels apart starting at centerY - 45, matching the six
            // entries drawn below.
            graphics.setClip(0, this.centerY - 45 + helpCursor * 18, this.screenWidth, 15);
            graphics.setColor(1532109);
            graphics.fillRect(0, this.centerY - 45 + helpCursor * 18, this.screenWidth, 15);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawText(graphics, 10, 15, TextRenderer.readString(34, textData), 1);
            TextRenderer.drawText(graphics, this.screenWidth / 2, this.centerY - 45, TextRenderer.readString(0, textData), 0);
            TextRenderer.drawText(graphics, this.screenWidth / 2, this.centerY - 27, TextRenderer.readString(2, textData), 0);
            TextRenderer.drawText(graphics, this.screenWidth / 2, this.centerY - 9, TextRenderer.readString(8, textData), 0);
            TextRenderer.drawText(graphics, this.screenWidth / 2, this.centerY + 9, TextRenderer.readString(10, textData), 0);
            TextRenderer.drawText(graphics, this.screenWidth / 2, this.centerY + 27, TextRenderer.readString(12, textData), 0);
            TextRenderer.drawText(graphics, this.screenWidth / 2, this.centerY + 45, TextRenderer.readString(22, textData), 0);
            this.drawFrame(graphics);
            TextRenderer.drawText(graphics, 5, this.screenHeight - 15, TextRenderer.readString(33, textData), 1);
            TextRenderer.drawText(graphics, this.screenWidth - 5, this.screenHeight - 15, TextRenderer.readString(35, textData), 2);
            return;
        case 1:
            this.drawBorder(graphics);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawText(graphics, 10, this.frameImages[5].getHeight() + 1, TextRenderer.readString(0, textData), 1);
            TextRenderer.setFontIndex(1);
            TextRenderer.loadText(1, 28, 30, 1, textData);
            TextRenderer.drawPageLines(graphics, this.screenWidth / 2, 45, 2, 0);
            this.drawFrame(graphics);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawText(graphics, this.screenWidth - 5, this.screenHeight - 15, TextRenderer.readString(35, textData), 2);
            return;
        case 2:
            this.drawBorder(graphics);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawText(graphics, 10, this.frameImages[5].getHeight() + 1, TextRenderer.readString(2, textData), 1);
            TextRenderer.setFontIndex(1);
            for (int i = 0; i < 5; i++) {
                TextRenderer.loadText(3 + i, 30, this.screenHeight, 3, textData);
                TextRenderer.drawPageLines(graphics, this.screenWidth / 2, 45 + i * 35, 2, 0);
            }
            this.drawFrame(graphics);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawText(graphics, this.screenWidth - 5, this.screenHeight - 15, TextRenderer.readString(35, textData), 2);
            return;
        case 3:
            this.drawBorder(graphics);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawText(graphics, 10, this.frameImages[5].getHeight() + 1, TextRenderer.readString(8, textData), 1);
            TextRenderer.setFontIndex(1);
            TextRenderer.loadText(9, 30, 210, 12, textData);
            TextRenderer.drawPage(graphics, 10, 45, 2, TextRenderer.pageOffset, 1);
            this.drawFrame(graphics);
            TextRenderer.setFontIndex(0);
            // Page numbers are shown one-based, so pageOffset 0 of pageCount 2 shows as 1/3.
            TextRenderer.drawTextWithFont(graphics, this.screenWidth / 2 - 10, this.screenHeight - 15, new StringBuffer(String.valueOf(TextRenderer.pageOffset + 1)).append("/").append(TextRenderer.pageCount + 1).toString(), 1, 0);
            graphics.drawImage(this.frameImages[11], this.centerX - this.frameImages[11].getWidth() / 2 - 35, this.screenHeight - 12, 20);
            graphics.drawImage(this.frameImages[12], this.centerX - this.frameImages[12].getWidth() / 2 + 35, this.screenHeight - 12, 20);
            TextRenderer.drawText(graphics, this.screenWidth - 5, this.screenHeight - 15, TextRenderer.readString(35, textData), 2);
            return;
        case 4:
            this.drawBorder(graphics);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawText(graphics, 10, this.frameImages[5].getHeight() + 1, TextRenderer.readString(10, textData), 1);
            TextRenderer.setFontIndex(1);
            TextRenderer.loadText(11, 30, 210, 12, textData);
            TextRenderer.drawPage(graphics, 10, 45, 2, TextRenderer.pageOffset, 1);
            this.drawFrame(graphics);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawTextWithFont(graphics, this.screenWidth / 2 - 10, this.screenHeight - 15, new StringBuffer(String.valueOf(TextRenderer.pageOffset + 1)).append("/").append(TextRenderer.pageCount + 1).toString(), 1, 0);
            TextRenderer.drawText(graphics, this.screenWidth - 5, this.screenHeight - 15, TextRenderer.readString(35, textData), 2);
            return;
        case 5:
            this.drawBorder(graphics);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawText(graphics, 10, this.frameImages[5].getHeight() + 1, TextRenderer.readString(12, textData), 1);
            TextRenderer.setFontIndex(1);
            // helpCursor selects one of three pages of three item descriptions each, 70 pixels
            // apart; values outside 0..2 draw no items.
            switch (helpCursor) {
            case 0:
                graphics.drawImage(this.itemImages[0], 30, 45, 20);
                TextRenderer.loadText(13, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.itemImages[0].getHeight() + 5, 2, 1);
                graphics.drawImage(this.itemImages[1], 30, 115, 20);
                TextRenderer.loadText(14, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 115 + this.itemImages[1].getHeight() + 5, 2, 1);
                graphics.drawImage(this.itemImages[2], 30, 185, 20);
                TextRenderer.loadText(15, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 185 + this.itemImages[2].getHeight() + 5, 2, 1);
                break;
            case 1:
                graphics.drawImage(this.itemImages[3], 30, 45, 20);
                TextRenderer.loadText(16, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.itemImages[3].getHeight() + 5, 2, 1);
                graphics.drawImage(this.itemImages[4], 30, 115, 20);
                TextRenderer.loadText(17, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 115 + this.itemImages[4].getHeight() + 5, 2, 1);
                graphics.drawImage(this.itemImages[5], 30, 185, 20);
                TextRenderer.loadText(18, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 185 + this.itemImages[5].getHeight() + 5, 2, 1);
                break;
            case 2:
                graphics.drawImage(this.itemImages[6], 30, 45, 20);
                TextRenderer.loadText(19, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.itemImages[6].getHeight() + 5, 2, 1);
                graphics.drawImage(this.itemImages[7], 30, 115, 20);
                TextRenderer.loadText(20, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 115 + this.itemImages[7].getHeight() + 5, 2, 1);
                graphics.drawImage(this.itemImages[8], 30, 185, 20);
                TextRenderer.loadText(21, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 185 + this.itemImages[8].getHeight() + 5, 2, 1);
                break;
            }
            this.drawFrame(graphics);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawTextWithFont(graphics, this.screenWidth / 2 - 10, this.screenHeight - 15, new StringBuffer(String.valueOf(helpCursor + 1)).append("/").append(3).toString(), 0, 0);
            graphics.drawImage(this.frameImages[11], this.centerX - this.frameImages[11].getWidth() / 2 - 35, this.screenHeight - 12, 20);
            graphics.drawImage(this.frameImages[12], this.centerX - this.frameImages[12].getWidth() / 2 + 35, this.screenHeight - 12, 20);
            TextRenderer.drawText(graphics, this.screenWidth - 5, this.screenHeight - 15, TextRenderer.readString(35, textData), 2);
            return;
        case 6:
            this.drawBorder(graphics);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawText(graphics, 10, this.frameImages[5].getHeight() + 1, TextRenderer.readString(22, textData), 1);
            TextRenderer.setFontIndex(1);
            // This section has four pages, and only the last one has a single entry.
            switch (helpCursor) {
            case 0:
                graphics.drawImage(this.menuImages[1], 30, 45, 20);
                graphics.drawImage(this.menuImages[5], 55, 43, 20);
                TextRenderer.loadText(23, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.menuImages[1].getHeight() + 2, 2, 1);
                graphics.drawImage(this.menuImages[2], 30, 125, 20);
                graphics.drawImage(this.extraImages[2], 55, 130, 20);
                TextRenderer.loadText(24, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.menuImages[2].getHeight() + 80 + 2, 2, 1);
                graphics.drawImage(this.menuImages[10], 30, 224, 20);
                graphics.drawImage(this.menuImages[6], 55, 205, 20);
                TextRenderer.loadText(26, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.menuImages[6].getHeight() + 80 + 80 + 2, 2, 1);
                break;
            case 1:
                graphics.drawImage(this.extraImages[0], 30, 48, 20);
                graphics.drawImage(this.menuImages[4], 55, 45, 20);
                TextRenderer.loadText(27, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.menuImages[4].getHeight() + 2, 2, 1);
                graphics.drawImage(this.extraImages[1], 30, 135, 20);
                graphics.drawImage(this.menuImages[3], 55, 130, 20);
                TextRenderer.loadText(28, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.menuImages[3].getHeight() + 5 + 80, 2, 1);
                graphics.drawImage(this.menuImages[8], 30, 215, 20);
                TextRenderer.loadText(29, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.menuImages[8].getHeight() + 10 + 80 + 80, 2, 1);
                break;
            case 2:
                graphics.drawImage(this.menuImages[9], 30, 45, 20);
                TextRenderer.loadText(30, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.menuImages[9].getHeight() + 2, 2, 1);
                graphics.drawImage(this.menuImages[7], 30, 125, 20);
                TextRenderer.loadText(31, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.menuImages[7].getHeight() + 2 + 80, 2, 1);
                graphics.drawImage(this.menuImages[11], 30, 205, 20);
                TextRenderer.loadText(25, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.menuImages[11].getHeight() + 2 + 80 + 80, 2, 1);
                break;
            case 3:
                graphics.drawImage(this.menuImages[0], 30, 45, 20);
                TextRenderer.loadText(32, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.menuImages[0].getHeight() + 2, 2, 1);
                break;
            }
            this.drawFrame(graphics);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawTextWithFont(graphics, this.screenWidth / 2 - 10, this.screenHeight - 15, new StringBuffer(String.valueOf(helpCursor + 1)).append("/").append(4).toString(), 0, 0);
            graphics.drawImage(this.frameImages[11], this.centerX - this.frameImages[11].getWidth() / 2 - 35, this.screenHeight - 12, 20);
            graphics.drawImage(this.frameImages[12], this.centerX - this.frameImages[12].getWidth() / 2 + 35, this.screenHeight - 12, 20);
            TextRenderer.drawText(graphics, this.screenWidth - 5, this.screenHeight - 15, TextRenderer.readString(35, textData), 2);
            return;
        default:
            return;
        }
    }
}
