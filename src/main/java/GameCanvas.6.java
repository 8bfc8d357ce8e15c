import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 類別：GameCanvas（主遊戲畫面）
 * 說明：負責繪製地圖、角色、音效、UI，處理遊戲流程與使用者操作。
 */
public final class GameCanvas extends Canvas implements Runnable {

    public ImageBank imageLoader;

    public FrameTimer engine;

    public int count;

    public int selection;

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

    public int centerX;

    public int centerY;

    public int cellWidth;

    public int cellHeight;

    public int confirmState;

    public int subState;

    public boolean paused;

    public boolean hasPlatformUrl;

    public String message = null;

    public static Hero[] heroes = new Hero[2];  //角色資料

    public static Enemy[] enemies = new Enemy[30];  //敵人資料

    public static Triple[] cells = new Triple[9 * 9];  //目前物件陣列

    public static Triple[] gridNext = new Triple[9 * 9];  //備份物件陣列

    public Image[] frameImages; // 框架圖片

    public Image[] extraImages;

    public Image[] itemImages; 

    public Image[] buttonImages; 

    public Image[] cursorImages; 

    public Image[] backgroundImages;

    public Image[] uiImages; 

    public Image[] commonImages; 

    public Image[] floorImages;

    public Image[] effect2Images; 

    public Image[] doorImages; 

    public Image[] decorImages; 

    public Image[] actorImages; 

    public Image[] characterImages; 

    public Image[] effectImages; 

    public Image[] upperUiImages;

    public Image background;

    public static byte[] fontData = null;

    public static int animTimer = 0;

    public static int needsRedraw = 0;

    public int elapsed = 0;

    private void drawVersionInfo(Graphics graphics) {
        // Fills the letterbox bars outside the play area. The bottom bar's height is reduced by
        // borderYOffset.
        if (GameState.borderX > 0) {
            ImageBank.fillRect(graphics, 0, 0, GameState.borderX - 1, screenHeight,
                    0);
            ImageBank.fillRect(graphics, screenWidth - GameState.borderX, 0,
                    screenWidth, screenHeight, 0);
        }
        if (GameState.borderY > 0) {
            ImageBank.fillRect(graphics, 0, 0, screenWidth, GameState.borderY - 1, 0);
            if (screenHeight % 2 == 0) {
            }
            ImageBank.fillRect(graphics, 0, screenHeight
                    - (GameState.borderY - GameState.borderYOffset), screenWidth, screenHeight, 0);
        }
    }

    private void drawLoading(Graphics graphics) {
        ImageBank.fillRect(graphics, 0, 0, screenWidth, screenHeight, 0);
        TextRenderer.setFontIndex(0);
        switch (level) {
        case 0:
            TextRenderer.drawTextWithFont(graphics, centerX,
                    screenHeight - 75, "LOADING", 0, 0);
            break;
        case 1:
            TextRenderer.drawTextWithFont(graphics, centerX,
                    screenHeight - 75, "LADEN", 0, 0);
            break;
        case 2:
            TextRenderer.drawTextWithFont(graphics, centerX,
                    screenHeight - 75, "CHARGEMENT", 0, 0);
            break;
        case 3:
            TextRenderer.drawTextWithFont(graphics, centerX,
                    screenHeight - 75, "CARGANDO", 0, 0);
            break;
        case 4:
            TextRenderer.drawTextWithFont(graphics, centerX,
                    screenHeight - 75, "LOADING", 0, 0);
            break;
        case 5:
            TextRenderer.drawTextWithFont(graphics, centerX,
                    screenHeight - 75, "CARREGANDO", 0, 0);
            break;
        default:
            break;
        }
        ImageBank.fillRect(graphics, centerX - 75, screenHeight
                - 60 + 5, 150, 13, 255);
        ImageBank.fillRect(graphics, centerX - 75,
                screenHeight - 60 + 5, elapsed * 10, 13,
                16777215);
        loadImages(elapsed);
        // elapsed advances once per drawn frame. The bar width is elapsed * 10, reaching 150
        // pixels at step 15.
        elapsed++;
    }

    /**
     * Case 0 falls through into case 1 so the first loading step also loads the tiles. Each later
     * step loads one image set per frame and then frees the loader.
     */
    private void loadImages(int index) {
        switch (index) {
            case 0:
                loadGameData(level);
                // 繼續載入地圖圖塊
            case 1:
                buttonImages = new Image[109];
                loadResource("tile");
                for (int i = 0; i < 109; i++) {
                    buttonImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 2:
                cursorImages = new Image[9];
                loadResource("object");
                for (int i = 0; i < 9; i++) {
                    cursorImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 3:
                backgroundImages = new Image[61];
                loadResource("player");
                for (int i = 0; i < 61; i++) {
                    backgroundImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 4:
                itemImages = new Image[9];
                loadResource("item");
                for (int i = 0; i < 9; i++) {
                    itemImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 5:
                uiImages = new Image[58];
                loadResource("ui");
                for (int i = 0; i < 58; i++) {
                    uiImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 6:
                commonImages = new Image[4];
                loadResource("common");
                for (int i = 0; i < 4; i++) {
                    commonImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 7:
                floorImages = new Image[8];
                loadResource("helpitem");
                for (int i = 0; i < 8; i++) {
                    floorImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 8:
                effect2Images = new Image[6];
                loadResource("effect2");
                for (int i = 0; i < 6; i++) {
                    effect2Images[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 9:
                doorImages = new Image[2];
                loadResource("ghost");
                for (int i = 0; i < 2; i++) {
                    doorImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 10:
                decorImages = new Image[10];
                loadResource("uppernum");
                for (int i = 0; i < 10; i++) {
                    decorImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 11:
                actorImages = new Image[10];
                loadResource("newnum");
                for (int i = 0; i < 10; i++) {
                    actorImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 12:
                characterImages = new Image[5];
                loadResource("grade");
                for (int i = 0; i < 5; i++) {
                    characterImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
           case 13:
                effectImages = new Image[4];
                loadResource("effect");
                for (int i = 0; i < 4; i++) {
                    effectImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 14:
                upperUiImages = new Image[5];
                loadResource("upperui");
                for (int i = 0; i < 5; i++) {
                    upperUiImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                System.gc();
                break;
            case 15:
                switch (GameState.launchStage) {
                    case 1:
                        restartState(1);
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                        break;
                    case 58:
                        GameState.stage = 58;
                        restartState(14);
                        break;
                    case 4:
                    default:
                        break;
                    case 2:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Entering a state always resets stateTimer. States 1 and 14 load the level's stage, map and
     * action data through codeMap and snap the view straight to the target.
     */
    private void setState(int state) {
        GameState.state = state;
        GameState.stateTimer = 0;
        switch (GameState.state) {
            case 0:
                break;
            case 1:
            case 14:
                // codeMap is indexed by stage - 1, so stage must be at least 1 here.
                loadStage(LookupTables2.codeMap[GameState.stage - 1]);
                loadLevel(LookupTables2.codeMap[GameState.stage - 1]);
                loadActionData(LookupTables2.codeMap[GameState.stage - 1]);
                GameState.stageTime = 0;
                GameState.moveCount = 0;
                GameState.actionCount = 0;
                centerView();
                centerViewport(heroes[0].x, heroes[0].y);
                GameState.viewX = GameState.targetViewX;
                GameState.viewY = GameState.targetViewY;
                runScript(0);
                break;
            case 2:
                runScript(0);
                break;
            case 16:
                computeTotal();
                break;
            case 17:
                if (GameState.eventCode == 4) {
                    GameState.eventFlag = 1;
                } else {
                    GameState.eventFlag = 0;
                }
                if (GameState.eventCode != 8) {
                    GameState.bonusType = 0;
                    break;
                }
                break;
            case 18:
                backupState();
                GameState.cameraFollow = 1;
                break;
            case 19:
            case 20:
            case 23:
                GameState.cameraFollow = 1;
                GameState.viewX = GameState.targetViewX;
                GameState.viewY = GameState.targetViewY;
                break;
            case 24:
                // Incrementing past 57 jumps to 99, which falls outside every stage band checked
                // elsewhere.
                GameState.stage++;
                if (GameState.stage == 58) {
                    GameState.stage = 99;
                }
                saveProgress(1);
                restartState(1);
                break;
            case 25:
                playSound(26, false);
                GameState.bonusType = 0;
                break;
            case 26:
                GameState.eventCode = imageLoader.randomInt(0, 10);
                GameState.cameraFollow = 1;
                playSound(2, false);
                GameState.stage++;
                if (GameState.stage == 58) {
                    GameState.stage = 99;
                    break;
                }
                break;
            case 29:
                GameState.cursorX = heroes[0].x / 20;
                GameState.cursorY = heroes[0].y / 20;
                GameState.viewX = GameState.targetViewX;
                GameState.viewY = GameState.targetViewY;
                break;
            case 31:
                playSound(14, false);
                GameState.itemKind = 0;
                break;
        }
    }

    /**
     * Sets state 0 with eventCode 1 and queues the given state as next.
     */
    private void restartState(int stage) {
        GameState.nextState = stage;
        GameState.eventCode = 1;
        setState(0);
    }

    /**
     * Snapshots cells, grid layers 1 and 2, item counts, script variables, hero flags and the door
     * so they can be restored later.
     */
    private void backupState() {
        int i;
        for (i = 0; i < 9 * 9; i++) {
            gridNext[i].first = cells[i].first;
            gridNext[i].second = cells[i].second;
            gridNext[i].third = cells[i].third;
        }
        // This copies 900 grid cells, so the grid must hold at least 30 * 30 entries whatever the
        // current map size.
        for (i = 0; i < 30 * 30; i++) {
            GameState.savedItemLayer[i] = GameState.grid[i][1];
            GameState.savedMarkLayer[i] = GameState.grid[i][2];
        }
        for (i = 0; i < 9; i++) {
            GameState.savedItemLimits[i] = GameState.itemLimits[i];
            GameState.savedPlacedCounts[i] = GameState.placedCounts[i];
        }
        for (i = 0; i < 11; i++) {
            GameState.savedScriptVars[i] = GameState.scriptVars[i];
        }
        for (i = 0; i < 2; i++) {
            GameState.savedHeroActive[i] = heroes[i].active;
            GameState.savedHeroDir[i] = heroes[i].dir;
        }
        GameState.savedHeroPos[0] = heroes[1].x;
        GameState.savedHeroPos[1] = heroes[1].y;
        GameState.savedDoorX = GameState.doorX;
        GameState.savedDoorY = GameState.doorY;
        centerViewport(heroes[0].x, heroes[0].y);
    }

    private static void computeTotal() {
        GameState.totalScore = GameState.baseScore;
        GameState.totalScore += GameState.bonusScore;
    }

    private static int readByte() {
        // Script bytes are read as unsigned 0..255, and the read position advances on every call,
        // so each opcode must consume exactly its operand count or later bytes are misread.
        return LookupTables.spareTableB[GameState.scriptPos++] & 255;
    }

    // 執行關卡腳本，直到遇到需要等待的指令為止
    private void runScript(int heroIndex) {
        int spare1 = 0;
        int spare2 = 0;
        int spare3 = 0;
        while (true) {
            int op;
            int index;
            int index2, value;
            int value2;
            // Unknown opcodes consume only the opcode byte and continue, so a script keeps running
            // until an opcode that returns or sets scriptPos to -1.
            switch (op = readByte()) {
                case 0:
                    GameState.state = 0;
                    GameState.eventCode = 1;
                    GameState.nextState = 2;
                    return;
                case 1:
                    // The wait length scales with screen height; at a height of 320 the wait lasts
                    // 5 ticks.
                    GameState.stateTimer = screenHeight / 60;
                    GameState.state = 40;
                    return;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 49:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                case 78:
                case 79:
                case 80:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 86:
                case 87:
                case 88:
                case 89:
                case 90:
                case 91:
                case 92:
                case 93:
                case 94:
                case 95:
                case 96:
                default:
                    break;
                case 16:
                    GameState.bonusType = readByte();
                    // One operand byte between bonusType and bonusScore is skipped.
                    GameState.scriptPos++;
                    GameState.bonusScore = readByte();
                    // cameraFollow is set to 1 here unless the state is already 16; either way,
                    // state 16 is entered next.
                    if (GameState.cameraFollow == 0) {
                        if (GameState.state == 16) {
                            GameState.cameraFollow = 0;
                        } else {
                            GameState.cameraFollow = 1;
                        }
                    }
                    setState(16);
                    return;
                case 32:
                    GameState.boxX = readByte();
                    GameState.boxY = readByte();
                    GameState.boxW = readByte();
                    GameState.boxH = readByte();
                    GameState.stateTimer = 0;
                    GameState.state = 22;
                    GameState.cameraFollow = 1;
                    GameState.viewX = GameState.targetViewX;
                    GameState.viewY = GameState.targetViewY;
                    return;
                case 33:
                    // An index of 255 means no enemy, and then only that one byte is consumed.
                    // Otherwise three more bytes are read, the last one ignored.
                    if ((index = readByte()) != 255) {
                        value2 = readByte();
                        int value3 = readByte();
                        GameState.scriptPos++;
                        enemies[index].dir = value2;
                        enemies[index].mode = value3;
                    }
                    break;
                case 48:
                    // Index 255 addresses the second hero, not an enemy. In both branches one byte
                    // is skipped before the tile coordinates, which are converted to pixels at 20
                    // per tile.
                    if ((index = readByte()) == 255) {
                        GameState.scriptPos++;
                        heroes[1].x = readByte() * 20;
                        heroes[1].y = readByte() * 20;
                    } else {
                        GameState.scriptPos++;
                        enemies[index].x = readByte() * 20;
                        enemies[index].y = readByte() * 20;
                        if (enemies[index].type == 4) {
                            playSound(9, false);
                        }
                    }
                    break;
                case 50:
                    index = readByte();
                    heroes[index].active = 1;
                    heroes[index].action = 255;
                    heroes[index].dir = readByte();
                    heroes[index].moveDir = heroes[index].dir;
                    break;
                case 97:
                    GameState.stateTimer = readByte();
                    GameState.state = 21;
                    GameState.scriptPos += 2;
                    return;
                case 98:
                    GameState.eventCode = readByte();
                    switch (GameState.eventCode) {
                        case 0:
                        case 1:
                            GameState.stateTimer = readByte() + 10;
                            GameState.scriptPos++;
                            GameState.state = 15;
                            if (GameState.stage < 58) {
                                playSound(33, false);
                            }
                            return;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            break;
                    }
                    break;
                case 112:
                    centerViewport(readByte() * 20, readByte() * 20);
                    GameState.cameraFollow = 1;
                    break;
                case 128:
                    index = readByte();
                    GameState.scriptVars[index] = readByte();
                    break;
                case 129:
                    if (GameState.scriptVars[readByte()] == readByte()) {
                        // The jump target is a little-endian 16-bit offset: low byte first, then
                        // the high byte times 256. For example, bytes 0x10 0x02 jump to 528.
                        GameState.scriptPos = index2 = readByte()
                                + readByte() * 256;
                    } else {
                        // On a failed test the two jump bytes are skipped. If the next byte is
                        // 255, the script ends here rather than on the next loop pass.
                        GameState.scriptPos += 2;
                        if ((LookupTables.spareTableB[GameState.scriptPos] & 255) == 255) {
                            GameState.scriptPos = -1;
                            return;
                        }
                    }
                    break;
                case 162:
                    index = readByte();
                    value2 = readByte();
                    // Item kinds in the script are 1-based, so 0 here would index -1 and throw.
                    GameState.itemLimits[index - 1] = value2;
                    break;
                case 240:
                    switch (op = readByte()) {
                        case 0:
                            value = readByte();
                            int value4 = readByte();
                            int value5 = readByte();
                            GameState.grid
                                    [value4 + value5 * GameState.mapWidth][2] = value;
                            break;
                        case 1:
                            resetGame();
                            return;
                        case 2:
                            value = readByte();
                            value2 = readByte();
                            int value3 = readByte();
                            GameState.grid[value2 + value3
                                    * GameState.mapWidth][2] = (value << 24);
                            break;
                        case 3:
                            // When clearMode is 0, only hero 0 can trigger the result screen, and
                            // stage 58 and above select menu index 13 instead of 0. When clearMode
                            // is nonzero, the stage is re-initialised instead.
                            if (GameState.clearMode == 0) {
                                if (heroIndex == 1) {
                                    return;
                                }
                                // The three trailing operand bytes are skipped only on hero 0's
                                // path. When hero 1 returns early, scriptPos stays on them.
                                GameState.scriptPos += 3;
                                if (heroes[heroIndex].action != 1) {
                                    setState(26);
                                    GameState.resultStep = 0;
                                    if (GameState.stage < 58) {
                                        GameState.menuCursor = 0;
                                        GameState.menuIndex = 0;
                                        return;
                                    } else {
                                        GameState.menuCursor = 0;
                                        GameState.menuIndex = 13;
                                        return;
                                    }
                                }
                                break;
                            }
                            if (heroes[heroIndex].action != 1) {
                                GameState.state = 30;
                                initStage();
                                GameState.clearMode = 0;
                                GameState.eventCode = 0;
                                return;
                            }
                            break;
                        case 4:
                            GameState.cameraFollow = 1;
                            value = readByte();
                            int index4 = readByte() + readByte()
                                            * GameState.mapWidth;
                            // A negative type is not possible here, since readByte is always
                            // 0..255, so the per-stage default in setTileType never applies on
                            // this path.
                            setTileType(index4,value);
                            if (value >= 3 && value <= 10) {
                                playSound(28, false);
                            }
                            break;
                        case 5:
                            GameState.doorX = readByte() * 20;
                            GameState.doorY = readByte() * 20;
                            GameState.scriptPos++;
                            break;
                        case 6:
                            value = readByte();
                            value2 = readByte();
                            readByte();
                            switch (value) {
                                case 0:
                                    heroes[heroIndex].targetX
                                            = value2 * 20;
                                    performAction(heroIndex, 11);
                                    break;
                                case 1:
                                    heroes[heroIndex].targetX
                                            = value2 * 20;
                                    performAction(heroIndex, 12);
                                    break;
                            }
                            break;
                        case 7:
                            value = readByte();
                            value2 = readByte();
                            GameState.panX = value * 20;
                            GameState.panY = value2 * 20;
                            GameState.scriptPos++;
                            GameState.cameraFollow = 0;
                            centerViewport(GameState.panX, GameState.panY);
                            break;
                        case 8:
                            value = readByte();
                            value2 = readByte();
                            int value7 = readByte();
                            GameState.itemKind = value - 1;
                            GameState.cursorX = value2;
                            GameState.cursorY = value7;
                            // If the target cell already holds an item (bit 256 of layer 1), that
                            // item's slot is freed before the new one is placed. placedCounts is
                            // not decremented for the freed item.
                            int index6 = GameState.cursorX
                                            + GameState.cursorY * GameState.mapWidth;
                            if ((GameState.grid[index6][1] & 256) != 0) {
                                index = GameState.grid[index6][1] & 255;
                                GameState.grid[GameState.cursorX
                                            + GameState.cursorY * GameState.mapWidth][1] = 0;
                                cells[index].first = -1;
                            }
                            placeItem();
                            break;
                        case 9:
                            GameState.scriptPos += 3;
                            setState(23);
                            return;
                        case 10:
                            // Stage 61 with endingFlag set takes a separate restart path. Stages
                            // 62 and up always restart into state 14.
                            if (GameState.stage < 62) {
                                if (GameState.stage == 61 && GameState.endingFlag == 1) {
                                    restartState(7);
                                    return;
                                } else {
                                    GameState.eventCode = 6;
                                    setState(17);
                                }
                                return;
                            } else {
                                restartState(14);
                            }
                            return;
                        case 11:
                            GameState.scriptPos += 3;
                            playSound(20, false);
                            break;
                        case 12:
                            GameState.scriptPos += 3;
                            setState(24);
                            return;
                        default:
                            break;
                    }
                    break;
                case 255:
                    GameState.scriptPos = -1;
                    return;
            }
        }
    }

    private static void placeItem() {
        int slot = 0;
        for (int i = 0; i < 9; i++) {
            // Each item kind owns nine consecutive slots, kind * 9 .. kind * 9 + 8, and a negative
            // first marks a slot as free. If no slot is free, itemSlot keeps its previous value
            // and that slot is overwritten.
            if (cells[GameState.itemKind * 9 + i].first < 0) {
                GameState.itemSlot = GameState.itemKind * 9 + i;
                break;
            }
        }
        GameState.placedCounts[GameState.itemKind]++;
        cells[GameState.itemSlot].first = GameState.itemKind + 1;
        cells[GameState.itemSlot].second = GameState.cursorX;
        cells[GameState.itemSlot].third = GameState.cursorY;
        int cell = GameState.cursorX
                        + GameState.cursorY * GameState.mapWidth;
        // Layer 1 encodes an occupied cell as 256 plus the slot index, so bit 256 flags presence
        // and the low byte recovers the slot.
        GameState.grid[cell][1] = 256 + GameState.itemSlot;
    }

    private static void removeItem(int cell) {
        GameState.grid[GameState.cursorX + GameState.cursorY * GameState.mapWidth][1] = 0;
        // cell here is a slot index, not a grid cell. Slot / 9 gives the item kind. The grid entry
        // cleared is the one at the cursor.
        GameState.placedCounts[cell / 9]--;
        cells[cell].first = -1;
    }

    /**
     * Returns 1 only if the cell is free of heroes, the door and enemies, is not solid, is not on
     * the bottom row, stands on a solid cell, and both its own and the lower cell's low flag bits
     * fall in the accepted ranges.
     */
    private int canPlace(int i) {
        int j = 0;
        if (heroes[1].active == 0) {
            if (getHeroCell(0) == i) {
                return 0;
            }
        } else if (getHeroCell(0) == i
                    || getHeroCell(1) == i) {
            return 0;
        }
        if (GameState.doorX > -1
                    && GameState.doorY > -1
                    && GameState.doorX / 20 + GameState.doorY
                                / 20 * GameState.mapWidth == i) {
            return 0;
        }
        for (j = 0; j < GameState.enemyCount; j++) {
            if (i == getEnemyCell(j)) {
                return 0;
            }
        }
        if (getFlagBit100(i) != 0) {
            return 0;
        }
        // Bottom-row cells are rejected before the cell below is read, which keeps the next lookup
        // inside the map.
        if (i + GameState.mapWidth >= GameState.mapWidth
                    * GameState.mapHeight) {
            return 0;
        }
        if (getFlagBit100(i + GameState.mapWidth) == 0) {
            return 0;
        }
        if (getFlagBits7f(i) != 0
                    && getFlagBits7f(i) != 96
                    && getFlagBits7f(i) < 99) {
            if (getFlagBits7f(i + GameState.mapWidth) > 10 && getFlagBits7f(i + GameState.mapWidth) < 96) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * A negative type picks a default tile by stage band. For example, stage 14 gives 33 and stage
     * 63 gives 41. Bit 256 is then set when the symbol class of the type has bit 1 set.
     */
    private void setTileType(int cell, int type) {
        if (type < 0) {
            if (GameState.stage >= 1 && GameState.stage <= 11) {
                type = 23;
            } else if (GameState.stage >= 12 && GameState.stage <= 16) {
                type = 33;
            } else if (GameState.stage >= 17 && GameState.stage <= 21) {
                type = 35;
            } else if (GameState.stage >= 22 && GameState.stage <= 26) {
                type = 37;
            } else if (GameState.stage >= 27 && GameState.stage <= 31) {
                type = 39;
            } else if (GameState.stage >= 32 && GameState.stage <= 36) {
                type = 41;
            } else if (GameState.stage >= 37 && GameState.stage <= 41) {
                type = 43;
            } else if (GameState.stage >= 42 && GameState.stage <= 46) {
                type = 45;
            } else if (GameState.stage >= 47 && GameState.stage <= 51) {
                type = 47;
            } else if (GameState.stage >= 52 && GameState.stage <= 57) {
                type = 49;
            } else {
                type = 45;
                switch (GameState.stage) {
                    case 58:
                    case 59:
                    case 60:
                        break;
                    case 61:
                    case 62:
                        type = 45;
                        break;
                    case 63:
                    case 64:
                        type = 41;
                        break;
                    case 65:
                        type = 37;
                        break;
                }
            }
        }
        GameState.grid[cell][0] = type;
        if ((getElement(LookupTables.symbolClasses,type) & 1) != 0) {
            // Bit 256 of layer 0 is what getFlagBit100 reads in the movement checks.
            GameState.grid[cell][0] |= 256;
        }
    }

    private void performAction(int heroIndex, int action) {
        int index = 0;
        switch (action) {
            case 0:
            case 1:
            case 7:
            case 13:
            case 14:
            default:
                break;
            case 2:
                toggleDirection(heroIndex);
                playSound(1, false);
                break;
            case 3:
                heroes[heroIndex].action = 3;
                heroes[heroIndex].actionFrame = 0;
                playSound(8, false);
                break;
            case 4:
                if (heroes[heroIndex].y >= 20) {
                    // The climb is allowed when the space above is blocked or the cell above has
                    // low bits equal to 17. The y >= 20 guard keeps the cell above inside the map.
                    if (isBlocked(heroes[heroIndex].x, heroes[heroIndex].y,  2) == 1 || getFlagBits7f(getHeroCell(heroIndex) - GameState.mapWidth) == 17) {
                        heroes[heroIndex].action = 4;
                        heroes[heroIndex].actionFrame = 0;
                        playSound(31, false);
                    }
                }
                break;
            case 5:
                if (heroes[heroIndex].y != 0) {
                    // The empty branches deliberately do nothing when the hero faces off the map
                    // edge, so no action starts there.
                    if (heroes[heroIndex].x == 0
                                && heroes[heroIndex].dir == 1) {
                    } else if (heroes[heroIndex].x
                                        == (GameState.mapWidth - 1) * 20
                                        && heroes[heroIndex].dir == 0) {
                    } else if (isBlocked(heroes[heroIndex].x, heroes[heroIndex].y,2) != 0
                                        && isBlocked(heroes[heroIndex].x,
                                                    heroes[heroIndex].y,
                                                    heroes[heroIndex].moveDir) == 0) {
                        heroes[heroIndex].action = 5;
                        heroes[heroIndex].actionFrame = 0;
                        playSound(15, false);
                    }
                }
                break;
            case 6:
                if (isBlocked(heroes[heroIndex].x, heroes[heroIndex].y,
                            heroes[heroIndex].dir) != 0) {
                    index = getHeroCell(heroIndex);
                    // The diagonal target is the cell below and one step in the facing direction:
                    // dir 1 is left, dir 0 is right.
                    if (heroes[heroIndex].dir == 1) {
                        index += GameState.mapWidth - 1;
                    } else if (heroes[heroIndex].dir == 0) {
                        index += GameState.mapWidth + 1;
                    }
                    if (getFlagBit100(index) == 0) {
                        heroes[heroIndex].action = 6;
                        heroes[heroIndex].actionFrame = 0;
                        playSound(18, false);
                    }
                }
                break;
            case 8:
                if (heroes[heroIndex].y != 0) {
                    if (heroes[heroIndex].x == 0
                                && heroes[heroIndex].dir == 1) {
                    } else if (heroes[heroIndex].x
                                        == (GameState.mapWidth - 1) * 20
                                        && heroes[heroIndex].dir == 0) {
                    } else if (isBlocked(heroes[heroIndex].x, heroes[heroIndex].y,2) != 0
                                        && isBlocked(heroes[heroIndex].x,
                                                    heroes[heroIndex].y,
                                                    heroes[heroIndex].dir) == 0) {
                        heroes[heroIndex].action = 8;
                        heroes[heroIndex].actionFrame = 0;
                        playSound(3, false);
                    }
                }
                break;
            case 9:
                heroes[heroIndex].action = 9;
                heroes[heroIndex].actionFrame = 0;
                GameState.cameraFollow = 1;
                playSound(19, false);
                break;
            case 10:
                if (canStep(heroes[heroIndex].x, heroes[heroIndex].y,heroes[heroIndex].dir) != 1) {
                } else {
                    heroes[heroIndex].action = 10;
                    heroes[heroIndex].actionFrame = 0;
                }
                break;
            case 11:
                // If the action is already running, it is not restarted, so the sound and frame
                // reset do not repeat.
                if (heroes[heroIndex].action == 11) {
                    break;
                }
                if (isBlocked(heroes[heroIndex].x,
                            heroes[heroIndex].y, 0) != 0) {
                    heroes[heroIndex].action = 11;
                    heroes[heroIndex].actionFrame = 0;
                    heroes[heroIndex].dir = 0;
                    heroes[heroIndex].moveDir = 0;
                    playSound(7, false);
                }
                break;
            case 12:
                if (heroes[heroIndex].action == 12) {
                    break;
                }
                if (isBlocked(heroes[heroIndex].x,
                            heroes[heroIndex].y, 1) != 0) {
                    heroes[heroIndex].action = 12;
                    heroes[heroIndex].actionFrame = 0;
                    heroes[heroIndex].dir = 1;
                    heroes[heroIndex].moveDir = 1;
                    playSound(7, false);
                }
                break;
        }
    }

    /**
     * Returns 1 for any direction other than 0 or 1. For sideways moves, the neighbour's low flag
     * bits must equal 16.
     */
    private int canStep(int x, int y, int direction) {
        int cell = x / 20 + y / 20 * GameState.mapWidth;
        if (direction == 1) {
            if (x == 0) {
                return 0;
            } else if (getFlagBits7f(cell - 1) != 16) {
                return 0;
            }
        } else if (direction == 0) {
            if (x == (GameState.mapWidth - 1) * 20) {
                return 0;
            } else if (getFlagBits7f(cell + 1) != 16) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Returns 1 when the hero is between tiles on that axis or the neighbouring cell lacks bit
     * 256. At the map edge it returns 0. Directions: 0 right, 1 left, 2 up, 3 down.
     */
    private int isBlocked(int x, int y, int direction) {
        int cell = x / 20 + y / 20 * GameState.mapWidth;
        switch (direction) {
            case 0:
                if (x >= (GameState.mapWidth - 1) * 20) {
                    return 0;
                } else if (x % 20 != 0) {
                    return 1;
                } else if (getFlagBit100(cell + 1) == 0) {
                    return 1;
                }
                break;
            case 1:
                if (x == 0) {
                    return 0;
                } else if (x % 20 != 0) {
                    return 1;
                } else if (getFlagBit100(cell - 1) == 0) {
                    return 1;
                }
                break;
            case 2:
                if (y == 0) {
                    return 0;
                } else if (y % 20 != 0) {
                    return 1;
                } else if (getFlagBit100(cell - GameState.mapWidth) == 0) {
                    return 1;
                }
                break;
            case 3:
                if (y >= (GameState.mapHeight - 1) * 20) {
                    return 0;
                } else if (y % 20 != 0) {
                    return 1;
                } else if (getFlagBit100(cell + GameState.mapWidth) == 0) {
                    return 1;
                }
                break;
        }
        return 0;
    }

    private static void toggleDirection(int heroIndex) {
        if (heroes[heroIndex].dir == 0) {
            heroes[heroIndex].dir = 1;
            heroes[heroIndex].moveDir = 1;
        } else {
            heroes[heroIndex].dir = 0;
            heroes[heroIndex].moveDir = 0;
        }
    }
}
