import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that drives a state machine on GameState.state; updateState reads the keys gathered in
 * keyMask once per call and moves between screens, loading and freeing image sets on the way.
 */
public final class GameCanvas extends Canvas implements Runnable
{

	public long[] delays = { 100L, 70L, 10L };
	public int language, speed;
	public static String appVersion;

	public static Hero[] heroes = new Hero[2];
	public static Enemy[] enemies = new Enemy[30];
	public static Triple[] cells = new Triple[81];
	public static Triple[] savedCells = new Triple[81];

	public Image[] introImages;
	public Image[] introUiImages;
	public Image[] frameImages;
	public Image[] gameOverImages;
	public Image[] helpTileImages;
	public Image[] helpObjectImages;
	public Image[] itemImages;
	public Image[] spriteImages;
	public Image[] objectImages;
	public Image[] playerImages;
	public Image[] uiImages;
	public Image[] commonImages;
	public Image[] helperItemImages;
	public Image[] effect2Images;
	public Image[] ghostImages;
	public Image[] smallDigitImages;
	public Image[] digitImages;
	public Image[] rankImages;
	public Image[] effectImages;
	public Image[] titleImages;
	public Image[] upperUiImages;
	public Image speakerImage;

	public IntRecordStore recordStore;
	public boolean started, cheatEnabled, paused, initializing, shortLogo, moreGames;

	// Screen geometry.
	public int viewWidth, viewHeight;
	public int screenWidth, screenHeight;
	public int centerX, centerY;
	public int originX, originY;
	public int cellWidth, cellHeight;

	public int frameCount, stepCount;

	public String moreUrl = null;
	public cMidlet midlet;
	public ImageBank imageLoader;
	public SoundManager soundManager;
	public Thread thread;
	public static String forcedLanguage = null;

	// Keys currently held
	public int keyMask;
	// key released
	public int releaseKey;
	public static byte[] textData = null;

	public static int optionsRow = 0;
	public static int helpPage = 0;
	public static int helpCursor = 0;

	public Image[] logoImages;

	public int elapsed = 0;
	public int mainMenuRow;
	public int confirmState;

	// Constructor.
	public GameCanvas(cMidlet midlet){
		logoImages = new Image[3];

		this.midlet = midlet;
		this.setFullScreenMode(true);
		Display display = Display.getDisplay(midlet);
		display.setCurrent(this);

		// Initialize components.
		initialize();

	}


	 public final void run()
	 {
	  while(started){
		 // The whole frame runs while holding the canvas lock, so other code that synchronizes on
		 // this canvas waits until the frame, including serviceRepaints, is done.
		 synchronized (this)
	   {
		   if (!paused) {
		    // Frame delay depends on the Max-FPS setting.
		    long start = System.currentTimeMillis() + delays[speed];
		    this.updateState();
		    this.update();
		    this.repaint(0, 0, screenWidth, screenHeight);
		    this.serviceRepaints();
		    // Busy-waits with yield until the frame's time budget is spent; if update and paint
		    // took longer than the delay, the next frame starts at once with no catch-up.
		    while (System.currentTimeMillis() < start)
		    {
		     Thread.yield();
		    }
		   } else {
		    // While paused the loop spins on yield rather than sleeping, so the thread stays busy
		    // until started is cleared.
		    Thread.yield();
		   }

	   }

	 }
}


	/* Inits the graphics engine. */
	private void initialize() {

		recordStore = new IntRecordStore();

		started = true;
		initializing = true;

		// viewWidth and viewHeight hold the same size as the screen, so originX and originY always work
		// out to 0 here.
		screenWidth = viewWidth = this.getWidth();
		// The width is taken before the one-second wait and the height after it, so the two sizes
		// may come from different moments if full-screen mode is still taking effect.
		sleepMillis(1000L);
		screenHeight = viewHeight = this.getHeight();
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
		originX = centerX - (viewWidth >> 1);
		originY = centerY - (viewHeight >> 1);
		cellWidth = screenWidth / 20;
		// 15 pixels are held back for the soft-key label row drawn at screenHeight - 15; for
		// example a 176x208 screen gives 8x9 pixel cells.
		cellHeight = (screenHeight-15) / 20;

	  // Initialize midlet property.

		loadAppProperties();

		// Initialize loader and load the loading screen.

		imageLoader = new ImageBank(this);


		soundManager = new SoundManager();

		new TextRenderer(this);
		loadMenuData(language);


		// initializing is cleared before the pools and the first state are set up, so key presses
		// are recorded from this point on.
		initializing = false;

		    frameCount = 0;
		    stepCount = 0;
			// Pool sizes must match the array lengths declared above: 2 heroes, 30 enemies and 81
			// cells in each grid.
			for(int i=0;i<2;i++){
				heroes[i] = new Hero();
			}
			for(int i=0;i<30;i++){
				enemies[i] = new Enemy();
			}
			for (int i = 0; i < 81; i++) {
				cells[i] = new Triple();
			}
			for (int i = 0; i < 81; i++) {
				savedCells[i] = new Triple();
		    }

			GameState.keyDelayMax = 10;

			loadProgress(0);

			loadLogo();

			setState(3);

	}


	private void loadAppProperties(){

		// Each property read here is dereferenced directly, so a missing Default-Cheat,
		// Force-Language, More-Games or Force-SFC attribute makes getAppProperty return null and
		// throws NullPointerException.
		if (midlet.getAppProperty("Default-Cheat").equals ("ON") == true) {
			cheatEnabled = true;
		} else {
			cheatEnabled = false;
		}
		// Integer.parseInt throws NumberFormatException if Max-FPS is missing or not a number; the
		// value also indexes delays in run, so only 0 to 2 are usable.
		speed = Integer.parseInt(midlet.getAppProperty("Max-FPS"));

		forcedLanguage = midlet.getAppProperty("Force-Language");
		// Language codes map to language 0 EN, 1 DE, 2 FR, 3 IT, 4 ES, 5 PT; an unlisted code leaves
		// language at its previous value, which is 0 on first start.
		if (forcedLanguage.compareTo ("EN") == 0) {
			language = 0;
		} else if (forcedLanguage.compareTo ("FR") == 0) {
			language = 2;
		} else if (forcedLanguage.compareTo ("DE") == 0) {
			language = 1;
		} else if (forcedLanguage.compareTo ("ES") == 0) {
			language = 4;
		} else if (forcedLanguage.compareTo ("IT") == 0) {
			language = 3;
		} else if (forcedLanguage.compareTo ("PT") == 0) {
			language = 5;
		}

		if (midlet.getAppProperty("More-Games").equals ("ON") == true) {
			moreGames = true;
		} else {
			moreGames = false;
		}
		moreUrl = midlet.getAppProperty("More-Url");
		if (midlet.getAppProperty("Force-SFC").equals ("ON") == true) {
			shortLogo = true;
			return;
		}
		shortLogo = false;

	}

	public final void keyPressed(int keyCode)
	{
	  // While initializing, both key masks are cleared and the event is dropped, so no key held
	  // during start-up is reported later.
	  if (this.initializing)
	  {
	   releaseKey = 0;
	   keyMask = 0;
	   return;
	  }
	  // Setting the pressed bit also clears the released bit for the same key, so a key is never
	  // both held and released at once.
	  keyMask |= mapKeyCode(keyCode);
	  releaseKey &= ~mapKeyCode(keyCode);
	 }

	  public final void keyReleased(int keyCode)
	  {
	  if (this.initializing)
	  {
	   releaseKey = 0;
	   keyMask = 0;
	   return;
	  }
	  releaseKey |= mapKeyCode(keyCode);
	  keyMask &= ~mapKeyCode(keyCode);
	 }

	 // Maps a key code to its bit in the key masks.
	 private static int mapKeyCode(int keyCode) {
	    int b = 0;
	    switch (keyCode) {
	      case -6:
	        b = 262144;
	        break;
	      case -7:
	        b = 524288;
	        break;
	      case KEY_STAR:
	        b = 2048;
	        break;
	      case KEY_POUND:
	        b = 4096;
	        break;
	      case -1:
	        b = 8192;
	        break;
	      case -2:
	        b = 16384;
	        break;
	      case -3:
	        b = 32768;
	        break;
	      case -4:
	        b = 65536;
	        break;
	      case -5:
	        b = 131072;
	        break;
	      case KEY_NUM0:
	        b = 2;
	        break;
	      case KEY_NUM1:
	        b = 4;
	        break;
	      case KEY_NUM2:
	        b = 8;
	        break;
	      case KEY_NUM3:
	        b = 16;
	        break;
	      case KEY_NUM4:
	        b = 32;
	        break;
	      case KEY_NUM5:
	        b = 64;
	        break;
	      case KEY_NUM6:
	        b = 128;
	        break;
	      case KEY_NUM7:
	        b = 256;
	        break;
	      case KEY_NUM8:
	        b = 512;
	        break;
	      case KEY_NUM9:
	        b = 1024;
	        break;
	      default:
	        break;
	    }
	    return b;
	  }


  public final void paint(Graphics g)
  {
	 // Screens wider than 240 pixels only clear a 320x240 area and show a text page while in state
	 // 3; no other state is drawn at that width.
	 if (getWidth() > 240) {
		 ImageBank.fillRect(g, 0, 0, 320, 240, 0);
		 TextRenderer.setFontIndex(1);

		 if (GameState.state == 3) {
			 TextRenderer.loadText(65, 28, 30, 2, textData);
			 TextRenderer.drawPageLines(g, (getWidth() / 2), (getHeight() / 2) - 15, 2, 0);
		 }
		 return;
	 }

	 switch (GameState.state)
	 {
	  case 0:
		  switch (GameState.subState) {
		  case 0:
			  paintMap(g, true);
			  drawCursor(g);
			  // In state 0, sub-state 0 draws a single frame and then goes on to nextState, so
			  // setState has to accept any value placed in nextState.
			  setState(GameState.nextState);
			  return;
		  case 1:
			  // Only targets other than 1, 14 and 2 are prepared first and sent back to sub-state
			  // 0 for one more drawn frame; targets 1, 14 and 2 are entered at once.
			  if (GameState.nextState != 1 && GameState.nextState != 14 && GameState.nextState != 2) {
				  switch (GameState.nextState) {
				  case 29:
					  restartStage();
					  break;
				  default:
					  break;
				  }
				  GameState.subState = 0;
				  break;
			  }
			  setState(GameState.nextState);
			  return;
		  default:
			  break;
		  }
		  return;

	  case 1:
		  ImageBank.fillRect(g, originX, originY, screenWidth, screenHeight, 16777215);
		  switch (language)
		  {
		  case 0:
			  TextRenderer.drawTextWithFont(g, centerX, screenHeight - 75, "LOADING", 0, 0);
			  break;
		  case 1:
			  TextRenderer.drawTextWithFont(g, centerX, screenHeight - 75, "LADEN", 0, 0);
			  break;
		  case 2:
			  TextRenderer.drawTextWithFont(g, centerX, screenHeight - 75, "CHARGEMENT", 0, 0);
			  break;
		  case 3:
			  TextRenderer.drawTextWithFont(g, centerX, screenHeight - 75, "LOADING", 0, 0);
			  break;
		  case 4:
			  TextRenderer.drawTextWithFont(g, centerX, screenHeight - 75, "CARGANDO", 0, 0);
			  break;
		  case 5:
			  TextRenderer.drawTextWithFont(g, centerX, screenHeight - 75, "CARREGANDO", 0, 0);
			  break;
		  default:
			  break;
		  }
		  ImageBank.fillRect(g, centerX - 75, screenHeight - 60 + 5, 150, 13, 255);
		  // The bar fill is elapsed*2 pixels inside a 150-pixel track, so it is full at
		  // elapsed 75; the counter goes up once per paint.
		  ImageBank.fillRect(g, centerX - 75, screenHeight - 60 + 5, elapsed*2, 13, 16777215);

		  finishLoading(elapsed);
		  elapsed++;
		  return;

	  case 3:
		   this.drawLogo(g);
		   return;
	  case 4:
		   this.drawLanguageMenu(g);
		   return;
	  case 5:
		   this.drawSoundMenu(g);
		   return;
	  case 6:
		   this.drawTitle(g);
		   return;
	  case 7:
		   this.drawMainMenu(g);
		   return;
	  case 8:
		   this.drawOptions(g);
		   return;
	  case 9:
		   this.drawHelp(g);
		   return;
	  case 10:
		   this.drawRecords(g);
		   return;
	  case 11:
		   this.drawAboutScreen(g);
		   return;
	  case 12:
		   this.drawConfirm(g);
		   return;
	  case 13:
		   this.drawMenuDialog(g);
		   return;
	  case 14:
		   // nothing
		  return;
	  case 15:
		 switch (GameState.subState)
		  {
		  case 0:
		  case 1:
			  this.drawHeader(g);
			  break;
		  default:
			  break;
		  }

		  GameState.stateTimer--;
		  if (GameState.stateTimer <= 0) {
			  runScript(0);
			  return;
		  }
		  break;
	  case 16:
		  drawTerrain(g);
		  paintMap(g, false);
		  drawStatusBar(g);
		  drawMessage(g);
		  if (GameState.stage != 56) {
				drawFrame(g);

				TextRenderer.setFontIndex(0);
				TextRenderer.drawTextWithFont(g, 5, screenHeight-15, TextRenderer.readString(141, GameCanvas.textData), 1, 0);
				TextRenderer.drawTextWithFont(g, screenWidth - 5, screenHeight-15, TextRenderer.readString(142, GameCanvas.textData), 2, 0);
				return;
		  }
		  break;
	  case 17:
		  drawStatusBar(g);
		  drawDialogText(g);
				drawFrame(g);

				TextRenderer.setFontIndex(0);
				TextRenderer.drawTextWithFont(g, 5, screenHeight-15, TextRenderer.readString(138, GameCanvas.textData), 1, 0);
				if (GameState.subState != 6) {
					TextRenderer.drawTextWithFont(g, screenWidth - 5, screenHeight-15, TextRenderer.readString(139, GameCanvas.textData), 2, 0);
					return;
				}
		  break;

	  case 18:
		  paintMap(g, true);
		  if (GameState.stateTimer <= 8) {
			  // stateTimer 0 to 8 picks ui images 32 to 34, three frames each (for example 7/3
			  // = 2 gives image 34); from 9 on, image 35 stays on screen.
			  g.drawImage(uiImages[32 + GameState.stateTimer / 3], screenWidth / 2 - uiImages[32 + GameState.stateTimer / 3].getWidth() / 2,
					  screenHeight / 2 - uiImages[32 + GameState.stateTimer / 3].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		  } else {
			  g.drawImage(uiImages[35], screenWidth / 2 - uiImages[35].getWidth() / 2, screenHeight / 2 - uiImages[35].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		  }
		  drawHud(g);
		  // A sound plays when stateTimer is 0, 3 or 6, a different one at 9, and the state moves
		  // to 19 once the timer reaches 13.
		  if (GameState.stateTimer != 0 && GameState.stateTimer != 3 && GameState.stateTimer != 6) {
			  if (GameState.stateTimer == 9) {
				  playSound(21, false);
			  }
		  } else {
			  playSound(0, false);
		  }
		  GameState.stateTimer++;
		  if (GameState.stateTimer >= 13) {
			  setState(19);
			  return;
		  }
		  break;

	  case 19:
	  case 20:
	  case 21:
	  case 22:
	  case 23:

		   drawTerrain(g);
		   // Only the strip uncovered since the last frame is redrawn, in the direction of the
		   // scroll: 1 right, 3 left, 2 down, 0 up, with the scrolled distance as its size.
		   if (GameState.scrollX > GameState.lastViewX) {
			   drawMap(g, 1, GameState.scrollX - GameState.lastViewX);
		   } else if (GameState.scrollX < GameState.lastViewX) {
			   drawMap(g, 3, GameState.lastViewX - GameState.scrollX);
		   }

		   if (GameState.scrollY > GameState.lastViewY) {
			   drawMap(g, 2, GameState.scrollY - GameState.lastViewY);
		   } else if (GameState.scrollY < GameState.lastViewY) {
			   drawMap(g, 0, GameState.lastViewY - GameState.scrollY);
		   }

	   	paintMap(g, false);
		drawHud(g);
		if(GameState.state == 19) {
			drawFrame(g);
			TextRenderer.setFontIndex(0);
			TextRenderer.drawTextWithFont(g, centerX, screenHeight - 15, TextRenderer.readString(140, GameCanvas.textData), 0, 0);
			return;
		}
		   break;

	  case 25:
		   GameState.stateTimer++;
		   // stateTimer is increased before it is tested, so the map is drawn only if the timer
		   // came in at -1 and the page only when it reaches 2; it then holds at 10.
		   if (GameState.stateTimer == 0) {
			   paintMap(g, false);
		   } else if (GameState.stateTimer == 2) {
			   drawStatusBar(g);
				TextRenderer.setFontIndex (1);
				TextRenderer.loadText(62, 28, 60, 15, textData);
				TextRenderer.drawPage(g, (screenWidth - 209) / 2 + 14, screenHeight - 60 - 15, 2, TextRenderer.pageOffset, 1);
				drawFrame(g);

				TextRenderer.setFontIndex(0);
				TextRenderer.drawText(g, 5, screenHeight-15 + 1, TextRenderer.readString(141, GameCanvas.textData), 1);
		   }
		   drawHud(g);
	  if (GameState.stateTimer > 10)
	  {
	   GameState.stateTimer = 10;
	   return;
	  }
	  break;

	  case 26:
			ImageBank.fillRect(g, originX, originY, screenWidth, screenHeight, 0);

			if (GameState.resultStep >= 12) {
				  drawFooter(g);
			}

		   drawStageResult(g);
		   return;

	  case 28:
		   // game over
		   drawGameOver(g);
		   return;

	  case 29:
		   moveCursor();

		   animateTiles();

		   centerViewport(GameState.cursorX * 20, GameState.cursorY * 20);

		   drawTerrain(g);
		   if (GameState.scrollX > GameState.lastViewX) {
			   drawMap(g, 1, GameState.scrollX - GameState.lastViewX);
		   } else if (GameState.scrollX < GameState.lastViewX) {
			   drawMap(g, 3, GameState.lastViewX - GameState.scrollX);
		   }

		   if (GameState.scrollY > GameState.lastViewY) {
			   drawMap(g, 2, GameState.scrollY - GameState.lastViewY);
		   } else if (GameState.scrollY < GameState.lastViewY) {
			   drawMap(g, 0, GameState.lastViewY - GameState.scrollY);
		   }

		      // The last view position must be saved after the strips are drawn; saving it earlier
		      // would make the next frame see no movement and skip the uncovered strips.
		      GameState.lastViewX =  GameState.scrollX;
		      GameState.lastViewY =  GameState.scrollY;

		   paintMap(g, false);
		   drawCursor(g);
		   drawHud(g);
		   drawFrame(g);
		   tickTimer();

		   if (GameState.stage < 58) {
			   drawDownArrow(g);
			   TextRenderer.drawTextWithFont(g, screenWidth - 3, screenHeight - 15 + 1, TextRenderer.readString(144, GameCanvas.textData), 2, 0);
		   }

		   TextRenderer.drawTextWithFont(g, centerX, screenHeight - 15 + 1, TextRenderer.readString(143, GameCanvas.textData), 0, 0);
		   return;

	  case 30:
		   // helper items menu
		   paintMap(g, false);
		   drawHelperMenu(g);
		   tickTimer();
		   drawHud(g);
		   return;
	  case 31:
		   // item menu
		   paintMap(g, false);
		   drawSidePanel(g);
		   drawItemMenu(g);
		   tickTimer();
		   drawHud(g);
		   return;
	  case 32:
		  drawEnding(g);
		  return;
	  case 33:
		  drawStory(g);
		  return;

	  case 36:
		  drawTerrain(g);
		  drawHud(g);
		  drawPauseMenu(g);
		  return;

	  case 40:
		   drawTerrain(g);

		   drawTileAnimations(g);

		   drawItems(g);

		   drawEnemies(g);
		   drawHeroes(g);
		   drawBorders(g);

			// State 40 draws one full frame and then goes through state 0 to reach state 2.
			GameState.state = 0;
			GameState.subState = 0;
			GameState.nextState = 2;
		   return;

	  case 41:
			drawLoading(g);
			break;
	  case 42:
			drawAfterMoreGames(g);
			return;
	  default:
			break;
	 }

 }


 private void update() {

 switch (GameState.state) {
	 case 19:
	 case 20:
	 case 23:

	   updatePlayers();
	   checkCrumbleTiles();
	   animateTiles();
	   centerViewport(heroes[GameState.activeHero].x, heroes[GameState.activeHero].y);
	   updatePlayerStates();
	   processTileEvents();

		for (int i = 0; i < 2; i++) {
			checkZone(i);
		}

	      // In states 19, 20 and 23 the view position is saved here after update, so paint then
	      // compares the new viewport against this value.
	      GameState.lastViewX =  GameState.scrollX;
	      GameState.lastViewY =  GameState.scrollY;
		return;
	 case 21:
		 GameState.stateTimer--;
			if (GameState.stateTimer < 0) {
				  runScript (0);
			}
		 break;
	 case 22:
		 	GameState.moveTimer--;

		  updateMovement();

		  if (GameState.moveTimer <= 0) {
				runScript(0);
		  }
		  GameState.lastViewX = GameState.scrollX;
	      GameState.lastViewY = GameState.scrollY;
	      return;
	 default:
		 break;
 }

 }

	// Handles the pressed keys for the current screen, then clears them.
	private void updateState() {
		switch (GameState.state) {
		case 4:
			if ((keyMask & 0x60000) != 0) {
				loadMenuData(language);
				loadSpeakerImage();
				GameState.state = 5;
				break;
			}
			if ((keyMask & 0x8020) != 0) {
				language--;
				if (language < 0) {
					language = 5;
				}
				break;
			}
			if ((keyMask & 0x10080) != 0) {
				language++;
				if (language > 5) {
					language = 0;
				}
			}
			break;
		case 5:
			if ((keyMask & 0x60000) != 0) {
				GameState.soundOn = 1;
				if (speakerImage != null) {
					speakerImage = null;
				}
				// Both sound choices free the old images and reload the board and common sets
				// before entering state 6; the arrays are sized 4 first because loadTitleImages fills
				// them.
				freeTitleImages();
				titleImages = new Image[4];
				commonImages = new Image[4];
				loadTitleImages();
				GameState.state = 6;
				// The sound is started only on the "sound on" path; the "sound off" path enters
				// state 6 without any sound.
				playSound(30, false);
				break;
			}
			if ((keyMask & 0x80000) != 0) {
				GameState.soundOn = 0;
				if (speakerImage != null) {
					speakerImage = null;
				}
				freeTitleImages();
				titleImages = new Image[4];
				commonImages = new Image[4];
				loadTitleImages();
				GameState.state = 6;
			}
			break;
		case 6:
			if ((keyMask & 0x40) != 0) {
				freeTitleImages();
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
				switch (mainMenuRow) {
				case 0:
					if (recordExists(1)) {
						loadProgress(1);
						GameState.round = 0;
						// The time limit comes from timeLimits indexed by stage - 1, so stage must
						// be at least 1 here; for example a table value of 3 gives 180 seconds and
						// 180000 ms.
						GameState.timeSeconds = StageTables.timeLimits[GameState.stage - 1] * 60;
						// timeMillis is always set right after timeSeconds so the two stay in
						// step; a change to one needs the other recomputed.
						GameState.timeMillis = GameState.timeSeconds * 1000;
						GameState.playMode = 1;
						elapsed = 0;
						GameState.state = 41;
						break;
					}
					confirmState = 1;
					GameState.state = 13;
					break;
				case 1:
					if (recordExists(1)) {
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
					helpPage = 0;
					helpCursor = 0;
					GameState.state = 9;
					loadHelpData(language);
					break;
				case 4:
					{
						// The digit images 0 to 9 are copied out of the loader before release(),
						// so they stay usable after the loader frees its resource.
						digitImages = new Image[10];
						loadResource("newnum");
						for (int i2 = 0; i2 < 10; i2++) {
							digitImages[i2] = imageLoader.getImage(i2);
						}
						imageLoader.release();
						loadProgress(1);
						GameState.state = 10;
						break;
					}
				case 5:
					appVersion = midlet.getAppProperty("MIDlet-Version");
					GameState.state = 11;
					loadAboutData(language);
					break;
				case 6:
					if (moreGames) {
						try {
							midlet.platformRequest(moreUrl);
							GameState.state = 42;
						} catch (ConnectionNotFoundException e) {
							GameState.state = 42;
							return;
						} catch (Exception e) {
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
			// or 7) depends on moreGames. The last index is entry 6, which only opens the URL
			// when one exists.
			if ((keyMask & 0x2000) != 0) {
				mainMenuRow--;
				if (mainMenuRow < 0) {
					if (moreGames) {
						mainMenuRow = 7;
					} else {
						mainMenuRow = 6;
					}
				}
				playSound(16, false);
				break;
			}
			if ((keyMask & 0x4000) != 0) {
				mainMenuRow++;
				if (moreGames) {
					if (mainMenuRow > 7) {
						mainMenuRow = 0;
					}
				} else if (mainMenuRow > 6) {
					mainMenuRow = 0;
				}
				playSound(16, false);
			}
			break;
		case 8:
			if ((keyMask & 0x80000) != 0) {
				saveProgress(0);
				loadMenuData(language);
				GameState.state = 7;
				break;
			}
			if ((keyMask & 0x2000) != 0) {
				optionsRow--;
				if (optionsRow < 0) {
					optionsRow = 2;
				}
				break;
			}
			if ((keyMask & 0x4000) != 0) {
				optionsRow++;
				if (optionsRow > 2) {
					optionsRow = 0;
				}
				break;
			}
			if ((keyMask & 0x8000) != 0) {
				if (optionsRow == 0) {
					language--;
					if (language < 0) {
						language = 5;
					}
					break;
				}
				if (optionsRow == 1) {
					if (GameState.soundOn == 0) {
						GameState.soundOn = 1;
						break;
					}
					GameState.soundOn = 0;
					break;
				}
				speed--;
				if (speed < 0) {
					speed = 2;
				}
				break;
			}
			if ((keyMask & 0x10000) != 0) {
				if (optionsRow == 0) {
					language++;
					if (language > 5) {
						language = 0;
					}
					break;
				}
				if (optionsRow == 1) {
					if (GameState.soundOn == 0) {
						GameState.soundOn = 1;
						break;
					}
					GameState.soundOn = 0;
					break;
				}
				speed++;
				if (speed > 2) {
					speed = 0;
				}
			}
			break;
		case 9:
			if ((keyMask & 0x60000) != 0) {
				// In the help screen, helpCursor picks the sub-page on
				// the index (0 to 5) and the frame inside pages 5 (0 to 2) and 6 (0 to 3).
				switch (helpPage) {
				case 0:
					if (helpCursor == 0) {
						TextRenderer.pageOffset = 0;
						helpPage = 1;
						break;
					}
					if (helpCursor == 1) {
						helpPage = 2;
						break;
					}
					if (helpCursor == 2) {
						TextRenderer.pageOffset = 0;
						helpPage = 3;
						break;
					}
					if (helpCursor == 3) {
						TextRenderer.pageOffset = 0;
						helpPage = 4;
						break;
					}
					if (helpCursor == 4) {
						// Item images are loaded only when entering help page 5 and dropped again
						// when leaving it, which keeps only one page's images in memory.
						itemImages = new Image[9];
						loadResource("item");
						for (int i2 = 0; i2 < 9; i2++) {
							itemImages[i2] = imageLoader.getImage(i2);
						}
						imageLoader.release();
						TextRenderer.pageOffset = 0;
						helpPage = 5;
						helpCursor = 0;
						break;
					}
					if (helpCursor == 5) {
						helpTileImages = new Image[12];
						helpObjectImages = new Image[3];
						loadHelpTiles();
						loadHelpObjects();
						TextRenderer.pageOffset = 0;
						helpPage = 6;
						helpCursor = 0;
					}
					break;
				default:
					break;
				}
				break;
			}
			if ((keyMask & 0x80000) != 0) {
				switch (helpPage) {
				case 0:
					GameState.state = 7;
					loadMenuData(language);
					break;
				case 1:
					helpPage = 0;
					helpCursor = 0;
					break;
				case 2:
					helpPage = 0;
					helpCursor = 1;
					break;
				case 3:
					helpPage = 0;
					helpCursor = 2;
					break;
				case 4:
					TextRenderer.pageOffset = 0;
					helpPage = 0;
					helpCursor = 3;
					break;
				case 5:
					TextRenderer.pageOffset = 0;
					helpPage = 0;
					if (itemImages != null) {
						itemImages = null;
					}
					helpCursor = 4;
					break;
				case 6:
					TextRenderer.pageOffset = 0;
					helpPage = 0;
					helpCursor = 5;
					// Leaving help page 6 frees the images loaded for it in the same way.
					freeHelpImages();
					break;
				default:
					break;
				}
				break;
			}
			if ((keyMask & 0x2000) != 0) {
				switch (helpPage) {
				case 0:
					helpCursor--;
					if (helpCursor < 0) {
						helpCursor = 5;
					}
					break;
				default:
					break;
				}
				break;
			}
			if ((keyMask & 0x4000) != 0) {
				switch (helpPage) {
				case 0:
					helpCursor++;
					if (helpCursor > 5) {
						helpCursor = 0;
					}
					break;
				default:
					break;
				}
				break;
			}
			if ((keyMask & 0x8000) != 0) {
				switch (helpPage) {
				case 3:
				case 4:
					TextRenderer.pageOffset--;
					if (TextRenderer.pageOffset < 0) {
						// Text paging wraps over 0 to pageCount inclusive, so pageCount is
						// the last page index, not the number of pages.
						TextRenderer.pageOffset = TextRenderer.pageCount;
					}
					break;
				case 5:
					helpCursor--;
					if (helpCursor < 0) {
						helpCursor = 2;
					}
					break;
				case 6:
					helpCursor--;
					if (helpCursor < 0) {
						helpCursor = 3;
					}
					break;
				default:
					break;
				}
				break;
			}
			if ((keyMask & 0x10000) != 0) {
				switch (helpPage) {
				case 3:
				case 4:
					TextRenderer.pageOffset++;
					if (TextRenderer.pageOffset > TextRenderer.pageCount) {
						TextRenderer.pageOffset = 0;
					}
					break;
				case 5:
					helpCursor++;
					if (helpCursor > 2) {
						helpCursor = 0;
					}
					break;
				case 6:
					helpCursor++;
					if (helpCursor > 3) {
						helpCursor = 0;
					}
					break;
				default:
					break;
				}
			}
			break;
		case 10:
			if ((keyMask & 0x80000) != 0) {
				if (digitImages != null) {
					digitImages = null;
				}
				GameState.state = 7;
			}
			break;
		case 11:
			if ((keyMask & 0x80000) != 0) {
				GameState.state = 7;
				loadMenuData(language);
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
					GameState.timeSeconds = StageTables.timeLimits[GameState.stage - 1] * 60;
					GameState.timeMillis = GameState.timeSeconds * 1000;
					// Each of the three item counts starts at 1; when cheatEnabled is set they are
					// raised to 99 instead. The same reset appears in several places below and
					// they should be kept the same.
					for (int i2 = 0; i2 < 3; i2++) {
						GameState.itemCounts[i2] = 1;
					}
					if (cheatEnabled) {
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
			GameState.subState = 6;
			setState(17);
			break;
		case 16:
			if ((keyMask & 0x1000) != 0) {
				if (GameState.stage == 56) {
					break;
				}
				// Stages 58 to 61 open a dialog (type 8) instead of running the script ahead, and
				// stage 56 ignores this key entirely.
				if (58 <= GameState.stage && GameState.stage < 62) {
					if (GameState.demo == 1) {
						restartState(7);
						break;
					}
					GameState.subState = 8;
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
				if (TextRenderer.pageOffset < TextRenderer.pageCount) {
					TextRenderer.pageOffset++;
					break;
				}
				runScript(0);
				TextRenderer.pageOffset = 0;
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
				switch (GameState.subState) {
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
					GameState.timeSeconds = StageTables.timeLimits[GameState.stage - 1] * 60;
					GameState.timeMillis = GameState.timeSeconds * 1000;
					for (int i2 = 0; i2 < 3; i2++) {
						GameState.itemCounts[i2] = 1;
					}
					if (cheatEnabled) {
						for (int i2 = 0; i2 < 3; i2++) {
							GameState.itemCounts[i2] = 99;
						}
					}
					saveProgress(1);
					playGameMusic(language);
					GameState.subState = 0;
					TextRenderer.pageOffset = 0;
					restartState(33);
					break;
				case 4:
					restartState(7);
					break;
				case 6:
					if (GameState.demo == 1) {
						loadMenuData(language);
						mainMenuRow = 0;
						GameState.state = 7;
						break;
					}
					startStory(0);
					playGameMusic(language);
					TextRenderer.pageOffset = 0;
					GameState.points += 3;
					GameState.stage++;
					// Stage is incremented and then set to 1, so after this dialog the stage
					// always starts again at 1; only the points gain of 3 remains.
					GameState.stage = 1;
					GameState.subState = 0;
					GameState.state = 33;
					break;
				case 7:
					loadMenuData(language);
					releaseGameOverImages();
					frameImages = new Image[13];
					loadMenuImages();
					GameState.state = 7;
					break;
				case 8:
					GameState.state = 16;
					GameState.refresh = 1;
					restartMessage();
					break;
				default:
					break;
				}
				break;
			}
			if ((keyMask & 0x60040) != 0) {
				if (GameState.dialogChoice == 0) {
					switch (GameState.subState) {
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
						playGameMusic(language);
						GameState.subState = 0;
						TextRenderer.pageOffset = 0;
						restartState(33);
						break;
					case 3:
						GameState.stage = 1;
						GameState.round = 0;
						GameState.timeSeconds = StageTables.timeLimits[GameState.stage - 1] * 60;
						GameState.timeMillis = GameState.timeSeconds * 1000;
						for (int i2 = 0; i2 < 3; i2++) {
							GameState.itemCounts[i2] = 1;
						}
						if (cheatEnabled) {
							for (int i2 = 0; i2 < 3; i2++) {
								GameState.itemCounts[i2] = 99;
							}
						}
						saveProgress(1);
						GameState.demo = 0;
						GameState.timeSeconds = StageTables.timeLimits[0] * 60;
						GameState.timeMillis = GameState.timeSeconds * 1000;
						// Stage is set to 58 after the time was computed from timeLimits[0], so
						// the timer uses the first entry and not the entry for stage 58.
						GameState.stage = 58;
						restartState(14);
						break;
					case 4:
						GameState.subState = 0;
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
							GameState.subState = 0;
							TextRenderer.pageOffset = 0;
							GameState.stage = 1;
							startStory(0);
							GameState.state = 33;
							break;
						}
						restartState(14);
						break;
					case 7:
						GameState.timeSeconds = StageTables.timeLimits[GameState.stage - 1] * 60;
						GameState.timeMillis = GameState.timeSeconds * 1000;
						restartState(1);
						break;
					case 8:
						if (GameState.demo == 1) {
							restartState(7);
							break;
						}
						startStory(0);
						GameState.points += 3;
						GameState.stage++;
						TextRenderer.pageOffset = 0;
						GameState.stage = 1;
						GameState.subState = 0;
						GameState.state = 33;
						break;
					default:
						break;
					}
					break;
				}
				if (GameState.dialogChoice == 1) {
					switch (GameState.subState) {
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
						GameState.timeSeconds = StageTables.timeLimits[GameState.stage - 1] * 60;
						GameState.timeMillis = GameState.timeSeconds * 1000;
						for (int i2 = 0; i2 < 3; i2++) {
							GameState.itemCounts[i2] = 1;
						}
						if (cheatEnabled) {
							for (int i2 = 0; i2 < 3; i2++) {
								GameState.itemCounts[i2] = 99;
							}
						}
						saveProgress(1);
						TextRenderer.pageOffset = 0;
						GameState.subState = 0;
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
						GameState.subState = 0;
						GameState.returnState = 33;
						GameState.points += 3;
						GameState.stage++;
						startStory(0);
						GameState.stage = 1;
						restartState(GameState.returnState);
						break;
					case 7:
						restartState(7);
						break;
					case 8:
						GameState.state = 16;
						GameState.refresh = 1;
						restartMessage();
						break;
					default:
						break;
					}
				}
			}
			break;
		case 19:
			if ((keyMask & 2) != 0) {
				GameState.subState = 1;
				setState(17);
				break;
			}
			// The page switch only works while heroes[1].active is 1; heroes[1] must not be null at
			// that point.
			if ((keyMask & 0x60040) != 0 && heroes[1].active == 1) {
				if (GameState.activeHero == 0) {
					GameState.activeHero = 1;
				} else {
					GameState.activeHero = 0;
				}
				GameState.refresh = 1;
			}
			break;
		case 23:
			if ((keyMask & 0x60040) != 0) {
				if (heroes[1].active == 1) {
					if (GameState.activeHero == 0) {
						GameState.activeHero = 1;
					} else {
						GameState.activeHero = 0;
					}
					GameState.refresh = 1;
				}
				break;
			}
			if ((keyMask & 0x80000) != 0) {
				GameState.subState = 2;
				setState(17);
			}
			break;
		case 25:
			if ((keyMask & 0x60040) != 0 && GameState.stateTimer >= 2) {
				GameState.round++;
				restartState(29);
			}
			break;
		case 26:
			if ((keyMask & 0x60040) != 0) {
				if (GameState.stage < 56) {
					// Below stage 56 the confirm key starts the level only once progress reaches
					// 11; from stage 56 on it starts the ending sequence of state 32.
					if (GameState.resultStep >= 11) {
						startLevel();
					}
					break;
				}
				GameState.subState = 0;
				releaseIntroImages();
				introImages = new Image[4];
				introUiImages = new Image[2];
				loadIntroImages();
				GameState.endingPage = 0;
				GameState.state = 32;
				playSound(10, false);
			}
			break;
		case 28:
			if ((keyMask & 0x60040) != 0) {
				releaseGameOverImages();
				loadMenuData(language);
				releaseMenuImages();
				frameImages = new Image[13];
				loadMenuImages();
				mainMenuRow = 0;
				GameState.state = 7;
			}
			break;
		case 29:
		case 30:
		case 31:
			updateBoardKeys();
			break;
		case 32:
			if ((keyMask & 0x60040) != 0) {
				if (TextRenderer.pageOffset < TextRenderer.pageCount) {
					TextRenderer.pageOffset++;
				} else {
					// The ending runs over pages 0 to 12, and reaching page 12 returns to the main
					// menu with its images reloaded.
					if (GameState.endingPage <= 11) {
						GameState.endingPage++;
					}
					TextRenderer.pageOffset = 0;
				}
				if (GameState.endingPage >= 12) {
					releaseIntroImages();
					loadMenuData(language);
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
				GameState.timeSeconds = StageTables.timeLimits[GameState.stage - 1] * 60;
				GameState.timeMillis = GameState.timeSeconds * 1000;
				for (int i2 = 0; i2 < 3; i2++) {
					GameState.itemCounts[i2] = 1;
				}
				if (cheatEnabled) {
					for (int i2 = 0; i2 < 3; i2++) {
						GameState.itemCounts[i2] = 99;
					}
				}
				saveProgress(1);
				releaseIntroImages();
				elapsed = 0;
				GameState.playMode = 1;
				GameState.state = 41;
				break;
			}
			if ((keyMask & 0x60000) != 0) {
				// Dialog types 0 to 14 are read in order, page by page; past the last page of type
				// 14 the type becomes 15, and the next confirm starts a new game.
				switch (GameState.subState) {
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
					if (TextRenderer.pageOffset < TextRenderer.pageCount) {
						TextRenderer.pageOffset++;
						break;
					}
					GameState.subState++;
					TextRenderer.pageOffset = 0;
					break;
				case 15:
					stopSound();
					GameState.stage = 1;
					GameState.round = 0;
					GameState.timeSeconds = StageTables.timeLimits[GameState.stage - 1] * 60;
					GameState.timeMillis = GameState.timeSeconds * 1000;
					for (int i2 = 0; i2 < 3; i2++) {
						GameState.itemCounts[i2] = 1;
					}
					if (cheatEnabled) {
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
				// (pauseMenu 1) has 3: language, sound and speed.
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
						language--;
						if (language < 0) {
							language = 5;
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
						speed--;
						if (speed < 0) {
							speed = 2;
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
						language++;
						if (language > 5) {
							language = 0;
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
						speed++;
						if (speed > 2) {
							speed = 0;
						}
						break;
					default:
						break;
					}
				}
				break;
			}
			// Backing out of the options submenu saves the settings and restarts the music at the
			// chosen language; from any other submenu it only returns to the root.
			if ((keyMask & 0x80000) != 0) {
				if (GameState.pauseMenu == 1) {
					saveProgress(0);
					resumeMusic(language);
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
					releaseGameImages();
					loadMenuData(language);
					releaseMenuImages();
					frameImages = new Image[13];
					loadMenuImages();
					GameState.state = 7;
					GameState.pauseMenu = 0;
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
				mainMenuRow = 6;
				GameState.state = 7;
			}
			break;
		default:
			break;
		}
		// Keys are cleared after every pass, even in states that ignore them, so a press is acted
		// on at most once and never carries over into the screen just entered.
		keyMask = 0;
		releaseKey = 0;
		GameState.heldKey = -1;
	}

    // -----------------------------------------------------------------------
    // updateBoardKeys() — key handling for the board, item menu and slot selection states
    // -----------------------------------------------------------------------
    private void updateBoardKeys() {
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
                // Cells are stored row-major: with mapWidth 9, cursor (3,2) gives index 3 + 2*9 =
                // 21.
                int cellIdx = GameState.cursorX + GameState.cursorY * GameState.mapWidth;
                // Bit 0x100 of tiles[cell][1] marks a cell that already holds an item; the low
                // byte is then the slot index of that item, so selecting such a cell removes it.
                if ((GameState.tiles[cellIdx][1] & 0x100) != 0) {
                    int slotIndex = GameState.tiles[cellIdx][1] & 0xFF;
                    removeItem(slotIndex);
                    this.playSound(11, false);
                } else if (canPlace(cellIdx) == 1) {
                    setState(31);
                } else {
                    this.playSound(24, false);
                }
            } else if ((this.keyMask & 0x7FC) != 0) {
                int cellIdx2 = GameState.cursorX + GameState.cursorY * GameState.mapWidth;
                // Digit keys are refused outright on an occupied cell or one where canPlace
                // returns 0, before any slot is chosen.
                if ((GameState.tiles[cellIdx2][1] & 0x100) != 0 || canPlace(cellIdx2) == 0) {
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
                    if (GameState.itemLimits[GameState.selectedSlot] > GameState.placedCounts[GameState.selectedSlot]) {
                        placeItem();
                        this.playSound(12, false);
                    } else {
                        this.playSound(24, false);
                    }
                }
            } else if ((this.keyMask & 2) != 0) {
                GameState.subState = 0;
                setState(17);
            } else if ((this.keyMask & 0x2000) != 0) {
                GameState.heldKey = 1;
                GameState.cursorDirection = 2;
                if (GameState.cursorMoveState == 0) {
                    GameState.cursorMoveState = 1;
                }
            } else if ((this.keyMask & 0x10000) != 0) {
                GameState.heldKey = 1;
                GameState.cursorDirection = 0;
                if (GameState.cursorMoveState == 0) {
                    GameState.cursorMoveState = 1;
                }
            } else if ((this.keyMask & 0x4000) != 0) {
                GameState.heldKey = 1;
                GameState.cursorDirection = 3;
                if (GameState.cursorMoveState == 0) {
                    GameState.cursorMoveState = 1;
                }
            } else if ((this.keyMask & 0x8000) != 0) {
                GameState.heldKey = 1;
                GameState.cursorDirection = 1;
                if (GameState.cursorMoveState == 0) {
                    GameState.cursorMoveState = 1;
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
                    if (GameState.itemCounts[0] > 0) {
                        GameState.itemCounts[0]--;
                        setState(26);
                        GameState.flagB = 1;
                        GameState.stepCounter = 0;
                        GameState.resultStep = 0;
                        this.playSound(17, false);
                        GameState.menuPhase = 1;
                        GameState.unlockStep = 0;
                        return;
                    }
                    return;
                case 1:
                    if (GameState.itemCounts[1] > 0) {
                        GameState.itemCounts[1]--;
                        // Resets the timer to its full length; secondsLeft is the same value in
                        // whole seconds, e.g. 90 seconds gives timeMillis 90000 and secondsLeft
                        // 90.
                        GameState.timeMillis = GameState.timeSeconds * 1000;
                        GameState.secondsLeft = GameState.timeMillis / 1000;
                        this.playSound(17, false);
                        GameState.menuPhase = 1;
                        GameState.unlockStep = 0;
                        return;
                    }
                    return;
                case 2:
                    if (GameState.itemCounts[2] > 0) {
                        GameState.itemCounts[2]--;
                        // The board is backed up before being rebuilt from the level's start data.
                        backupState();
                        // Slots are zeroed before being copied from the start values, so none
                        // keeps a count from the current attempt.
                        for (int s = 0; s < 9; s++) {
                            GameState.itemLimits[s] = 0;
                            GameState.placedCounts[s] = 0;
                        }
                        // All 81 cells are emptied; -1 in first marks a free cell.
                        for (int g = 0; g < 81; g++) {
                            cells[g].first = -1;
                        }
                        for (int s2 = 0; s2 < 9; s2++) {
                            GameState.itemLimits[s2] = GameState.startCounts[s2];
                            GameState.placedCounts[s2] = GameState.startLimits[s2];
                        }
                        // Stage is 1-based while the lookup tables are 0-based, so stage 1 reads
                        // entry 0.
                        loadLevel(StageTables.stageLevels[GameState.stage - 1]);
                        GameState.clearMode = 1;
                        // hintItems rows for a stage start after the rows of all earlier stages;
                        // sumCounts supplies that offset and hintCounts the number of rows, each
                        // row giving the three arguments to placeTile.
                        int base = sumCounts(GameState.stage - 1);
                        for (int p = 0; p < StageTables.hintCounts[GameState.stage - 1]; p++) {
                            placeTile(StageTables.hintItems[base + p][0],
                                      StageTables.hintItems[base + p][1],
                                      StageTables.hintItems[base + p][2]);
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
                if (GameState.itemLimits[GameState.selectedSlot] > GameState.placedCounts[GameState.selectedSlot]) {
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
                if (GameState.itemLimits[GameState.selectedSlot] > GameState.placedCounts[GameState.selectedSlot]) {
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
     * If the image cannot be loaded, speakerImage keeps its previous value; drawSoundMenu uses it
     * without a null check.
     */
    private void loadSpeakerImage() {
        try {
            this.speakerImage = Image.createImage("/img/spk.png");
        } catch (Exception ex) {
            // ignored
        }
    }

    // -----------------------------------------------------------------------
    // Drawing routines
    // -----------------------------------------------------------------------
    private void drawLanguageMenu(Graphics graphics) {
        ImageBank.fillRect(graphics, this.originX, this.originY, this.screenWidth, this.screenHeight, 0);
        TextRenderer.setFontIndex(0);
        TextRenderer.loadText(0, this.screenWidth, 30, 2, textData);
        TextRenderer.drawPageLines(graphics, this.centerX, this.centerY - 30, 10, 0);
        TextRenderer.loadText(1 + this.language, this.screenWidth, 30, 2, textData);
        TextRenderer.drawPageLines(graphics, this.centerX, this.centerY, 10, 0);
        TextRenderer.drawTextWithFont(graphics, this.centerX - 40, this.centerY, "<<", 1, 0);
        TextRenderer.drawTextWithFont(graphics, this.centerX + 42, this.centerY, ">>", 2, 0);
        this.drawFrame(graphics);
        TextRenderer.loadText(7, this.screenWidth - 20, 30, 2, textData);
        TextRenderer.drawPageLines(graphics, 5, this.screenHeight - 15, 2, 1);
    }

    private void drawSoundMenu(Graphics graphics) {
        ImageBank.fillRect(graphics, this.originX, this.originY, this.screenWidth, this.screenHeight, 0);
        graphics.drawImage(this.speakerImage, this.centerX - this.speakerImage.getWidth() / 2, this.centerY - 55, Graphics.TOP | Graphics.LEFT);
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
    private void loadTitleImages() {
        this.loadResource("title");
        for (int i = 0; i < 4; i++) {
            this.titleImages[i] = this.imageLoader.getImage(i);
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
     * loadTitleImages before drawTitle draws them.
     */
    private void freeTitleImages() {
        if (this.titleImages != null) {
            this.titleImages = null;
        }
        if (this.commonImages != null) {
            this.commonImages = null;
        }
    }

    private void drawTitle(Graphics graphics) {
        // The backdrop is four 80-pixel strips stacked from y 0 to 320.
        this.drawImageAt(graphics, 0, 0, this.titleImages[0]);
        this.drawImageAt(graphics, 0, 80, this.titleImages[1]);
        this.drawImageAt(graphics, 0, 160, this.titleImages[2]);
        this.drawImageAt(graphics, 0, 240, this.titleImages[3]);
        TextRenderer.loadText(26, 20, 10, 2, textData);
        TextRenderer.drawPageLines(graphics, this.centerX, this.screenHeight - 30, 2, 0);
    }

    private void drawMainMenu(Graphics graphics) {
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
        if (this.moreGames) {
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

    private void drawOptions(Graphics graphics) {
        // The displayed number is one-based, so a stored 0 shows as 1.
        int speedLabel = this.speed + 1;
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
        TextRenderer.drawText(graphics, this.centerX + 42, this.centerY - 30, TextRenderer.readString(1 + this.language, textData), 1);
        TextRenderer.drawText(graphics, this.centerX - 72, this.centerY - 30 + 28, TextRenderer.readString(16, textData), 1);
        // Text 18 is shown when sound is on (soundOn 1); any other value shows text 19.
        if (GameState.soundOn == 1) {
            TextRenderer.drawText(graphics, this.centerX + 42, this.centerY - 30 + 28, TextRenderer.readString(18, textData), 1);
        } else {
            TextRenderer.drawText(graphics, this.centerX + 42, this.centerY - 30 + 28, TextRenderer.readString(19, textData), 1);
        }
        TextRenderer.drawText(graphics, this.centerX - 72, this.centerY - 30 + 28 + 28, TextRenderer.readString(31, textData), 1);
        TextRenderer.drawText(graphics, this.centerX + 40, this.centerY - 30 + 28 + 28, new StringBuffer(" ").append(speedLabel).toString(), 1);
        TextRenderer.drawTextWithFont(graphics, this.centerX + 18, this.centerY - 30 + optionsRow * 28, "<<", 1, 0);
        TextRenderer.drawTextWithFont(graphics, this.centerX + 92, this.centerY - 30 + optionsRow * 28, ">>", 2, 0);
        this.drawFrame(graphics);
        TextRenderer.drawText(graphics, this.screenWidth - 5, this.screenHeight - 15, TextRenderer.readString(28, textData), 2);
    }

    private void drawHelp(Graphics graphics) {
        ImageBank.fillRect(graphics, this.originX, this.originY, this.screenWidth, this.screenHeight, 16777215);
        switch (helpPage) {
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
            graphics.drawImage(this.frameImages[11], this.centerX - this.frameImages[11].getWidth() / 2 - 35, this.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.frameImages[12], this.centerX - this.frameImages[12].getWidth() / 2 + 35, this.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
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
                graphics.drawImage(this.itemImages[0], 30, 45, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(13, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.itemImages[0].getHeight() + 5, 2, 1);
                graphics.drawImage(this.itemImages[1], 30, 115, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(14, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 115 + this.itemImages[1].getHeight() + 5, 2, 1);
                graphics.drawImage(this.itemImages[2], 30, 185, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(15, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 185 + this.itemImages[2].getHeight() + 5, 2, 1);
                break;
            case 1:
                graphics.drawImage(this.itemImages[3], 30, 45, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(16, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.itemImages[3].getHeight() + 5, 2, 1);
                graphics.drawImage(this.itemImages[4], 30, 115, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(17, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 115 + this.itemImages[4].getHeight() + 5, 2, 1);
                graphics.drawImage(this.itemImages[5], 30, 185, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(18, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 185 + this.itemImages[5].getHeight() + 5, 2, 1);
                break;
            case 2:
                graphics.drawImage(this.itemImages[6], 30, 45, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(19, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.itemImages[6].getHeight() + 5, 2, 1);
                graphics.drawImage(this.itemImages[7], 30, 115, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(20, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 115 + this.itemImages[7].getHeight() + 5, 2, 1);
                graphics.drawImage(this.itemImages[8], 30, 185, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(21, 28, 36, 12, textData);
                TextRenderer.drawPageLines(graphics, 30, 185 + this.itemImages[8].getHeight() + 5, 2, 1);
                break;
            }
            this.drawFrame(graphics);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawTextWithFont(graphics, this.screenWidth / 2 - 10, this.screenHeight - 15, new StringBuffer(String.valueOf(helpCursor + 1)).append("/").append(3).toString(), 0, 0);
            graphics.drawImage(this.frameImages[11], this.centerX - this.frameImages[11].getWidth() / 2 - 35, this.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.frameImages[12], this.centerX - this.frameImages[12].getWidth() / 2 + 35, this.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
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
                graphics.drawImage(this.helpTileImages[1], 30, 45, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.helpTileImages[5], 55, 43, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(23, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.helpTileImages[1].getHeight() + 2, 2, 1);
                graphics.drawImage(this.helpTileImages[2], 30, 125, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.helpObjectImages[2], 55, 130, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(24, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.helpTileImages[2].getHeight() + 80 + 2, 2, 1);
                graphics.drawImage(this.helpTileImages[10], 30, 224, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.helpTileImages[6], 55, 205, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(26, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.helpTileImages[6].getHeight() + 80 + 80 + 2, 2, 1);
                break;
            case 1:
                graphics.drawImage(this.helpObjectImages[0], 30, 48, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.helpTileImages[4], 55, 45, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(27, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.helpTileImages[4].getHeight() + 2, 2, 1);
                graphics.drawImage(this.helpObjectImages[1], 30, 135, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.helpTileImages[3], 55, 130, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(28, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.helpTileImages[3].getHeight() + 5 + 80, 2, 1);
                graphics.drawImage(this.helpTileImages[8], 30, 215, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(29, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.helpTileImages[8].getHeight() + 10 + 80 + 80, 2, 1);
                break;
            case 2:
                graphics.drawImage(this.helpTileImages[9], 30, 45, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(30, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.helpTileImages[9].getHeight() + 2, 2, 1);
                graphics.drawImage(this.helpTileImages[7], 30, 125, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(31, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.helpTileImages[7].getHeight() + 2 + 80, 2, 1);
                graphics.drawImage(this.helpTileImages[11], 30, 205, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(25, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.helpTileImages[11].getHeight() + 2 + 80 + 80, 2, 1);
                break;
            case 3:
                graphics.drawImage(this.helpTileImages[0], 30, 45, Graphics.TOP | Graphics.LEFT);
                TextRenderer.loadText(32, 28, 36, 8, textData);
                TextRenderer.drawPageLines(graphics, 30, 45 + this.helpTileImages[0].getHeight() + 2, 2, 1);
                break;
            }
            this.drawFrame(graphics);
            TextRenderer.setFontIndex(0);
            TextRenderer.drawTextWithFont(graphics, this.screenWidth / 2 - 10, this.screenHeight - 15, new StringBuffer(String.valueOf(helpCursor + 1)).append("/").append(4).toString(), 0, 0);
            graphics.drawImage(this.frameImages[11], this.centerX - this.frameImages[11].getWidth() / 2 - 35, this.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.frameImages[12], this.centerX - this.frameImages[12].getWidth() / 2 + 35, this.screenHeight - 12, Graphics.TOP | Graphics.LEFT);
            TextRenderer.drawText(graphics, this.screenWidth - 5, this.screenHeight - 15, TextRenderer.readString(35, textData), 2);
            return;
        default:
            return;
        }
    }

	private void drawRecords(Graphics graphics) {
		ImageBank.fillRect(graphics, originX, originY, screenWidth, screenHeight, 16777215);
		drawBorder(graphics);
		TextRenderer.setFontIndex(0);
		TextRenderer.drawText(graphics, 10, 25, TextRenderer.readString(12, textData), 1);
		// centerY >> 3 is one eighth of the half height, which gives the label rows a small top
		// margin that grows with the screen.
		TextRenderer.drawText(graphics, centerX, (centerY >> 3) + 30, TextRenderer.readString(29, textData), 0);
		drawNumber(graphics, centerX, (centerY >> 3) + 50, GameState.stage, 2);
		TextRenderer.drawText(graphics, centerX, (centerY >> 3) + 70, TextRenderer.readString(30, textData), 0);
		drawNumber(graphics, centerX, (centerY >> 3) + 90, GameState.score, 2);
		drawFrame(graphics);
		TextRenderer.loadText(28, screenWidth - 20, 30, 2, textData);
		TextRenderer.drawPageLines(graphics, screenWidth - 5, screenHeight - 15, 2, 2);
	}

	private void drawAboutScreen(Graphics graphics) {
		ImageBank.fillRect(graphics, originX, originY, screenWidth, screenHeight, 16777215);
		drawBorder(graphics);
		TextRenderer.setFontIndex(1);
		// Rows are 20 pixels apart, starting one sixteenth of the screen height plus 20 from the
		// top.
		for (int line = 0; line < 8; line++) {
			if (line == 1) {
				// the second line is followed by the info text
				TextRenderer.loadText(line, 30, 14, 2, textData);
				// The second line draws its label and then the info text 60 pixels to the right on
				// the same row.
				TextRenderer.drawPageLines(graphics, screenWidth >> 2, (screenHeight >> 4) + 20 + line * 20, 20, 1);
				TextRenderer.drawText(graphics, (screenWidth >> 2) + 60, (screenHeight >> 4) + 20 + line * 20,
						new StringBuffer(" ").append(appVersion).toString(), 1);
			} else {
				TextRenderer.loadText(line, 25, 14, 2, textData);
				TextRenderer.drawPageLines(graphics, screenWidth >> 2, (screenHeight >> 4) + 20 + line * 20, 2, 0);
			}
		}
		drawFrame(graphics);
		TextRenderer.setFontIndex(0);
		TextRenderer.loadText(8, screenWidth - 20, 30, 2, textData);
		TextRenderer.drawPageLines(graphics, screenWidth - 5, screenHeight - 15, 2, 2);
	}

	/** Draws the decorated border around the screen */
	private void drawBorder(Graphics graphics) {
		ImageBank.fillRect(graphics, originX, originY, screenWidth, screenHeight, 12232322);
		// The top and bottom edges use 11 tiles at an 18-pixel pitch, starting one tile width in
		// from the left. The bottom row sits 2 pixels above the 15-pixel soft-key strip.
		for (int i = 0; i <= 10; i++) {
			graphics.drawImage(frameImages[9], frameImages[9].getWidth() + i * 18, 2, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(frameImages[9], frameImages[9].getWidth() + i * 18,
					screenHeight - 15 - 2 - frameImages[9].getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		// The side edges use 16 tiles at an 18-pixel pitch, starting one tile height down.
		for (int i = 0; i <= 15; i++) {
			graphics.drawImage(frameImages[10], 0, frameImages[10].getHeight() + i * 18, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(frameImages[10], screenWidth - frameImages[10].getWidth(),
					frameImages[10].getHeight() + i * 18, Graphics.TOP | Graphics.LEFT);
		}
		graphics.drawImage(frameImages[5], 0, 0, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(frameImages[6], screenWidth - frameImages[6].getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		// The bottom corners sit above the 15-pixel soft-key strip at the foot of the screen.
		graphics.drawImage(frameImages[7], 0, screenHeight - 15 - frameImages[7].getHeight(), Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(frameImages[8], screenWidth - frameImages[8].getWidth(),
				screenHeight - 15 - frameImages[8].getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	private void drawConfirm(Graphics graphics) {
		ImageBank.fillRect(graphics, originX, originY, screenWidth, screenHeight, 0);
		TextRenderer.loadText(24, 20, 10, 2, textData);
		TextRenderer.drawPageLines(graphics, centerX, centerY - 20, 2, 0);
		drawFrame(graphics);
		TextRenderer.loadText(22, screenWidth - 20, 30, 2, textData);
		TextRenderer.drawPageLines(graphics, 5, screenHeight - 15, 2, 1);
		TextRenderer.loadText(23, screenWidth - 20, 30, 2, textData);
		TextRenderer.drawPageLines(graphics, screenWidth - 5, screenHeight - 15, 2, 2);
	}

	private void loadLogo() {
		loadResource("logo");
		for (int i = 0; i < 3; i++) {
			logoImages[i] = imageLoader.getImage(i);
		}
		// The loader is closed after each pack, so only one pack is open at a time.
		imageLoader.release();
	}

	private void drawLogo(Graphics graphics) {
		ImageBank.fillRect(graphics, originX, originY, screenWidth, screenHeight, 16777215);
		if (shortLogo) {
			if (GameState.subState < 20) {
				graphics.drawImage(logoImages[0], screenWidth / 2 - logoImages[0].getWidth() / 2,
						screenHeight / 2 - logoImages[0].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			} else {
				graphics.drawImage(logoImages[2], screenWidth / 2 - logoImages[2].getWidth() / 2,
						screenHeight / 2 - logoImages[2].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			}
		} else if (GameState.subState < 20) {
			graphics.drawImage(logoImages[0], screenWidth / 2 - logoImages[0].getWidth() / 2,
					screenHeight / 2 - logoImages[0].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		} else if (GameState.subState < 40) {
			graphics.drawImage(logoImages[1], screenWidth / 2 - logoImages[1].getWidth() / 2,
					screenHeight / 2 - logoImages[1].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.drawImage(logoImages[2], screenWidth / 2 - logoImages[2].getWidth() / 2,
					screenHeight / 2 - logoImages[2].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		}
		// The tick advances once per draw, so the logo timing counts frames. The short form shows
		// two images and leaves after tick 40; the long form shows three, 20 ticks each, and
		// leaves after tick 60.
		GameState.subState++;
		if (shortLogo) {
			if (GameState.subState > 40) {
				// Record 0 decides the next state: an existing store is loaded and leads to state
				// 5, and a new one is created and leads to state 4.
				if (recordExists(0)) {
					loadProgress(0);
					GameState.state = 5;
				} else {
					saveProgress(0);
					GameState.state = 4;
				}
				GameState.subState = 0;
				// Tick is reset and the logo images are dropped before the music starts, so the
				// next state begins counting from 0.
				freeLogo();
				loadMenuData(language);
				loadSpeakerImage();
				playMusic(language);
				return;
			}
		} else if (GameState.subState > 60) {
			if (recordExists(0)) {
				loadProgress(0);
				GameState.state = 5;
			} else {
				saveProgress(0);
				GameState.state = 4;
			}
			GameState.subState = 0;
			freeLogo();
			loadMenuData(language);
			loadSpeakerImage();
			playMusic(language);
		}
	}

	private void freeLogo() {
		if (logoImages != null) {
			logoImages = null;
		}
	}

	private void drawStory(Graphics graphics) {
		// Paged text on the picture ticks starts below the header image and the picture row, plus
		// a 9-pixel gap.
		int textTop = introImages[0].getHeight() + introImages[3].getHeight() + 9;
		ImageBank.fillRect(graphics, originX, originY, screenWidth, screenHeight, 16777215);
		// Ticks 4, 6, 8, 10 and 14 show the right-side picture with a flipped arrow. Ticks 3, 5,
		// 7, 9, 12 and 13 show the left-side picture. All other ticks draw neither.
		if (GameState.subState != 4 && GameState.subState != 6 && GameState.subState != 8 && GameState.subState != 10
				&& GameState.subState != 14) {
			if (GameState.subState == 3 || GameState.subState == 5 || GameState.subState == 7 || GameState.subState == 9
					|| GameState.subState == 12 || GameState.subState == 13) {
				graphics.drawImage(introImages[2], 10, introImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(introUiImages[0], centerX - introUiImages[0].getWidth() / 2,
						introImages[0].getHeight() + introImages[3].getHeight(), Graphics.TOP | Graphics.LEFT);
				drawImageAt(graphics, centerX - 40, introImages[0].getHeight() + introUiImages[1].getHeight() + 8,
						introUiImages[1]);
			}
		} else {
			graphics.drawImage(introImages[3], screenWidth - introImages[2].getWidth() - 10,
					introImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(introUiImages[0], centerX - introUiImages[0].getWidth() / 2,
					introImages[0].getHeight() + introImages[3].getHeight(), Graphics.TOP | Graphics.LEFT);
			drawImageFlippedLeft(graphics, centerX + 40, introImages[0].getHeight() + introUiImages[1].getHeight() + 8,
					introUiImages[1], 1, 0, 0);
		}
		TextRenderer.setFontIndex(1);
		// Ticks 0, 1, 2, 11 and 15 are full text pages below the header. The other ticks use a
		// 50-pixel-high text box under the pictures.
		switch (GameState.subState) {
			case 0:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(0, 30, screenHeight - 60, 12, textData);
				TextRenderer.drawPage(graphics, 10, introImages[0].getHeight() + 10, 2, TextRenderer.pageOffset, 0);
				break;
			case 1:
				graphics.drawImage(introImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(1, 30, screenHeight - 60, 12, textData);
				TextRenderer.drawPage(graphics, 10, introImages[1].getHeight() + 10, 2, TextRenderer.pageOffset, 0);
				break;
			case 2:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(GameState.subState, 30, screenHeight - 60, 12, textData);
				TextRenderer.drawPage(graphics, 10, introImages[1].getHeight() + 10, 2, TextRenderer.pageOffset, 0);
				break;
			case 3:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(GameState.subState, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.pageOffset, 0);
				break;
			case 4:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(GameState.subState, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.pageOffset, 0);
				break;
			case 5:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(GameState.subState, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.pageOffset, 0);
				break;
			case 6:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(GameState.subState, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.pageOffset, 0);
				break;
			case 7:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(GameState.subState, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.pageOffset, 0);
				break;
			case 8:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(GameState.subState, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.pageOffset, 0);
				break;
			case 9:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(GameState.subState, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.pageOffset, 0);
				break;
			case 10:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(GameState.subState, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.pageOffset, 0);
				break;
			case 11:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(GameState.subState, 30, screenHeight - 60, 12, textData);
				TextRenderer.drawPage(graphics, 10, introImages[1].getHeight() + 10, 2, TextRenderer.pageOffset, 0);
				break;
			case 12:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(GameState.subState, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.pageOffset, 0);
				break;
			case 13:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(GameState.subState, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.pageOffset, 0);
				break;
			case 14:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(GameState.subState, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.pageOffset, 0);
				break;
			case 15:
				graphics.drawImage(introImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				TextRenderer.loadText(GameState.subState, 30, screenHeight - 60, 12, textData);
				TextRenderer.drawPage(graphics, 10, introImages[0].getHeight() + 10, 2, TextRenderer.pageOffset, 0);
				break;
			default:
				break;
		}
		drawFrame(graphics);
		TextRenderer.setFontIndex(0);
		TextRenderer.drawText(graphics, 5, screenHeight - 15 + 1, TextRenderer.readString(16, textData), 1);
		TextRenderer.drawText(graphics, screenWidth - 5, screenHeight - 15 + 1, TextRenderer.readString(17, textData), 2);
	}

	private void drawMenuDialog(Graphics graphics) {
		drawImageAt(graphics, 0, 0, frameImages[1]);
		drawImageAt(graphics, 0, 80, frameImages[2]);
		drawImageAt(graphics, 0, 160, frameImages[3]);
		drawImageAt(graphics, 0, 240, frameImages[4]);
		drawFrame(graphics);
		switch (confirmState) {
			case 1:
				// The 1-pixel band in colour 1369586 shows above and below the black box, because
				// the black fill starts one row lower and is two rows shorter.
				ImageBank.fillRect(graphics, 0, centerY - 50, screenWidth, 100, 1369586);
				ImageBank.fillRect(graphics, 0, centerY - 49, screenWidth, 98, 0);
				TextRenderer.loadText(17, 20, 10, 2, textData);
				TextRenderer.drawPageLines(graphics, centerX, centerY - 20, 2, 0);
				TextRenderer.loadText(22, screenWidth - 20, 30, 2, textData);
				TextRenderer.drawPageLines(graphics, 5, screenHeight - 15, 2, 1);
				// Dialog 1 only offers the left soft key, while dialogs 2 and 3 draw both.
				return;
			case 2:
				ImageBank.fillRect(graphics, 0, centerY - 50, screenWidth, 100, 1369586);
				ImageBank.fillRect(graphics, 0, centerY - 49, screenWidth, 98, 0);
				TextRenderer.loadText(20, 20, 10, 2, textData);
				TextRenderer.drawPageLines(graphics, centerX, centerY - 35, 2, 0);
				TextRenderer.loadText(22, screenWidth - 20, 30, 2, textData);
				TextRenderer.drawPageLines(graphics, 5, screenHeight - 15, 2, 1);
				TextRenderer.loadText(23, screenWidth - 20, 30, 2, textData);
				TextRenderer.drawPageLines(graphics, screenWidth - 5, screenHeight - 15, 2, 2);
				return;
			case 3:
				ImageBank.fillRect(graphics, 0, centerY - 50, screenWidth, 100, 1369586);
				ImageBank.fillRect(graphics, 0, centerY - 49, screenWidth, 98, 0);
				TextRenderer.loadText(27, 20, 10, 2, textData);
				TextRenderer.drawPageLines(graphics, centerX, centerY - 20, 2, 0);
				TextRenderer.loadText(22, screenWidth - 20, 30, 2, textData);
				TextRenderer.drawPageLines(graphics, 5, screenHeight - 15, 2, 1);
				TextRenderer.loadText(23, screenWidth - 20, 30, 2, textData);
				TextRenderer.drawPageLines(graphics, screenWidth - 5, screenHeight - 15, 2, 2);
				break;
			default:
				break;
		}
	}

	private void startStory(int mode) {
		loadIntroData(language);
		// Old images are dropped and music is stopped before anything new is loaded, so two image
		// sets are not held in memory at once.
		freeUpperUi();
		releaseIntroImages();
		stopSound();
		// Mode 0 loads the upper UI and then falls through into mode 1's intro loading. Every
		// mode, including unknown ones, ends in state 33 with tick and page reset below.
		switch (mode) {
			case 0:
				upperUiImages = new Image[5];
				loadUpperUi();
				// falls through to load the intro images as well
			case 1:
				introImages = new Image[4];
				introUiImages = new Image[2];
				loadIntroImages();
				break;
			case 2:
				TextRenderer.pageOffset = 0;
				GameState.subState = 0;
				GameState.state = 33;
				break;
			default:
				break;
		}
		GameState.subState = 0;
		TextRenderer.pageOffset = 0;
		GameState.state = 33;
	}

	private int loadResource(String name) {
		// Pack names are resolved to /img/<name>.mgd, so "tile" opens /img/tile.mgd.
		return imageLoader.loadArchive(new StringBuffer("/img/").append(name).append(".mgd").toString());
	}

	private void releaseGameImages() {
		if (spriteImages != null) {
			spriteImages = null;
		}
		if (itemImages != null) {
			itemImages = null;
		}
		if (objectImages != null) {
			objectImages = null;
		}
		if (effectImages != null) {
			effectImages = null;
		}
		if (playerImages != null) {
			playerImages = null;
		}
		if (uiImages != null) {
			uiImages = null;
		}
		if (digitImages != null) {
			digitImages = null;
		}
		if (smallDigitImages != null) {
			smallDigitImages = null;
		}
		if (helperItemImages != null) {
			helperItemImages = null;
		}
		if (effect2Images != null) {
			effect2Images = null;
		}
		if (ghostImages != null) {
			ghostImages = null;
		}
		if (rankImages != null) {
			rankImages = null;
		}
		if (upperUiImages != null) {
			upperUiImages = null;
		}
	}

	private void loadIntroImages() {
		loadResource("intro");
		for (int i = 0; i < 4; i++) {
			introImages[i] = imageLoader.getImage(i);
		}
		imageLoader.release();
		loadResource("ui");
		// The UI pack is walked up to index 58, but only images 17 and 25 are kept.
		for (int i = 0; i < 58; i++) {
			if (i == 17) {
				introUiImages[0] = imageLoader.getImage(i);
			} else if (i == 25) {
				introUiImages[1] = imageLoader.getImage(i);
			}
		}
		imageLoader.release();
	}

	private void releaseIntroImages() {
		if (introImages != null) {
			introImages = null;
		}
		if (introUiImages != null) {
			introUiImages = null;
		}
	}

	private void loadUpperUi() {
		loadResource("upperui");
		for (int i = 0; i < 5; i++) {
			upperUiImages[i] = imageLoader.getImage(i);
		}
		imageLoader.release();
	}

	private void freeUpperUi() {
		if (upperUiImages != null) {
			upperUiImages = null;
		}
	}

	private void loadMenuImages() {
		loadResource("menu");
		for (int i = 0; i < 13; i++) {
			frameImages[i] = imageLoader.getImage(i);
		}
		imageLoader.release();
		// Collection is requested right after the pack is closed, so buffers freed by the loader
		// can be reclaimed before the next pack is opened.
		System.gc();
	}

	private void releaseMenuImages() {
		if (frameImages != null) {
			frameImages = null;
		}
	}

	private void loadGameOverImages() {
		loadResource("gameover");
		for (int i = 0; i < 2; i++) {
			gameOverImages[i] = imageLoader.getImage(i);
		}
		imageLoader.release();
		System.gc();
	}

	private void releaseGameOverImages() {
		if (gameOverImages != null) {
			gameOverImages = null;
		}
	}

	/** Loads only the tiles the game uses out of the tile pack */
	private void loadHelpTiles() {
		// Only the listed pack indices are loaded, and they are packed into consecutive slots;
		// pack index 5 goes to slot 4 and index 100 goes to slot 11. The helpTileImages array must
		// already hold at least 12 entries.
		loadResource("tile");
		for (int i = 0; i < 109; i++) {
			switch (i) {
				case 0:
					helpTileImages[0] = imageLoader.getImage(i);
					break;
				case 1:
					helpTileImages[1] = imageLoader.getImage(i);
					break;
				case 2:
					helpTileImages[2] = imageLoader.getImage(i);
					break;
				case 3:
					helpTileImages[3] = imageLoader.getImage(i);
					break;
				case 5:
					helpTileImages[4] = imageLoader.getImage(i);
					break;
				case 7:
					helpTileImages[5] = imageLoader.getImage(i);
					break;
				case 9:
					helpTileImages[6] = imageLoader.getImage(i);
					break;
				case 16:
					helpTileImages[7] = imageLoader.getImage(i);
					break;
				case 17:
					helpTileImages[8] = imageLoader.getImage(i);
					break;
				case 20:
					helpTileImages[9] = imageLoader.getImage(i);
					break;
				case 21:
					helpTileImages[10] = imageLoader.getImage(i);
					break;
				case 100:
					helpTileImages[11] = imageLoader.getImage(i);
					break;
				default:
					break;
			}
		}
		imageLoader.release();
		System.gc();
	}

	private void loadHelpObjects() {
		// Pack indices 1, 4 and 6 map to slots 0, 1 and 2; helpObjectImages must be allocated before
		// this call.
		loadResource("object");
		for (int i = 0; i < 8; i++) {
			switch (i) {
				case 1:
					helpObjectImages[0] = imageLoader.getImage(i);
					break;
				case 4:
					helpObjectImages[1] = imageLoader.getImage(i);
					break;
				case 6:
					helpObjectImages[2] = imageLoader.getImage(i);
					break;
				default:
					break;
			}
		}
		imageLoader.release();
	}

	private void freeHelpImages() {
		if (helpTileImages != null) {
			helpTileImages = null;
		}
		if (helpObjectImages != null) {
			helpObjectImages = null;
		}
	}

	/** Draws a sprite with its per-sprite offset, flipped when the attributes ask for it */
	private void drawSprite(Graphics graphics, int x, int y, int attributes, int index) {
		// Each sprite index has its own anchor offset. Unflipped sprites are moved up and left by
		// that offset, and flipped sprites pass the same offset to drawImageFlipped. The two
		// switches must be kept in step.
		if (getMirrorBit(attributes) != 0) {
			switch (index) {
				case 0:
					drawImageFlipped(graphics, x, y, spriteImages[index], 1, 10, 18);
					return;
				case 1:
				case 2:
				case 97:
				case 98:
					drawImageFlipped(graphics, x, y, spriteImages[index], 1, 0, 17);
					return;
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
					drawImageFlipped(graphics, x, y, spriteImages[index], 1, 0, 19);
					return;
				case 75:
					drawImageFlipped(graphics, x, y, spriteImages[index], 1, 0, 10);
					return;
				case 84:
					drawImageFlipped(graphics, x, y, spriteImages[index], 1, 0, 3);
					return;
				case 86:
					drawImageFlipped(graphics, x, y, spriteImages[index], 1, 0, 20);
					return;
				case 96:
					drawImageFlipped(graphics, x, y, spriteImages[index], 1, 10, 18);
					return;
				default:
					drawImageFlipped(graphics, x, y, spriteImages[index], 1, 0, 0);
					return;
			}
		}
		switch (index) {
			case 0:
				// x and y name the image's top-left corner after the offset.
				graphics.drawImage(spriteImages[index], x - 10, y - 18, Graphics.TOP | Graphics.LEFT);
				return;
			case 1:
			case 2:
			case 97:
			case 98:
				graphics.drawImage(spriteImages[index], x, y - 17, Graphics.TOP | Graphics.LEFT);
				return;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				graphics.drawImage(spriteImages[index], x, y - 19, Graphics.TOP | Graphics.LEFT);
				return;
			case 75:
				graphics.drawImage(spriteImages[index], x, y - 10, Graphics.TOP | Graphics.LEFT);
				return;
			case 84:
				graphics.drawImage(spriteImages[index], x, y - 3, Graphics.TOP | Graphics.LEFT);
				return;
			case 86:
				graphics.drawImage(spriteImages[index], x, y - 20, Graphics.TOP | Graphics.LEFT);
				return;
			case 96:
				graphics.drawImage(spriteImages[index], x - 10, y - 18, Graphics.TOP | Graphics.LEFT);
				return;
			default:
				graphics.drawImage(spriteImages[index], x, y, Graphics.TOP | Graphics.LEFT);
				return;
		}
	}

	/** Reloads the current stage and restores the saved state */
	private void restartStage() {
		// Loading and setup run first and reset heroes, items, slots and cells, which the saved
		// values below then overwrite. Running the restore before them would lose it.
		loadStage(StageTables.stageLevels[GameState.stage - 1]);
		// Stage numbers are 1-based while the map table is indexed from 0, so stage 1 reads
		// stageLevels[0].
		loadLevel(StageTables.stageLevels[GameState.stage - 1]);
		if (GameState.continueFlag != 0) {
			GameState.phase = 0;
		}
		centerViewport(heroes[0].x, heroes[0].y);
		// The hero's tile is its pixel position divided by the 20-pixel tile size, so x 130 gives
		// tile 6.
		GameState.cursorX = heroes[0].x / 20;
		GameState.cursorY = heroes[0].y / 20;
		// The view is copied from the scroll position after centerView has set it, so the two
		// start out equal.
		GameState.lastViewX = GameState.scrollX;
		GameState.lastViewY = GameState.scrollY;
		GameState.moveX = 0;
		GameState.moveY = -1;
		for (int i = 0; i < 2; i++) {
			heroes[i].active = GameState.savedHeroActive[i];
			heroes[i].dir = GameState.savedHeroDir[i];
			// Max health is reset to the saved health, so a restart caps the hero at the health
			// held when the state was saved.
			heroes[i].moveDir = GameState.savedHeroDir[i];
		}
		heroes[1].x = GameState.savedHeroPos[0];
		heroes[1].y = GameState.savedHeroPos[1];
		GameState.doorX = GameState.savedDoorX;
		GameState.doorY = GameState.savedDoorY;
		for (int i = 0; i < 11; i++) {
			GameState.scriptVars[i] = GameState.savedScriptVars[i];
		}
		for (int i = 0; i < 81; i++) {
			cells[i].first = savedCells[i].first;
			cells[i].second = savedCells[i].second;
			cells[i].third = savedCells[i].third;
		}
		for (int i = 0; i < 9; i++) {
			GameState.itemLimits[i] = GameState.savedItemLimits[i];
			GameState.placedCounts[i] = GameState.savedPlacedCounts[i];
		}
		// Only map layers 1 and 2 are restored across all 900 entries; layer 0 is left as the
		// stage loader set it.
		for (int i = 0; i < 900; i++) {
			GameState.tiles[i][1] = GameState.savedItemLayer[i];
			GameState.tiles[i][2] = GameState.savedMarkLayer[i];
		}
	}

	private void loadStage(int stageIndex) {
		GameState.backgroundId = MapData.stageTable[stageIndex][1];
		int dataIndex = MapData.stageTable[stageIndex][2];
		GameState.enemyCount = getElement(MapData.enemyData[dataIndex], 0) & 0xff;
		// each enemy takes an 8-byte record after the count byte
		for (int i = 0; i < GameState.enemyCount; i++) {
			enemies[i].kind = getElement(MapData.enemyData[dataIndex], 1 + i * 8) & 0xff;
			// Map coordinates are stored in tiles and converted to pixels at 20 per tile, so tile
			// 3 becomes pixel 60.
			enemies[i].x = (getElement(MapData.enemyData[dataIndex], 3 + i * 8) & 0xff) * 20;
			enemies[i].y = (getElement(MapData.enemyData[dataIndex], 4 + i * 8) & 0xff) * 20;
			enemies[i].width = getElement(MapData.enemyData[dataIndex], 5 + i * 8) & 0xff;
			enemies[i].height = getElement(MapData.enemyData[dataIndex], 6 + i * 8) & 0xff;
			int low = getElement(MapData.enemyData[dataIndex], 7 + i * 8) & 0xff;
			int high = getElement(MapData.enemyData[dataIndex], 8 + i * 8) & 0xff;
			// The 16-bit field is stored low byte first; low 0x34 and high 0x12 give 0x34 + 0x12 *
			// 256 = 0x1234.
			enemies[i].scriptId = low + high * 256;
		}
		heroes[0].x = MapData.stageTable[stageIndex][4] * 20;
		heroes[0].y = MapData.stageTable[stageIndex][5] * 20;
		// The goal is a 16-bit value split across two table columns, low byte first.
		GameState.goal = MapData.stageTable[stageIndex][6] + MapData.stageTable[stageIndex][7] * 256;
		for (int i = 0; i < 2; i++) {
			heroes[i].active = 0;
			heroes[i].state = 255;
			heroes[i].fallCount = 0;
			heroes[i].frame = 0;
		}
		for (int i = 0; i < 11; i++) {
			GameState.scriptVars[i] = 0;
		}
		for (int i = 0; i < 9; i++) {
			GameState.itemLimits[i] = 0;
			GameState.placedCounts[i] = 0;
		}
		for (int i = 0; i < 81; i++) {
			// A first value of -1 marks a cell as empty for the whole 81-cell grid.
			cells[i].first = -1;
		}
		GameState.doorX = -1;
		GameState.doorY = -1;
		GameState.scriptPos = 0;
		GameState.pendingEvent = -1;
		GameState.timeWarning = 0;
		// Stages below 58 take their limit from the table, scaled by 60; later stages always get a
		// fixed 600.
		if (GameState.stage < 58) {
			GameState.timeSeconds = StageTables.timeLimits[GameState.stage - 1] * 60;
			return;
		}
		GameState.timeSeconds = 600;
	}

	private void loadMap(int index) {
		imageLoader.loadArchive("/data/map.mgd");
		parseMap(index);
		imageLoader.release();
	}

	/** Parses a comma separated list of numbers into the map values */
	private void parseMap(int index) {
		boolean inToken = false;
		int pos = 0;
		int count = 0;
		try {
			// The token array is sized to the text length, which is the largest possible token
			// count, since every token takes at least one character.
			String text = new String(imageLoader.getEntryBytes(index));
			String[] tokens = new String[text.length()];
			for (; pos < text.length(); pos++) {
				char ch = text.charAt(pos);
				// Characters are joined into the current token until a comma is met; the comma
				// only moves on to the next slot. Empty fields between two commas leave that slot
				// null.
				if (ch != ',') {
					if (!inToken) {
						tokens[count] = String.valueOf(ch);
						inToken = true;
					} else {
						tokens[count] = tokens[count] + ch;
					}
				} else {
					count++;
					inToken = false;
				}
			}
			// Count holds the number of commas seen, so the list holds count + 1 values.
			LookupTables.mapValues = new int[count + 1];
			for (int i = 0; i <= count; i++) {
				LookupTables.mapValues[i] = Integer.parseInt(tokens[i]);
			}
			return;
		} catch (Exception e) {
			return;
		}
	}

	private void loadActions(int index) {
		imageLoader.loadArchive("/data/action.mgd");
		parseIntList(index);
		imageLoader.release();
	}

    private void parseIntList(int resourceId) {
        int inToken = 0;
        int count = 0;
        int pos = 0;
        try {
            String text;
            // The token array is sized to the text length, which is the most tokens the text could
            // hold. One token per character is the worst case.
            String[] tokens = new String[(text = new String(this.imageLoader.getEntryBytes(resourceId))).length()];
            for (; pos < text.length(); ++pos) {
                char ch;
                if ((ch = text.charAt(pos)) != ',') {
                    if (inToken == 0) {
                        tokens[count] = new StringBuffer().append(ch).toString();
                        inToken = 1;
                    } else {
                        String previous = tokens[count];
                        tokens[count] = new StringBuffer(String.valueOf(previous)).append(ch).toString();
                    }
                } else {
                    // A comma closes the current token. Two commas in a row leave a null token,
                    // and Integer.parseInt will throw on it.
                    ++count;
                    inToken = 0;
                }
            }

            // count holds the number of commas, so a list with no trailing comma has count + 1 values.
            // The loop below fills indexes 0..count.
            LookupTables.scriptBytes = new int[count + 1];

            for (pos = 0; pos <= count; ++pos) {
                LookupTables.scriptBytes[pos] = Integer.parseInt(tokens[pos]);
            }

        } catch (Exception ignored) {
        }
    }

    private void loadLevel(int levelIndex) {
        int[] spriteIds = new int[200];

        // The size table holds a width and height pair for each level. Level n reads entries 2n
        // and 2n+1.
        GameState.mapWidth = LookupTables.levelSizes[levelIndex * 2];
        GameState.mapHeight = LookupTables.levelSizes[levelIndex * 2 + 1];

        // This fills LookupTables.mapValues, which the decode below reads. It uses
        // GameState.stage - 1, not levelIndex, so the two must point to the same level.
        this.loadMap(StageTables.stageLevels[GameState.stage - 1]);

        // All three layers of all 900 cells are cleared before decoding, so nothing from the
        // previous level is left behind. This assumes mapWidth * mapHeight is never more than 900.
        for (int cell = 0; cell < 900; ++cell) {
            for (int layer = 0; layer < 3; ++layer) {
                GameState.tiles[cell][layer] = 0;
            }
        }

        // Header: entry count, then one little-endian 16-bit sprite id per entry
        int spriteCount = LookupTables.mapValues[0] & 255;
        for (int s = 0; s < spriteCount; ++s) {
            // Each sprite id is two bytes, low byte first, after the count byte. For example,
            // bytes 0x34 and 0x12 give 0x34 + 0x12 * 256 = 0x1234.
            spriteIds[s] = (LookupTables.mapValues[s * 2 + 1] & 255)
                    + (LookupTables.mapValues[s * 2 + 2] & 255) * 256;
        }

        // The tile stream starts right after the header: one count byte plus two bytes per sprite
        // id. With a count of 3 the first tile code is at index 7.
        int pos = (LookupTables.mapValues[0] & 255) * 2 + 1;

        for (int row = 0; row < GameState.mapHeight; ++row) {
            for (int col = 0; col < GameState.mapWidth; ++col) {
                int code;
                // 254 starts a run: sprite reference followed by repeat count
                if ((code = LookupTables.mapValues[pos++] & 255) == 254) {
                    int spriteRef = LookupTables.mapValues[pos++] & 255;
                    int runLength = LookupTables.mapValues[pos++] & 255;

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
                        if ((this.getElement(LookupTables.tileClasses,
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
                    if ((this.getElement(LookupTables.tileClasses,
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

        // The second image is placed below the cell, shifted left of it.
        graphics.drawImage(this.uiImages[0], x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.uiImages[1], x - 12, y + 17, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The draw order sets the layering. Terrain comes first, and heroes and borders are drawn last
     * so they sit on top. Pass false to keep a background that is already drawn.
     */
    private void paintMap(Graphics graphics, boolean drawTerrainFirst) {
        if (drawTerrainFirst) {
            this.drawTerrain(graphics);
        }

        this.drawTileAnimations(graphics);
        this.drawItems(graphics);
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

    private void drawTileAnimations(Graphics graphics) {
        int x = 0;
        int y = 0;
        int col = 0;
        int row = 0;
        int cell = 0;
        int frame = 0;
        // Animations start one row and column before the view, because their images stick out above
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
                                    graphics.drawImage(this.objectImages[frame], x, y - 30 + 20 - 1, Graphics.TOP | Graphics.LEFT);
                                    break;
                                case 1:
                                    graphics.drawImage(this.objectImages[frame], x, y - 25 + 20 - 1, Graphics.TOP | Graphics.LEFT);
                                    break;
                                case 2:
                                    graphics.drawImage(this.objectImages[frame], x, y - 29 + 20 - 1, Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        case 2:
                            switch (frame) {
                                case 0:
                                    // On these levels, mirrored type 2 animations are shifted one
                                    // cell right and 18 pixels down.
                                    if (GameState.stage == 25 || GameState.stage == 26 || GameState.stage == 48 || GameState.stage == 50) {
                                        this.drawImageFlippedLeft(graphics, x + 20, y + 18, this.objectImages[frame],
                                                1, 0, 30);
                                        break;
                                    }

                                    this.drawImageFlippedLeft(graphics, x, y, this.objectImages[frame], 1, 0, 30);
                                    break;
                                case 1:
                                    if (GameState.stage == 25 || GameState.stage == 26 || GameState.stage == 48 || GameState.stage == 50) {
                                        this.drawImageFlippedLeft(graphics, x + 20, y + 18, this.objectImages[frame],
                                                1, 0, 25);
                                        break;
                                    }

                                    this.drawImageFlippedLeft(graphics, x, y, this.objectImages[frame], 1, 0, 25);
                                    break;
                                case 2:
                                    if (GameState.stage == 25 || GameState.stage == 26 || GameState.stage == 48 || GameState.stage == 50) {
                                        this.drawImageFlippedLeft(graphics, x + 20, y + 18, this.objectImages[frame],
                                                1, 0, 29);
                                        break;
                                    }

                                    this.drawImageFlippedLeft(graphics, x, y, this.objectImages[frame], 1, 0, 29);
                            }
                            break;
                        case 3:
                            switch (frame) {
                                case 0:
                                    graphics.drawImage(this.objectImages[3 + frame], x, y - 30 + 20 - 1, Graphics.TOP | Graphics.LEFT);
                                    break;
                                case 1:
                                    graphics.drawImage(this.objectImages[3 + frame], x, y - 25 + 20 - 1, Graphics.TOP | Graphics.LEFT);
                                    break;
                                case 2:
                                    graphics.drawImage(this.objectImages[3 + frame], x, y - 29 + 20 - 1, Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        case 4:
                            switch (frame) {
                                case 0:
                                    this.drawImageFlippedLeft(graphics, x + 20 - 1, y + 20 - 1,
                                            this.objectImages[3 + frame], 1, 0, 30);
                                    break;
                                case 1:
                                    this.drawImageFlippedLeft(graphics, x + 20 - 1, y + 20 - 1,
                                            this.objectImages[3 + frame], 1, 0, 25);
                                    break;
                                case 2:
                                    this.drawImageFlippedLeft(graphics, x + 20 - 1, y + 20 - 1,
                                            this.objectImages[3 + frame], 1, 0, 29);
                            }
                            break;
                        case 5:
                            switch (frame) {
                                case 1:
                                    // Frames here start at 1, so frame 1 maps to uiImages[19].
                                    // A frame of 0 draws nothing.
                                    graphics.drawImage(this.uiImages[19 + frame - 1], x, y, Graphics.TOP | Graphics.LEFT);
                                    break;
                                case 2:
                                    graphics.drawImage(this.uiImages[19 + frame - 1], x, y + 2, Graphics.TOP | Graphics.LEFT);
                                    break;
                                case 3:
                                    graphics.drawImage(this.uiImages[19 + frame - 1], x, y + 7, Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        case 6:
                            switch (frame) {
                                case 1:
                                    graphics.drawImage(this.uiImages[22 + frame - 1], x, y, Graphics.TOP | Graphics.LEFT);
                                    break;
                                case 2:
                                    graphics.drawImage(this.uiImages[22 + frame - 1], x - 6, y - 5, Graphics.TOP | Graphics.LEFT);
                                    break;
                                case 3:
                                    graphics.drawImage(this.uiImages[22 + frame - 1], x - 3, y - 6, Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        case 7:
                            switch (frame) {
                                case 1:
                                    graphics.drawImage(this.uiImages[29 + frame - 1], x - 9, y - 7, Graphics.TOP | Graphics.LEFT);
                                    break;
                                case 2:
                                    graphics.drawImage(this.uiImages[29 + frame - 1], x - 22, y, Graphics.TOP | Graphics.LEFT);
                                    break;
                                case 3:
                                    graphics.drawImage(this.uiImages[29 + frame - 1], x - 34, y + 5, Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        case 8:
                            switch (frame) {
                                case 0:
                                    graphics.drawImage(this.uiImages[27 + frame], x, y, Graphics.TOP | Graphics.LEFT);
                                    break;
                                case 1:
                                    graphics.drawImage(this.uiImages[27 + frame], x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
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
        // Types 9 and 10 slide uiImages[47] 2 pixels per frame, in opposite directions.
        if (GameState.backgroundId == 29) {
            for (row = 0; row < GameState.mapHeight; ++row) {
                for (col = 0; col < GameState.mapWidth; ++col) {
                    cell = col + row * GameState.mapWidth;
                    frame = GameState.tiles[cell][2] >> 8 & 255;
                    switch (GameState.tiles[cell][2] & 255) {
                        case 9:
                            x = col * 20 + GameState.offsetX - GameState.scrollX;
                            y = row * 20 + GameState.offsetY - GameState.scrollY;
                            graphics.drawImage(this.uiImages[47], x + frame * 2, y, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 10:
                            this.drawImageFlippedLeft(graphics, col * 20 + GameState.offsetX - GameState.scrollX + 60 - frame * 2, row * 20 + GameState.offsetY - GameState.scrollY, this.uiImages[47], 1, 0, 0);
                    }
                }
            }
        }

    }

    private void drawItems(Graphics graphics) {
        int x = 0;
        int y = 0;
        int i = 0;
        // Placed items are not drawn while phase is 1.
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
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x - 3, y - 23, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x, y - 23, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 2:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x - 2, y - 23, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 3:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x - 1, y - 23, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 4:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x - 1, y - 21, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 5:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x, y - 23, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 6:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x - 1, y - 23, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 7:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x - 1, y - 23, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 8:
                        graphics.drawImage(this.itemImages[cells[i].first - 1], x, y - 23, Graphics.TOP | Graphics.LEFT);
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
                        this.drawImageAt(graphics, x + 20, y - 30, this.objectImages[3]);
                        break;
                    case 1:
                        this.drawImageFlippedLeft(graphics, x - 1, y, this.objectImages[3], 1, 0, 30);
                        break;
                    case 2:
                        this.drawImageAt(graphics, x + 20, y - 30, this.objectImages[0]);
                        break;
                    case 3:
                        this.drawImageFlippedLeft(graphics, x - 1, y, this.objectImages[0], 1, 0, 30);
                        break;
                    case 4:
                        this.drawImageAt(graphics, x, y - 20, this.objectImages[6]);
                        break;
                    case 5:
                        this.drawImageAt(graphics, x, y - 23, this.objectImages[7]);
                        break;
                    case 6:
                        if (enemies[i].frame >= 4) {
                            this.drawImageAt(graphics, x, y, this.playerImages[57]);
                        } else {
                            // Adding dir * 19 moves the anchor to the image's far edge when it is
                            // mirrored, so a flipped sprite stays over the same cell.
                            x += enemies[i].dir * 19;
                            switch (enemies[i].frame) {
                                case 0:
                                case 2:
                                    this.drawImageFlippedLeft(graphics, x, y, this.playerImages[54], enemies[i].dir, -1, 25);
                                    break;
                                case 1:
                                    this.drawImageFlippedLeft(graphics, x, y, this.playerImages[55], enemies[i].dir, 0, 24);
                                    break;
                                case 3:
                                    this.drawImageFlippedLeft(graphics, x, y, this.playerImages[56], enemies[i].dir, 0, 24);
                            }
                        }
                        break;
                    case 7:
                        this.drawImageAt(graphics, x - 4, y - 29, this.objectImages[8]);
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
                    this.drawImageFlippedLeft(graphics, drawX, y,
                            this.ghostImages[hero * 27], heroes[hero].dir, 9, 23);
                    return;
                }

                switch (heroes[hero].state) {
                    case 0:
                        // Each hero owns a block of 27 images, so hero 1's frames start at index
                        // 27.
                        this.drawImageAt(graphics, plainX - 2, y - 26, this.playerImages[21 + heroes[hero].frame + hero * 27]);
                        break;
                    case 1:
                        if (heroes[hero].frame == 0) {
                            this.drawImageFlippedLeft(graphics, drawX, y, this.playerImages[26 + hero * 27],
                                    heroes[hero].dir, 2, 14);
                        } else {
                            this.drawImageFlippedLeft(graphics, drawX, y, this.playerImages[20 + hero * 27],
                                    heroes[hero].dir, 5, 11);
                        }
                        break;
                    case 3:
                        switch (heroes[hero].frame) {
                            case 0:
                            case 4:
                                this.drawImageFlippedLeft(graphics, drawX, y,
                                        this.playerImages[hero * 27], heroes[hero].dir,
                                        (hero == 0 ? -3 : -2), 23);
                                break;
                            case 1:
                                this.drawImageFlippedLeft(graphics, drawX, y,
                                        this.playerImages[6 + hero * 27], heroes[hero].dir,
                                        -2, 28);
                                break;
                            case 2:
                            case 3:
                                this.drawImageFlippedLeft(graphics, drawX, y,
                                        this.playerImages[7 + hero * 27], heroes[hero].dir,
                                        -2, hero == 0 ? 30 : 25);
                        }
                        break;
                    case 4:
                        if (heroes[hero].frame == 0) {
                            this.drawImageFlippedLeft(graphics, drawX, y + 4,
                                    this.playerImages[hero * 27 + 6], heroes[hero].dir, -2, 28);
                        } else {
                            this.drawImageAt(graphics, plainX, y - 12,
                                    this.playerImages[8 + heroes[hero].frame - 1 + hero * 27]);
                        }
                        break;
                    case 5:
                        // The switch uses the full image index, so cases 8 and 9 only match hero 0
                        // with sub 0 and 1. Hero 1 always takes the default offset.
                        switch (8 + heroes[hero].frame + hero * 27) {
                            case 8:
                                this.drawImageAt(graphics, plainX, y - 12,
                                        this.playerImages[8 + heroes[hero].frame + hero * 27]);
                                break;
                            case 9:
                                this.drawImageAt(graphics, plainX + 1, y - 15,
                                        this.playerImages[8 + heroes[hero].frame + hero * 27]);
                                break;
                            default:
                                this.drawImageAt(graphics, plainX, y - 16,
                                        this.playerImages[8 + heroes[hero].frame + hero * 27]);
                        }
                        break;
                    case 6:
                        if (heroes[hero].frame == 0) {
                            this.drawImageFlippedLeft(graphics, drawX, y, this.playerImages[1 + hero * 27],
                                    heroes[hero].dir, 0, 23);
                        } else if (heroes[hero].frame == 1 || heroes[hero].frame == 5) {
                            this.drawImageAt(graphics, plainX, y - 38, this.playerImages[12 + hero * 27]);
                        } else {
                            this.drawImageAt(graphics, plainX, y - 38,
                                    this.playerImages[11 + hero * 27 + (heroes[hero].frame - 2)]);
                        }
                        break;
                    case 7:
                        switch (heroes[hero].frame) {
                            case 0:
                                this.drawImageFlippedLeft(graphics, drawX, y,
                                        this.playerImages[4 + hero * 27], heroes[hero].dir,
                                        0, 20);
                                break;
                            case 1:
                            case 3:
                                this.drawImageFlippedLeft(graphics, drawX, y,
                                        this.playerImages[3 + hero * 27], heroes[hero].dir,
                                        -3, 20);
                                break;
                            case 2:
                                this.drawImageFlippedLeft(graphics, drawX, y,
                                        this.playerImages[5 + hero * 27], heroes[hero].dir,
                                        0, 20);
                        }
                        break;
                    case 8:
                        // When dir is 0, the image is drawn unmirrored with drawImageAt. Any other
                        // dir uses the mirrored draw with per-frame offsets that match.
                        if (heroes[hero].dir == 0) {
                            switch (heroes[hero].frame) {
                                case 0:
                                    this.drawImageAt(graphics, drawX + 1, y - 28,
                                            this.playerImages[14 + hero * 27]);
                                    break;
                                case 1:
                                    this.drawImageAt(graphics, drawX + 4, y - 18,
                                            this.playerImages[15 + hero * 27]);
                                    break;
                                case 2:
                                    this.drawImageAt(graphics, drawX + 5, y - 18,
                                            this.playerImages[16 + hero * 27]);
                            }
                        } else {
                            switch (heroes[hero].frame) {
                                case 0:
                                    this.drawImageFlippedLeft(graphics, drawX, y,
                                            this.playerImages[14 + hero * 27], 1, 0, 28);
                                    break;
                                case 1:
                                    this.drawImageFlippedLeft(graphics, drawX - 3, y,
                                            this.playerImages[15 + hero * 27], 1, -1, 16);
                                    break;
                                case 2:
                                    this.drawImageFlippedLeft(graphics, drawX - 4, y,
                                            this.playerImages[16 + hero * 27], 1, 0, 18);
                            }
                        }
                        break;
                    case 9:
                        // While sub is below 6 in state 9, the hero is not drawn at all.
                        if (heroes[hero].frame >= 6) {
                            this.drawImageFlippedLeft(graphics, drawX, y,
                                    this.playerImages[hero * 27], heroes[hero].dir,
                                    (hero == 0 ? -3 : -2), 23);
                        }
                        break;
                    case 10:
                        if (heroes[hero].frame <= 2) {
                            this.drawImageFlippedLeft(graphics, drawX, y,
                                    this.playerImages[17 + heroes[hero].frame + hero * 27],
                                    heroes[hero].dir, -1, 32);
                        } else if (heroes[hero].frame == 3) {
                            this.drawImageFlippedLeft(graphics, drawX, y,
                                    this.playerImages[hero * 27 + 1], heroes[hero].dir, 0, 23);
                        } else {
                            this.drawImageFlippedLeft(graphics, drawX, y,
                                    this.playerImages[hero * 27], heroes[hero].dir,
                                    -3, 23);
                        }
                        break;
                    case 11:
                    case 12:
                        if (heroes[hero].frame < 3) {
                            this.drawImageAt(graphics, plainX - 3, y - 23,
                                    this.playerImages[23 + heroes[hero].frame + hero * 27]);
                        } else {
                            this.drawImageFlippedLeft(graphics, plainX + 20 - 1, y,
                                    this.playerImages[24 + hero * 27], 1, 3, 23);
                        }
                        break;
                    case 255:
                        switch (heroes[hero].frame) {
                            case 0:
                            case 2:
                                this.drawImageFlippedLeft(graphics, drawX, y,
                                        this.playerImages[hero * 27], heroes[hero].dir,
                                        (hero == 0 ? -3 : -2), 23);
                                break;
                            case 1:
                                this.drawImageFlippedLeft(graphics, drawX, y,
                                        this.playerImages[hero * 27 + 1], heroes[hero].dir,
                                        0, 23);
                                break;
                            case 3:
                                this.drawImageFlippedLeft(graphics, drawX, y,
                                        this.playerImages[hero * 27 + 2], heroes[hero].dir,
                                        0, 23);
                        }
                }
            }
        }

    }


    private void drawBorders(Graphics graphics) {
        // Fills the letterbox bars outside the play area. The bottom bar's height is reduced by
        // borderYOffset.
        if (GameState.offsetX > 0) {
            ImageBank.fillRect(graphics, 0, 0, GameState.offsetX - 1, screenHeight,
                    0);
            ImageBank.fillRect(graphics, screenWidth - GameState.offsetX, 0,
                    screenWidth, screenHeight, 0);
        }
        if (GameState.offsetY > 0) {
            ImageBank.fillRect(graphics, 0, 0, screenWidth, GameState.offsetY - 1, 0);
            if (screenHeight % 2 == 0) {
            }
            ImageBank.fillRect(graphics, 0, screenHeight
                    - (GameState.offsetY - GameState.borderYOffset), screenWidth, screenHeight, 0);
        }
    }

    private void drawLoading(Graphics graphics) {
        ImageBank.fillRect(graphics, 0, 0, screenWidth, screenHeight, 0);
        TextRenderer.setFontIndex(0);
        switch (language) {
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
        loadGameImages(elapsed);
        // elapsed advances once per drawn frame. The bar width is elapsed * 10, reaching 150
        // pixels at step 15.
        elapsed++;
    }

    /**
     * Case 0 falls through into case 1 so the first loading step also loads the tiles. Each later
     * step loads one image set per frame and then frees the loader.
     */
    private void loadGameImages(int index) {
        switch (index) {
            case 0:
                loadGameData(language);
                // falls through to load the tiles
            case 1:
                spriteImages = new Image[109];
                loadResource("tile");
                for (int i = 0; i < 109; i++) {
                    spriteImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 2:
                objectImages = new Image[9];
                loadResource("object");
                for (int i = 0; i < 9; i++) {
                    objectImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 3:
                playerImages = new Image[61];
                loadResource("player");
                for (int i = 0; i < 61; i++) {
                    playerImages[i] = imageLoader.getImage(i);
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
                helperItemImages = new Image[8];
                loadResource("helpitem");
                for (int i = 0; i < 8; i++) {
                    helperItemImages[i] = imageLoader.getImage(i);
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
                ghostImages = new Image[2];
                loadResource("ghost");
                for (int i = 0; i < 2; i++) {
                    ghostImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 10:
                smallDigitImages = new Image[10];
                loadResource("uppernum");
                for (int i = 0; i < 10; i++) {
                    smallDigitImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 11:
                digitImages = new Image[10];
                loadResource("newnum");
                for (int i = 0; i < 10; i++) {
                    digitImages[i] = imageLoader.getImage(i);
                }
                imageLoader.release();
                break;
            case 12:
                rankImages = new Image[5];
                loadResource("grade");
                for (int i = 0; i < 5; i++) {
                    rankImages[i] = imageLoader.getImage(i);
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
                switch (GameState.playMode) {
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
     * action data through stageLevels and snap the view straight to the target.
     */
    private void setState(int state) {
        GameState.state = state;
        GameState.stateTimer = 0;
        switch (GameState.state) {
            case 0:
                break;
            case 1:
            case 14:
                // stageLevels is indexed by stage - 1, so stage must be at least 1 here.
                loadStage(StageTables.stageLevels[GameState.stage - 1]);
                loadLevel(StageTables.stageLevels[GameState.stage - 1]);
                loadActions(StageTables.stageLevels[GameState.stage - 1]);
                GameState.stageTime = 0;
                GameState.clearMode = 0;
                GameState.actionCount = 0;
                GameState.gold = 0;
                centerView();
                centerViewport(heroes[0].x, heroes[0].y);
                GameState.lastViewX = GameState.scrollX;
                GameState.lastViewY = GameState.scrollY;
                runScript(0);
                break;
            case 2:
                runScript(0);
                break;
            case 16:
                computeMessageId();
                break;
            case 17:
                if (GameState.subState == 4) {
                    GameState.dialogChoice = 1;
                } else {
                    GameState.dialogChoice = 0;
                }
                if (GameState.subState != 8) {
                    GameState.speaker = 0;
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
                GameState.lastViewX = GameState.scrollX;
                GameState.lastViewY = GameState.scrollY;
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
                GameState.speaker = 0;
                break;
            case 26:
                GameState.subState = imageLoader.randomInt(0, 10);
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
                GameState.lastViewX = GameState.scrollX;
                GameState.lastViewY = GameState.scrollY;
                break;
            case 31:
                playSound(14, false);
                GameState.selectedSlot = 0;
                break;
        }
    }

    /**
     * Sets state 0 with subState 1 and queues the given state as next.
     */
    private void restartState(int state) {
        GameState.nextState = state;
        GameState.subState = 1;
        setState(0);
    }

    /**
     * Snapshots cells, grid layers 1 and 2, item counts, script variables, hero flags and the door
     * so they can be restored later.
     */
    private void backupState() {
        int i;
        for (i = 0; i < 9 * 9; i++) {
            savedCells[i].first = cells[i].first;
            savedCells[i].second = cells[i].second;
            savedCells[i].third = cells[i].third;
        }
        // This copies 900 grid cells, so the grid must hold at least 30 * 30 entries whatever the
        // current map size.
        for (i = 0; i < 30 * 30; i++) {
            GameState.savedItemLayer[i] = GameState.tiles[i][1];
            GameState.savedMarkLayer[i] = GameState.tiles[i][2];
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

    private static void computeMessageId() {
        GameState.messageId = GameState.messageBase;
        GameState.messageId += GameState.messageNumber;
    }

    private static int readByte() {
        // Script bytes are read as unsigned 0..255, and the read position advances on every call,
        // so each opcode must consume exactly its operand count or later bytes are misread.
        return LookupTables.scriptBytes[GameState.scriptPos++] & 255;
    }

    // Runs the stage script until an opcode that waits
    private void runScript(int heroIndex) {
        while (true) {
            int op;
            int index;
            int value;
            int value2;
            // Unknown opcodes consume only the opcode byte and continue, so a script keeps running
            // until an opcode that returns or sets scriptPos to -1.
            switch (op = readByte()) {
                case 0:
                    GameState.state = 0;
                    GameState.subState = 1;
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
                    GameState.speaker = readByte();
                    // One operand byte between speaker and messageNumber is skipped.
                    GameState.scriptPos++;
                    GameState.messageNumber = readByte();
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
                    GameState.lastViewX = GameState.scrollX;
                    GameState.lastViewY = GameState.scrollY;
                    return;
                case 33:
                    // An index of 255 means no enemy, and then only that one byte is consumed.
                    // Otherwise three more bytes are read, the last one ignored.
                    if ((index = readByte()) != 255) {
                        value2 = readByte();
                        int frame = readByte();
                        GameState.scriptPos++;
                        enemies[index].dir = value2;
                        enemies[index].frame = frame;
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
                        if (enemies[index].kind == 4) {
                            playSound(9, false);
                        }
                    }
                    break;
                case 50:
                    index = readByte();
                    heroes[index].active = 1;
                    heroes[index].state = 255;
                    heroes[index].dir = readByte();
                    heroes[index].moveDir = heroes[index].dir;
                    break;
                case 97:
                    GameState.stateTimer = readByte();
                    GameState.state = 21;
                    GameState.scriptPos += 2;
                    return;
                case 98:
                    GameState.subState = readByte();
                    switch (GameState.subState) {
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
                        GameState.scriptPos = readByte()
                                + readByte() * 256;
                    } else {
                        // On a failed test the two jump bytes are skipped. If the next byte is
                        // 255, the script ends here rather than on the next loop pass.
                        GameState.scriptPos += 2;
                        if ((LookupTables.scriptBytes[GameState.scriptPos] & 255) == 255) {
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
                            int x = readByte();
                            int y = readByte();
                            GameState.tiles
                                    [x + y * GameState.mapWidth][2] = value;
                            break;
                        case 1:
                            resetGame();
                            return;
                        case 2:
                            value = readByte();
                            x = readByte();
                            y = readByte();
                            GameState.tiles[x + y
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
                                if (heroes[heroIndex].state != 1) {
                                    setState(26);
                                    GameState.stepCounter = 0;
                                    if (GameState.stage < 58) {
                                        GameState.menuCursor = 0;
                                        GameState.resultStep = 0;
                                        // Each item of the stage's capacity left unplaced is a
                                        // unit of bonus gold, rated against the whole capacity.
                                        GameState.totalItems = 0;
                                        GameState.pendingGold = 0;
                                        for (int slot = 0; slot < 9; slot++) {
                                            GameState.totalItems += GameState.itemLimits[slot];
                                            GameState.pendingGold += GameState.itemLimits[slot] - GameState.placedCounts[slot];
                                        }
                                        return;
                                    } else {
                                        GameState.menuCursor = 0;
                                        GameState.resultStep = 13;
                                        return;
                                    }
                                }
                                break;
                            }
                            if (heroes[heroIndex].state != 1) {
                                GameState.state = 30;
                                restartStage();
                                GameState.clearMode = 0;
                                GameState.subState = 0;
                                return;
                            }
                            break;
                        case 4:
                            GameState.cameraFollow = 1;
                            value = readByte();
                            int cell = readByte() + readByte()
                                            * GameState.mapWidth;
                            // A negative type is not possible here, since readByte is always
                            // 0..255, so the per-stage default in setTileType never applies on
                            // this path.
                            setTileType(cell,value);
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
                            x = readByte();
                            y = readByte();
                            GameState.selectedSlot = value - 1;
                            GameState.cursorX = x;
                            GameState.cursorY = y;
                            // If the target cell already holds an item (bit 256 of layer 1), that
                            // item's slot is freed before the new one is placed. placedCounts is
                            // not decremented for the freed item.
                            cell = GameState.cursorX
                                            + GameState.cursorY * GameState.mapWidth;
                            if ((GameState.tiles[cell][1] & 256) != 0) {
                                index = GameState.tiles[cell][1] & 255;
                                GameState.tiles[GameState.cursorX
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
                                    GameState.subState = 6;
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
            // first marks a slot as free. If no slot is free, freeSlot keeps its previous value
            // and that slot is overwritten.
            if (cells[GameState.selectedSlot * 9 + i].first < 0) {
                GameState.freeSlot = GameState.selectedSlot * 9 + i;
                break;
            }
        }
        GameState.placedCounts[GameState.selectedSlot]++;
        cells[GameState.freeSlot].first = GameState.selectedSlot + 1;
        cells[GameState.freeSlot].second = GameState.cursorX;
        cells[GameState.freeSlot].third = GameState.cursorY;
        int cell = GameState.cursorX
                        + GameState.cursorY * GameState.mapWidth;
        // Layer 1 encodes an occupied cell as 256 plus the slot index, so bit 256 flags presence
        // and the low byte recovers the slot.
        GameState.tiles[cell][1] = 256 + GameState.freeSlot;
    }

    private static void removeItem(int cell) {
        GameState.tiles[GameState.cursorX + GameState.cursorY * GameState.mapWidth][1] = 0;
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
            if (i == enemyCell(j)) {
                return 0;
            }
        }
        if (getSolidBit(i) != 0) {
            return 0;
        }
        // Bottom-row cells are rejected before the cell below is read, which keeps the next lookup
        // inside the map.
        if (i + GameState.mapWidth >= GameState.mapWidth
                    * GameState.mapHeight) {
            return 0;
        }
        if (getSolidBit(i + GameState.mapWidth) == 0) {
            return 0;
        }
        if (getTileKind(i) != 0
                    && getTileKind(i) != 96
                    && getTileKind(i) < 99) {
            if (getTileKind(i + GameState.mapWidth) > 10 && getTileKind(i + GameState.mapWidth) < 96) {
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
        GameState.tiles[cell][0] = type;
        if ((getElement(LookupTables.tileClasses,type) & 1) != 0) {
            // Bit 256 of layer 0 is what getSolidBit reads in the movement checks.
            GameState.tiles[cell][0] |= 256;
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
                heroes[heroIndex].state = 3;
                heroes[heroIndex].frame = 0;
                playSound(8, false);
                break;
            case 4:
                if (heroes[heroIndex].y >= 20) {
                    // The climb is allowed when the space above is blocked or the cell above has
                    // low bits equal to 17. The y >= 20 guard keeps the cell above inside the map.
                    if (isBlocked(heroes[heroIndex].x, heroes[heroIndex].y,  2) == 1 || getTileKind(getHeroCell(heroIndex) - GameState.mapWidth) == 17) {
                        heroes[heroIndex].state = 4;
                        heroes[heroIndex].frame = 0;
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
                        heroes[heroIndex].state = 5;
                        heroes[heroIndex].frame = 0;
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
                    if (getSolidBit(index) == 0) {
                        heroes[heroIndex].state = 6;
                        heroes[heroIndex].frame = 0;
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
                        heroes[heroIndex].state = 8;
                        heroes[heroIndex].frame = 0;
                        playSound(3, false);
                    }
                }
                break;
            case 9:
                heroes[heroIndex].state = 9;
                heroes[heroIndex].frame = 0;
                GameState.cameraFollow = 1;
                playSound(19, false);
                break;
            case 10:
                if (canStep(heroes[heroIndex].x, heroes[heroIndex].y,heroes[heroIndex].dir) != 1) {
                } else {
                    heroes[heroIndex].state = 10;
                    heroes[heroIndex].frame = 0;
                }
                break;
            case 11:
                // If the action is already running, it is not restarted, so the sound and frame
                // reset do not repeat.
                if (heroes[heroIndex].state == 11) {
                    break;
                }
                if (isBlocked(heroes[heroIndex].x,
                            heroes[heroIndex].y, 0) != 0) {
                    heroes[heroIndex].state = 11;
                    heroes[heroIndex].frame = 0;
                    heroes[heroIndex].dir = 0;
                    heroes[heroIndex].moveDir = 0;
                    playSound(7, false);
                }
                break;
            case 12:
                if (heroes[heroIndex].state == 12) {
                    break;
                }
                if (isBlocked(heroes[heroIndex].x,
                            heroes[heroIndex].y, 1) != 0) {
                    heroes[heroIndex].state = 12;
                    heroes[heroIndex].frame = 0;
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
            } else if (getTileKind(cell - 1) != 16) {
                return 0;
            }
        } else if (direction == 0) {
            if (x == (GameState.mapWidth - 1) * 20) {
                return 0;
            } else if (getTileKind(cell + 1) != 16) {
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
                } else if (getSolidBit(cell + 1) == 0) {
                    return 1;
                }
                break;
            case 1:
                if (x == 0) {
                    return 0;
                } else if (x % 20 != 0) {
                    return 1;
                } else if (getSolidBit(cell - 1) == 0) {
                    return 1;
                }
                break;
            case 2:
                if (y == 0) {
                    return 0;
                } else if (y % 20 != 0) {
                    return 1;
                } else if (getSolidBit(cell - GameState.mapWidth) == 0) {
                    return 1;
                }
                break;
            case 3:
                if (y >= (GameState.mapHeight - 1) * 20) {
                    return 0;
                } else if (y % 20 != 0) {
                    return 1;
                } else if (getSolidBit(cell + GameState.mapWidth) == 0) {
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

    // Puts a tile of the given kind into the first free slot of its block of nine and marks the map cell.
    private static void placeTile(int x, int y, int index) {
        int pos = 0;

        for (pos = 0; pos < 9; pos++) {
            if (cells[index * 9 + pos].first < 0) {
                GameState.freeSlot = index * 9 + pos;
                break;
            }
        }

        // The stored kind is index + 1, while layer 1 of tiles gets 256 + slot. For example, x = 3, y = 2
        // and mapWidth = 10 give map position 23. If slot 12 was chosen, that cell then holds 268
        // in column 1.
        GameState.placedCounts[index]++;
        cells[GameState.freeSlot].first = index + 1;
        cells[GameState.freeSlot].second = x;
        cells[GameState.freeSlot].third = y;
        // pos is the row-major map index, x + y * mapWidth, and is shared with the tiles layout
        // used by drawMap.
        pos = x + y * GameState.mapWidth;
        GameState.tiles[pos][1] = 256 + GameState.freeSlot;
    }

    private void resetGame() {
        GameState.menuPhase = 0;
        GameState.unlockStep = 0;
        GameState.turns += 3;
        setState(29);
    }

    private void startLevel() {
        if (GameState.stage < 56) {
            if (GameState.stage < 58) {
                // The table value is multiplied by 60 and then by 1000 below. A table value of 5
                // gives timeSeconds 300 and timeMillis 300000.
                GameState.timeSeconds = StageTables.timeLimits[GameState.stage - 1] * 60;
            } else {
                GameState.timeSeconds = 600;
            }

            // The millisecond limit is derived after timeSeconds is set, so both always agree.
            // timerCount restarts from zero for the new level.
            GameState.timeMillis = GameState.timeSeconds * 1000;
            GameState.timerCount = 0;
            saveProgress(1);
            GameState.subState = 7;
            setState(17);
        } else {
            GameState.subState = 0;
            // UI images are released before the arrow and button arrays are reallocated and the
            // intro images loaded. This keeps the old and new sets from being held together.
            releaseIntroImages();
            introImages = new Image[4];
            introUiImages = new Image[2];
            loadIntroImages();
            GameState.endingPage = 0;
            GameState.state = 32;
            playSound(10, false);
        }
    }

    private void centerView() {
        
        // Tiles are 20 pixels. A map smaller than the visible cell count is centred by its own
        // size, a larger one by the visible window. With screenWidth 240 and mapWidth 8 (fewer
        // than cellWidth), offsetX is (240 - 160) / 2 = 40.
        if (GameState.mapWidth < cellWidth) {
            GameState.offsetX = (screenWidth - GameState.mapWidth * 20) / 2;
        } else {
            GameState.offsetX = (screenWidth - cellWidth * 20) / 2;
        }
        
        if (GameState.mapHeight < cellHeight) {
            GameState.offsetY = (screenHeight - GameState.mapHeight * 20) / 2;
        } else {
            GameState.offsetY = (screenHeight - cellHeight * 20) / 2;
        }
        
        // The HUD offset is added only after both axes are centred, so the vertical centring
        // ignores it.
        GameState.offsetY += GameState.hudOffset;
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
                heroes[1].x += 10;
                break;
            case 1:
                
                GameState.moveX -= 10;
                heroes[1].x -= 10;
                break;
            case 2:
                
                GameState.moveY -= 10;
                heroes[1].y -= 10;
                break;
            case 3:
                
                GameState.moveY += 10;
                heroes[1].y += 10;
            }
            // The walk frame cycles 0..3 and wraps to 0 after 3. The hero's move does not recentre
            // the viewport, unlike the enemy and camera moves.
            heroes[1].frame++;
            if (heroes[1].frame > 3) {
                
                heroes[1].frame = 0;
                return;
            }
            
            return;
        case 2:
            switch (GameState.direction) {
            case 0:
                
                GameState.moveX += 10;
                enemies[GameState.activeEnemy].x += 10;
                break;
            case 1:
                
                GameState.moveX -= 10;
                enemies[GameState.activeEnemy].x -= 10;
                break;
            case 2:
                
                GameState.moveY -= 10;
                enemies[GameState.activeEnemy].y -= 10;
                break;
            case 3:
                
                GameState.moveY += 10;
                enemies[GameState.activeEnemy].y += 10;
            }
            // Enemy frames of 4 and above are left untouched. Only frames 0..3 are animated, with
            // a wrap back to 0.
            if (enemies[GameState.activeEnemy].frame < 4) {
                if (++enemies[GameState.activeEnemy].frame > 3) {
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
        graphics.drawImage(uiImages[12], panelX, 30, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(uiImages[13], panelX, 33, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(uiImages[14], panelX + 100, 33, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(uiImages[15], panelX, 130, Graphics.TOP | Graphics.LEFT);

        int slot;
        // Nine slot frames in a 3x3 grid with a 32-pixel pitch, column slot % 3 and row slot / 3.
        // Slot 4 lands at panelX + 35, y 65.
        for (slot = 0; slot < 9; ++slot) {
            graphics.drawImage(uiImages[11], panelX + 3 + slot % 3 * 32, 5 + slot / 3 * 32 + 28, Graphics.TOP | Graphics.LEFT);
        }

        graphics.drawImage(itemImages[0], panelX + 8 - 3, 37, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(itemImages[1], panelX + 41, 38, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(itemImages[2], panelX + 73 - 2, 38, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(itemImages[3], panelX + 9 - 1, 70, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(itemImages[4], panelX + 41 - 1, 71, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(itemImages[5], panelX + 74, 70, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(itemImages[6], panelX + 9 - 1, 102, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(itemImages[7], panelX + 42 - 1, 102, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(itemImages[8], panelX + 73, 102, Graphics.TOP | Graphics.LEFT);

        // Remaining count per item: a dedicated image for zero, otherwise a digit image.
        for (slot = 0; slot < 9; ++slot) {
            int remaining;
            if ((remaining = GameState.itemLimits[slot] - GameState.placedCounts[slot]) == 0) {
                graphics.drawImage(uiImages[26], panelX + 23 + slot % 3 * 32, 5 + slot / 3 * 32 + 28, Graphics.TOP | Graphics.LEFT);
            } else {
                // The digit image index is 1 + remaining, so one remaining uses image 2. The table
                // must hold an image for each possible remaining count up to the capacity.
                graphics.drawImage(uiImages[1 + (GameState.itemLimits[slot] - GameState.placedCounts[slot])], panelX + 23 + slot % 3 * 32, 5 + slot / 3 * 32 + 28, Graphics.TOP | Graphics.LEFT);
            }
        }

        // The cursor frame uses the same 3x3 grid, cursor 0..8, offset to sit around the slot.
        graphics.drawImage(uiImages[16], panelX - 2 + GameState.selectedSlot % 3 * 32, GameState.selectedSlot / 3 * 32 + 28, Graphics.TOP | Graphics.LEFT);
    }

    private void drawItemMenu(Graphics graphics) {
        int panelX = (screenWidth - 209) / 2;
        int textY = screenHeight - 65 - 15;
        int panelY = screenHeight - 134 - 15 - 8;
        graphics.drawImage(uiImages[18], panelX, panelY, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(commonImages[0], panelX + 3, panelY + 3, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(uiImages[17], centerX - uiImages[17].getWidth() / 2, panelY + 66, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(uiImages[25], panelX + 60, panelY + 46, Graphics.TOP | Graphics.LEFT);
        TextRenderer.setFontIndex(1);
        // Cursor 0..8 selects text entry 63 + cursor. Any other value draws no description.
        switch (GameState.selectedSlot) {
        case 0:
            TextRenderer.loadText(63, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 1:
            TextRenderer.loadText(64, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 2:
            TextRenderer.loadText(65, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 3:
            TextRenderer.loadText(66, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 4:
            TextRenderer.loadText(67, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 5:
            TextRenderer.loadText(68, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 6:
            TextRenderer.loadText(69, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 7:
            TextRenderer.loadText(70, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            break;
        case 8:
            TextRenderer.loadText(71, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
        }
        drawFrame(graphics);
        TextRenderer.setFontIndex(0);
        TextRenderer.drawTextWithFont(graphics, 5, screenHeight - 15, TextRenderer.readString(141, textData), 1, 0);
        TextRenderer.drawTextWithFont(graphics, screenWidth - 5, screenHeight - 15, TextRenderer.readString(145, textData), 2, 0);
    }

    private void drawHelperMenu(Graphics graphics) {
        int panelX = (screenWidth - 209) / 2;
        int textY = screenHeight - 65 - 15;
        int panelY = screenHeight - 134 - 15 - 8;
        drawBonusSlot(graphics, 15, 73, 0);
        graphics.drawImage(uiImages[18], panelX, panelY, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(commonImages[0], panelX + 3, panelY + 3, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(uiImages[17], centerX - uiImages[17].getWidth() / 2, panelY + 66, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(uiImages[25], panelX + 60, panelY + 46, Graphics.TOP | Graphics.LEFT);
        TextRenderer.setFontIndex(1);
        // Each helper item has two text lines, 76 + 2 * index and the one after. The second line
        // sits charHeight + 2 pixels lower.
        switch (GameState.menuCursor) {
        case 0:
            TextRenderer.loadText(76, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            TextRenderer.loadText(77, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY + TextRenderer.charHeight + 2, 2, 0, 1);
            break;
        case 1:
            TextRenderer.loadText(78, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            TextRenderer.loadText(79, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY + TextRenderer.charHeight + 2, 2, 0, 1);
            break;
        case 2:
            TextRenderer.loadText(80, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY, 2, 0, 1);
            TextRenderer.loadText(81, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX, textY + TextRenderer.charHeight + 2, 2, 0, 1);
        }
    }

    // Carousel of three entries around the current one; mode 0 wraps over 3 entries, otherwise over 5.
    private void drawBonusSlot(Graphics graphics, int left, int top, int mode) {
        graphics.drawImage(uiImages[17], centerX - uiImages[17].getWidth() / 2, top + 0, Graphics.TOP | Graphics.LEFT);
        int index;
        if (mode == 0) {
            graphics.drawImage(helperItemImages[5], left + 5, top + 28, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(helperItemImages[6], left + 191, top + 28, Graphics.TOP | Graphics.LEFT);
        }

        // The centre highlight is hidden only in mode 0 when menuPhase is 3.
        if (mode != 0 || GameState.menuPhase != 3) {
            graphics.drawImage(helperItemImages[7], left + 74, top + 12, Graphics.TOP | Graphics.LEFT);
        }

        for (int slot = 0; slot < 3; ++slot) {
            // The item menu (mode 0) centres on its cursor, the bonus wheel on the shown prize.
            index = (mode == 0 ? GameState.menuCursor : GameState.bonusIndex) - 1 + slot;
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
                switch (GameState.menuPhase) {
                case 0:
                    graphics.drawImage(helperItemImages[index], left + 35 + 54 * slot, top + 20, Graphics.TOP | Graphics.LEFT);
                    break;
                case 1:
                    if (slot == 1) {
                        graphics.drawImage(helperItemImages[index], left + 35 + 54 * slot, top + 20, Graphics.TOP | Graphics.LEFT);
                        // Drawing advances the state. Each frame shows the next unlockStep image,
                        // and after step 2 menuPhase becomes 2. The animation therefore lasts
                        // three draws.
                        switch (GameState.unlockStep) {
                        case 0:
                            graphics.drawImage(effect2Images[0], left + 89, top + 20, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 1:
                            graphics.drawImage(effect2Images[1], left + 85, top + 16, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            graphics.drawImage(effect2Images[2], left + 81, top + 12, Graphics.TOP | Graphics.LEFT);
                        }

                        GameState.unlockStep++;
                        if (GameState.unlockStep > 2) {
                            GameState.menuPhase = 2;
                        }
                    } else {
                        // Side entries in mode 0 use the alternate image set, offset by 3 from the
                        // entry index.
                        graphics.drawImage(effect2Images[3 + index], left + 81, top + 12, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                case 2:
                    if (slot == 1) {
                        graphics.drawImage(helperItemImages[index], left + 35 + 54 * slot, top + 20, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(effect2Images[3 + index], left + 35 + 54 * slot, top + 20, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                case 3:
                    graphics.drawImage(effect2Images[3 + index], left + 35 + 54 * slot, top + 20, Graphics.TOP | Graphics.LEFT);
                }
            } else if (GameState.resultStep < 10) {
                graphics.drawImage(helperItemImages[index], left + 35 + 54 * slot, top + 20, Graphics.TOP | Graphics.LEFT);
            } else {
                // From result step 10 onward the centre entry is drawn only while the step is
                // exactly 10 and its counter is 0.
                if (slot != 1) {
                    graphics.drawImage(helperItemImages[index], left + 35 + 54 * slot, top + 20, Graphics.TOP | Graphics.LEFT);
                }

                if (slot == 1 && GameState.stepCounter == 0 && GameState.resultStep == 10) {
                    graphics.drawImage(helperItemImages[index], left + 35 + 54 * slot, top + 20, Graphics.TOP | Graphics.LEFT);
                }
            }

            // Numbers appear under every entry in menuPhase 0. In modes 1 and 2 they appear under
            // the centre entry only, and never in mode 3.
            if (mode == 0) {
                if (GameState.menuPhase == 0) {
                    drawSmallNumber(graphics, left + 35 + 54 * slot + 21, top + 20 + 18, GameState.itemCounts[index], 1);
                } else if (slot == 1 && GameState.menuPhase < 3) {
                    drawSmallNumber(graphics, left + 35 + 54 * slot + 21, top + 20 + 18, GameState.itemCounts[index], 1);
                }
            }
        }

        drawFrame(graphics);
        TextRenderer.setFontIndex(0);
        if (mode == 0) {
            // Left-hand soft-key text only in menuPhase 0; right-hand text in modes 0, 2 and 3;
            // none in mode 1.
            switch (GameState.menuPhase) {
            case 0:
                TextRenderer.drawTextWithFont(graphics, 5, screenHeight - 15, TextRenderer.readString(141, textData), 1, 0);
                TextRenderer.drawTextWithFont(graphics, screenWidth - 5, screenHeight - 15, TextRenderer.readString(145, textData), 2, 0);
                break;
            case 2:
            case 3:
                TextRenderer.drawTextWithFont(graphics, screenWidth - 5, screenHeight - 15, TextRenderer.readString(145, textData), 2, 0);
            }
        } else {
            TextRenderer.drawTextWithFont(graphics, 5, screenHeight - 15, TextRenderer.readString(141, textData), 1, 0);
        }
    }

    private void drawFooter(Graphics graphics) {
        drawFrame(graphics);
        TextRenderer.setFontIndex(0);
        TextRenderer.drawTextWithFont(graphics, 5, screenHeight - 15, TextRenderer.readString(141, textData), 1, 0);
    }

    // Redraws the strip of tiles uncovered by scrolling: 0 top row, 1 right column, 2 bottom rows, 3 left column.
    private void drawMap(Graphics graphics, int side, int distance) {
        int row;
        int col;
        switch (side) {
        case 0:
            // The sub-tile scroll remainder shifts the strip left or up. With scrollX 45 the first
            // column is 2 and it is drawn 5 pixels left of offsetX.
            int startX = -(GameState.scrollX % 20) + GameState.offsetX;
            int baseY = -(GameState.scrollY % 20) + GameState.offsetY;
        	
        	if ((row = GameState.scrollY / 20) < GameState.mapHeight) {
                for (col = GameState.scrollX / 20; col < GameState.scrollX / 20 + cellWidth && col < GameState.mapWidth; col++) {
                    // The negative-index guard skips off-map cells but still advances the draw
                    // position, so later tiles stay aligned.
                    if (col >= 0 && row >= 0) {
                        int tile = GameState.tiles[col + row * GameState.mapWidth][0] & 0x7F;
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
	            
	            baseX = col * 20 + GameState.offsetX - GameState.scrollX;
	            int y = -(GameState.scrollY % 20) + GameState.offsetY;
	        	
	        	// Uses <= so one extra row is drawn to cover the partial row at the bottom edge.
	        	for (row = GameState.scrollY / 20; row <= GameState.scrollY / 20 + cellHeight && row < GameState.mapHeight; row++) {
	                if (col >= 0 && row >= 0) {
	                    int tile = GameState.tiles[col + row * GameState.mapWidth][0] & 0x7F;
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
            	    x = -(GameState.scrollX % 20) + GameState.offsetX;
            	    int y = row * 20 + GameState.offsetY - GameState.scrollY;
                	for (col = GameState.scrollX / 20; col < GameState.scrollX / 20 + cellWidth && col < GameState.mapWidth; col++) {
                		if (col >= 0 && row >= 0) {
                			int tile = GameState.tiles[col + row * GameState.mapWidth][0] & 0x7F;
                			drawSprite(graphics, x, y, col + row * GameState.mapWidth, tile);
                		}
                	
                		x += 20;                		
                	}
            	}
            }            
            break;
        case 3:
        	
            col = GameState.scrollX / 20;
        	int x = -(GameState.scrollX % 20) + GameState.offsetX;
            int y = -(GameState.scrollY % 20) + GameState.offsetY;
        	for (row = GameState.scrollY / 20; row < GameState.scrollY / 20 + cellHeight && row < GameState.mapHeight; row++) {
                if (col >= 0 && row >= 0) {
                    int tile = GameState.tiles[col + row * GameState.mapWidth][0] & 0x7F;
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
        ImageBank.fillRect(graphics, 0, centerY - 20, screenWidth, 70, 1369586);
        ImageBank.fillRect(graphics, 0, centerY - 19, screenWidth, 68, 0);
       
        switch (GameState.subState) {
        case 0:
            TextRenderer.setFontIndex(0);
            TextRenderer.loadText(146, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, panelX + 30, baseY, 2, 0, 1);
            // Numbers of ten or more are split into tens and units digits 10 pixels apart. Levels
            // of 100 or more would not fit this split.
            if (GameState.stage < 10) {
                drawSmallNumber(graphics, panelX + 30, baseY, GameState.stage, 13);
            } else {
                drawSmallNumber(graphics, panelX + 30, baseY, GameState.stage / 10, 13);
                drawSmallNumber(graphics, panelX + 40, baseY, GameState.stage % 10, 13);
            }
            
            if (heroes[1].active == 1) {
                TextRenderer.drawTextWithFont(graphics, panelX + 58, baseY + 25, TextRenderer.readString(148, textData), 0, 0);
            } else {
                TextRenderer.drawTextWithFont(graphics, panelX + 58, baseY + 25, TextRenderer.readString(147, textData), 0, 0);
            }
            break;
        case 1:
            TextRenderer.setFontIndex(0);
            TextRenderer.drawTextWithFont(graphics, centerX, centerY, TextRenderer.readString(176, textData), 0, 0);
            // Header style 1 numbers levels from 57 on, so level 58 shows as 1.
            drawSmallNumber(graphics, centerX, centerY + 20, GameState.stage - 57, 2);
            break;
        }
    }

    private void drawStatusBar(Graphics graphics) {
        int panelX = (screenWidth - 209) / 2;
        int panelY = screenHeight - 134 - 15;
        panelY -= 8;
        if (GameState.speaker == 0) {
            graphics.drawImage(uiImages[18], panelX, panelY, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(commonImages[0], panelX + 3, panelY + 3, Graphics.TOP | Graphics.LEFT);
        } else if (GameState.speaker != 255) {
            graphics.drawImage(uiImages[18], panelX + 143, panelY, Graphics.TOP | Graphics.LEFT);
            drawImageFlippedLeft(graphics, panelX + 206, panelY + 3, commonImages[GameState.speaker], 1, 0, 0);
        }

        graphics.drawImage(uiImages[17], panelX - 9, panelY + 66, Graphics.TOP | Graphics.LEFT);
        if (GameState.speaker == 0) {
            drawImageAt(graphics, panelX + 60, panelY + 46, uiImages[25]);
        } else if (GameState.speaker != 255) {
            drawImageFlippedLeft(graphics, panelX + 149, panelY + 46, uiImages[25], 1, 0, 0);
        }
    }

    // Maps the pending message code onto its text entry and draws it.
    private void drawMessage(Graphics graphics) {
        int textY = screenHeight - 65 - 15;
        TextRenderer.setFontIndex(1);
        if (GameState.messageId >= 145) {
            TextRenderer.loadText(GameState.messageId - 92, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
        } else if (GameState.messageId > 52 && GameState.messageId < 79) {
            TextRenderer.loadText(GameState.messageId + 81, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
        } else if (GameState.messageId >= 90 && GameState.messageId <= 97) {
            // Codes 90..97 and 107..111 map through fixed tables rather than an offset, because
            // their entries are not in sequence.
            switch (GameState.messageId) {
            case 90:
                TextRenderer.loadText(17, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 91:
                TextRenderer.loadText(18, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 92:
                TextRenderer.loadText(11, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 93:
                TextRenderer.loadText(12, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 94:
                TextRenderer.loadText(13, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 95:
                TextRenderer.loadText(14, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 96:
                TextRenderer.loadText(15, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 97:
                TextRenderer.loadText(16, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
            }
        } else if (GameState.messageId >= 107 && GameState.messageId <= 111) {
            switch (GameState.messageId) {
            case 107:
                TextRenderer.loadText(31, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 108:
                TextRenderer.loadText(32, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 109:
                TextRenderer.loadText(29, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 110:
                TextRenderer.loadText(30, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            case 111:
                TextRenderer.loadText(28, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
                break;
            default:
                break;
            }
        } else if (GameState.messageId >= 6 && GameState.messageId <= 13) {
            TextRenderer.loadText(GameState.messageId + 77, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
        } else if (GameState.messageId >= 19 && GameState.messageId <= 25) {
            TextRenderer.loadText(GameState.messageId + 72, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
        } else if (GameState.messageId >= 40 && GameState.messageId <= 52) {
            TextRenderer.loadText(GameState.messageId + 58, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
        } else if (GameState.messageId >= 132 && GameState.messageId <= 143) {
            TextRenderer.loadText(GameState.messageId - 20, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
        } else {
            TextRenderer.loadText(GameState.messageId - 79, 28, 60, 15, textData);
            TextRenderer.drawPage(graphics, 18, textY, 2, TextRenderer.pageOffset, 1);
        }
    }

// ==================================================================
//  DRAWING (grid cells, cursor, dialogs, menus, frames)
// ==================================================================

                                /**
                                 * Draws the 60x15 label above the bottom bar.
                                 * Text varies by GameState.subState.
                                 */
                                 private void drawDialogText(Graphics g) {
                                     // The label sits 60 px above the 15-pixel bottom bar. All
                                     // cases share the same box (28, 60x15) and draw position, and
                                     // only the text id changes. An unknown subState draws
                                     // nothing.
                                     int y = screenHeight - 60 - 15;
                                     TextRenderer.setFontIndex(1);
                                     switch (GameState.subState) {
                                         case 0:  TextRenderer.loadText(60, 28, 60, 15, textData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                         case 1:  TextRenderer.loadText(82, 28, 60, 15, textData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                         case 2:
                                             if (GameState.returnState == 7) { TextRenderer.loadText(72, 28, 60, 15, textData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); }
                                             else                  { TextRenderer.loadText(137, 28, 60, 15, textData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); }
                                             break;
                                         case 3:  TextRenderer.loadText(134, 28, 60, 15, textData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                         case 4:  TextRenderer.loadText(136, 28, 60, 15, textData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                         case 5:  TextRenderer.loadText(135, 28, 60, 15, textData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                         case 6:  TextRenderer.loadText(19, 28, 60, 15, textData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                         case 7:  TextRenderer.loadText(75, 28, 60, 15, textData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                         case 8:  TextRenderer.loadText(61, 28, 60, 15, textData); TextRenderer.drawPage(g, 18, y, 2, TextRenderer.pageOffset, 1); break;
                                     }
                                 }

                                 /** Draws a small downward triangle in the bottom-left corner. */
                                 private void drawDownArrow(Graphics g) {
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
                                     g.drawImage(upperUiImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                                     g.drawImage(upperUiImages[1], 125, 0, Graphics.TOP | Graphics.LEFT);
                                     if (GameState.stage < 58) {
                                         // The low-time sound plays while minutes are 0 and
                                         // seconds are 10 or fewer, once: timeWarning stays 1
                                         // until the stage loads again. timeMillis is read, as
                                         // timeParts wait for the first tickTimer.
                                         if (GameState.timeMillis / 1000 <= 10 && GameState.timeWarning == 0) {
                                             GameState.timeWarning = 1;
                                             playSound(29, false);
                                         }
                                     }
                                     TextRenderer.setFontIndex(0);
                                     TextRenderer.drawTextWithFont(g, 6, 5, TextRenderer.readString(146, textData), 1, 0);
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
                                         TextRenderer.drawTextWithFont(g, 176, 5, TextRenderer.readString(147, textData), 1, 0);
                                     } else {
                                         TextRenderer.drawTextWithFont(g, 176, 5, TextRenderer.readString(148, textData), 1, 0);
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

                                 /** Draws the pause menu page selected by GameState.pauseMenu. */
                                 private void drawPauseMenu(Graphics g) {
                                     // The menu shows speed as a count starting from 1, for
                                     // example speed 0 shows as " 1".
                                     int speedLabel = speed + 1;
                                     ImageBank.fillRect(g, 0, screenHeight / 2 - 60, screenWidth, 130, 0);
                                     ImageBank.fillRect(g, 0, centerY - 59, screenWidth, 128, 0x8C3492);
                                     ImageBank.fillRect(g, 0, centerY - 57, screenWidth, 124, 0xB1B4B7);
                                     drawFrame(g);

                                     switch (GameState.pauseMenu) {
                                         case 0:
                                             // The highlighted row is 16 px tall, and the clip set
                                             // here stays in effect for all the text drawn after
                                             // it in this case. Rows are 20 px apart, starting 40
                                             // px above centerY.
                                             g.setClip(0, centerY - 40 + GameState.pauseCursor * 20, screenWidth, 16);
                                             g.setColor(0x1760CD);
                                             g.fillRect(0, centerY - 40 + GameState.pauseCursor * 20, screenWidth, 16);
                                             TextRenderer.setFontIndex(0);
                                             for (int i = 0; i < 5; i++) {
                                                 TextRenderer.loadText(159 + i, screenWidth - 20, 30, 2, textData);
                                                 TextRenderer.drawPageLines(g, centerX, centerY - 40 + i * 20, 2, 0);
                                             }
                                             TextRenderer.loadText(158, screenWidth - 20, 30, 2, textData);
                                             TextRenderer.drawPageLines(g, 5, screenHeight - 15 + 1, 2, 1);
                                             break;

                                         case 1: {
                                             TextRenderer.setFontIndex(0);
                                             // On the options page, rows are 30 px apart starting
                                             // 30 px above centerY. The clip again stays set to
                                             // the highlighted row.
                                             g.setClip(0, centerY - 30 + GameState.pauseCursor * 30, screenWidth, 16);
                                             g.setColor(0x1760CD);
                                             g.fillRect(0, centerY - 30 + GameState.pauseCursor * 30, screenWidth, 16);
                                             TextRenderer.loadText(151, 28, 20, 2, textData);
                                             TextRenderer.drawPageLines(g, centerX - 80, centerY - 30, 10, 1);
                                             // The text id is offset by language, so each language
                                             // needs its own string after id 152.
                                             TextRenderer.loadText(152 + language, 28, 10, 2, textData);
                                             TextRenderer.drawPageLines(g, centerX + 50, centerY - 30, 10, 1);
                                             TextRenderer.loadText(164, 28, 10, 2, textData);
                                             TextRenderer.drawPageLines(g, centerX - 80, centerY, 10, 1);
                                             if (GameState.soundOn == 1) {
                                                 TextRenderer.drawTextWithFont(g, centerX + 50, centerY, TextRenderer.readString(165, textData), 1, 0);
                                             } else {
                                                 TextRenderer.drawTextWithFont(g, centerX + 50, centerY, TextRenderer.readString(166, textData), 1, 0);
                                             }
                                             TextRenderer.drawText(g, centerX - 80, centerY + 30, TextRenderer.readString(177, textData), 1);
                                             TextRenderer.drawText(g, centerX + 48, centerY + 30, new StringBuffer(" ").append(speedLabel).toString(), 1);
                                             // arrows
                                             TextRenderer.drawTextWithFont(g, centerX + 20, centerY - 30 + GameState.pauseCursor * 30, "<<", 1, 0);
                                             TextRenderer.drawTextWithFont(g, centerX + 100, centerY - 30 + GameState.pauseCursor * 30, ">>", 2, 0);
                                             TextRenderer.loadText(145, 28, 10, 2, textData);
                                             TextRenderer.drawPageLines(g, screenWidth - 5, screenHeight - 15 + 1, 2, 2);
                                             break;
                                         }

                                         case 2: {
                                             for (int i = 0; i < 5; i++) {
                                                 TextRenderer.setFontIndex(1);
                                                 TextRenderer.loadText(169 + i, 28, 10, 2, textData);
                                                 // The last line of this page uses a 23-pixel step
                                                 // instead of 20, so it sits 12 px lower than even
                                                 // spacing would put it.
                                                 if (i == 4) TextRenderer.drawPageLines(g, centerX, screenHeight / 2 - 50 + i * 23, 2, 0);
                                                 else        TextRenderer.drawPageLines(g, centerX, screenHeight / 2 - 50 + i * 20, 2, 0);
                                             }
                                             TextRenderer.setFontIndex(0);
                                             TextRenderer.loadText(145, screenWidth - 20, 30, 2, textData);
                                             TextRenderer.drawPageLines(g, screenWidth - 5, screenHeight - 15 + 1, 2, 2);
                                             break;
                                         }

                                         case 3:
                                             TextRenderer.setFontIndex(0);
                                             TextRenderer.loadText(168, 28, 10, 2, textData);
                                             TextRenderer.drawPageLines(g, centerX, screenHeight / 2 - 20, 2, 0);
                                             TextRenderer.setFontIndex(0);
                                             TextRenderer.drawTextWithFont(g, 5, screenHeight - 15 + 1, TextRenderer.readString(138, textData), 1, 0);
                                             TextRenderer.drawTextWithFont(g, screenWidth - 5, screenHeight - 15 + 1, TextRenderer.readString(139, textData), 2, 0);
                                             break;

                                         case 4:
                                             TextRenderer.setFontIndex(0);
                                             TextRenderer.loadText(167, 25, 10, 3, textData);
                                             TextRenderer.drawPageLines(g, centerX, screenHeight / 2 - 20, 2, 0);
                                             TextRenderer.drawTextWithFont(g, 5, screenHeight - 15 + 1, TextRenderer.readString(138, textData), 1, 0);
                                             TextRenderer.drawTextWithFont(g, screenWidth - 5, screenHeight - 15 + 1, TextRenderer.readString(139, textData), 2, 0);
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
                                                                  	            int counter = GameState.tiles[n][2] >> 8 & 0xFF;
                                                                  	            switch (type) {
                                                                  	                case 1: case 2: case 3: case 4: {
                                                                  	                    ++counter;
                                                                  	                    // Types 1-4 loop through counter values 0, 1, 2. A
                                                                  	                    // counter of 2 steps to 3, which wraps to 0.
                                                                  	                    if (counter > 2) counter = 0;
                                                                  	                    GameState.tiles[n][2] = (counter << 8) + type;
                                                                  	                    break;
                                                                  	                }
                                                                  	                case 5: case 6: case 7: {
                                                                  	                    ++counter;
                                                                  	                    // Types 5-7 play once. The counter runs 1, 2, 3, and
                                                                  	                    // when it would reach 4 the whole tile value is
                                                                  	                    // zeroed, so the tile stops animating and later
                                                                  	                    // passes see type 0.
                                                                  	                    if (counter < 4) {
                                                                  	                        GameState.tiles[n][2] = (counter << 8) + type;
                                                                  	                        break;
                                                                  	                    }
                                                                  	                    GameState.tiles[n][2] = 0;
                                                                  	                    break;
                                                                  	                }
                                                                  	                case 8: {
                                                                  	                    ++counter;
                                                                  	                    // Type 8 toggles between 0 and 1 on every pass.
                                                                  	                    if (counter > 1) counter = 0;
                                                                  	                    GameState.tiles[n][2] = (counter << 8) + type;
                                                                  	                    break;
                                                                  	                }
                                                                  	                case 9: case 10: {
                                                                  	                    // Types 9 and 10 flip between counter 0 and counter
                                                                  	                    // 1 (256 + type) each pass, so the effect matches
                                                                  	                    // type 8, written without the increment.
                                                                  	                    if (counter == 0) {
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
                                                                  	    int cell = 0;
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
                                                                  	                if (isBlocked(heroes[heroId].x, heroes[heroId].y, heroes[heroId].moveDir) != 0) {
                                                                  	                    movePlayer(heroId, heroes[heroId].dir);
                                                                  	                    heroes[heroId].frame++;
                                                                  	                    if (heroes[heroId].frame > 3) {
                                                                  	                        heroes[heroId].frame = 0;
                                                                  	                    }
                                                                  	                    // The special-cell check applies only when the hero
                                                                  	                    // is aligned to the 20-pixel grid on both axes. A
                                                                  	                    // flag value of 99 or more at the hero's cell
                                                                  	                    // switches the hero to state 1.
                                                                  	                    if (heroes[heroId].x % 20 != 0 || heroes[heroId].y % 20 != 0 || getTileKind(getHeroCell(heroId)) < 99) break;
                                                                  	                    heroes[heroId].frame = 0;
                                                                  	                    heroes[heroId].state = 1;
                                                                  	                    break;
                                                                  	                }
                                                                  	                toggleDirection(heroId);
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
                                                                  	                if (isBlocked(heroes[heroId].x, heroes[heroId].y, heroes[heroId].moveDir) != 0) {
                                                                  	                    movePlayer(heroId, heroes[heroId].dir);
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
                                                                  	                    // cell is the cell directly above the hero.
                                                                  	                    // getHeroCell counts cells row by row, so
                                                                  	                    // subtracting mapWidth goes up one row.
                                                                  	                    cell = getHeroCell(heroId) - GameState.mapWidth;
                                                                  	                    // The hero climbs a full tile (20 px) if the way up
                                                                  	                    // is open or the cell above has flag 17.
                                                                  	                    if (isBlocked(heroes[heroId].x, heroes[heroId].y, 2) != 0 || getTileKind(cell) == 17) {
                                                                  	                        heroes[heroId].y -= 20;
                                                                  	                        // After moving up, flags 18-20 two rows up (the cell
                                                                  	                        // above the new position) switch the hero to state
                                                                  	                        // 7. The y >= 20 test keeps that lookup from going
                                                                  	                        // above row 0.
                                                                  	                        if (heroes[heroId].y >= 20 && getTileKind(cell - GameState.mapWidth) >= 18 && getTileKind(cell - GameState.mapWidth) <= 20) {
                                                                  	                            heroes[heroId].state = 7;
                                                                  	                            heroes[heroId].frame = 0;
                                                                  	                            break;
                                                                  	                        }
                                                                  	                        // Frame 1 is set only when the cell below that cell (the
                                                                  	                        // hero's cell before the climb) has flag 17.
                                                                  	                        // Otherwise the frame stays 0 and the climb repeats
                                                                  	                        // next tick.
                                                                  	                        if (getTileKind(cell + GameState.mapWidth) != 17) break;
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
                                                                  	                // State 6 steps sideways along moveDir on
                                                                  	                // frames 0-1 and then drops in 10-pixel steps until
                                                                  	                // updatePlayerStates ends the state.
                                                                  	                if (heroes[heroId].frame < 2) {
                                                                  	                    movePlayer(heroId, heroes[heroId].moveDir);
                                                                  	                    break;
                                                                  	                }
                                                                  	                movePlayer(heroId, 3);
                                                                  	                break;
                                                                  	            }
                                                                  	            case 7: {
                                                                  	                if (isBlocked(heroes[heroId].x, heroes[heroId].y, heroes[heroId].moveDir) != 0) {
                                                                  	                    movePlayer(heroId, heroes[heroId].dir);
                                                                  	                    heroes[heroId].frame++;
                                                                  	                    if (heroes[heroId].frame <= 3) break;
                                                                  	                    heroes[heroId].frame = 0;
                                                                  	                    break;
                                                                  	                }
                                                                  	                toggleDirection(heroId);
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
                                                                  	                        movePlayer(heroId, heroes[heroId].dir);
                                                                  	                    }
                                                                  	                }
                                                                  	                break;
                                                                  	            }
                                                                  	            // States 11 and 12 move the hero along facing every
                                                                  	            // tick. updatePlayerStates decides when they stop.
                                                                  	            case 11:
                                                                  	            case 12: {
                                                                  	                movePlayer(heroId, heroes[heroId].dir);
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
                                                                  	                if (getTileKind(getHeroCell(heroId)) < 99 && heroes[heroId].fallCount < 10) {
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
                                                                  	private void checkCrumbleTiles() {
                                                                  	    int cell = 0;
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
                                                                  	            GameState.refresh = 1;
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
                                                                  	        if (heroes[heroId].y / 20 < GameState.mapHeight - 1 && getTileKind(getHeroCell(heroId) + GameState.mapWidth) == 16) {
                                                                  	            heroes[heroId].onCrumble = 1;
                                                                  	            heroes[heroId].crumbleX = heroes[heroId].x;
                                                                  	            heroes[heroId].crumbleY = heroes[heroId].y + 20;
                                                                  	        }
                                                                  	    }
                                                                  	}

                                                                  	private void updatePlayerStates() {
                                                                  	    int cell = 0;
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
                                                                  	                if (isBlocked(heroes[heroId].x, heroes[heroId].y, heroes[heroId].dir) != 0) {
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
                                                                  	                    if (getTileKind(getHeroCell(heroId)) >= 99) {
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
                                                                  	                cell = getHeroCell(heroId);
                                                                  	                // State 7 ends only on a grid column where the flag
                                                                  	                // above matches the facing (18 when facing left, 20
                                                                  	                // when facing right) and isBlocked returns exactly 1
                                                                  	                // along facing. Anything else keeps the state.
                                                                  	                if ((heroes[heroId].dir != 1 || getTileKind(cell - GameState.mapWidth) != 18) && (heroes[heroId].dir != 0 || getTileKind(cell - GameState.mapWidth) != 20) || isBlocked(heroes[heroId].x, heroes[heroId].y, heroes[heroId].dir) != 1) break;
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
                                                                  	                if (isBlocked(heroes[heroId].x, heroes[heroId].y, 2) == 0 || isBlocked(heroes[heroId].x, heroes[heroId].y, heroes[heroId].moveDir) != 0) {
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
                                                                  	                    heroes[heroId].x = GameState.doorX;
                                                                  	                    heroes[heroId].y = GameState.doorY;
                                                                  	                    GameState.tiles[GameCanvas.getHeroCell(heroId)][2] = 7;
                                                                  	                    GameState.refresh = 1;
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
                                                                  	                if (canStep(heroes[heroId].x, heroes[heroId].y, heroes[heroId].dir) == 0) {
                                                                  	                    heroes[heroId].state = 255;
                                                                  	                    heroes[heroId].frame = 0;
                                                                  	                }
                                                                  	                break;
                                                                  	            }
                                                                  	            case 11: 
                                                                  	            case 12: {
                                                                  	                // States 11 and 12 slide until the way along facing
                                                                  	                // closes or x reaches targetX. The hero then lands in
                                                                  	                // state 0 if there is ground below, otherwise it
                                                                  	                // walks on.
                                                                  	                if (isBlocked(heroes[heroId].x, heroes[heroId].y, heroes[heroId].dir) != 0 && heroes[heroId].x != heroes[heroId].targetX) {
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
                                                                  	    int slot = 0;
                                                                  	    for (int heroId = 0; heroId < 2; ++heroId) {
                                                                  	        // Items trigger only for a hero aligned to the grid
                                                                  	        // in state 0 or 255 whose cell has bit 0x100 set in
                                                                  	        // its second value. The low byte of that value
                                                                  	        // indexes cells. The state == 3 test can never be
                                                                  	        // true here, because the state check before it
                                                                  	        // already skips state 3.
                                                                  	        if (heroes[heroId].active == 0 || heroes[heroId].state != 255 && heroes[heroId].state != 0 || heroes[heroId].x % 20 != 0 || heroes[heroId].y % 20 != 0 || heroes[heroId].state == 3 || (GameState.tiles[GameCanvas.getHeroCell(heroId)][1] & 0x100) == 0) continue;
                                                                  	        slot = GameState.tiles[GameCanvas.getHeroCell(heroId)][1] & 0xFF;
                                                                  	        switch (cells[slot].first) {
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
                                                                  	        if (cells[slot].first != 8) {
                                                                  	            GameState.tiles[cells[slot].second + cells[slot].third * GameState.mapWidth][2] = 6;
                                                                  	            GameState.tiles[cells[slot].second + cells[slot].third * GameState.mapWidth][1] = 0;
                                                                  	            cells[slot].first = -1;
                                                                  	        }
                                                                  	    }
                                                                  	}

                                                                  	private void checkZone( int playerId) {
                                                                  	    if (heroes[playerId].active == 0) {
                                                                  	        return;
                                                                  	    }
                                                                  	    // Zones are tested only when the hero is aligned to
                                                                  	    // the grid and not in state 3, so a script can't run
                                                                  	    // halfway between tiles.
                                                                  	    if (heroes[playerId].x % 20 == 0 && heroes[playerId].y % 20 == 0 && heroes[playerId].state != 3) {
                                                                  	        for (int s = 0; s < GameState.enemyCount; ++s) {
                                                                  	            // A zone covers the pixel range [x, x + width*20) by
                                                                  	            // [y, y + height*20). Only the first zone in array
                                                                  	            // order that contains the hero runs its script, once
                                                                  	            // per call.
                                                                  	            if (heroes[playerId].y < enemies[s].y || heroes[playerId].y >= enemies[s].y + enemies[s].height * 20 || heroes[playerId].x < enemies[s].x || heroes[playerId].x >= enemies[s].x + enemies[s].width * 20) continue;
                                                                  	            GameState.scriptPos = enemies[s].scriptId;
                                                                  	            runScript( playerId);
                                                                  	            return;
                                                                  	        }
                                                                  	        return;
                                                                  	    }
                                                                  	}


                                                                  	private static void movePlayer(int heroIndex, int direction) {
                                                                  	    switch(direction){
                                                                  	        case 0:{
                                                                  	            // Every step is 10 px, half a 20-pixel tile.
                                                                  	            // Directions are 0 right, 1 left, 2 up, 3 down, and
                                                                  	            // any other value does nothing.
                                                                  	            heroes[heroIndex].x += 10; // right
                                                                  	            break;   
                                                                  	        }
                                                                  	        case 1:{
                                                                  	            heroes[heroIndex].x -= 10; // left
                                                                  	            break;  
                                                                  	        }
                                                                  	        case 2:{
                                                                  	            heroes[heroIndex].y -= 10;// up
                                                                  	            break;   
                                                                  	        }
                                                                  	        case 3:{
                                                                  	            heroes[heroIndex].y += 10;// down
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
                                                                  	    int cell = getHeroCell(heroId);
                                                                  	    if (heroes[heroId].dir == 1) {
                                                                  	        // The top byte of the target tile's third value
                                                                  	        // holds a stored type to restore. Shifting by 24
                                                                  	        // with >> keeps the sign, so a stored byte of 0x80
                                                                  	        // or more becomes a negative type.
                                                                  	        if ((GameState.tiles[cell - 1][2] & 0xFF000000) != 0) {
                                                                  	            setTileType( cell - 1, GameState.tiles[cell - 1][2] >> 24);
                                                                  	        } else {
                                                                  	            setTileType( cell - 1, -1);
                                                                  	        }
                                                                  	        // After setTileType, the third value is set to type
                                                                  	        // 5, which clears the stored byte and starts the
                                                                  	        // one-shot animation. The cell beside the hero must
                                                                  	        // exist. If the hero is on the leftmost column, cell
                                                                  	        // - 1 falls in the previous row.
                                                                  	        GameState.tiles[cell - 1][2] = 5;
                                                                  	        playSound(4, false);
                                                                  	    } else {
                                                                  	        if ((GameState.tiles[cell + 1][2] & 0xFF000000) != 0) {
                                                                  	            setTileType( cell + 1, GameState.tiles[cell + 1][2] >> 24);
                                                                  	        } else {
                                                                  	            setTileType( cell + 1, -1);
                                                                  	        }
                                                                  	        GameState.tiles[cell + 1][2] = 5;
                                                                  	        playSound(4, false);
                                                                  	    }
                                                                  	    GameState.refresh = 1;
                                                                  	}

                                                                  	// ==================================================================
                                                                  	//  GAME RULES
                                                                  	// ==================================================================

                                                                  	/** Ticks the stage timer. */
                                                                  	private void tickTimer() {
                                                                  	    // Stages above 57 have no timer. Each call takes 100
                                                                  	    // ms off.
                                                                  	    if (GameState.stage > 57) return;
                                                                  	    GameState.timeMillis -= 100;
                                                                  	    if (GameState.timeMillis < 0) GameState.timeMillis = 0;
                                                                  	    // When the time reaches zero, the game images are
                                                                  	    // swapped for the game-over images, mode 28 is set,
                                                                  	    // and the timer is refilled from timeSeconds for the
                                                                  	    // next attempt. The timeout is also counted and
                                                                  	    // saved.
                                                                  	    GameState.secondsLeft = GameState.timeMillis / 1000;
                                                                  	    if (GameState.secondsLeft <= 0) {
                                                                  	        GameState.timeParts[2] = 0;
                                                                  	        GameState.timeParts[1] = 0;
                                                                  	        GameState.secondsLeft = 0;
                                                                  	        releaseGameImages();
                                                                  	        releaseGameOverImages();
                                                                  	        gameOverImages = new Image[2];
                                                                  	        loadGameOverImages();
                                                                  	        GameState.state = 28;
                                                                  	        playSound(26, false);
                                                                  	        GameState.timeMillis = GameState.timeSeconds * 1000;
                                                                  	        GameState.timeoutCount++;
                                                                  	        saveProgress(1);
                                                                  	    } else {
                                                                  	        // Minutes and seconds for the HUD. For example,
                                                                  	        // 125000 ms gives 125000 % 3600000 / 60000 = 2 and
                                                                  	        // 125000 % 60000 / 1000 = 5, shown as 02:05.
                                                                  	        GameState.timeParts[1] = GameState.timeMillis % 3600000 / 60000;
                                                                  	        GameState.timeParts[2] = GameState.timeMillis % 60000 / 1000;
                                                                  	    }
                                                                  	}

// ------------------------------------------------------------------
//   Draw helpers
// ------------------------------------------------------------------

// When xScale is set, the image is drawn mirrored one column at a time.
private void drawImageFlipped(Graphics g, int x, int y, Image img, int xScale, int xOff, int yOff) {
int w = img.getWidth(), h = img.getHeight();
if (xScale != 0) {
int ax = x - xOff, ay = y - yOff;
for (int i = 0; i < w; i++) {
g.setClip(ax + i, ay, 1, h);
// Each pass clips to one screen column (ax + i) and offsets the image so that source column w-1-i
// lands there: x = ax - w + 1 + 2i puts column (ax + i) - x = w - 1 - i under the clip. With w = 4
// and i = 0 the image starts at ax - 3, so its last column is drawn at ax.
drawImageSafe(g, img, ax - w + 1 + i * 2, ay, Graphics.TOP | Graphics.LEFT);
}
} else {
g.drawImage(img, x - xOff, y - yOff, Graphics.TOP | Graphics.LEFT);
}
// The column loop leaves the clip one pixel wide, so the full-screen clip has to be restored
// afterwards. Any drawing later in the frame would otherwise be cut to the last column.
g.setClip(0, 0, screenWidth, screenHeight);
}
private void drawImageFlippedLeft(Graphics g, int x, int y, Image img, int xScale, int xOff, int yOff) {
int w = img.getWidth(), h = img.getHeight();
if (xScale != 0) {
int ax = x - w + xOff, ay = y - yOff;
for (int i = 0; i < w; i++) {
g.setClip(ax + i, ay, 1, h);
// Same mirroring as drawImageFlipped: pass i shows source column w-1-i at screen column ax + i.
// Only the start point differs, because ax here is x - w + xOff, so the flipped image ends at x +
// xOff instead of starting at x - xOff.
drawImageSafe(g, img, ax - w + 1 + i * 2, ay, Graphics.TOP | Graphics.LEFT);
}
} else {
g.drawImage(img, x - xOff, y - yOff, Graphics.TOP | Graphics.LEFT);
}
// Restores the full-screen clip after the one-column passes, for the same reason as in
// drawImageFlipped.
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
            this.drawImageAt(graphics, x + 8 * index, y, this.smallDigitImages[0]);
        }

        if (digits > length) {
            // Only the lowest `length` positions receive real digits; the padding loop above
            // already filled the rest with zero images. A value of 0 or below has length 0, so
            // only padding is drawn, and with digits 0 nothing appears at all.
            for (index = digits - 1; index >= digits - length; --index) {
                this.drawImageAt(graphics, x + 8 * index, y, this.smallDigitImages[value % 10]);
                value /= 10;
            }
        } else {
            // When the number is as long as or longer than `digits`, it is drawn at its full
            // length from x, so it can run past the intended field to the right.
            for (index = length - 1; index >= 0; --index) {
                this.drawImageAt(graphics, x + 8 * index, y, this.smallDigitImages[value % 10]);
                value /= 10;
            }
        }

    }

    private void drawGameOver(Graphics graphics) {
        ImageBank.fillRect(graphics, 0, 0, this.screenWidth, this.screenHeight, 0);
        this.drawImageAt(graphics, this.centerX - this.gameOverImages[0].getWidth() / 2, this.centerY - this.gameOverImages[0].getHeight() / 2 - 60, this.gameOverImages[0]);
        this.drawImageAt(graphics, this.centerX - this.gameOverImages[1].getWidth() / 2, this.centerY - this.gameOverImages[1].getHeight() / 2 + 20, this.gameOverImages[1]);
        TextRenderer.setFontIndex(0);
        TextRenderer.drawTextWithFont(graphics, 5, this.screenHeight - 15, TextRenderer.readString(141, textData), 1, 0);
    }

    // Stage result screen, advanced one step per call.
    private void drawStageResult(Graphics graphics) {
        ImageBank.fillRect(graphics, 0, 92, this.screenWidth, 120, 0);
        ImageBank.fillRect(graphics, 0, this.centerY - 50, this.screenWidth, 100, 9188498);
        ImageBank.fillRect(graphics, 0, this.centerY - 48, this.screenWidth, 96, 0);
        this.drawImageAt(
            graphics,
            this.centerX - this.uiImages[52 + this.language].getWidth() / 2,
            this.centerY - 70 - this.uiImages[52 + this.language].getHeight() / 2,
            this.uiImages[52 + this.language]
        );
        TextRenderer.setFontIndex(0);
        // Gold and score are shown in the counting states 1-12, but not in state 0 or in states
        // above 12.
        if (GameState.resultStep < 13 && GameState.resultStep > 0) {
            TextRenderer.drawTextWithFont(graphics, 57, 150, TextRenderer.readString(174, textData), 1, 0);
            this.drawNumber(graphics, 80, 150, GameState.gold, 13);
            TextRenderer.drawTextWithFont(graphics, 57, 180, TextRenderer.readString(175, textData), 1, 0);
            this.drawNumber(graphics, 80, 180, GameState.score, 13);
        }

        // A state machine driven by resultStep and stepCounter. Each state that waits for a count
        // resets stepCounter to 0 when it moves on, so the next state starts its timing from zero.
        switch(GameState.resultStep) {
            case 0:
                if (GameState.stepCounter >= 4) {
                    GameState.resultStep = 1;
                    GameState.stepCounter = 0;
                } else {
                    ++GameState.stepCounter;
                }
                break;
            case 1:
                // Slides the line in over the two steps of this state, using the first two entries
                // of slideOffsets as x offsets; state 4 slides it out with the negated offsets.
                this.drawPendingGold(graphics, StageTables.slideOffsets[GameState.stepCounter]);
                if (GameState.stepCounter >= 1) {
                    GameState.resultStep = 2;
                    GameState.stepCounter = 0;
                } else {
                    ++GameState.stepCounter;
                }
                break;
            case 2:
                this.drawPendingGold(graphics, 0);
                if (GameState.stepCounter >= 8) {
                    GameState.resultStep = 3;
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
                    GameState.resultStep = 4;
                    if (GameState.timeoutCount > 5) {
                        ;
                    }
                }
                break;
            case 4:
                this.drawPendingGold(graphics, -StageTables.slideOffsets[GameState.stepCounter]);
                this.drawTimeouts(graphics, StageTables.slideOffsets[GameState.stepCounter]);
                if (GameState.stepCounter >= 1) {
                    GameState.resultStep = 5;
                    GameState.stepCounter = 0;
                } else {
                    ++GameState.stepCounter;
                }
                break;
            case 5:
                this.drawTimeouts(graphics, 0);
                if (GameState.stepCounter >= 8) {
                    GameState.resultStep = 6;
                    GameState.stepCounter = 0;
                } else {
                    this.drawSparkle(graphics);
                    ++GameState.stepCounter;
                }
                break;
            case 6:
                this.drawTimeouts(graphics, 0);
                if (GameState.timeoutCount > 0) {
                    --GameState.timeoutCount;
                    GameState.gold -= 0;
                    if (GameState.gold < 0) {
                        GameState.gold = 0;
                        break;
                    }
                } else {
                    GameState.resultStep = 7;
                    GameState.timeoutCount = 0;
                }
                break;
            case 7:
                if (GameState.stepCounter >= 4) {
                    GameState.resultStep = 8;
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
                            GameState.animTimer = this.imageLoader.randomInt(0, 6);
                            break;
                        case 3:
                        case 4:
                        case 5:
                            GameState.animTimer = this.imageLoader.randomInt(0, 7);
                            break;
                        case 6:
                        case 7:
                        case 8:
                            GameState.animTimer = this.imageLoader.randomInt(0, 7);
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
                        GameState.resultStep = 12;
                    } else {
                        GameState.resultStep = 9;
                    }
                } else {
                    ++GameState.stepCounter;
                }

                this.drawRank(graphics);
                TextRenderer.drawTextWithFont(graphics, 57, 120, TextRenderer.readString(146, textData), 1, 0);
                this.drawNumber(graphics, 80, 120, GameState.stage - 1, 13);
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
                        ++GameState.itemCounts[GameState.bonusIndex];
                        if (GameState.itemCounts[GameState.bonusIndex] > 9) {
                            GameState.itemCounts[GameState.bonusIndex] = 9;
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

                    GameState.resultStep = 10;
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
                this.drawNumber(graphics, 80, 120, GameState.stage - 1, 13);
                this.drawBonusSlot(graphics, 15, 133, 1);
                break;
            case 10:
                this.drawRank(graphics);
                TextRenderer.setFontIndex(0);
                TextRenderer.drawTextWithFont(graphics, 57, 120, TextRenderer.readString(146, textData), 1, 0);
                this.drawNumber(graphics, 80, 120, GameState.stage - 1, 13);
                this.drawBonusSlot(graphics, 15, 133, 1);
                if (GameState.stepCounter >= 2) {
                    this.playSound(25, false);
                    GameState.resultStep = 11;
                    GameState.stepCounter = 0;
                } else {
                    ++GameState.stepCounter;
                }
                break;
            case 11:
                this.drawRank(graphics);
                TextRenderer.setFontIndex(0);
                TextRenderer.drawTextWithFont(graphics, 57, 120, TextRenderer.readString(146, textData), 1, 0);
                this.drawNumber(graphics, 80, 120, GameState.stage - 1, 13);
                this.drawBonusSlot(graphics, 15, 133, 1);
                this.drawBonusInfo(graphics, 60, 115);
                break;
            case 12:
                TextRenderer.setFontIndex(0);
                TextRenderer.drawTextWithFont(graphics, 57, 120, TextRenderer.readString(146, textData), 1, 0);
                this.drawNumber(graphics, 80, 120, GameState.stage - 1, 13);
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

    private void drawTimeouts(Graphics graphics, int offsetX) {
        TextRenderer.drawTextWithFont(graphics, 57, 124, TextRenderer.readString(149, textData), 1, 0);
        this.drawNumber(graphics, 80 + offsetX, 124, GameState.timeoutCount, 13);
    }

    private void drawPendingGold(Graphics graphics, int offsetX) {
        TextRenderer.drawTextWithFont(graphics, 57, 124, TextRenderer.readString(150, textData), 1, 0);
        this.drawNumber(graphics, 80 + offsetX, 124, GameState.pendingGold, 13);
    }

    private void drawSparkle(Graphics graphics) {
        // Only steps 4-7 of the 0-8 wait show a frame, one effect image per step.
        switch(GameState.stepCounter) {
            case 4:
                this.drawImageAt(graphics, 147, 110, this.effectImages[0]);
                break;
            case 5:
                this.drawImageAt(graphics, 149, 114, this.effectImages[1]);
                break;
            case 6:
                this.drawImageAt(graphics, 139, 126, this.effectImages[2]);
                break;
            case 7:
                this.drawImageAt(graphics, 129, 142, this.effectImages[3]);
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
                this.drawImageAt(graphics, 145, 39, this.rankImages[2]);
                this.drawImageAt(graphics, 169, 45, this.rankImages[4]);
                break;
            case 1:
                this.drawImageAt(graphics, 145, 39, this.rankImages[2]);
                break;
            case 2:
                this.drawImageAt(graphics, 145, 39, this.rankImages[2]);
                this.drawImageAt(graphics, 169, 45, this.rankImages[3]);
                break;
            case 3:
                this.drawImageAt(graphics, 145, 39, this.rankImages[1]);
                this.drawImageAt(graphics, 169, 45, this.rankImages[4]);
                break;
            case 4:
                this.drawImageAt(graphics, 145, 39, this.rankImages[1]);
                break;
            case 5:
                this.drawImageAt(graphics, 145, 39, this.rankImages[1]);
                this.drawImageAt(graphics, 169, 45, this.rankImages[3]);
                break;
            case 6:
                this.drawImageAt(graphics, 145, 39, this.rankImages[0]);
                this.drawImageAt(graphics, 169, 45, this.rankImages[4]);
                break;
            case 7:
                this.drawImageAt(graphics, 145, 39, this.rankImages[0]);
                break;
            case 8:
                this.drawImageAt(graphics, 145, 39, this.rankImages[0]);
                this.drawImageAt(graphics, 169, 45, this.rankImages[3]);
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
        // helperItemImages.
        this.drawImageAt(graphics, x + 45, y + 38, this.helperItemImages[GameState.bonusIndex]);
        TextRenderer.drawTextWithFont(graphics, x + 12, textY - 20, TextRenderer.readString(73, textData), 1, 0);
        switch(GameState.bonusIndex) {
            case 0:
                TextRenderer.loadText(76, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY, 2, 0, 1);
                TextRenderer.loadText(77, 25, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY + TextRenderer.charHeight + 2, 2, 0, 1);
                break;
            case 1:
                TextRenderer.loadText(78, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY, 2, 0, 1);
                TextRenderer.loadText(79, 25, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY + TextRenderer.charHeight + 2, 2, 0, 1);
                break;
            case 2:
                TextRenderer.loadText(80, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY, 2, 0, 1);
                TextRenderer.loadText(81, 25, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY + TextRenderer.charHeight + 2, 2, 0, 1);
                break;
            case 3:
                TextRenderer.loadText(74, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY, 2, 0, 1);
                TextRenderer.drawText(graphics, textX, textY + TextRenderer.charHeight + 2, "1000", 1);
                break;
            case 4:
                TextRenderer.loadText(74, 28, 60, 15, textData);
                TextRenderer.drawPage(graphics, textX, textY, 2, 0, 1);
                TextRenderer.drawText(graphics, textX, textY + TextRenderer.charHeight + 2, "2000", 1);
                break;
            default:
                break;
        }

    }

    private void drawEnding(Graphics graphics) {
        ImageBank.fillRect(graphics, this.originX, this.originY, this.screenWidth, this.screenHeight, 16777215);
        this.drawImageAt(graphics, this.centerX - this.introImages[0].getWidth() / 2, this.screenHeight - this.introImages[0].getHeight() - 15, this.introImages[0]);
        TextRenderer.setFontIndex(1);
        TextRenderer.loadText(122 + GameState.endingPage, 30, this.screenHeight - 60, 12, textData);
        TextRenderer.drawPage(graphics, 10, 10, 2, TextRenderer.pageOffset, 1);
        this.drawFrame(graphics);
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
            this.drawImageAt(graphics, x + 9 * (digits - 1), y, this.digitImages[0]);
        }

        // Unlike drawSmallNumber, no leading zeros are drawn here; positions left of the number
        // stay blank, so the number is right-aligned. For example 42 with 13 digits puts '4' at
        // x+99 and '2' at x+108.
        if (digits > length) {
            for (index = digits - 1; index >= digits - length; --index) {
                if (value % 10 == 0) {
                    this.drawImageAt(graphics, x + 9 * index, y, this.digitImages[0]);
                } else {
                    this.drawImageAt(graphics, x + 9 * index, y, this.digitImages[value % 10]);
                }

                value /= 10;
            }
        } else {
            for (index = length - 1; index >= 0; --index) {
                if (value % 10 == 0) {
                    this.drawImageAt(graphics, x + 9 * index, y, this.digitImages[0]);
                } else {
                    this.drawImageAt(graphics, x + 9 * index, y, this.digitImages[value % 10]);
                }

                value /= 10;
            }
        }

    }

    private void drawImageAt(Graphics graphics, int x, int y, Image image) {
        // Resets the clip on every draw so a clip left by an earlier caller cannot cut this
        // image.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Adds the first `count` entries of hintCounts; a count of 0 returns 0.
     */
    private static int sumCounts(int count) {
        int sum = 0;

        for (int index = 0; index < count; ++index) {
            sum += StageTables.hintCounts[index];
        }

        return sum;
    }

    private boolean isOutsideView(int x, int y) {
        // True when the point lies outside the view grown by 20 pixels on the left and top, with
        // no margin on the right or bottom.
        return x >= GameState.scrollX - 20
                && x <= GameState.scrollX + this.screenWidth
                && y >= GameState.scrollY - 20
                && y <= GameState.scrollY + this.screenHeight ? false : true;
    }

    private static int getMirrorBit(int tile) {
        // Bit 7 of the first flag word; getTileKind keeps the low 7 bits, so the two never overlap.
        return GameState.tiles[tile][0] & 128;
    }

    private static int getSolidBit(int tile) {
        return GameState.tiles[tile][0] & 256;
    }

    private static int getTileKind(int tile) {
        return GameState.tiles[tile][0] & 127;
    }

    // Map cell index (20-pixel tiles) under the given hero.
    private static int getHeroCell(int index) {
        // Row-major index: on a map 30 tiles wide, position (45, 65) is column 2, row 3, giving
        // cell 92.
        return heroes[index].x / 20 + heroes[index].y / 20 * GameState.mapWidth;
    }

    // Map cell index (20-pixel tiles) under the given enemy.
    private static int enemyCell(int index) {
        return enemies[index].x / 20 + enemies[index].y / 20 * GameState.mapWidth;
    }

    private static int getElement(int[] values, int index) {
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
        if ((roll = this.imageLoader.randomInt(0, 100)) < 8) {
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
    private void saveProgress(int record) {
        // No record is written while the stage number is from 58 to 98, so those stages never
        // overwrite saved settings or progress.
        if (58 <= GameState.stage && GameState.stage < 62) {
            return;
        }

        if (58 < GameState.stage && GameState.stage < 99) {
            return;
        }

        // Field order must match loadProgress exactly, since the fields are read back in sequence
        // with no tags.
        if (record == 0) {
            if (this.recordStore.open("a", true)) {
                this.recordStore.writeInt(GameState.soundOn);
                this.recordStore.writeInt(this.speed);
                this.recordStore.writeInt(this.language);
                this.recordStore.close();
                return;
            }
        } else if (record == 1 && this.recordStore.open("b", true)) {
            this.recordStore.writeInt(GameState.stage);
            this.recordStore.writeInt(GameState.score);
            this.recordStore.writeInt(GameState.timeoutCount);
            this.recordStore.writeInt(GameState.itemCounts[0]);
            this.recordStore.writeInt(GameState.itemCounts[1]);
            this.recordStore.writeInt(GameState.itemCounts[2]);
            this.recordStore.close();
        }

    }

    private boolean loadProgress(int record) {
        boolean loaded = false;
        if (record == 0) {
            if (this.recordStore.open("a", false)) {
                GameState.soundOn = this.recordStore.readInt();
                this.speed = this.recordStore.readInt();
                this.language = this.recordStore.readInt();
                loaded = true;
                this.recordStore.close();
            }
        } else if (record == 1 && this.recordStore.open("b", false)) {
            GameState.stage = this.recordStore.readInt();
            GameState.score = this.recordStore.readInt();
            GameState.timeoutCount = this.recordStore.readInt();
            GameState.itemCounts[0] = this.recordStore.readInt();
            GameState.itemCounts[1] = this.recordStore.readInt();
            GameState.itemCounts[2] = this.recordStore.readInt();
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

    private void drawAfterMoreGames(Graphics graphics) {
        ImageBank.fillRect(graphics, 0, 0, this.screenWidth, this.screenHeight, 0);
        TextRenderer.setFontIndex(0);
        TextRenderer.loadText(26, 28, 30, 2, textData);
        TextRenderer.drawPageLines(graphics, this.centerX, this.centerY, 2, 0);
    }


	// Music uses the two sound ids that no effect plays: 22 before play, 23 in play; the language
	// passed in does not change it.
	private void playMusic(int language) {
		playSound(22, true);
	}

	private void playGameMusic(int language) {
		stopSound();
		playSound(23, true);
	}

	/** Leaving the pause options: the game music follows the sound setting just chosen. */
	private void resumeMusic(int language) {
		playGameMusic(language);
	}

	/** One loading step a frame: once the bar is full at 75, the story pages of the new game. */
	private void finishLoading(int step) {
		if (step >= 75) {
			startStory(0);
			playGameMusic(language);
		}
	}

	/** Back from the skip dialog: the stage's message shows again from its first page. */
	private void restartMessage() {
		TextRenderer.pageOffset = 0;
	}
}
