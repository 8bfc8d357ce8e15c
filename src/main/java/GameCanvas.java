import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{

	public long[] delays = { 100L, 70L, 10L };
	public int selection, level, lives;
	public static String appVersion;

	public static Hero[] heroes = new Hero[2];
	public static Enemy[] enemies = new Enemy[30];
	public static Triple[] cells = new Triple[81];
	public static Triple[] gridNext = new Triple[81];

	public Image[] arrowImages;
	public Image[] buttonImages2;
	public Image[] frameImages;
	public Image[] gameOverImages;
	public Image[] menuImages;
	public Image[] extraImages;
	public Image[] itemImages;
	public Image[] buttonImages;
	public Image[] cursorImages;
	public Image[] backgroundImages;
	public Image[] bannerImages;
	public Image[] commonImages;
	public Image[] floorImages;
	public Image[] effect2Images;
	public Image[] doorImages;
	public Image[] decorImages;
	public Image[] actorImages;
	public Image[] characterImages;
	public Image[] effectImages;
	public Image[] boardImages;
	public Image[] upperUiImages;
	public Image background;

	public FrameTimer timer;
	public boolean started, cheatEnabled, paused, initializing, paused2, moreGames;

	// Screen geometry.
	public int anim, viewHeight;
	public int screenWidth, screenHeight;
	public int centerX, centerY;
	public int originX, originY;
	public int cellWidth, cellHeight;

	public int frameCount, stepCount;

	public String message = null;
	public cMidlet midlet;
	public ImageBank imageLoader;
	public SoundManager soundPlayer;
	public Thread thread;
	public static String forcedLanguage = null;

	// Keys currently held
	public int keyMask;
	// key released
	public int releaseKey;
	public static byte[] fontData = null;

	public static int globalState = 0;
	public static int globalIndex = 0;
	public static int globalCounter = 0;

	public Image[] loadingImages;

	public int timeLoading = 0;

	// Constructor.
	public GameCanvas(cMidlet midlet){
		loadingImages = new Image[3];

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
		    long start = System.currentTimeMillis() + delays[lives];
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

		timer = new FrameTimer();

		started = true;
		initializing = true;

		// anim and viewHeight hold the same size as the screen, so originX and originY always work
		// out to 0 here.
		screenWidth = anim = this.getWidth();
		// The width is taken before the one-second wait and the height after it, so the two sizes
		// may come from different moments if full-screen mode is still taking effect.
		waitMillis(1000L);
		screenHeight = viewHeight = this.getHeight();
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
		originX = centerX - (anim >> 1);
		originY = centerY - (viewHeight >> 1);
		cellWidth = screenWidth / 20;
		// 15 pixels are held back for the soft-key label row drawn at screenHeight - 15; for
		// example a 176x208 screen gives 8x9 pixel cells.
		cellHeight = (screenHeight-15) / 20;

	  // Initialize midlet property.

		loadAppProperties();

		// Initialize loader and load the loading screen.

		imageLoader = new ImageBank(this);


		soundPlayer = new SoundManager();

		new TextRenderer(this);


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
				gridNext[i] = new Triple();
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
		lives = Integer.parseInt(midlet.getAppProperty("Max-FPS"));

		forcedLanguage = midlet.getAppProperty("Force-Language");
		// Language codes map to level 0 EN, 1 DE, 2 FR, 3 IT, 4 ES, 5 PT; an unlisted code leaves
		// level at its previous value, which is 0 on first start.
		if (forcedLanguage.compareTo ("EN") == 0) {
			level = 0;
		} else if (forcedLanguage.compareTo ("FR") == 0) {
			level = 2;
		} else if (forcedLanguage.compareTo ("DE") == 0) {
			level = 1;
		} else if (forcedLanguage.compareTo ("ES") == 0) {
			level = 4;
		} else if (forcedLanguage.compareTo ("IT") == 0) {
			level = 3;
		} else if (forcedLanguage.compareTo ("PT") == 0) {
			level = 5;
		}

		if (midlet.getAppProperty("More-Games").equals ("ON") == true) {
			moreGames = true;
		} else {
			moreGames = false;
		}
		message = midlet.getAppProperty("More-Url");
		if (midlet.getAppProperty("Force-SFC").equals ("ON") == true) {
			paused2 = true;
			return;
		}
		paused2 = false;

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
	      case 42:
	        b = 2048;
	        break;
	      case 35:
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
	      case 48:
	        b = 2;
	        break;
	      case 49:
	        b = 4;
	        break;
	      case 50:
	        b = 8;
	        break;
	      case 51:
	        b = 16;
	        break;
	      case 52:
	        b = 32;
	        break;
	      case 53:
	        b = 64;
	        break;
	      case 54:
	        b = 128;
	        break;
	      case 55:
	        b = 256;
	        break;
	      case 56:
	        b = 512;
	        break;
	      case 57:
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
			 TextRenderer.loadText(65, 28, 30, 2, fontData);
			 TextRenderer.drawPageLines(g, (getWidth() / 2), (getHeight() / 2) - 15, 2, 0);
			 return;
		 }

		 if (GameState.state == 3) {
			 TextRenderer.loadText(65, 28, 30, 2, fontData);
			 TextRenderer.drawPageLines(g, (getWidth() / 2), (getHeight() / 2) - 15, 2, 0);
			 return;
		 }

		 if (GameState.state == 3) {
			 TextRenderer.loadText(65, 28, 30, 2, fontData);
			 TextRenderer.drawPageLines(g, (getWidth() / 2), (getHeight() / 2) - 15, 2, 0);
			 return;
		 }

		 if (GameState.state == 3) {
			 TextRenderer.loadText(65, 28, 30, 2, fontData);
			 TextRenderer.drawPageLines(g, (getWidth() / 2), (getHeight() / 2) - 15, 2, 0);
			 return;
		 }

		 if (GameState.state == 3) {
			 TextRenderer.loadText(65, 28, 30, 2, fontData);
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
					  prepareMap();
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
		  switch (level)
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
			  TextRenderer.drawTextWithFont(g, centerX, screenHeight - 75, "CARGANDO", 0, 0);
			  break;
		  case 4:
			  TextRenderer.drawTextWithFont(g, centerX, screenHeight - 75, "LOADING", 0, 0);
			  break;
		  case 5:
			  TextRenderer.drawTextWithFont(g, centerX, screenHeight - 75, "CARREGANDO", 0, 0);
			  break;
		  default:
			  break;
		  }
		  ImageBank.fillRect(g, centerX - 75, screenHeight - 60 + 5, 150, 13, 255);
		  // The bar fill is timeLoading*2 pixels inside a 150-pixel track, so it is full at
		  // timeLoading 75; the counter goes up once per paint.
		  ImageBank.fillRect(g, centerX - 75, screenHeight - 60 + 5, timeLoading*2, 13, 16777215);

		  changeState(timeLoading);
		  timeLoading++;
		  return;

	  case 3:
		   this.drawSplash(g);
		   return;
	  case 4:
		   this.drawMainMenu(g);
		   return;
	  case 5:
		   this.drawIntro(g);
		   return;
	  case 6:
		   this.drawTitle2(g);
		   return;
	  case 7:
		   this.drawLevelSelect(g);
		   return;
	  case 8:
		   this.drawPageMenu(g);
		   return;
	  case 9:
		   this.drawScreen(g);
		   return;
	  case 10:
		   this.drawStatusPanel(g);
		   return;
	  case 11:
		   this.drawOptionMenu(g);
		   return;
	  case 12:
		   this.drawInfoPanel(g);
		   return;
	  case 13:
		   this.drawStageOverlay(g);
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
				TextRenderer.drawTextWithFont(g, 5, screenHeight-15, TextRenderer.readString(141, GameCanvas.fontData), 1, 0);
				TextRenderer.drawTextWithFont(g, screenWidth - 5, screenHeight-15, TextRenderer.readString(142, GameCanvas.fontData), 2, 0);
				return;
		  }
		  break;
	  case 17:
		  drawStatusBar(g);
		  drawButton(g);
				drawFrame(g);

				TextRenderer.setFontIndex(0);
				TextRenderer.drawTextWithFont(g, 5, screenHeight-15, TextRenderer.readString(138, GameCanvas.fontData), 1, 0);
				if (GameState.subState != 6) {
					TextRenderer.drawTextWithFont(g, screenWidth - 5, screenHeight-15, TextRenderer.readString(139, GameCanvas.fontData), 2, 0);
					return;
				}
		  break;

	  case 18:
		  paintMap(g, true);
		  if (GameState.stateTimer <= 8) {
			  // stateTimer 0 to 8 picks cursorImages 32 to 34, three frames each (for example 7/3
			  // = 2 gives image 34); from 9 on, image 35 stays on screen.
			  g.drawImage(cursorImages[32 + GameState.stateTimer / 3], screenWidth / 2 - cursorImages[32 + GameState.stateTimer / 3].getWidth() / 2,
					  screenHeight / 2 - cursorImages[32 + GameState.stateTimer / 3].getHeight() / 2, 20);
		  } else {
			  g.drawImage(cursorImages[35], screenWidth / 2 - cursorImages[35].getWidth() / 2, screenHeight / 2 - cursorImages[35].getHeight() / 2, 20);
		  }
		  drawHud(g);
		  // A sound plays when stateTimer is 0, 3 or 6, a different one at 9, and the state moves
		  // to 19 once the timer reaches 13.
		  if (GameState.stateTimer != 0 && GameState.stateTimer != 3 && GameState.stateTimer != 6) {
			  if (GameState.stateTimer == 9) {
				  playToken(21, false);
			  }
		  } else {
			  playToken(0, false);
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
		   if (GameState.viewX > GameState.lastViewX) {
			   drawMap(g, 1, GameState.viewX - GameState.lastViewX);
		   } else if (GameState.viewX < GameState.lastViewX) {
			   drawMap(g, 3, GameState.lastViewX - GameState.viewX);
		   }

		   if (GameState.viewY > GameState.lastViewY) {
			   drawMap(g, 2, GameState.viewY - GameState.lastViewY);
		   } else if (GameState.viewY < GameState.lastViewY) {
			   drawMap(g, 0, GameState.lastViewY - GameState.viewY);
		   }

	   	paintMap(g, false);
		drawHud(g);
		if(GameState.state == 19) {
			drawFrame(g);
			TextRenderer.setFontIndex(0);
			TextRenderer.drawTextWithFont(g, centerX, screenHeight - 15, TextRenderer.readString(140, GameCanvas.fontData), 0, 0);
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
				TextRenderer.loadText(62, 28, 60, 15, fontData);
				TextRenderer.drawPage(g, (screenWidth - 209) / 2 + 14, screenHeight - 60 - 15, 2, TextRenderer.pageOffset, 1);
				drawFrame(g);

				TextRenderer.setFontIndex(0);
				TextRenderer.drawText(g, 5, screenHeight-15 + 1, TextRenderer.readString(141, GameCanvas.fontData), 1);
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

			if (GameState.storyProgress >= 12) {
				  drawBorders(g);
			}

		   drawStory(g);
		   return;

	  case 28:
		   // show title screen
		   drawTitle(g);
		   return;

	  case 29:
		   moveCursor();

		   animateTiles();

		   centerViewport(GameState.cursorX * 20, GameState.cursorY * 20);

		   drawTerrain(g);
		   if (GameState.viewX > GameState.lastViewX) {
			   drawMap(g, 1, GameState.viewX - GameState.lastViewX);
		   } else if (GameState.viewX < GameState.lastViewX) {
			   drawMap(g, 3, GameState.lastViewX - GameState.viewX);
		   }

		   if (GameState.viewY > GameState.lastViewY) {
			   drawMap(g, 2, GameState.viewY - GameState.lastViewY);
		   } else if (GameState.viewY < GameState.lastViewY) {
			   drawMap(g, 0, GameState.lastViewY - GameState.viewY);
		   }

		      // The last view position must be saved after the strips are drawn; saving it earlier
		      // would make the next frame see no movement and skip the uncovered strips.
		      GameState.lastViewX =  GameState.viewX;
		      GameState.lastViewY =  GameState.viewY;

		   paintMap(g, false);
		   drawCursor(g);
		   drawHud(g);
		   drawFrame(g);
		   tickTimer();

		   if (GameState.stage < 58) {
			   drawTimerBar(g);
			   TextRenderer.drawTextWithFont(g, screenWidth - 3, screenHeight - 15 + 1, TextRenderer.readString(144, GameCanvas.fontData), 2, 0);
		   }

		   TextRenderer.drawTextWithFont(g, centerX, screenHeight - 15 + 1, TextRenderer.readString(143, GameCanvas.fontData), 0, 0);
		   return;

	  case 30:
		   // show map menu
		   paintMap(g, false);
		   drawPartyMenu(g);
		   tickTimer();
		   drawHud(g);
		   return;
	  case 31:
		   // show character menu
		   paintMap(g, false);
		   drawSidePanel(g);
		   drawItemMenu(g);
		   tickTimer();
		   drawHud(g);
		   return;
	  case 32:
		  drawStatusBar2(g);
		  return;
	  case 33:
		  drawGameUi(g);
		  return;

	  case 36:
		  drawTerrain(g);
		  drawHud(g);
		  drawMenu(g);
		  return;

	  case 40:
		   drawTerrain(g);

		   drawBuildings(g);

		   drawTowers(g);

		   drawEnemies(g);
		   drawHeroes(g);
		   drawOverlay(g);

			// State 40 draws one full frame and then goes through state 0 to reach state 2.
			GameState.state = 0;
			GameState.subState = 0;
			GameState.nextState = 2;
		   return;

	  case 41:
			drawLoading(g);
			break;
	  case 42:
			drawGameOver(g);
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
	   checkPortals();
	   animateTiles();
	   centerViewport(heroes[GameState.activeHero].x, heroes[GameState.activeHero].y);
	   updatePlayerStates();
	   processTileEvents();

		for (int i = 0; i < 2; i++) {
			checkZone(i);
		}

	      // In states 19, 20 and 23 the view position is saved here after update, so paint then
	      // compares the new viewport against this value.
	      GameState.lastViewX =  GameState.viewX;
	      GameState.lastViewY =  GameState.viewY;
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
		  GameState.lastViewX = GameState.viewX;
	      GameState.lastViewY = GameState.viewY;
	      return;
	 default:
		 break;
 }

 }
}
