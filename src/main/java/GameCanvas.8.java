import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

public FrameTimer engine;

public int keyMask;

public int count;
public int selection;

public int level;
public int lives;

public boolean paused2;
public int animFrame;

public int keyCode;

/** Screen size. */
public int screenWidth;
public int screenHeight;

// Layout offsets / centers
public int originX;
public int originY;
public int centerX;
public int centerY;

public int cellHeight;
public int cellWidth;

public boolean paused;
public boolean hasPlatformUrl;

public String message = null;

public static Hero[] heroes = new Hero[2];
public static Zone[] enemies = new Zone[30];
public static Cell[] cells = new Cell[81];
public static Cell[] spareCells = new Cell[81];

// ------------------------------------------------------------------
//  Rendering buffers
public Image[] frameImages;
public Image[] gameOverImages;
public Image[] menuImages;
public Image[] upperUiImages;
public Image background;

public static byte[] fontData = null;

// ==================================================================
//  DRAWING (grid cells, cursor, dialogs, menus, frames)
// ==================================================================

                                /**
                                 * Draws the 60x15 label above the bottom bar.
                                 * Text varies by GameState.softkeyMode.
                                 */
                                 private void drawButton(Graphics g) {
                                     // The label sits 60 px above the 15-pixel bottom bar. All
                                     // cases share the same box (28, 60x15) and draw position, and
                                     // only the text id changes. An unknown softkeyMode draws
                                     // nothing.
                                     int y = screenHeight - 60 - 15;
                                     TextRenderer.setFontIndex(1);
                                     switch (GameState.softkeyMode) {
                                         case 0:  TextRenderer.loadText(60, 28, 60, 15, fontData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                         case 1:  TextRenderer.loadText(82, 28, 60, 15, fontData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                         case 2:
                                             if (GameState.softkeyVariant == 7) { TextRenderer.loadText(72, 28, 60, 15, fontData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); }
                                             else                  { TextRenderer.loadText(137, 28, 60, 15, fontData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); }
                                             break;
                                         case 3:  TextRenderer.loadText(134, 28, 60, 15, fontData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                         case 4:  TextRenderer.loadText(136, 28, 60, 15, fontData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                         case 5:  TextRenderer.loadText(135, 28, 60, 15, fontData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                         case 6:  TextRenderer.loadText(19, 28, 60, 15, fontData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                         case 7:  TextRenderer.loadText(75, 28, 60, 15, fontData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                         case 8:  TextRenderer.loadText(61, 28, 60, 15, fontData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                     }
                                 }

                                 /** Draws a small downward triangle in the bottom-left corner. */
                                 private void drawTimerBar(Graphics g) {
                                     ImageBank.drawHLine(g, 5, screenHeight - 15 + 5, 10, 0x14E5F2);
                                     ImageBank.drawHLine(g, 6, screenHeight - 15 + 6, 8, 0x14E5F2);
                                     ImageBank.drawHLine(g, 7, screenHeight - 15 + 7, 6, 0x14E5F2);
                                     ImageBank.drawHLine(g, 8, screenHeight - 15 + 8, 4, 0x14E5F2);
                                     ImageBank.drawHLine(g, 9, screenHeight - 15 + 9, 2, 0x14E5F2);
                                 }

                                 // ==================================================================
                                 //  HUD
                                 // ==================================================================
                                 private void drawHud(Graphics g) {
                                     // Stages 58-61 draw no HUD. Stage 58 onward shows no timer,
                                     // and from 62 an image takes its place.
                                     if (58 <= GameState.stage && GameState.stage < 62) return;
                                     g.drawImage(upperUiImages[0], 0, 0, 20);
                                     g.drawImage(upperUiImages[1], 125, 0, 20);
                                     if (GameState.stage < 58) {
                                         // The low-time sound plays while minutes are 0 and
                                         // seconds are 10 or fewer. Playback depends only on
                                         // timeWarning being nonzero. That value is set to 1 and
                                         // never cleared here, so the sound repeats on every
                                         // frame.
                                         if (GameState.timeParts[1] == 0 && GameState.timeParts[2] <= 10 && GameState.timeWarning != 0) {
                                             GameState.timeWarning = 1;
                                             playSound(29, false);
                                         }
                                     }
                                     TextRenderer.setFontIndex(0);
                                     TextRenderer.drawTextWithFont(g, 6, 5, TextRenderer.readString(146, fontData), 1, 0);
                                     if (GameState.stage < 61) {
                                         drawSmallNumber(g, 60, 6, GameState.stage, 2);
                                     } else {
                                         // From stage 61 on, the stage number shown counts from 0:
                                         // stage 62 appears as 1.
                                         drawSmallNumber(g, 60, 6, GameState.stage - 61, 2);
                                     }
                                     if (GameState.stage < 58) {
                                         drawNumber(g, 108, 6, GameState.timeParts[1], 2);
                                         drawNumber(g, 127, 6, GameState.timeParts[2], 2);
                                     } else if (GameState.stage >= 62) {
                                         drawImageAt(g, 107, 5, upperUiImages[4]);
                                     }
                                     TextRenderer.setFontIndex(0);
                                     // The right-hand label depends on whether the second hero is
                                     // active.
                                     if (heroes[1].active == 0) {
                                         TextRenderer.drawTextWithFont(g, 176, 5, TextRenderer.readString(147, fontData), 1, 0);
                                     } else {
                                         TextRenderer.drawTextWithFont(g, 176, 5, TextRenderer.readString(148, fontData), 1, 0);
                                     }
                                 }

                                 /**
                                  * Draws the bottom bar with its top and bottom border lines.
                                  */
                                 private void drawFrame(Graphics g) {
                                     // The height expression works out to 15, the bar's fixed
                                     // height.
                                     ImageBank.fillRect(g, 0, screenHeight - 15, screenWidth, screenHeight - (screenHeight - 15), 0);
                                     ImageBank.drawHLine(g, 0, screenHeight - 15, screenWidth, 0x14E5F2);
                                     ImageBank.drawHLine(g, 0, screenHeight - 1, screenWidth, 0x14E5F2);
                                 }

                                 // ==================================================================
                                 //  MENUS
                                 // ==================================================================

                                 /** Draws the menu page selected by GameState.menuPage. */
                                 private void drawMenu(Graphics g) {
                                     // The menu shows lives as a count starting from 1, for
                                     // example lives 0 shows as " 1".
                                     int livesLabel = lives + 1;
                                     ImageBank.fillRect(g, 0, screenHeight / 2 - 60, screenWidth, 130, 0);
                                     ImageBank.fillRect(g, 0, centerY - 59, screenWidth, 128, 0x8C3492);
                                     ImageBank.fillRect(g, 0, centerY - 57, screenWidth, 124, 0xB1B4B7);
                                     drawFrame(g);

                                     switch (GameState.menuPage) {
                                         case 0:
                                             // The highlighted row is 16 px tall, and the clip set
                                             // here stays in effect for all the text drawn after
                                             // it in this case. Rows are 20 px apart, starting 40
                                             // px above centerY.
                                             g.setClip(0, centerY - 40 + GameState.menuCursor * 20, screenWidth, 16);
                                             g.setColor(0x1760CD);
                                             g.fillRect(0, centerY - 40 + GameState.menuCursor * 20, screenWidth, 16);
                                             TextRenderer.setFontIndex(0);
                                             for (int i = 0; i < 5; i++) {
                                                 TextRenderer.loadText(159 + i, screenWidth - 20, 30, 2, fontData);
                                                 TextRenderer.drawPageLines(g, centerX, centerY - 40 + i * 20, 2, 0);
                                             }
                                             TextRenderer.loadText(158, screenWidth - 20, 30, 2, fontData);
                                             TextRenderer.drawPageLines(g, 5, screenHeight - 15 + 1, 2, 1);
                                             break;

                                         case 1: {
                                             TextRenderer.setFontIndex(0);
                                             // On the options page, rows are 30 px apart starting
                                             // 30 px above centerY. The clip again stays set to
                                             // the highlighted row.
                                             g.setClip(0, centerY - 30 + GameState.menuCursor * 30, screenWidth, 16);
                                             g.setColor(0x1760CD);
                                             g.fillRect(0, centerY - 30 + GameState.menuCursor * 30, screenWidth, 16);
                                             TextRenderer.loadText(151, 28, 20, 2, fontData);
                                             TextRenderer.drawPageLines(g, centerX - 80, centerY - 30, 10, 1);
                                             // The text id is offset by level, so each level value
                                             // needs its own string after id 152.
                                             TextRenderer.loadText(152 + level, 28, 10, 2, fontData);
                                             TextRenderer.drawPageLines(g, centerX + 50, centerY - 30, 10, 1);
                                             TextRenderer.loadText(164, 28, 10, 2, fontData);
                                             TextRenderer.drawPageLines(g, centerX - 80, centerY, 10, 1);
                                             if (GameState.optionFlag == 1) {
                                                 TextRenderer.drawTextWithFont(g, centerX + 50, centerY, TextRenderer.readString(165, fontData), 1, 0);
                                             } else {
                                                 TextRenderer.drawTextWithFont(g, centerX + 50, centerY, TextRenderer.readString(166, fontData), 1, 0);
                                             }
                                             TextRenderer.drawText(g, centerX - 80, centerY + 30, TextRenderer.readString(177, fontData), 1);
                                             TextRenderer.drawText(g, centerX + 48, centerY + 30, new StringBuffer(" ").append(livesLabel).toString(), 1);
                                             // arrows
                                             TextRenderer.drawTextWithFont(g, centerX + 20, centerY - 30 + GameState.menuCursor * 30, "<<", 1, 0);
                                             TextRenderer.drawTextWithFont(g, centerX + 100, centerY - 30 + GameState.menuCursor * 30, ">>", 2, 0);
                                             TextRenderer.loadText(145, 28, 10, 2, fontData);
                                             TextRenderer.drawPageLines(g, screenWidth - 5, screenHeight - 15 + 1, 2, 2);
                                             break;
                                         }

                                         case 2: {
                                             for (int i = 0; i < 5; i++) {
                                                 TextRenderer.setFontIndex(1);
                                                 TextRenderer.loadText(169 + i, 28, 10, 2, fontData);
                                                 // The last line of this page uses a 23-pixel step
                                                 // instead of 20, so it sits 12 px lower than even
                                                 // spacing would put it.
                                                 if (i == 4) TextRenderer.drawPageLines(g, centerX, screenHeight / 2 - 50 + i * 23, 2, 0);
                                                 else        TextRenderer.drawPageLines(g, centerX, screenHeight / 2 - 50 + i * 20, 2, 0);
                                             }
                                             TextRenderer.setFontIndex(0);
                                             TextRenderer.loadText(145, screenWidth - 20, 30, 2, fontData);
                                             TextRenderer.drawPageLines(g, screenWidth - 5, screenHeight - 15 + 1, 2, 2);
                                             break;
                                         }

                                         case 3:
                                             TextRenderer.setFontIndex(0);
                                             TextRenderer.loadText(168, 28, 10, 2, fontData);
                                             TextRenderer.drawPageLines(g, centerX, screenHeight / 2 - 20, 2, 0);
                                             TextRenderer.setFontIndex(0);
                                             TextRenderer.drawTextWithFont(g, 5, screenHeight - 15 + 1, TextRenderer.readString(138, fontData), 1, 0);
                                             TextRenderer.drawTextWithFont(g, screenWidth - 5, screenHeight - 15 + 1, TextRenderer.readString(139, fontData), 2, 0);
                                             break;

                                         case 4:
                                             TextRenderer.setFontIndex(0);
                                             TextRenderer.loadText(167, 25, 10, 3, fontData);
                                             TextRenderer.drawPageLines(g, centerX, screenHeight / 2 - 20, 2, 0);
                                             TextRenderer.drawTextWithFont(g, 5, screenHeight - 15 + 1, TextRenderer.readString(138, fontData), 1, 0);
                                             TextRenderer.drawTextWithFont(g, screenWidth - 5, screenHeight - 15 + 1, TextRenderer.readString(139, fontData), 2, 0);
                                             break;
                                     }
                                 }

                                                                  	private static void moveCursor() {
                                                                  	    // A move state of 1 marks the first step after a key
                                                                  	    // press. That step always moves once and sets the
                                                                  	    // state to 2. In later steps the cursor moves only
                                                                  	    // while a key is held, and heldKey of -1 means none
                                                                  	    // is held, which resets the state and leaves the
                                                                  	    // cursor where it is.
                                                                  	    if (GameState.cursorMoveState == 1) {
                                                                  	        GameState.cursorMoveState = 2;
                                                                  	    } else if (GameState.heldKey == -1) {
                                                                  	        GameState.cursorMoveState = 0;
                                                                  	        return;
                                                                  	    }
                                                                  	    switch (GameState.cursorDirection) {
                                                                  	        case 0: {
                                                                  	            // Moving right stops at column mapWidth - 1. At the
                                                                  	            // edge, break drops out of the switch, which has the
                                                                  	            // same effect as return here.
                                                                  	            if (GameState.cursorX >= GameState.mapWidth - 1) break;
                                                                  	            ++GameState.cursorX;
                                                                  	            return;
                                                                  	        }
                                                                  	        case 1: {
                                                                  	            if (GameState.cursorX <= 0) break;
                                                                  	            --GameState.cursorX;
                                                                  	            break;
                                                                  	        }
                                                                  	        case 2: {
                                                                  	            // The up and down cases keep cursorY within
                                                                  	            // 0..mapHeight-1. Moving at an edge is ignored.
                                                                  	            if (GameState.cursorY <= 0) return;
                                                                  	            --GameState.cursorY;
                                                                  	            return;
                                                                  	        }
                                                                  	        case 3: {
                                                                  	            if (GameState.cursorY >= GameState.mapHeight - 1) return;
                                                                  	            ++GameState.cursorY;
                                                                  	            return;
                                                                  	        }
                                                                  	    }
                                                                  	}

                                                                  	/**
                                                                  	 * Advances the animation counter kept in bits 8-15 of each tile's
                                                                  	 * third value; the wrap-around depends on the tile type in the low byte,
                                                                  	 * and types 5-7 are cleared once their animation ends.
                                                                  	 */
                                                                  	private static void animateTiles() {
                                                                  	    int boxMatch = 0;
                                                                  	    int conId = 0;
                                                                  	    int animId = 0;
                                                                  	    int delIndex = 0;
                                                                  	    int anim = 0;
                                                                  	    for (int y = 0; y < GameState.mapHeight; ++y) {
                                                                  	        for (int x = 0; x < GameState.mapWidth; ++x) {
                                                                  	            int n = x + y * GameState.mapWidth;
                                                                  	            int type = GameState.tiles[n][2] & 0xFF;
                                                                  	            // The tile's third value is packed. The low byte
                                                                  	            // holds the type, bits 8-15 the animation counter,
                                                                  	            // and bits 24-31 (read elsewhere with >> 24) a type
                                                                  	            // to restore. Every write below rebuilds the value
                                                                  	            // as (counter << 8) + type, which clears the top
                                                                  	            // byte.
                                                                  	            int cur_anim = GameState.tiles[n][2] >> 8 & 0xFF;
                                                                  	            switch (type) {
                                                                  	                case 1: case 2: case 3: case 4: {
                                                                  	                    ++cur_anim;
                                                                  	                    // Types 1-4 loop through counter values 0, 1, 2. A
                                                                  	                    // counter of 2 steps to 3, which wraps to 0.
                                                                  	                    if (cur_anim > 2) cur_anim = 0;
                                                                  	                    GameState.tiles[n][2] = (cur_anim << 8) + type;
                                                                  	                    break;
                                                                  	                }
                                                                  	                case 5: case 6: case 7: {
                                                                  	                    ++cur_anim;
                                                                  	                    // Types 5-7 play once. The counter runs 1, 2, 3, and
                                                                  	                    // when it would reach 4 the whole tile value is
                                                                  	                    // zeroed, so the tile stops animating and later
                                                                  	                    // passes see type 0.
                                                                  	                    if (cur_anim < 4) {
                                                                  	                        GameState.tiles[n][2] = (cur_anim << 8) + type;
                                                                  	                        break;
                                                                  	                    }
                                                                  	                    GameState.tiles[n][2] = 0;
                                                                  	                    break;
                                                                  	                }
                                                                  	                case 8: {
                                                                  	                    ++cur_anim;
                                                                  	                    // Type 8 toggles between 0 and 1 on every pass.
                                                                  	                    if (cur_anim > 1) cur_anim = 0;
                                                                  	                    GameState.tiles[n][2] = (cur_anim << 8) + type;
                                                                  	                    break;
                                                                  	                }
                                                                  	                case 9: case 10: {
                                                                  	                    // Types 9 and 10 flip between counter 0 and counter
                                                                  	                    // 1 (256 + type) each pass, so the effect matches
                                                                  	                    // type 8, written without the increment.
                                                                  	                    if (cur_anim == 0) {
                                                                  	                        GameState.tiles[n][2] = 256 + type; break;
                                                                  	                    }
                                                                  	                    // Without a break this case runs to the end of the
                                                                  	                    // switch, which ends anyway because it is the last
                                                                  	                    // case.
                                                                  	                    GameState.tiles[n][2] = type;
                                                                  	                }
                                                                  	            }
                                                                  	        }
                                                                  	    }
                                                                  	}

                                                                  	// ------------------------------------------------------------------
                                                                  	//  Hero movement
                                                                  	// ------------------------------------------------------------------

                                                                  	private void updatePlayers() {
                                                                  	    int celId = 0;
                                                                  	    for (int heroId = 0; heroId < 2; ++heroId) {
                                                                  	        if (heroes[heroId].active == 0) continue;
                                                                  	        switch (heroes[heroId].state) {
                                                                  	            case 255: {
                                                                  	                // State 255 is the walking state. A hero standing on
                                                                  	                // a 20-pixel column with ground below (direction 3
                                                                  	                // blocked) and no fallGrace lands in state 0 with
                                                                  	                // frame -1. The -1 makes the state-0 frame counter
                                                                  	                // reach 0 on its first increment.
                                                                  	                if (heroes[heroId].fallGrace == 0 && heroes[heroId].x % 20 == 0 && isBlocked(heroes[heroId].x, heroes[heroId].y, 3) != 0) {
                                                                  	                    heroes[heroId].state = 0;
                                                                  	                    heroes[heroId].frame = -1;
                                                                  	                    heroes[heroId].fallCount = 0;
                                                                  	                    playSound(6, false);
                                                                  	                    break;
                                                                  	                }
                                                                  	                // fallGrace suppresses the landing check for only
                                                                  	                // one tick. It is cleared here, so on the next tick
                                                                  	                // the hero can land.
                                                                  	                heroes[heroId].fallGrace = 0;
                                                                  	                // Judging by how the result is used, isBlocked
                                                                  	                // returns nonzero when the step in that direction is
                                                                  	                // open: here a nonzero result lets the hero advance
                                                                  	                // along facing. The hero moves in 10-pixel half
                                                                  	                // steps, so a tile takes two ticks.
                                                                  	                if (isBlocked(heroes[heroId].x, heroes[heroId].y, heroes[heroId].stepDirection) != 0) {
                                                                  	                    movePlayer(heroId, heroes[heroId].facing);
                                                                  	                    heroes[heroId].frame++;
                                                                  	                    if (heroes[heroId].frame > 3) {
                                                                  	                        heroes[heroId].frame = 0;
                                                                  	                    }
                                                                  	                    // The special-cell check applies only when the hero
                                                                  	                    // is aligned to the 20-pixel grid on both axes. A
                                                                  	                    // flag value of 99 or more at the hero's cell
                                                                  	                    // switches the hero to state 1.
                                                                  	                    if (heroes[heroId].x % 20 != 0 || heroes[heroId].y % 20 != 0 || getFlagBits7f(getHeroCell(heroId)) < 99) break;
                                                                  	                    heroes[heroId].frame = 0;
                                                                  	                    heroes[heroId].state = 1;
                                                                  	                    break;
                                                                  	                }
                                                                  	                changeDirectionForward(heroId);
                                                                  	                break;
                                                                  	            }
                                                                  	            // State 1 stops processing for every hero. It sets
                                                                  	            // frame 1, calls setState(25), and returns, so a
                                                                  	            // second hero is not updated this tick.
                                                                  	            case 1: {
                                                                  	                heroes[heroId].frame = 1;
                                                                  	                setState(25);
                                                                  	                return;
                                                                  	            }
                                                                  	            case 3: {
                                                                  	                heroes[heroId].frame++;
                                                                  	                if (isBlocked(heroes[heroId].x, heroes[heroId].y, heroes[heroId].stepDirection) != 0) {
                                                                  	                    movePlayer(heroId, heroes[heroId].facing);
                                                                  	                }
                                                                  	                break;
                                                                  	            }
                                                                  	            case 4: {
                                                                  	                if (heroes[heroId].frame == 0) {
                                                                  	                    // Row 0 (y < 20) has no row above it, so the climb
                                                                  	                    // ends and the hero lands in state 0.
                                                                  	                    if (heroes[heroId].y < 20) {
                                                                  	                        heroes[heroId].state = 0;
                                                                  	                        heroes[heroId].frame = 0;
                                                                  	                        heroes[heroId].fallCount = 0;
                                                                  	                        playSound(6, false);
                                                                  	                        break;
                                                                  	                    }
                                                                  	                    // celId is the cell directly above the hero.
                                                                  	                    // getHeroCell counts cells row by row, so
                                                                  	                    // subtracting mapWidth goes up one row.
                                                                  	                    celId = getHeroCell(heroId) - GameState.mapWidth;
                                                                  	                    // The hero climbs a full tile (20 px) if the way up
                                                                  	                    // is open or the cell above has flag 17.
                                                                  	                    if (isBlocked(heroes[heroId].x, heroes[heroId].y, 2) != 0 || getFlagBits7f(celId) == 17) {
                                                                  	                        heroes[heroId].y -= 20;
                                                                  	                        // After moving up, flags 18-20 two rows up (the cell
                                                                  	                        // above the new position) switch the hero to state
                                                                  	                        // 7. The y >= 20 test keeps that lookup from going
                                                                  	                        // above row 0.
                                                                  	                        if (heroes[heroId].y >= 20 && getFlagBits7f(celId - GameState.mapWidth) >= 18 && getFlagBits7f(celId - GameState.mapWidth) <= 20) {
                                                                  	                            heroes[heroId].state = 7;
                                                                  	                            heroes[heroId].frame = 0;
                                                                  	                            break;
                                                                  	                        }
                                                                  	                        // Frame 1 is set only when the cell below celId (the
                                                                  	                        // hero's cell before the climb) has flag 17.
                                                                  	                        // Otherwise the frame stays 0 and the climb repeats
                                                                  	                        // next tick.
                                                                  	                        if (getFlagBits7f(celId + GameState.mapWidth) != 17) break;
                                                                  	                        heroes[heroId].frame = 1;
                                                                  	                        break;
                                                                  	                    }
                                                                  	                    heroes[heroId].state = 0;
                                                                  	                    heroes[heroId].frame = 0;
                                                                  	                    heroes[heroId].fallCount = 0;
                                                                  	                    playSound(6, false);
                                                                  	                    break;
                                                                  	                }
                                                                  	                heroes[heroId].frame++;
                                                                  	                break;
                                                                  	            }
                                                                  	            case 5: {
                                                                  	                // State 5 moves the hero up a whole tile on frame 0
                                                                  	                // only. updatePlayerStates advances the frame and
                                                                  	                // finishes the state at frame 3.
                                                                  	                if (heroes[heroId].frame != 0) break;
                                                                  	                heroes[heroId].y -= 20;
                                                                  	                break;
                                                                  	            }
                                                                  	            case 6: {
                                                                  	                // State 6 steps sideways along stepDirection on
                                                                  	                // frames 0-1 and then drops in 10-pixel steps until
                                                                  	                // updatePlayerStates ends the state.
                                                                  	                if (heroes[heroId].frame < 2) {
                                                                  	                    movePlayer(heroId, heroes[heroId].stepDirection);
                                                                  	                    break;
                                                                  	                }
                                                                  	                movePlayer(heroId, 3);
                                                                  	                break;
                                                                  	            }
                                                                  	            case 7: {
                                                                  	                if (isBlocked(heroes[heroId].x, heroes[heroId].y, heroes[heroId].stepDirection) != 0) {
                                                                  	                    movePlayer(heroId, heroes[heroId].facing);
                                                                  	                    heroes[heroId].frame++;
                                                                  	                    if (heroes[heroId].frame <= 3) break;
                                                                  	                    heroes[heroId].frame = 0;
                                                                  	                    break;
                                                                  	                }
                                                                  	                changeDirectionForward(heroId);
                                                                  	                break;
                                                                  	            }
                                                                  	            case 8: {
                                                                  	                // State 8 rises 10 px on each of frames 1 and 2, a
                                                                  	                // full 20-pixel tile over the animation.
                                                                  	                if (heroes[heroId].frame != 1 && heroes[heroId].frame != 2) break;
                                                                  	                heroes[heroId].y -= 10;
                                                                  	                break;
                                                                  	            }
                                                                  	            case 10: {
                                                                  	                switch(heroes[heroId].frame){
                                                                  	                    // State 10 pushes the block on frame 1. Case 3 has
                                                                  	                    // no body and no break, so it falls into case 4, and
                                                                  	                    // both frames 3 and 4 move the hero a half step
                                                                  	                    // along facing (20 px in total).
                                                                  	                    case 1:{
                                                                  	                        pushBlock(heroId);
                                                                  	                        break;
                                                                  	                    }
                                                                  	                    case 3:{
                                                                  	                    }
                                                                  	                    case 4:{
                                                                  	                        movePlayer(heroId, heroes[heroId].facing);
                                                                  	                    }
                                                                  	                }
                                                                  	                break;
                                                                  	            }
                                                                  	            // States 11 and 12 move the hero along facing every
                                                                  	            // tick. updatePlayerStates decides when they stop.
                                                                  	            case 11:
                                                                  	            case 12: {
                                                                  	                movePlayer(heroId, heroes[heroId].facing);
                                                                  	            }
                                                                  	        }
                                                                  	        // Gravity runs after the state switch. A hero in
                                                                  	        // state 0 falls 10 px whenever the cell below is
                                                                  	        // open, and fallCount counts those half steps.
                                                                  	        if (heroes[heroId].state == 0 && isBlocked(heroes[heroId].x, heroes[heroId].y, 3) != 0) {
                                                                  	            movePlayer(heroId, 3);
                                                                  	            heroes[heroId].fallCount++;
                                                                  	            // On reaching a grid row with ground below, the fall
                                                                  	            // ends. Fewer than 10 half steps (less than 100 px)
                                                                  	            // and a flag under 99 returns the hero to walking
                                                                  	            // (255). A longer fall, or a flag of 99 or more,
                                                                  	            // moves the hero to state 1 and plays sound 5
                                                                  	            // instead of the landing sound.
                                                                  	            if (heroes[heroId].y % 20 == 0 && isBlocked(heroes[heroId].x, heroes[heroId].y, 3) == 0) {
                                                                  	                if (getFlagBits7f(getHeroCell(heroId)) < 99 && heroes[heroId].fallCount < 10) {
                                                                  	                    heroes[heroId].state = 255;
                                                                  	                    heroes[heroId].frame = 0;
                                                                  	                } else {
                                                                  	                    heroes[heroId].state = 1;
                                                                  	                    heroes[heroId].frame = 0;
                                                                  	                    playSound(5, false);
                                                                  	                }
                                                                  	                continue;
                                                                  	            }
                                                                  	            heroes[heroId].frame++;
                                                                  	            // While falling, the frame alternates between 0 and
                                                                  	            // 1.
                                                                  	            if (heroes[heroId].frame <= 1) continue;
                                                                  	            heroes[heroId].frame = 0;
                                                                  	        }
                                                                  	    }
                                                                  	}

                                                                  	/**
                                                                  	 * Remembers the crumbling tile (type 16) under a hero and breaks it
                                                                  	 * once the hero has moved off it.
                                                                  	 */
                                                                  	private void checkPortals() {
                                                                  	    int cell = 0;
                                                                  	    int n = 0;
                                                                  	    for (int heroId = 0; heroId < 2; ++heroId) {
                                                                  	        if (heroes[heroId].active == 0) continue;
                                                                  	        // A remembered crumble tile is kept while the hero
                                                                  	        // still stands directly on it (same x, tile top 20
                                                                  	        // px below the hero's y). Once the hero leaves, it
                                                                  	        // breaks.
                                                                  	        if (heroes[heroId].onCrumble == 1) {
                                                                  	            if (heroes[heroId].crumbleX == heroes[heroId].x) {
                                                                  	                if (heroes[heroId].crumbleY == heroes[heroId].y + 20) continue;
                                                                  	            }
                                                                  	            // Cell index from pixel coordinates: a tile is 20
                                                                  	            // px, for example crumbleX 60 and crumbleY 100 on a
                                                                  	            // map 10 wide give 3 + 5 * 10 = 53.
                                                                  	            cell = heroes[heroId].crumbleX / 20 + heroes[heroId].crumbleY / 20 * GameState.mapWidth;
                                                                  	            GameState.mapDirty = 1;
                                                                  	            heroes[heroId].onCrumble = 0;
                                                                  	            // -1 marks "no crumble tile remembered". The
                                                                  	            // marker's coordinates are reset before the tile
                                                                  	            // changes.
                                                                  	            heroes[heroId].crumbleX = -1;
                                                                  	            heroes[heroId].crumbleY = -1;
                                                                  	            // If the top byte holds a stored type, the cell
                                                                  	            // reverts to it, otherwise setTileType gets -1. The
                                                                  	            // third value is then set to type 5, which
                                                                  	            // animateTiles plays once and then clears.
                                                                  	            if ((GameState.tiles[cell][2] & 0xFF000000) != 0) {
                                                                  	                setTileType(cell, GameState.tiles[cell][2] >> 24);
                                                                  	            } else {
                                                                  	                setTileType(cell, -1);
                                                                  	            }
                                                                  	            GameState.tiles[cell][2] = 5;
                                                                  	            playSound(4, false);
                                                                  	            continue;
                                                                  	        }
                                                                  	        if (heroes[heroId].x % 20 != 0 || heroes[heroId].y % 20 != 0) continue;
                                                                  	        // A hero in state 3 on frames 2 or 3 does not
                                                                  	        // register a crumble tile under it.
                                                                  	        if (heroes[heroId].state == 3 && (heroes[heroId].frame == 2 || heroes[heroId].frame == 3)) continue;
                                                                  	        // The y check keeps the lookup in the row below from
                                                                  	        // running past the last map row. Flag 16 marks a
                                                                  	        // crumbling tile.
                                                                  	        if (heroes[heroId].y / 20 < GameState.mapHeight - 1 && getFlagBits7f(getHeroCell(heroId) + GameState.mapWidth) == 16) {
                                                                  	            heroes[heroId].onCrumble = 1;
                                                                  	            heroes[heroId].crumbleX = heroes[heroId].x;
                                                                  	            heroes[heroId].crumbleY = heroes[heroId].y + 20;
                                                                  	        }
                                                                  	    }
                                                                  	}

                                                                  	private void updatePlayerStates() {
                                                                  	    int n = 0;
                                                                  	    int cel = 0;
                                                                  	    for (int heroId = 0; heroId < 2; ++heroId) {
                                                                  	        if (heroes[heroId].active == 0) continue;
                                                                  	        switch (heroes[heroId].state) {
                                                                  	            case 3: {
                                                                  	                if (heroes[heroId].frame < 4) break;
                                                                  	                heroes[heroId].state = 255;
                                                                  	                heroes[heroId].frame = 0;
                                                                  	                break;
                                                                  	            }
                                                                  	            case 4: {
                                                                  	                if (heroes[heroId].frame < 3) break;
                                                                  	                heroes[heroId].state = 255;
                                                                  	                heroes[heroId].frame = 0;
                                                                  	                break;
                                                                  	            }
                                                                  	            case 5: {
                                                                  	                heroes[heroId].frame++;
                                                                  	                if (heroes[heroId].frame != 3) break;
                                                                  	                // At frame 3 of state 5 the hero walks on (255, with
                                                                  	                // one tick of fallGrace so it doesn't land at once)
                                                                  	                // if the way along facing is open, otherwise it
                                                                  	                // lands in state 0.
                                                                  	                if (isBlocked(heroes[heroId].x, heroes[heroId].y, heroes[heroId].facing) != 0) {
                                                                  	                    heroes[heroId].state = 255;
                                                                  	                    heroes[heroId].fallGrace = 1;
                                                                  	                } else {
                                                                  	                    heroes[heroId].state = 0;
                                                                  	                    heroes[heroId].fallCount = 0;
                                                                  	                    playSound(6, false);
                                                                  	                }
                                                                  	                heroes[heroId].frame = 0;
                                                                  	                break;
                                                                  	            }
                                                                  	            case 6: {
                                                                  	                heroes[heroId].frame++;
                                                                  	                if (heroes[heroId].frame < 2) break;
                                                                  	                // From frame 2, if there is ground below, state 6
                                                                  	                // ends. A flag of 99 or more at the hero's cell
                                                                  	                // leads to state 1, otherwise to walking. With no
                                                                  	                // ground, the frame wraps from 6 back to 2 so the
                                                                  	                // falling animation loops.
                                                                  	                if (isBlocked(heroes[heroId].x, heroes[heroId].y, 3) == 0) {
                                                                  	                    if (getFlagBits7f(getHeroCell(heroId)) >= 99) {
                                                                  	                        heroes[heroId].state = 1;
                                                                  	                        heroes[heroId].frame = 0;
                                                                  	                        break;
                                                                  	                    }
                                                                  	                    heroes[heroId].state = 255;
                                                                  	                    heroes[heroId].frame = 0;
                                                                  	                }
                                                                  	                if (heroes[heroId].frame >= 6) {
                                                                  	                    heroes[heroId].frame = 2;
                                                                  	                }
                                                                  	                break;
                                                                  	            }
                                                                  	            case 7: {
                                                                  	                if (heroes[heroId].x % 20 != 0) break;
                                                                  	                cel = getHeroCell(heroId);
                                                                  	                // State 7 ends only on a grid column where the flag
                                                                  	                // above matches the facing (18 when facing left, 20
                                                                  	                // when facing right) and isBlocked returns exactly 1
                                                                  	                // along facing. Anything else keeps the state.
                                                                  	                if ((heroes[heroId].facing != 1 || getFlagBits7f(cel - GameState.mapWidth) != 18) && (heroes[heroId].facing != 0 || getFlagBits7f(cel - GameState.mapWidth) != 20) || isBlocked(heroes[heroId].x, heroes[heroId].y, heroes[heroId].facing) != 1) break;
                                                                  	                heroes[heroId].state = 255;
                                                                  	                heroes[heroId].frame = 0;
                                                                  	                heroes[heroId].fallCount = 0;
                                                                  	                break;
                                                                  	            }
                                                                  	            case 8: {
                                                                  	                heroes[heroId].frame++;
                                                                  	                if (heroes[heroId].frame < 3) break;
                                                                  	                // At frame 3 state 8 ends and the hero walks on if
                                                                  	                // the way up is closed or the step direction is
                                                                  	                // open. Otherwise the frame restarts at 0 and sound
                                                                  	                // 3 plays, so the rise repeats.
                                                                  	                if (isBlocked(heroes[heroId].x, heroes[heroId].y, 2) == 0 || isBlocked(heroes[heroId].x, heroes[heroId].y, heroes[heroId].stepDirection) != 0) {
                                                                  	                    heroes[heroId].fallGrace = 1;
                                                                  	                    heroes[heroId].state = 255;
                                                                  	                    heroes[heroId].frame = 0;
                                                                  	                    break;
                                                                  	                }
                                                                  	                heroes[heroId].frame = 0;
                                                                  	                playSound(3, false);
                                                                  	                break;
                                                                  	            }
                                                                  	            case 9: {
                                                                  	                heroes[heroId].frame++;
                                                                  	                // At frame 6 the hero is placed at the warp target,
                                                                  	                // and that cell's tile is set to type 7, the
                                                                  	                // one-shot animation. The state ends on the next
                                                                  	                // frame, frame 7.
                                                                  	                if (heroes[heroId].frame == 6) {
                                                                  	                    heroes[heroId].x = GameState.warpX;
                                                                  	                    heroes[heroId].y = GameState.warpY;
                                                                  	                    GameState.tiles[GameCanvas.getHeroCell(heroId)][2] = 7;
                                                                  	                    GameState.mapDirty = 1;
                                                                  	                    playSound(20, false);
                                                                  	                    break;
                                                                  	                }
                                                                  	                if (heroes[heroId].frame <= 6) break;
                                                                  	                heroes[heroId].state = 255;
                                                                  	                heroes[heroId].frame = 0;
                                                                  	                break;
                                                                  	            }
                                                                  	            case 10: {
                                                                  	                heroes[heroId].frame++;
                                                                  	                if (heroes[heroId].frame < 5) break;
                                                                  	                heroes[heroId].frame = 0;
                                                                  	                // After the 5-frame push, the hero goes back to
                                                                  	                // walking if the step along facing cannot be taken
                                                                  	                // (canStep 0). Otherwise state 10 repeats with frame
                                                                  	                // 0.
                                                                  	                if (canStep(heroes[heroId].x, heroes[heroId].y, heroes[heroId].facing) == 0) {
                                                                  	                    heroes[heroId].state = 255;
                                                                  	                    heroes[heroId].frame = 0;
                                                                  	                }
                                                                  	                break;
                                                                  	            }
                                                                  	            case 11: 
                                                                  	            case 12: {
                                                                  	                // States 11 and 12 slide until the way along facing
                                                                  	                // closes or x reaches stopX. The hero then lands in
                                                                  	                // state 0 if there is ground below, otherwise it
                                                                  	                // walks on.
                                                                  	                if (isBlocked(heroes[heroId].x, heroes[heroId].y, heroes[heroId].facing) != 0 && heroes[heroId].x != heroes[heroId].stopX) {
                                                                  	                    heroes[heroId].frame++;
                                                                  	                    if (heroes[heroId].frame <= 3) break;
                                                                  	                    heroes[heroId].frame = 0;
                                                                  	                } else {
                                                                  	                    heroes[heroId].frame = 0;
                                                                  	                    if (isBlocked(heroes[heroId].x, heroes[heroId].y, 3) != 0) {
                                                                  	                        heroes[heroId].state = 0;
                                                                  	                        heroes[heroId].fallCount = 0;
                                                                  	                        playSound(6, false);
                                                                  	                        break;
                                                                  	                    }
                                                                  	                    heroes[heroId].state = 255;
                                                                  	                }
                                                                  	            }
                                                                  	        }
                                                                  	    }
                                                                  	}

                                                                  	/**
                                                                  	 * When a hero stands still on a tile that holds an item, triggers the
                                                                  	 * item's action and removes the item unless its type is 8.
                                                                  	 */
                                                                  	private void processTileEvents() {
                                                                  	    int typeId = 0;
                                                                  	    int celId = 0;
                                                                  	    for (int heroId = 0; heroId < 2; ++heroId) {
                                                                  	        // Items trigger only for a hero aligned to the grid
                                                                  	        // in state 0 or 255 whose cell has bit 0x100 set in
                                                                  	        // its second value. The low byte of that value
                                                                  	        // indexes cells. The state == 3 test can never be
                                                                  	        // true here, because the state check before it
                                                                  	        // already skips state 3.
                                                                  	        if (heroes[heroId].active == 0 || heroes[heroId].state != 255 && heroes[heroId].state != 0 || heroes[heroId].x % 20 != 0 || heroes[heroId].y % 20 != 0 || heroes[heroId].state == 3 || (GameState.tiles[GameCanvas.getHeroCell(heroId)][1] & 0x100) == 0) continue;
                                                                  	        celId = GameState.tiles[GameCanvas.getHeroCell(heroId)][1] & 0xFF;
                                                                  	        switch (cells[celId].first) {
                                                                  	            case 1: {
                                                                  	                performAction(heroId, 6); break;
                                                                  	            }
                                                                  	            case 2: {
                                                                  	                performAction(heroId, 4); break;
                                                                  	            }
                                                                  	            case 3: {
                                                                  	                performAction(heroId, 8); break;
                                                                  	            }
                                                                  	            case 4: {
                                                                  	                performAction(heroId, 5); break;
                                                                  	            }
                                                                  	            case 5: {
                                                                  	                performAction(heroId, 10); break;
                                                                  	            }
                                                                  	            case 6: {
                                                                  	                performAction(heroId, 3); break;
                                                                  	            }
                                                                  	            case 7: {
                                                                  	                performAction(heroId, 2); break;
                                                                  	            }
                                                                  	            case 8: {
                                                                  	                performAction(heroId, 2); break;
                                                                  	            }
                                                                  	            case 9: {
                                                                  	                // Case 9 is last, so running past it without a break
                                                                  	                // ends the switch.
                                                                  	                performAction(heroId, 9);
                                                                  	            }
                                                                  	        }
                                                                  	        // Only items of type 8 remain after use. Any other
                                                                  	        // item's tile gets type 6 (the one-shot animation),
                                                                  	        // its item link is cleared, and the entry's first
                                                                  	        // value is set to -1.
                                                                  	        if (cells[celId].first != 8) {
                                                                  	            GameState.tiles[cells[celId].second + cells[celId].third * GameState.mapWidth][2] = 6;
                                                                  	            GameState.tiles[cells[celId].second + cells[celId].third * GameState.mapWidth][1] = 0;
                                                                  	            cells[celId].first = -1;
                                                                  	        }
                                                                  	    }
                                                                  	}

                                                                  	private void checkZone( int playerId) {
                                                                  	    int mapX = 0;
                                                                  	    if (heroes[playerId].active == 0) {
                                                                  	        return;
                                                                  	    }
                                                                  	    // Zones are tested only when the hero is aligned to
                                                                  	    // the grid and not in state 3, so a script can't run
                                                                  	    // halfway between tiles.
                                                                  	    if (heroes[playerId].x % 20 == 0 && heroes[playerId].y % 20 == 0 && heroes[playerId].state != 3) {
                                                                  	        for (int s = 0; s < GameState.zoneCount; ++s) {
                                                                  	            // A zone covers the pixel range [x, x + width*20) by
                                                                  	            // [y, y + height*20). Only the first zone in array
                                                                  	            // order that contains the hero runs its script, once
                                                                  	            // per call.
                                                                  	            if (heroes[playerId].y < enemies[s].y || heroes[playerId].y >= enemies[s].y + enemies[s].height * 20 || heroes[playerId].x < enemies[s].x || heroes[playerId].x >= enemies[s].x + enemies[s].width * 20) continue;
                                                                  	            GameState.scriptId = enemies[s].scriptId;
                                                                  	            runScript( playerId);
                                                                  	            return;
                                                                  	        }
                                                                  	        return;
                                                                  	    }
                                                                  	}


                                                                  	private static void movePlayer(int p, int d) {
                                                                  	    switch(d){
                                                                  	        case 0:{
                                                                  	            // Every step is 10 px, half a 20-pixel tile.
                                                                  	            // Directions are 0 right, 1 left, 2 up, 3 down, and
                                                                  	            // any other value does nothing.
                                                                  	            heroes[p].x += 10; // right
                                                                  	            break;   
                                                                  	        }
                                                                  	        case 1:{
                                                                  	            heroes[p].x -= 10; // left
                                                                  	            break;  
                                                                  	        }
                                                                  	        case 2:{
                                                                  	            heroes[p].y -= 10;// up
                                                                  	            break;   
                                                                  	        }
                                                                  	        case 3:{
                                                                  	            heroes[p].y += 10;// down
                                                                  	            break;  
                                                                  	        }
                                                                  	    }

                                                                  	}

                                                                  	// ------------------------------------------------------------------
                                                                  	//  Block push
                                                                  	// ------------------------------------------------------------------

                                                                  	/** Turns the tile beside the hero, on the side it faces, into
                                                                  	 * tile type 5. */
                                                                  	private void pushBlock(int heroId) {
                                                                  	    int cel = getHeroCell(heroId);
                                                                  	    if (heroes[heroId].facing == 1) {
                                                                  	        // The top byte of the target tile's third value
                                                                  	        // holds a stored type to restore. Shifting by 24
                                                                  	        // with >> keeps the sign, so a stored byte of 0x80
                                                                  	        // or more becomes a negative type.
                                                                  	        if ((GameState.tiles[cel - 1][2] & 0xFF000000) != 0) {
                                                                  	            setTileType( cel - 1, GameState.tiles[cel - 1][2] >> 24);
                                                                  	        } else {
                                                                  	            setTileType( cel - 1, -1);
                                                                  	        }
                                                                  	        // After setTileType, the third value is set to type
                                                                  	        // 5, which clears the stored byte and starts the
                                                                  	        // one-shot animation. The cell beside the hero must
                                                                  	        // exist. If the hero is on the leftmost column, cel
                                                                  	        // - 1 falls in the previous row.
                                                                  	        GameState.tiles[cel - 1][2] = 5;
                                                                  	        playSound(4, false);
                                                                  	    } else {
                                                                  	        if ((GameState.tiles[cel + 1][2] & 0xFF000000) != 0) {
                                                                  	            setTileType( cel + 1, GameState.tiles[cel + 1][2] >> 24);
                                                                  	        } else {
                                                                  	            setTileType( cel + 1, -1);
                                                                  	        }
                                                                  	        GameState.tiles[cel + 1][2] = 5;
                                                                  	        playSound(4, false);
                                                                  	    }
                                                                  	    GameState.mapDirty = 1;
                                                                  	}

                                                                  	// ==================================================================
                                                                  	//  GAME RULES
                                                                  	// ==================================================================

                                                                  	/** Tick del timer principal. */
                                                                  	private void tickTimer() {
                                                                  	    // Stages above 57 have no timer. Each call takes 100
                                                                  	    // ms off.
                                                                  	    if (GameState.stage > 57) return;
                                                                  	    GameState.timeLeft -= 100;
                                                                  	    if (GameState.timeLeft < 0) GameState.timeLeft = 0;
                                                                  	    // When the time reaches zero, the game images are
                                                                  	    // swapped for the game-over images, mode 28 is set,
                                                                  	    // and the timer is refilled from timeLimit for the
                                                                  	    // next attempt. The timeout is also counted and
                                                                  	    // saved.
                                                                  	    GameState.secondsLeft = GameState.timeLeft / 1000;
                                                                  	    if (GameState.secondsLeft <= 0) {
                                                                  	        GameState.timeParts[2] = 0;
                                                                  	        GameState.timeParts[1] = 0;
                                                                  	        GameState.secondsLeft = 0;
                                                                  	        releaseGameImages();
                                                                  	        releaseGameOverImages();
                                                                  	        gameOverImages = new Image[2];
                                                                  	        loadGameOverImages();
                                                                  	        GameState.gameMode = 28;
                                                                  	        playSound(26, false);
                                                                  	        GameState.timeLeft = GameState.timeLimit * 1000;
                                                                  	        GameState.timeoutCount++;
                                                                  	        saveProgress(1);
                                                                  	    } else {
                                                                  	        // Minutes and seconds for the HUD. For example,
                                                                  	        // 125000 ms gives 125000 % 3600000 / 60000 = 2 and
                                                                  	        // 125000 % 60000 / 1000 = 5, shown as 02:05.
                                                                  	        GameState.timeParts[1] = GameState.timeLeft % 3600000 / 60000;
                                                                  	        GameState.timeParts[2] = GameState.timeLeft % 60000 / 1000;
                                                                  	    }
                                                                  	}

// ------------------------------------------------------------------
//   Draw helpers
// ------------------------------------------------------------------

// When xScale is set, the image is drawn mirrored one column at a time.
private void drawImageMirrored(Graphics g, int x, int y, Image img, int xScale, int xOff, int yOff) {
int w = img.getWidth(), h = img.getHeight();
if (xScale != 0) {
int ax = x - xOff, ay = y - yOff;
for (int i = 0; i < w; i++) {
g.setClip(ax + i, ay, 1, h);
// Each pass clips to one screen column (ax + i) and offsets the image so that source column w-1-i
// lands there: x = ax - w + 1 + 2i puts column (ax + i) - x = w - 1 - i under the clip. With w = 4
// and i = 0 the image starts at ax - 3, so its last column is drawn at ax.
drawImageSafe(g, img, ax - w + 1 + i * 2, ay, 20);
}
} else {
g.drawImage(img, x - xOff, y - yOff, 20);
}
// The column loop leaves the clip one pixel wide, so the full-screen clip has to be restored
// afterwards. Any drawing later in the frame would otherwise be cut to the last column.
g.setClip(0, 0, screenWidth, screenHeight);
}
private void drawImageTiledRight(Graphics g, int x, int y, Image img, int xScale, int xOff, int yOff) {
int w = img.getWidth(), h = img.getHeight();
if (xScale != 0) {
int ax = x - w + xOff, ay = y - yOff;
for (int i = 0; i < w; i++) {
g.setClip(ax + i, ay, 1, h);
// Same mirroring as drawImageMirrored: pass i shows source column w-1-i at screen column ax + i.
// Only the start point differs, because ax here is x - w + xOff, so the flipped image ends at x +
// xOff instead of starting at x - xOff.
drawImageSafe(g, img, ax - w + 1 + i * 2, ay, 20);
}
} else {
g.drawImage(img, x - xOff, y - yOff, 20);
}
// Restores the full-screen clip after the one-column passes, for the same reason as in
// drawImageMirrored.
g.setClip(0, 0, screenWidth, screenHeight);
}

/**
 * Any exception from drawImage is swallowed, so a bad image or a call that throws during a
 * mirrored pass skips that column without aborting the frame.
 */
private static void drawImageSafe(Graphics g, Image img, int x, int y, int anchor) {

    try {
        g.drawImage(img, x, y, anchor);
    } catch (Exception e) {
    }
}

}
