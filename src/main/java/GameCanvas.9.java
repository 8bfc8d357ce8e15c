import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public FillRectHolder rng;
    public FrameTimer recordStore;
    public SoundManager soundManager;
    public int frameCount;
    public long[] frameDelays = { 100L, 70L, 10L };
    public int volumeLevel;
    public int heroType;
    public int difficulty;
    public int menuIndex;
    public int screenWidth;
    public int screenHeight;
    public int originX;
    public int originY;
    public int centerX;
    public int centerY;
    public int cursorX;
    public int cursorY;
    public int scrollX;
    public int scrollY;
    public boolean isPaused;
    public boolean isLoaded;
    public String message = null;
    public static Hero[] heroes = new Hero[2];
    public static Enemy[] enemies = new Enemy[30];
    public static Triple[] cells = new Triple[81];
    public static Triple[] savedCells = new Triple[81];
    public Image[] backgroundImages;
    public Image[] titleImages;
    public Image[] tileImages;
    public Image[] iconImages;
    public Image[] menuImages;
    public Image[] fontImages;
    public Image[] spriteImages;
    public Image[] bonusImages;
    public Image[] smallDigitImages;
    public Image[] digitImages;
    public Image[] rankImages;
    public Image[] effectImages;
    public Image[] tipImages;
    public static byte[] textData = null;

    // Draws a number with 8-pixel digits, left-padded with zeros to the given digit count.
    private void drawSmallNumber(Graphics graphics, int x, int y, int value, int digits) {
        int rest = value;
        int length = 0;
        while (rest > 0) {
            rest /= 10;
            ++length;
        }

        int index;
        for (index = 0; index < digits - length; ++index) {
            this.drawImage(graphics, x + 8 * index, y, this.smallDigitImages[0]);
        }

        if (digits > length) {
            // Only the lowest `length` positions receive real digits; the padding loop above
            // already filled the rest with zero images. A value of 0 or below has length 0, so
            // only padding is drawn, and with digits 0 nothing appears at all.
            for (index = digits - 1; index >= digits - length; --index) {
                this.drawImage(graphics, x + 8 * index, y, this.smallDigitImages[value % 10]);
                value /= 10;
            }
        } else {
            // When the number is as long as or longer than `digits`, it is drawn at its full
            // length from x, so it can run past the intended field to the right.
            for (index = length - 1; index >= 0; --index) {
                this.drawImage(graphics, x + 8 * index, y, this.smallDigitImages[value % 10]);
                value /= 10;
            }
        }

    }

    private void drawTitle(Graphics graphics) {
        FillRectHolder.fillRect(graphics, 0, 0, this.screenWidth, this.screenHeight, 0);
        this.drawImage(graphics, this.centerX - this.titleImages[0].getWidth() / 2, this.centerY - this.titleImages[0].getHeight() / 2 - 60, this.titleImages[0]);
        this.drawImage(graphics, this.centerX - this.titleImages[1].getWidth() / 2, this.centerY - this.titleImages[1].getHeight() / 2 + 20, this.titleImages[1]);
        TextRenderer.setFontIndex(0);
        TextRenderer.drawTextWithFont(graphics, 5, this.screenHeight - 15, TextRenderer.readString(141, textData), 1, 0);
    }

    // Stage result screen, advanced one step per call.
    private void drawStageResult(Graphics graphics) {
        FillRectHolder.fillRect(graphics, 0, 92, this.screenWidth, 120, 0);
        FillRectHolder.fillRect(graphics, 0, this.centerY - 50, this.screenWidth, 100, 9188498);
        FillRectHolder.fillRect(graphics, 0, this.centerY - 48, this.screenWidth, 96, 0);
        this.drawImage(
            graphics,
            this.centerX - this.spriteImages[52 + this.heroType].getWidth() / 2,
            this.centerY - 70 - this.spriteImages[52 + this.heroType].getHeight() / 2,
            this.spriteImages[52 + this.heroType]
        );
        TextRenderer.setFontIndex(0);
        // Gold and score are shown in the counting states 1-12, but not in state 0 or in states
        // above 12.
        if (GameState.introState < 13 && GameState.introState > 0) {
            TextRenderer.drawTextWithFont(graphics, 57, 150, TextRenderer.readString(174, textData), 1, 0);
            this.drawNumber(graphics, 80, 150, GameState.gold, 13);
            TextRenderer.drawTextWithFont(graphics, 57, 180, TextRenderer.readString(175, textData), 1, 0);
            this.drawNumber(graphics, 80, 180, GameState.score, 13);
        }

        // A state machine driven by introState and stepCounter. Each state that waits for a count
        // resets stepCounter to 0 when it moves on, so the next state starts its timing from zero.
        switch(GameState.introState) {
            case 0:
                if (GameState.stepCounter >= 4) {
                    GameState.introState = 1;
                    GameState.stepCounter = 0;
                } else {
                    ++GameState.stepCounter;
                }
                break;
            case 1:
                // Slides the line in over the two steps of this state, using the first two entries
                // of limits as x offsets; state 4 slides it out with the negated offsets.
                this.drawPendingGold(graphics, LookupTables2.limits[GameState.stepCounter]);
                if (GameState.stepCounter >= 1) {
                    GameState.introState = 2;
                    GameState.stepCounter = 0;
                } else {
                    ++GameState.stepCounter;
                }
                break;
            case 2:
                this.drawPendingGold(graphics, 0);
                if (GameState.stepCounter >= 8) {
                    GameState.introState = 3;
                    GameState.stepCounter = 0;
                } else {
                    this.drawSparkle(graphics);
                    ++GameState.stepCounter;
                }
                break;
            case 3:
                this.drawPendingGold(graphics, 0);
                // Drains at most 20 units per frame, so long totals count up over several frames
                // rather than all at once.
                if (GameState.pendingGold > 0) {
                    transferPendingGold();
                } else {
                    GameState.introState = 4;
                    if (GameState.countdown > 5) {
                        ;
                    }
                }
                break;
            case 4:
                this.drawPendingGold(graphics, -LookupTables2.limits[GameState.stepCounter]);
                this.drawCountdown(graphics, LookupTables2.limits[GameState.stepCounter]);
                if (GameState.stepCounter >= 1) {
                    GameState.introState = 5;
                    GameState.stepCounter = 0;
                } else {
                    ++GameState.stepCounter;
                }
                break;
            case 5:
                this.drawCountdown(graphics, 0);
                if (GameState.stepCounter >= 8) {
                    GameState.introState = 6;
                    GameState.stepCounter = 0;
                } else {
                    this.drawSparkle(graphics);
                    ++GameState.stepCounter;
                }
                break;
            case 6:
                this.drawCountdown(graphics, 0);
                if (GameState.countdown > 0) {
                    --GameState.countdown;
                    GameState.gold -= 0;
                    if (GameState.gold < 0) {
                        GameState.gold = 0;
                        break;
                    }
                } else {
                    GameState.introState = 7;
                    GameState.countdown = 0;
                }
                break;
            case 7:
                if (GameState.stepCounter >= 4) {
                    GameState.introState = 8;
                    GameState.stepCounter = 0;
                    this.playSound(27, false);
                    // Gold is added to score exactly once here, on the frame that leaves state 7,
                    // before the rank is computed from the same gold value.
                    GameState.score += GameState.gold;
                    computeRankAndBonus();
                    switch(GameState.rank) {
                        case 0:
                        case 1:
                        case 2:
                            GameState.animTimer = this.rng.randomInt(0, 6);
                            break;
                        case 3:
                        case 4:
                        case 5:
                            GameState.animTimer = this.rng.randomInt(0, 7);
                            break;
                        case 6:
                        case 7:
                        case 8:
                            GameState.animTimer = this.rng.randomInt(0, 7);
                    }
                } else {
                    ++GameState.stepCounter;
                }
                break;
            case 8:
                if (GameState.stepCounter >= 10) {
                    GameState.stepCounter = 0;
                    // The bonus roulette only runs at the top rank and not on the final stage;
                    // otherwise the screen jumps straight to its terminal state 12.
                    if (GameState.isFinal == 1 || GameState.rank < 8) {
                        GameState.introState = 12;
                    } else {
                        GameState.introState = 9;
                    }
                } else {
                    ++GameState.stepCounter;
                }

                this.drawRank(graphics);
                TextRenderer.drawTextWithFont(graphics, 57, 120, TextRenderer.readString(146, textData), 1, 0);
                this.drawNumber(graphics, 80, 120, GameState.stageNumber - 1, 13);
                break;
            case 9:
                if (GameState.stepCounter == 0) {
                    this.playSound(32, false);
                }

                if (GameState.stepCounter >= GameState.stepLimit) {
                    GameState.bonusIndex = GameState.bonusType;
                    // Types 0-2 are stored counts capped at 9; types 3 and 4 are flat score awards
                    // instead, matching the "1000" and "2000" texts in drawBonusInfo.
                    if (GameState.bonusIndex < 3) {
                        ++GameState.bonusCounts[GameState.bonusIndex];
                        if (GameState.bonusCounts[GameState.bonusIndex] > 9) {
                            GameState.bonusCounts[GameState.bonusIndex] = 9;
                        }
                    } else {
                        switch(GameState.bonusIndex) {
                            case 3:
                                GameState.score += 1000;
                                break;
                            case 4:
                                GameState.score += 2000;
                                break;
                            default:
                                break;
                        }
                    }

                    GameState.introState = 10;
                    GameState.stepCounter = 0;
                } else {
                    ++GameState.stepCounter;
                    // Cycles the shown bonus through 0-4 while spinning; when the limit is reached
                    // the real rolled type replaces it.
                    GameState.bonusIndex = GameState.stepCounter % 5;
                }

                this.drawRank(graphics);
                TextRenderer.setFontIndex(0);
                TextRenderer.drawTextWithFont(graphics, 57, 120, TextRenderer.readString(146, textData), 1, 0);
                this.drawNumber(graphics, 80, 120, GameState.stageNumber - 1, 13);
                this.drawBonusSlot(graphics, 15, 133, 1);
                break;
            case 10:
                this.drawRank(graphics);
                TextRenderer.setFontIndex(0);
                TextRenderer.drawTextWithFont(graphics, 57, 120, TextRenderer.readString(146, textData), 1, 0);
                this.drawNumber(graphics, 80, 120, GameState.stageNumber - 1, 13);
                this.drawBonusSlot(graphics, 15, 133, 1);
                if (GameState.stepCounter >= 2) {
                    this.playSound(25, false);
                    GameState.introState = 11;
                    GameState.stepCounter = 0;
                } else {
                    ++GameState.stepCounter;
                }
                break;
            case 11:
                this.drawRank(graphics);
                TextRenderer.setFontIndex(0);
                TextRenderer.drawTextWithFont(graphics, 57, 120, TextRenderer.readString(146, textData), 1, 0);
                this.drawNumber(graphics, 80, 120, GameState.stageNumber - 1, 13);
                this.drawBonusSlot(graphics, 15, 133, 1);
                this.drawBonusInfo(graphics, 60, 115);
                break;
            case 12:
                TextRenderer.setFontIndex(0);
                TextRenderer.drawTextWithFont(graphics, 57, 120, TextRenderer.readString(146, textData), 1, 0);
                this.drawNumber(graphics, 80, 120, GameState.stageNumber - 1, 13);
                this.drawRank(graphics);
                break;
            default:
                break;
        }

    }

    // Moves up to 20 units of pending gold into the gold total, 10 points each.
    private static void transferPendingGold() {
        for (int step = 0; step < 20; ++step) {
            if (GameState.pendingGold <= 0) {
                return;
            }

            --GameState.pendingGold;
            GameState.gold += 10;
        }

    }

    private void drawCountdown(Graphics graphics, int offsetX) {
        TextRenderer.drawTextWithFont(graphics, 57, 124, TextRenderer.readString(149, textData), 1, 0);
        this.drawNumber(graphics, 80 + offsetX, 124, GameState.countdown, 13);
    }

    private void drawPendingGold(Graphics graphics, int offsetX) {
        TextRenderer.drawTextWithFont(graphics, 57, 124, TextRenderer.readString(150, textData), 1, 0);
        this.drawNumber(graphics, 80 + offsetX, 124, GameState.pendingGold, 13);
    }

    private void drawSparkle(Graphics graphics) {
        // Only steps 4-7 of the 0-8 wait show a frame, one effect image per step.
        switch(GameState.stepCounter) {
            case 4:
                this.drawImage(graphics, 147, 110, this.effectImages[0]);
                break;
            case 5:
                this.drawImage(graphics, 149, 114, this.effectImages[1]);
                break;
            case 6:
                this.drawImage(graphics, 139, 126, this.effectImages[2]);
                break;
            case 7:
                this.drawImage(graphics, 129, 142, this.effectImages[3]);
                break;
            default:
                break;
        }

    }

    private void drawRank(Graphics graphics) {
        // Ranks 0-8 form three tiers of three (rankImages 2, 1, 0), each with image 4, no mark or
        // image 3 as its suffix; other values draw nothing.
        switch(GameState.rank) {
            case 0:
                this.drawImage(graphics, 145, 39, this.rankImages[2]);
                this.drawImage(graphics, 169, 45, this.rankImages[4]);
                break;
            case 1:
                this.drawImage(graphics, 145, 39, this.rankImages[2]);
                break;
            case 2:
                this.drawImage(graphics, 145, 39, this.rankImages[2]);
                this.drawImage(graphics, 169, 45, this.rankImages[3]);
                break;
            case 3:
                this.drawImage(graphics, 145, 39, this.rankImages[1]);
                this.drawImage(graphics, 169, 45, this.rankImages[4]);
                break;
            case 4:
                this.drawImage(graphics, 145, 39, this.rankImages[1]);
                break;
            case 5:
                this.drawImage(graphics, 145, 39, this.rankImages[1]);
                this.drawImage(graphics, 169, 45, this.rankImages[3]);
                break;
            case 6:
                this.drawImage(graphics, 145, 39, this.rankImages[0]);
                this.drawImage(graphics, 169, 45, this.rankImages[4]);
                break;
            case 7:
                this.drawImage(graphics, 145, 39, this.rankImages[0]);
                break;
            case 8:
                this.drawImage(graphics, 145, 39, this.rankImages[0]);
                this.drawImage(graphics, 169, 45, this.rankImages[3]);
                break;
            default:
                break;
        }

    }

    private void drawBonusInfo(Graphics graphics, int x, int y) {
        // Centers a text block 209 pixels wide; textY is y plus 117.
        int textX = (this.screenWidth - 209) / 2;
        int textY = y + 75 + 12 + 20 + 10;
        TextRenderer.setFontIndex(0);
        // bonusIndex must be 0-4 here; each of the cases below pairs with one entry of
        // bonusImages.
        this.drawImage(graphics, x + 45, y + 38, this.bonusImages[GameState.bonusIndex]);
        TextRenderer.drawTextWithFont(graphics, x + 12, textY - 20, TextRenderer.readString(73, textData), 1, 0);
        switch(GameState.bonusIndex) {
            case 0:
                TextRenderer.loadText(76, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY, 2, 0, 1);
                TextRenderer.loadText(77, 25, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY + TextRenderer.lineHeight + 2, 2, 0, 1);
                break;
            case 1:
                TextRenderer.loadText(78, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY, 2, 0, 1);
                TextRenderer.loadText(79, 25, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY + TextRenderer.lineHeight + 2, 2, 0, 1);
                break;
            case 2:
                TextRenderer.loadText(80, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY, 2, 0, 1);
                TextRenderer.loadText(81, 25, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY + TextRenderer.lineHeight + 2, 2, 0, 1);
                break;
            case 3:
                TextRenderer.loadText(74, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY, 2, 0, 1);
                TextRenderer.drawText(graphics, textX, textY + TextRenderer.lineHeight + 2, "1000", 1);
                break;
            case 4:
                TextRenderer.loadText(74, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY, 2, 0, 1);
                TextRenderer.drawText(graphics, textX, textY + TextRenderer.lineHeight + 2, "2000", 1);
                break;
            default:
                break;
        }

    }

    private void drawTip(Graphics graphics) {
        FillRectHolder.fillRect(graphics, this.originX, this.originY, this.screenWidth, this.screenHeight, 16777215);
        this.drawImage(graphics, this.centerX - this.tipImages[0].getWidth() / 2, this.screenHeight - this.tipImages[0].getHeight() - 15, this.tipImages[0]);
        TextRenderer.setFontIndex(1);
        TextRenderer.loadText(122 + GameState.tipIndex, 30, this.screenHeight - 60, 12, textData);
        TextRenderer.drawPage(graphics, 10, 10, 2, TextRenderer.pageOffset, 1);
        this.drawTipOverlay(graphics);
        TextRenderer.setFontIndex(0);
        TextRenderer.drawTextWithFont(graphics, 5, this.screenHeight - 15, TextRenderer.readString(141, textData), 1, 0);
    }

    // Draws a number with 9-pixel digits, right-aligned in the given digit count.
    private void drawNumber(Graphics graphics, int x, int y, int value, int digits) {
        int length = 0;

        int index;
        for (index = value; index > 0; index /= 10) {
            ++length;
        }

        // The length loop counts no digits for 0, so without this the value 0 would draw nothing;
        // the single zero goes in the rightmost slot. Negative values also have length 0 and draw
        // only the padding logic below.
        if (value == 0) {
            this.drawImage(graphics, x + 9 * (digits - 1), y, this.digitImages[0]);
        }

        // Unlike drawSmallNumber, no leading zeros are drawn here; positions left of the number
        // stay blank, so the number is right-aligned. For example 42 with 13 digits puts '4' at
        // x+99 and '2' at x+108.
        if (digits > length) {
            for (index = digits - 1; index >= digits - length; --index) {
                if (value % 10 == 0) {
                    this.drawImage(graphics, x + 9 * index, y, this.digitImages[0]);
                } else {
                    this.drawImage(graphics, x + 9 * index, y, this.digitImages[value % 10]);
                }

                value /= 10;
            }
        } else {
            for (index = length - 1; index >= 0; --index) {
                if (value % 10 == 0) {
                    this.drawImage(graphics, x + 9 * index, y, this.digitImages[0]);
                } else {
                    this.drawImage(graphics, x + 9 * index, y, this.digitImages[value % 10]);
                }

                value /= 10;
            }
        }

    }

    private void drawImage(Graphics graphics, int x, int y, Image image) {
        // Resets the clip on every draw so a clip left by an earlier caller cannot cut this image;
        // anchor 20 is TOP|LEFT.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(image, x, y, 20);
    }

    /**
     * Adds the first `count` entries of countTable; a count of 0 returns 0.
     */
    private static int sumCounts(int count) {
        int sum = 0;

        for (int index = 0; index < count; ++index) {
            sum += LookupTables2.countTable[index];
        }

        return sum;
    }

    private boolean isOffScreen(int x, int y) {
        // True when the point lies outside the view grown by 20 pixels on the left and top, with
        // no margin on the right or bottom.
        return x >= GameState.viewX - 20
                && x <= GameState.viewX + this.screenWidth
                && y >= GameState.viewY - 20
                && y <= GameState.viewY + this.screenHeight ? false : true;
    }

    private static int tileFlag128(int tile) {
        // Bit 7 of the first flag word; tileKind keeps the low 7 bits, so the two never overlap.
        return GameState.tileFlags[tile][0] & 128;
    }

    private static int tileFlag256(int tile) {
        return GameState.tileFlags[tile][0] & 256;
    }

    private static int tileKind(int tile) {
        return GameState.tileFlags[tile][0] & 127;
    }

    // Map cell index (20-pixel tiles) under the given hero.
    private static int heroCell(int index) {
        // Row-major index: on a map 30 tiles wide, position (45, 65) is column 2, row 3, giving
        // cell 92.
        return heroes[index].posX / 20 + heroes[index].posY / 20 * GameState.mapWidth;
    }

    // Map cell index (20-pixel tiles) under the given enemy.
    private static int enemyCell(int index) {
        return enemies[index].posX / 20 + enemies[index].posY / 20 * GameState.mapWidth;
    }

    private static int valueAt(int[] values, int index) {
        return values[index];
    }

    // Rates the collected gold against the stage total and rolls the bonus prize.
    private void computeRankAndBonus() {
        // Each item is worth 10 gold, matching transferPendingGold, so the maximum is the stage
        // total in gold; a zero total is raised to 1 to avoid division by zero.
        int maximum = GameState.totalItems * 10;
        int percent = 0;
        if (maximum == 0) {
            maximum = 1;
        }

        if (GameState.gold > 0) {
            // Integer percent, truncated: 150 gold of 20 items (maximum 200) gives 75, which is
            // rank 6; the bands are uneven, with 65-75 in one band and 76-79 in the next.
            percent = 100 * GameState.gold / maximum;
        } else {
            // Redundant with the percent checks below, since percent stays 0 here and the first
            // branch sets rank 0 again.
            GameState.rank = 0;
        }

        if (percent < 20) {
            GameState.rank = 0;
        } else if (percent < 30) {
            GameState.rank = 1;
        } else if (percent < 40) {
            GameState.rank = 2;
        } else if (percent < 50) {
            GameState.rank = 3;
        } else if (percent < 60) {
            GameState.rank = 4;
        } else if (percent < 65) {
            GameState.rank = 5;
        } else if (percent < 76) {
            GameState.rank = 6;
        } else if (percent < 80) {
            GameState.rank = 7;
        } else {
            GameState.rank = 8;
        }

        int roll;
        // Weights out of 100: bonus 0 is 8%, 2 is 10%, 3 is 20%, 4 is 30%, and 1 the remaining
        // 32%, assuming randomInt's upper bound is exclusive.
        if ((roll = this.rng.randomInt(0, 100)) < 8) {
            GameState.bonusType = 0;
        } else if (roll < 18) {
            GameState.bonusType = 2;
        } else if (roll < 38) {
            GameState.bonusType = 3;
        } else if (roll < 68) {
            GameState.bonusType = 4;
        } else {
            GameState.bonusType = 1;
        }

        // Sets how many frames the bonus roulette in stage result state 9 spins, from 20 to 24, so
        // its last shown index lines up with the rolled bonus.
        GameState.stepLimit = 20 + GameState.bonusType;
    }

    // Record 0 holds the settings, record 1 the game progress.
    private void saveRecord(int record) {
        // No record is written while the stage number is from 58 to 98, so those stages never
        // overwrite saved settings or progress.
        if (58 <= GameState.stageNumber && GameState.stageNumber < 62) {
            return;
        }

        if (58 < GameState.stageNumber && GameState.stageNumber < 99) {
            return;
        }

        // Field order must match loadRecord exactly, since the fields are read back in sequence
        // with no tags.
        if (record == 0) {
            if (this.recordStore.open("a", true)) {
                this.recordStore.writeInt(this.volumeLevel);
                this.recordStore.writeInt(this.difficulty);
                this.recordStore.writeInt(this.heroType);
                this.recordStore.close();
                return;
            }
        } else if (record == 1 && this.recordStore.open("b", true)) {
            this.recordStore.writeInt(GameState.stageNumber);
            this.recordStore.writeInt(GameState.score);
            this.recordStore.writeInt(GameState.countdown);
            this.recordStore.writeInt(GameState.bonusCounts[0]);
            this.recordStore.writeInt(GameState.bonusCounts[1]);
            this.recordStore.writeInt(GameState.bonusCounts[2]);
            this.recordStore.close();
        }

    }

    private boolean loadRecord(int record) {
        boolean loaded = false;
        if (record == 0) {
            if (this.recordStore.open("a", false)) {
                this.volumeLevel = this.recordStore.readInt();
                this.difficulty = this.recordStore.readInt();
                this.heroType = this.recordStore.readInt();
                loaded = true;
                this.recordStore.close();
            }
        } else if (record == 1 && this.recordStore.open("b", false)) {
            GameState.stageNumber = this.recordStore.readInt();
            GameState.score = this.recordStore.readInt();
            GameState.countdown = this.recordStore.readInt();
            GameState.bonusCounts[0] = this.recordStore.readInt();
            GameState.bonusCounts[1] = this.recordStore.readInt();
            GameState.bonusCounts[2] = this.recordStore.readInt();
            loaded = true;
            this.recordStore.close();
        }

        return loaded;
    }

    private boolean recordExists(int record) {
        boolean exists = false;
        if (record == 0) {
            if (this.recordStore.open("a", false)) {
                exists = true;
                this.recordStore.close();
            }
        } else if (record == 1 && this.recordStore.open("b", false)) {
            exists = true;
            this.recordStore.close();
        }

        return exists;
    }

    private void playSound(int sound, boolean loop) {
        // The whole call is skipped when sound is off, so play is never reached with soundOn at
        // zero or below.
        if (GameState.soundOn > 0) {
            this.soundManager.play(sound, loop);
        }

    }

    private void stopSound() {
        this.soundManager.stop();
    }

    private void drawMessage(Graphics graphics) {
        FillRectHolder.fillRect(graphics, 0, 0, this.screenWidth, this.screenHeight, 0);
        TextRenderer.setFontIndex(0);
        TextRenderer.loadText(26, 28, 30, 2, textData);
        TextRenderer.drawPageLines(graphics, this.centerX, this.centerY, 2, 0);
    }
}
