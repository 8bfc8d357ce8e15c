import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas that drives a state machine on GameState.state; updateState reads the keys gathered in
 * keyMask once per call and moves between screens, loading and freeing image sets on the way.
 */
public final class GameCanvas extends Canvas implements Runnable {
	public cMidlet midlet;
	public ImageLoader imageLoader;
	public FrameTimer engine;
	public int keyMask;
	public int count;
	public boolean running;
	public long[] delays = {100L, 70L, 10L};
	public int selection;
	public int level;
	public int lives;
	public static String appVersion;
	public boolean paused;
	public boolean active;
	public int tickCount;
	public int scrollX;
	public int scrollY;
	public int frameIndex;
	public int blinkTimer;
	public int cursorX;
	public int cursorY;
	public int cellStates;
	public int confirmState;
	public boolean shown;
	public boolean hasPlatformUrl;
	public String platformUrl = null;
	public static Hero[] heroes = new Hero[2];
	public Image[] frameImages;
	public Image[] menuImages;
	public Image[] extraImages;
	public Image[] itemImages;
	public Image[] layerImages;
	public Image[] cellImages;
	public Image[] commonImages;
	public Image[] actorImages;
	public Image[] boardImages;
	public Image[] arrowImages;
	public Image[] buttonImages2;
	public Image background;
	public static byte[] fontData = null;
	public static int animTimer = 0;
	public static int menuIndex = 0;
	public static int needsRedraw = 0;
	public int elapsed = 0;

	// Handles the pressed keys for the current screen, then clears them.
	private void updateState() {
		int i1 = 0;
		switch (GameState.state) {
		case 4:
			if ((keyMask & 0x60000) != 0) {
				loadMenuData(level);
				loadSpeakerImage();
				GameState.state = 5;
				break;
			}
			if ((keyMask & 0x8020) != 0) {
				level--;
				if (level < 0) {
					level = 5;
				}
				break;
			}
			if ((keyMask & 0x10080) != 0) {
				level++;
				if (level > 5) {
					level = 0;
				}
			}
			break;
		case 5:
			if ((keyMask & 0x60000) != 0) {
				GameState.soundOn = 1;
				if (background != null) {
					background = null;
				}
				// Both sound choices free the old images and reload the board and common sets
				// before entering state 6; the arrays are sized 4 first because loadImages fills
				// them.
				freeImages();
				boardImages = new Image[4];
				commonImages = new Image[4];
				loadImages();
				GameState.state = 6;
				// The sound is started only on the "sound on" path; the "sound off" path enters
				// state 6 without any sound.
				playSound(30, false);
				break;
			}
			if ((keyMask & 0x80000) != 0) {
				GameState.soundOn = 0;
				if (background != null) {
					background = null;
				}
				freeImages();
				boardImages = new Image[4];
				commonImages = new Image[4];
				loadImages();
				GameState.state = 6;
			}
			break;
		case 6:
			if ((keyMask & 0x40) != 0) {
				freeImages();
				releaseMenuImages();
				// frameImages must be reallocated at 13 entries before loadMenuImages, since
				// releaseMenuImages came first.
				frameImages = new Image[13];
				loadMenuImages();
				GameState.state = 7;
				stopSound();
			}
			break;
		case 7:
			if ((keyMask & 0x60000) != 0) {
				switch (cellStates) {
				case 0:
					if (hasSavedProgress(1)) {
						loadProgress(1);
						GameState.round = 0;
						// The time limit comes from widthTable indexed by stage - 1, so stage must
						// be at least 1 here; for example a table value of 3 gives 180 seconds and
						// 180000 ms.
						GameState.timeSeconds = LookupTables2.widthTable[GameState.stage - 1] * 60;
						// timeMillis is always set right after timeSeconds so the two stay in
						// step; a change to one needs the other recomputed.
						GameState.timeMillis = GameState.timeSeconds * 1000;
						GameState.playMode = 1;
						elapsed = 0;
						GameState.playMode = 1;
						GameState.state = 41;
						break;
					}
					confirmState = 1;
					GameState.state = 13;
					break;
				case 1:
					if (hasSavedProgress(1)) {
						confirmState = 2;
						GameState.state = 13;
						break;
					}
					confirmState = 3;
					GameState.state = 13;
					break;
				case 2:
					GameState.state = 8;
					break;
				case 3:
					menuIndex = 0;
					needsRedraw = 0;
					GameState.state = 9;
					loadHelpData(level);
					break;
				case 4:
					{
						// The digit images 0 to 9 are copied out of the loader before release(),
						// so they stay usable after the loader frees its resource.
						actorImages = new Image[10];
						loadResource("newnum");
						for (int i2 = 0; i2 < 10; i2++) {
							actorImages[i2] = imageLoader.getImage(i2);
						}
						imageLoader.release();
						loadProgress(1);
						GameState.state = 10;
						break;
					}
				case 5:
					appVersion = ((MIDlet) midlet).getAppProperty("MIDlet-Version");
					GameState.state = 11;
					loadAboutData(level);
					break;
				case 6:
					if (hasPlatformUrl) {
						try {
							((MIDlet) midlet).platformRequest(platformUrl);
							GameState.state = 42;
						} catch (ConnectionNotFoundException e1) {
							GameState.state = 42;
							return;
						} catch (Exception e1) {
							GameState.state = 42;
							return;
						}
						// The app exits only after a platformRequest that did not throw.
						midlet.exitApp();
						break;
					}
					GameState.state = 12;
					break;
				case 7:
					GameState.state = 12;
					break;
				default:
					break;
				}
				break;
			}
			// The main menu has 7 entries, or 8 when a platform URL exists, so the wrap limit (6
			// or 7) depends on hasPlatformUrl. The last index is entry 6, which only opens the URL
			// when one exists.
			if ((keyMask & 0x2000) != 0) {
				cellStates--;
				if (cellStates < 0) {
					if (hasPlatformUrl) {
						cellStates = 7;
					} else {
						cellStates = 6;
					}
				}
				playSound(16, false);
				break;
			}
			if ((keyMask & 0x4000) != 0) {
				cellStates++;
				if (hasPlatformUrl) {
					if (cellStates > 7) {
						cellStates = 0;
					}
				} else if (cellStates > 6) {
					cellStates = 0;
				}
				playSound(16, false);
			}
			break;
		case 8:
			if ((keyMask & 0x80000) != 0) {
				saveProgress(0);
				loadMenuData(level);
				GameState.state = 7;
				break;
			}
			if ((keyMask & 0x2000) != 0) {
				animTimer--;
				if (animTimer < 0) {
					animTimer = 2;
				}
				break;
			}
			if ((keyMask & 0x4000) != 0) {
				animTimer++;
				if (animTimer > 2) {
					animTimer = 0;
				}
				break;
			}
			if ((keyMask & 0x8000) != 0) {
				if (animTimer == 0) {
					level--;
					if (level < 0) {
						level = 5;
					}
					break;
				}
				if (animTimer == 1) {
					if (GameState.soundOn == 0) {
						GameState.soundOn = 1;
						break;
					}
					GameState.soundOn = 0;
					break;
				}
				lives--;
				if (lives < 0) {
					lives = 2;
				}
				break;
			}
			if ((keyMask & 0x10000) != 0) {
				if (animTimer == 0) {
					level++;
					if (level > 5) {
						level = 0;
					}
					break;
				}
				if (animTimer == 1) {
					if (GameState.soundOn == 0) {
						GameState.soundOn = 1;
						break;
					}
					GameState.soundOn = 0;
					break;
				}
				lives++;
				if (lives > 2) {
					lives = 0;
				}
			}
			break;
		case 9:
			if ((keyMask & 0x60000) != 0) {
				// In the help screen, needsRedraw serves as the cursor: it picks the sub-page on
				// the index (0 to 5) and the frame inside pages 5 (0 to 2) and 6 (0 to 3).
				switch (menuIndex) {
				case 0:
					if (needsRedraw == 0) {
						TextView.textPageOffset = 0;
						menuIndex = 1;
						break;
					}
					if (needsRedraw == 1) {
						menuIndex = 2;
						break;
					}
					if (needsRedraw == 2) {
						TextView.textPageOffset = 0;
						menuIndex = 3;
						break;
					}
					if (needsRedraw == 3) {
						TextView.textPageOffset = 0;
						menuIndex = 4;
						break;
					}
					if (needsRedraw == 4) {
						// Item images are loaded only when entering help page 5 and dropped again
						// when leaving it, which keeps only one page's images in memory.
						itemImages = new Image[9];
						loadResource("item");
						for (int i2 = 0; i2 < 9; i2++) {
							itemImages[i2] = imageLoader.getImage(i2);
						}
						imageLoader.release();
						TextView.textPageOffset = 0;
						menuIndex = 5;
						needsRedraw = 0;
						break;
					}
					if (needsRedraw == 5) {
						menuImages = new Image[12];
						extraImages = new Image[3];
						loadTileImages();
						loadObjectImages();
						TextView.textPageOffset = 0;
						menuIndex = 6;
						needsRedraw = 0;
					}
					break;
				default:
					break;
				}
				break;
			}
			if ((keyMask & 0x80000) != 0) {
				switch (menuIndex) {
				case 0:
					GameState.state = 7;
					loadMenuData(level);
					break;
				case 1:
					menuIndex = 0;
					needsRedraw = 0;
					break;
				case 2:
					menuIndex = 0;
					needsRedraw = 1;
					break;
				case 3:
					menuIndex = 0;
					needsRedraw = 2;
					break;
				case 4:
					TextView.textPageOffset = 0;
					menuIndex = 0;
					needsRedraw = 3;
					break;
				case 5:
					TextView.textPageOffset = 0;
					menuIndex = 0;
					if (itemImages != null) {
						itemImages = null;
					}
					needsRedraw = 4;
					break;
				case 6:
					TextView.textPageOffset = 0;
					menuIndex = 0;
					needsRedraw = 5;
					// Leaving help page 6 frees the images loaded for it in the same way.
					releaseGameImages();
					break;
				default:
					break;
				}
				break;
			}
			if ((keyMask & 0x2000) != 0) {
				switch (menuIndex) {
				case 0:
					needsRedraw--;
					if (needsRedraw < 0) {
						needsRedraw = 5;
					}
					break;
				default:
					break;
				}
				break;
			}
			if ((keyMask & 0x4000) != 0) {
				switch (menuIndex) {
				case 0:
					needsRedraw++;
					if (needsRedraw > 5) {
						needsRedraw = 0;
					}
					break;
				default:
					break;
				}
				break;
			}
			if ((keyMask & 0x8000) != 0) {
				switch (menuIndex) {
				case 3:
				case 4:
					TextView.textPageOffset--;
					if (TextView.textPageOffset < 0) {
						// Text paging wraps over 0 to textPageCount inclusive, so textPageCount is
						// the last page index, not the number of pages.
						TextView.textPageOffset = TextView.textPageCount;
					}
					break;
				case 5:
					needsRedraw--;
					if (needsRedraw < 0) {
						needsRedraw = 2;
					}
					break;
				case 6:
					needsRedraw--;
					if (needsRedraw < 0) {
						needsRedraw = 3;
					}
					break;
				default:
					break;
				}
				break;
			}
			if ((keyMask & 0x10000) != 0) {
				switch (menuIndex) {
				case 3:
				case 4:
					TextView.textPageOffset++;
					if (TextView.textPageOffset > TextView.textPageCount) {
						TextView.textPageOffset = 0;
					}
					break;
				case 5:
					needsRedraw++;
					if (needsRedraw > 2) {
						needsRedraw = 0;
					}
					break;
				case 6:
					needsRedraw++;
					if (needsRedraw > 3) {
						needsRedraw = 0;
					}
					break;
				default:
					break;
				}
			}
			break;
		case 10:
			if ((keyMask & 0x80000) != 0) {
				if (actorImages != null) {
					actorImages = null;
				}
				GameState.state = 7;
			}
			break;
		case 11:
			if ((keyMask & 0x80000) != 0) {
				GameState.state = 7;
				loadMenuData(level);
			}
			break;
		case 12:
			if ((keyMask & 0x60000) != 0) {
				saveProgress(0);
				midlet.exitApp();
				break;
			}
			if ((keyMask & 0x80000) != 0) {
				GameState.state = 7;
			}
			break;
		case 13:
			if ((keyMask & 0x60000) != 0) {
				switch (confirmState) {
				case 1:
					GameState.state = 7;
					confirmState = 0;
					break;
				case 2:
					GameState.state = 13;
					confirmState = 3;
					break;
				case 3:
					GameState.stage = 1;
					GameState.timeSeconds = LookupTables2.widthTable[GameState.stage - 1] * 60;
					GameState.timeMillis = GameState.timeSeconds * 1000;
					// Each of the three item counts starts at 1; when running is set they are
					// raised to 99 instead. The same reset appears in several places below and
					// they should be kept the same.
					for (int i2 = 0; i2 < 3; i2++) {
						GameState.itemCounts[i2] = 1;
					}
					if (running) {
						for (int i2 = 0; i2 < 3; i2++) {
							GameState.itemCounts[i2] = 99;
						}
					}
					releaseMenuImages();
					elapsed = 0;
					GameState.playMode = 58;
					GameState.state = 41;
					break;
				default:
					break;
				}
				break;
			}
			// In confirm type 1 the back key does nothing; type 2 returns to the menu and type 3
			// starts play from state 1.
			if ((keyMask & 0x80000) != 0 && confirmState != 1) {
				if (confirmState == 2) {
					GameState.state = 7;
					confirmState = 0;
					break;
				}
				if (confirmState == 3) {
					elapsed = 0;
					releaseMenuImages();
					GameState.state = 1;
				}
			}
			break;
		case 14:
			if (GameState.demo == 1) {
				restartState(7);
				break;
			}
			GameState.dialogType = 6;
			setState(17);
			break;
		case 16:
			if ((keyMask & 0x1000) != 0) {
				if (GameState.stage == 56) {
					return;
				}
				// Stages 58 to 61 open a dialog (type 8) instead of running the script ahead, and
				// stage 56 ignores this key entirely.
				if (58 <= GameState.stage && GameState.stage < 62) {
					if (GameState.demo == 1) {
						restartState(7);
						break;
					}
					GameState.dialogType = 8;
					setState(17);
					break;
				}
				if (GameState.stage < 58) {
					// Runs the script until the state reaches 29; this only ends if some
					// runScript(0) call sets that state, otherwise it loops forever.
					while (GameState.state != 29) {
						runScript(0);
					}
				}
				break;
			}
			if ((keyMask & 0x60040) != 0) {
				if (TextView.textPageOffset < TextView.textPageCount) {
					TextView.textPageOffset++;
					break;
				}
				runScript(0);
				TextView.textPageOffset = 0;
			}
			break;
		case 17:
			// Any left or right key flips dialogChoice between 0 and 1, so the dialog only ever
			// has two options.
			if ((keyMask & 0x180a0) != 0) {
				if (GameState.dialogChoice == 0) {
					GameState.dialogChoice = 1;
					break;
				}
				GameState.dialogChoice = 0;
				break;
			}
			// The back key takes the same branches as choosing option 1 for types 0 to 3 and 8,
			// but types 4, 6 and 7 differ: type 6 leaves for state 33 and type 7 reloads the menu
			// images.
			if ((keyMask & 0x80000) != 0) {
				switch (GameState.dialogType) {
				case 0:
					GameState.state = 29;
					break;
				case 1:
					GameState.state = 19;
					break;
				case 2:
					GameState.state = 23;
					break;
				case 3:
					GameState.stage = 1;
					GameState.round = 0;
					GameState.timeSeconds = LookupTables2.widthTable[GameState.stage - 1] * 60;
					GameState.timeMillis = GameState.timeSeconds * 1000;
					for (int i2 = 0; i2 < 3; i2++) {
						GameState.itemCounts[i2] = 1;
					}
					if (running) {
						for (int i2 = 0; i2 < 3; i2++) {
							GameState.itemCounts[i2] = 99;
						}
					}
					saveProgress(1);
					playGameMusic(level);
					GameState.dialogType = 0;
					TextView.textPageOffset = 0;
					restartState(33);
					break;
				case 4:
					restartState(7);
					break;
				case 6:
					if (GameState.demo == 1) {
						loadMenuData(level);
						cellStates = 0;
						GameState.state = 7;
						break;
					}
					playGameMusic(level);
					TextView.textPageOffset = 0;
					GameState.points += 3;
					GameState.stage++;
					// Stage is incremented and then set to 1, so after this dialog the stage
					// always starts again at 1; only the points gain of 3 remains.
					GameState.stage = 1;
					GameState.dialogType = 0;
					GameState.state = 33;
					break;
				case 7:
					loadMenuData(level);
					releaseGameOverImages();
					frameImages = new Image[13];
					loadMenuImages();
					GameState.state = 7;
					break;
				case 8:
					GameState.state = 16;
					GameState.refresh = 1;
					reloadLevel();
					break;
				default:
					break;
				}
				break;
			}
			if ((keyMask & 0x60040) != 0) {
				if (GameState.dialogChoice == 0) {
					switch (GameState.dialogType) {
					case 0:
						setState(18);
						break;
					case 1:
						GameState.round++;
						restartState(29);
						break;
					case 2:
						if (GameState.returnState == 7) {
							restartState(7);
							break;
						}
						playGameMusic(level);
						GameState.dialogType = 0;
						TextView.textPageOffset = 0;
						restartState(33);
						break;
					case 3:
						GameState.stage = 1;
						GameState.round = 0;
						GameState.timeSeconds = LookupTables2.widthTable[GameState.stage - 1] * 60;
						GameState.timeMillis = GameState.timeSeconds * 1000;
						for (int i2 = 0; i2 < 3; i2++) {
							GameState.itemCounts[i2] = 1;
						}
						if (running) {
							for (int i2 = 0; i2 < 3; i2++) {
								GameState.itemCounts[i2] = 99;
							}
						}
						saveProgress(1);
						GameState.demo = 0;
						GameState.timeSeconds = LookupTables2.widthTable[0] * 60;
						GameState.timeMillis = GameState.timeSeconds * 1000;
						// Stage is set to 58 after the time was computed from widthTable[0], so
						// the timer uses the first entry and not the entry for stage 58.
						GameState.stage = 58;
						restartState(14);
						break;
					case 4:
						GameState.dialogType = 0;
						GameState.returnState = 33;
						setState(17);
						break;
					case 5:
						restartState(7);
						break;
					case 6:
						GameState.points += 3;
						GameState.stage++;
						// Once the stage passes 61 the game ends and returns to stage 1; below
						// that, play goes on at state 14 with the next stage.
						if (GameState.stage >= 62) {
							GameState.dialogType = 0;
							TextView.textPageOffset = 0;
							GameState.stage = 1;
							finishGame(0);
							GameState.state = 33;
							break;
						}
						restartState(14);
						break;
					case 7:
						GameState.timeSeconds = LookupTables2.widthTable[GameState.stage - 1] * 60;
						GameState.timeMillis = GameState.timeSeconds * 1000;
						restartState(1);
						break;
					case 8:
						if (GameState.demo == 1) {
							restartState(7);
							break;
						}
						finishGame(0);
						GameState.points += 3;
						GameState.stage++;
						TextView.textPageOffset = 0;
						GameState.stage = 1;
						GameState.dialogType = 0;
						GameState.state = 33;
						break;
					default:
						break;
					}
					break;
				}
				if (GameState.dialogChoice == 1) {
					switch (GameState.dialogType) {
					case 0:
						GameState.state = 29;
						break;
					case 1:
						GameState.state = 19;
						break;
					case 2:
						GameState.state = 23;
						break;
					case 3:
						GameState.stage = 1;
						GameState.round = 0;
						GameState.timeSeconds = LookupTables2.widthTable[GameState.stage - 1] * 60;
						GameState.timeMillis = GameState.timeSeconds * 1000;
						for (int i2 = 0; i2 < 3; i2++) {
							GameState.itemCounts[i2] = 1;
						}
						if (running) {
							for (int i2 = 0; i2 < 3; i2++) {
								GameState.itemCounts[i2] = 99;
							}
						}
						saveProgress(1);
						TextView.textPageOffset = 0;
						GameState.dialogType = 0;
						restartState(33);
						break;
					case 4:
						restartState(7);
						break;
					case 5:
						restartState(7);
						break;
					case 6:
						if (GameState.demo == 1) {
							restartState(7);
							break;
						}
						GameState.dialogType = 0;
						GameState.returnState = 33;
						GameState.points += 3;
						GameState.stage++;
						finishGame(0);
						GameState.stage = 1;
						restartState(GameState.returnState);
						break;
					case 7:
						restartState(7);
						break;
					case 8:
						GameState.state = 16;
						GameState.refresh = 1;
						reloadLevel();
						break;
					default:
						break;
					}
				}
			}
			break;
		case 19:
			if ((keyMask & 2) != 0) {
				GameState.dialogType = 1;
				setState(17);
				break;
			}
			// The page switch only works while heroes[1].state is 1; heroes[1] must not be null at
			// that point.
			if ((keyMask & 0x60040) != 0 && heroes[1].state == 1) {
				if (GameState.pageToggle == 0) {
					GameState.pageToggle = 1;
				} else {
					GameState.pageToggle = 0;
				}
				GameState.refresh = 1;
			}
			break;
		case 23:
			if ((keyMask & 0x60040) != 0) {
				if (heroes[1].state == 1) {
					if (GameState.pageToggle == 0) {
						GameState.pageToggle = 1;
					} else {
						GameState.pageToggle = 0;
					}
					GameState.refresh = 1;
				}
				break;
			}
			if ((keyMask & 0x80000) != 0) {
				GameState.dialogType = 2;
				setState(17);
			}
			break;
		case 25:
			if ((keyMask & 0x60040) != 0 && GameState.roundCount >= 2) {
				GameState.round++;
				restartState(29);
			}
			break;
		case 26:
			if ((keyMask & 0x60040) != 0) {
				if (GameState.stage < 56) {
					// Below stage 56 the confirm key starts the level only once progress reaches
					// 11; from stage 56 on it starts the ending sequence of state 32.
					if (GameState.progress >= 11) {
						startLevel();
					}
					break;
				}
				GameState.dialogType = 0;
				releaseUiImages();
				arrowImages = new Image[4];
				buttonImages2 = new Image[2];
				loadIntroImages();
				GameState.endingPage = 0;
				GameState.state = 32;
				playSound(10, false);
			}
			break;
		case 28:
			if ((keyMask & 0x60040) != 0) {
				releaseGameOverImages();
				loadMenuData(level);
				releaseMenuImages();
				frameImages = new Image[13];
				loadMenuImages();
				cellStates = 0;
				GameState.state = 7;
			}
			break;
		case 29:
		case 30:
		case 31:
			updateState2();
			break;
		case 32:
			if ((keyMask & 0x60040) != 0) {
				if (TextView.textPageOffset < TextView.textPageCount) {
					TextView.textPageOffset++;
				} else {
					// The ending runs over pages 0 to 12, and reaching page 12 returns to the main
					// menu with its images reloaded.
					if (GameState.endingPage <= 11) {
						GameState.endingPage++;
					}
					TextView.textPageOffset = 0;
				}
				if (GameState.endingPage >= 12) {
					releaseUiImages();
					loadMenuData(level);
					releaseMenuImages();
					frameImages = new Image[13];
					loadMenuImages();
					GameState.state = 7;
				}
			}
			break;
		case 33:
			if ((keyMask & 0x1000) != 0) {
				GameState.stage = 1;
				GameState.round = 0;
				GameState.timeSeconds = LookupTables2.widthTable[GameState.stage - 1] * 60;
				GameState.timeMillis = GameState.timeSeconds * 1000;
				for (int i2 = 0; i2 < 3; i2++) {
					GameState.itemCounts[i2] = 1;
				}
				if (running) {
					for (int i2 = 0; i2 < 3; i2++) {
						GameState.itemCounts[i2] = 99;
					}
				}
				saveProgress(1);
				releaseUiImages();
				elapsed = 0;
				GameState.playMode = 1;
				GameState.state = 41;
				break;
			}
			if ((keyMask & 0x60000) != 0) {
				// Dialog types 0 to 14 are read in order, page by page; past the last page of type
				// 14 the type becomes 15, and the next confirm starts a new game.
				switch (GameState.dialogType) {
				case 0:
				case 1:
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
					if (TextView.textPageOffset < TextView.textPageCount) {
						TextView.textPageOffset++;
						break;
					}
					GameState.dialogType++;
					TextView.textPageOffset = 0;
					break;
				case 15:
					stopSound();
					GameState.stage = 1;
					GameState.round = 0;
					GameState.timeSeconds = LookupTables2.widthTable[GameState.stage - 1] * 60;
					GameState.timeMillis = GameState.timeSeconds * 1000;
					for (int i2 = 0; i2 < 3; i2++) {
						GameState.itemCounts[i2] = 1;
					}
					if (running) {
						for (int i2 = 0; i2 < 3; i2++) {
							GameState.itemCounts[i2] = 99;
						}
					}
					saveProgress(1);
					elapsed = 0;
					GameState.playMode = 1;
					GameState.state = 41;
					break;
				default:
					break;
				}
			}
			break;
		case 36:
			if ((keyMask & 0x2008) != 0) {
				// The pause menu root has 5 entries (cursor 0 to 4); the options submenu
				// (pauseMenu 1) has 3: level, sound and lives.
				switch (GameState.pauseMenu) {
				case 0:
					GameState.pauseCursor--;
					if (GameState.pauseCursor < 0) {
						GameState.pauseCursor = 4;
					}
					break;
				case 1:
					GameState.pauseCursor--;
					if (GameState.pauseCursor < 0) {
						GameState.pauseCursor = 2;
					}
					break;
				default:
					break;
				}
				break;
			}
			if ((keyMask & 0x4200) != 0) {
				switch (GameState.pauseMenu) {
				case 0:
					GameState.pauseCursor++;
					if (GameState.pauseCursor > 4) {
						GameState.pauseCursor = 0;
					}
					break;
				case 1:
					GameState.pauseCursor++;
					if (GameState.pauseCursor > 2) {
						GameState.pauseCursor = 0;
					}
					break;
				default:
					break;
				}
				break;
			}
			if ((keyMask & 0x8020) != 0) {
				if (GameState.pauseMenu == 1) {
					switch (GameState.pauseCursor) {
					case 0:
						level--;
						if (level < 0) {
							level = 5;
						}
						break;
					case 1:
						if (GameState.soundOn == 0) {
							GameState.soundOn = 1;
							break;
						}
						GameState.soundOn = 0;
						break;
					case 2:
						lives--;
						if (lives < 0) {
							lives = 2;
						}
						break;
					default:
						break;
					}
				}
				break;
			}
			if ((keyMask & 0x10080) != 0) {
				if (GameState.pauseMenu == 1) {
					switch (GameState.pauseCursor) {
					case 0:
						level++;
						if (level > 5) {
							level = 0;
						}
						break;
					case 1:
						if (GameState.soundOn == 0) {
							GameState.soundOn = 1;
							break;
						}
						GameState.soundOn = 0;
						break;
					case 2:
						lives++;
						if (lives > 2) {
							lives = 0;
						}
						break;
					default:
						break;
					}
				}
				break;
			}
			// Backing out of the options submenu saves the settings and restarts the music at the
			// chosen level; from any other submenu it only returns to the root.
			if ((keyMask & 0x80000) != 0) {
				if (GameState.pauseMenu == 1) {
					saveProgress(0);
					resumeMusic(level);
				}
				GameState.pauseMenu = 0;
				break;
			}
			if ((keyMask & 0x60000) != 0) {
				switch (GameState.pauseMenu) {
				case 0:
					switch (GameState.pauseCursor) {
					case 0:
						GameState.state = 29;
						GameState.pauseMenu = 0;
						GameState.pauseCursor = 0;
						break;
					case 1:
						GameState.pauseMenu = 1;
						GameState.pauseCursor = 0;
						break;
					case 2:
						GameState.pauseMenu = 2;
						GameState.pauseCursor = 0;
						break;
					case 3:
						GameState.pauseMenu = 3;
						GameState.pauseCursor = 0;
						break;
					case 4:
						GameState.pauseMenu = 4;
						GameState.pauseCursor = 0;
						break;
					default:
						break;
					}
					break;
				case 3:
					releaseStageImages();
					loadMenuData(level);
					releaseMenuImages();
					frameImages = new Image[13];
					loadMenuImages();
					GameState.state = 7;
					break;
				case 4:
					midlet.exitApp();
					break;
				default:
					break;
				}
			}
			break;
		case 42:
			if ((keyMask & 0x40) != 0) {
				// On return from the URL attempt the cursor is placed back on the URL entry.
				cellStates = 6;
				GameState.state = 7;
			}
			break;
		default:
			break;
		}
		// Keys are cleared after every pass, even in states that ignore them, so a press is acted
		// on at most once and never carries over into the screen just entered.
		keyMask = 0;
		count = 0;
		GameState.lastKey = -1;
	}
}
