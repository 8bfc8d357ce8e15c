import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
	public ResourceLoader loader;
	public GameMidlet midlet;
	public int keyCode;
	public int keyRepeat;
	public boolean paused;
	public long[] timings = { 100L, 70L, 10L };
	public int menuIndex;
	public int musicId;
	public int volume;
	public static String infoText;
	/** Shows the logo sequence in its short form */
	public boolean shortLogo;
	public boolean soundEnabled;
	public int cursorX;
	public int cursorY;
	public int screenWidth;
	public int screenHeight;
	public int originX;
	public int originY;
	public int centerX;
	public int centerY;
	public int dialogType;
	public boolean initialized;
	public String message = null;
	public static Hero[] heroes = new Hero[2];
	public static Enemy[] enemies = new Enemy[30];
	public static Triple[] cells = new Triple[81];
	public static Triple[] savedCells = new Triple[81];
	public Image[] menuImages;
	public Image[] gameOverImages;
	public Image[] tileImages;
	public Image[] objectImages;
	public Image[] effectImages;
	public Image[] spriteImages;
	public Image[] itemImages;
	public Image[] iconImages;
	public Image[] bulletImages;
	public Image[] panelImages;
	public Image[] numberImages;
	public Image[] arrowImages;
	public Image[] markImages;
	public Image[] bossImages;
	public Image[] enemyImages;
	public Image[] explosionImages;
	public Image[] upperUiImages;
	public Image[] introImages;
	public Image[] introUiImages;
	public Image background;
	public static byte[] textData = null;
	public static int loadCounter = 0;
	public Image[] logoImages = new Image[3];

	private void drawStageInfo(Graphics graphics) {
		ResourceLoader.fillRect(graphics, originX, originY, screenWidth, screenHeight, 16777215);
		drawFrame(graphics);
		TextRenderer.setFont(0);
		TextRenderer.drawString(graphics, 10, 25, TextRenderer.getString(12, textData), 1);
		// centerY >> 3 is one eighth of the half height, which gives the label rows a small top
		// margin that grows with the screen.
		TextRenderer.drawString(graphics, centerX, (centerY >> 3) + 30, TextRenderer.getString(29, textData), 0);
		drawNumber(graphics, centerX, (centerY >> 3) + 50, GameData.stage, 2);
		TextRenderer.drawString(graphics, centerX, (centerY >> 3) + 70, TextRenderer.getString(30, textData), 0);
		drawNumber(graphics, centerX, (centerY >> 3) + 90, GameData.score, 2);
		drawSoftKeys(graphics);
		TextRenderer.loadText(28, screenWidth - 20, 30, 2, textData);
		TextRenderer.drawText(graphics, screenWidth - 5, screenHeight - 15, 2, 2);
	}

	private void drawAboutScreen(Graphics graphics) {
		ResourceLoader.fillRect(graphics, originX, originY, screenWidth, screenHeight, 16777215);
		drawFrame(graphics);
		TextRenderer.setFont(1);
		// Rows are 20 pixels apart, starting one sixteenth of the screen height plus 20 from the
		// top.
		for (int line = 0; line < 8; line++) {
			if (line == 1) {
				// the second line is followed by the info text
				TextRenderer.loadText(line, 30, 14, 2, textData);
				// The second line draws its label and then the info text 60 pixels to the right on
				// the same row.
				TextRenderer.drawText(graphics, screenWidth >> 2, (screenHeight >> 4) + 20 + line * 20, 20, 1);
				TextRenderer.drawString(graphics, (screenWidth >> 2) + 60, (screenHeight >> 4) + 20 + line * 20,
						new StringBuffer(" ").append(infoText).toString(), 1);
			} else {
				TextRenderer.loadText(line, 25, 14, 2, textData);
				TextRenderer.drawText(graphics, screenWidth >> 2, (screenHeight >> 4) + 20 + line * 20, 2, 0);
			}
		}
		drawSoftKeys(graphics);
		TextRenderer.setFont(0);
		TextRenderer.loadText(8, screenWidth - 20, 30, 2, textData);
		TextRenderer.drawText(graphics, screenWidth - 5, screenHeight - 15, 2, 2);
	}

	/** Draws the decorated border around the screen */
	private void drawFrame(Graphics graphics) {
		ResourceLoader.fillRect(graphics, originX, originY, screenWidth, screenHeight, 12232322);
		// The top and bottom edges use 11 tiles at an 18-pixel pitch, starting one tile width in
		// from the left. The bottom row sits 2 pixels above the 15-pixel soft-key strip.
		for (int i = 0; i <= 10; i++) {
			graphics.drawImage(menuImages[9], menuImages[9].getWidth() + i * 18, 2, 20);
			graphics.drawImage(menuImages[9], menuImages[9].getWidth() + i * 18,
					screenHeight - 15 - 2 - menuImages[9].getHeight(), 20);
		}
		// The side edges use 16 tiles at an 18-pixel pitch, starting one tile height down.
		for (int i = 0; i <= 15; i++) {
			graphics.drawImage(menuImages[10], 0, menuImages[10].getHeight() + i * 18, 20);
			graphics.drawImage(menuImages[10], screenWidth - menuImages[10].getWidth(),
					menuImages[10].getHeight() + i * 18, 20);
		}
		graphics.drawImage(menuImages[5], 0, 0, 20);
		graphics.drawImage(menuImages[6], screenWidth - menuImages[6].getWidth(), 0, 20);
		// The bottom corners sit above the 15-pixel soft-key strip at the foot of the screen.
		graphics.drawImage(menuImages[7], 0, screenHeight - 15 - menuImages[7].getHeight(), 20);
		graphics.drawImage(menuImages[8], screenWidth - menuImages[8].getWidth(),
				screenHeight - 15 - menuImages[8].getHeight(), 20);
	}

	private void drawConfirm(Graphics graphics) {
		ResourceLoader.fillRect(graphics, originX, originY, screenWidth, screenHeight, 0);
		TextRenderer.loadText(24, 20, 10, 2, textData);
		TextRenderer.drawText(graphics, centerX, centerY - 20, 2, 0);
		drawSoftKeys(graphics);
		TextRenderer.loadText(22, screenWidth - 20, 30, 2, textData);
		TextRenderer.drawText(graphics, 5, screenHeight - 15, 2, 1);
		TextRenderer.loadText(23, screenWidth - 20, 30, 2, textData);
		TextRenderer.drawText(graphics, screenWidth - 5, screenHeight - 15, 2, 2);
	}

	private void loadLogo() {
		openPack("logo");
		for (int i = 0; i < 3; i++) {
			logoImages[i] = loader.getImage(i);
		}
		// The loader is closed after each pack, so only one pack is open at a time.
		loader.close();
	}

	private void drawLogo(Graphics graphics) {
		ResourceLoader.fillRect(graphics, originX, originY, screenWidth, screenHeight, 16777215);
		if (shortLogo) {
			if (GameData.tick < 20) {
				graphics.drawImage(logoImages[0], screenWidth / 2 - logoImages[0].getWidth() / 2,
						screenHeight / 2 - logoImages[0].getHeight() / 2, 20);
			} else {
				graphics.drawImage(logoImages[2], screenWidth / 2 - logoImages[2].getWidth() / 2,
						screenHeight / 2 - logoImages[2].getHeight() / 2, 20);
			}
		} else if (GameData.tick < 20) {
			graphics.drawImage(logoImages[0], screenWidth / 2 - logoImages[0].getWidth() / 2,
					screenHeight / 2 - logoImages[0].getHeight() / 2, 20);
		} else if (GameData.tick < 40) {
			graphics.drawImage(logoImages[1], screenWidth / 2 - logoImages[1].getWidth() / 2,
					screenHeight / 2 - logoImages[1].getHeight() / 2, 20);
		} else {
			graphics.drawImage(logoImages[2], screenWidth / 2 - logoImages[2].getWidth() / 2,
					screenHeight / 2 - logoImages[2].getHeight() / 2, 20);
		}
		// The tick advances once per draw, so the logo timing counts frames. The short form shows
		// two images and leaves after tick 40; the long form shows three, 20 ticks each, and
		// leaves after tick 60.
		GameData.tick++;
		if (shortLogo) {
			if (GameData.tick > 40) {
				// Record 0 decides the next state: an existing store is loaded and leads to state
				// 5, and a new one is created and leads to state 4.
				if (recordExists(0)) {
					loadRecords();
					GameData.state = 5;
				} else {
					createRecords(0);
					GameData.state = 4;
				}
				GameData.tick = 0;
				// Tick is reset and the logo images are dropped before the music starts, so the
				// next state begins counting from 0.
				freeLogo();
				playMusic(musicId);
				return;
			}
		} else if (GameData.tick > 60) {
			if (recordExists(0)) {
				loadRecords();
				GameData.state = 5;
			} else {
				createRecords(0);
				GameData.state = 4;
			}
			GameData.tick = 0;
			freeLogo();
			playMusic(musicId);
		}
	}

	private void freeLogo() {
		if (logoImages != null) {
			logoImages = null;
		}
	}

	private void drawIntro(Graphics graphics) {
		// Paged text on the picture ticks starts below the header image and the picture row, plus
		// a 9-pixel gap.
		int textTop = introImages[0].getHeight() + introImages[3].getHeight() + 9;
		ResourceLoader.fillRect(graphics, originX, originY, screenWidth, screenHeight, 16777215);
		// Ticks 4, 6, 8, 10 and 14 show the right-side picture with a flipped arrow. Ticks 3, 5,
		// 7, 9, 12 and 13 show the left-side picture. All other ticks draw neither.
		if (GameData.tick != 4 && GameData.tick != 6 && GameData.tick != 8 && GameData.tick != 10
				&& GameData.tick != 14) {
			if (GameData.tick == 3 || GameData.tick == 5 || GameData.tick == 7 || GameData.tick == 9
					|| GameData.tick == 12 || GameData.tick == 13) {
				graphics.drawImage(introImages[2], 10, introImages[0].getHeight(), 20);
				graphics.drawImage(introUiImages[0], centerX - introUiImages[0].getWidth() / 2,
						introImages[0].getHeight() + introImages[3].getHeight(), 20);
				drawImageAt(graphics, centerX - 40, introImages[0].getHeight() + introUiImages[1].getHeight() + 8,
						introUiImages[1]);
			}
		} else {
			graphics.drawImage(introImages[3], screenWidth - introImages[2].getWidth() - 10,
					introImages[0].getHeight(), 20);
			graphics.drawImage(introUiImages[0], centerX - introUiImages[0].getWidth() / 2,
					introImages[0].getHeight() + introImages[3].getHeight(), 20);
			drawImageTransformed(graphics, centerX + 40, introImages[0].getHeight() + introUiImages[1].getHeight() + 8,
					introUiImages[1], 1, 0, 0);
		}
		TextRenderer.setFont(1);
		// Ticks 0, 1, 2, 11 and 15 are full text pages below the header. The other ticks use a
		// 50-pixel-high text box under the pictures.
		switch (GameData.tick) {
			case 0:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(0, 30, screenHeight - 60, 12, textData);
				TextRenderer.drawPage(graphics, 10, introImages[0].getHeight() + 10, 2, TextRenderer.page, 0);
				break;
			case 1:
				graphics.drawImage(introImages[1], 0, 0, 20);
				TextRenderer.loadText(1, 30, screenHeight - 60, 12, textData);
				TextRenderer.drawPage(graphics, 10, introImages[1].getHeight() + 10, 2, TextRenderer.page, 0);
				break;
			case 2:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(GameData.tick, 30, screenHeight - 60, 12, textData);
				TextRenderer.drawPage(graphics, 10, introImages[1].getHeight() + 10, 2, TextRenderer.page, 0);
				break;
			case 3:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(GameData.tick, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.page, 0);
				break;
			case 4:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(GameData.tick, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.page, 0);
				break;
			case 5:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(GameData.tick, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.page, 0);
				break;
			case 6:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(GameData.tick, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.page, 0);
				break;
			case 7:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(GameData.tick, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.page, 0);
				break;
			case 8:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(GameData.tick, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.page, 0);
				break;
			case 9:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(GameData.tick, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.page, 0);
				break;
			case 10:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(GameData.tick, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.page, 0);
				break;
			case 11:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(GameData.tick, 30, screenHeight - 60, 12, textData);
				TextRenderer.drawPage(graphics, 10, introImages[1].getHeight() + 10, 2, TextRenderer.page, 0);
				break;
			case 12:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(GameData.tick, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.page, 0);
				break;
			case 13:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(GameData.tick, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.page, 0);
				break;
			case 14:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(GameData.tick, 30, 50, 12, textData);
				TextRenderer.drawPage(graphics, 10, textTop, 2, TextRenderer.page, 0);
				break;
			case 15:
				graphics.drawImage(introImages[0], 0, 0, 20);
				TextRenderer.loadText(GameData.tick, 30, screenHeight - 60, 12, textData);
				TextRenderer.drawPage(graphics, 10, introImages[0].getHeight() + 10, 2, TextRenderer.page, 0);
				break;
			default:
				break;
		}
		drawSoftKeys(graphics);
		TextRenderer.setFont(0);
		TextRenderer.drawString(graphics, 5, screenHeight - 15 + 1, TextRenderer.getString(16, textData), 1);
		TextRenderer.drawString(graphics, screenWidth - 5, screenHeight - 15 + 1, TextRenderer.getString(17, textData), 2);
	}

	private void drawMenuDialog(Graphics graphics) {
		drawImageAt(graphics, 0, 0, menuImages[1]);
		drawImageAt(graphics, 0, 80, menuImages[2]);
		drawImageAt(graphics, 0, 160, menuImages[3]);
		drawImageAt(graphics, 0, 240, menuImages[4]);
		drawSoftKeys(graphics);
		switch (dialogType) {
			case 1:
				// The 1-pixel band in colour 1369586 shows above and below the black box, because
				// the black fill starts one row lower and is two rows shorter.
				ResourceLoader.fillRect(graphics, 0, centerY - 50, screenWidth, 100, 1369586);
				ResourceLoader.fillRect(graphics, 0, centerY - 49, screenWidth, 98, 0);
				TextRenderer.loadText(17, 20, 10, 2, textData);
				TextRenderer.drawText(graphics, centerX, centerY - 20, 2, 0);
				TextRenderer.loadText(22, screenWidth - 20, 30, 2, textData);
				TextRenderer.drawText(graphics, 5, screenHeight - 15, 2, 1);
				// Dialog 1 only offers the left soft key, while dialogs 2 and 3 draw both.
				return;
			case 2:
				ResourceLoader.fillRect(graphics, 0, centerY - 50, screenWidth, 100, 1369586);
				ResourceLoader.fillRect(graphics, 0, centerY - 49, screenWidth, 98, 0);
				TextRenderer.loadText(20, 20, 10, 2, textData);
				TextRenderer.drawText(graphics, centerX, centerY - 35, 2, 0);
				TextRenderer.loadText(22, screenWidth - 20, 30, 2, textData);
				TextRenderer.drawText(graphics, 5, screenHeight - 15, 2, 1);
				TextRenderer.loadText(23, screenWidth - 20, 30, 2, textData);
				TextRenderer.drawText(graphics, screenWidth - 5, screenHeight - 15, 2, 2);
				return;
			case 3:
				ResourceLoader.fillRect(graphics, 0, centerY - 50, screenWidth, 100, 1369586);
				ResourceLoader.fillRect(graphics, 0, centerY - 49, screenWidth, 98, 0);
				TextRenderer.loadText(27, 20, 10, 2, textData);
				TextRenderer.drawText(graphics, centerX, centerY - 20, 2, 0);
				TextRenderer.loadText(22, screenWidth - 20, 30, 2, textData);
				TextRenderer.drawText(graphics, 5, screenHeight - 15, 2, 1);
				TextRenderer.loadText(23, screenWidth - 20, 30, 2, textData);
				TextRenderer.drawText(graphics, screenWidth - 5, screenHeight - 15, 2, 2);
				break;
			default:
				break;
		}
	}

	private void prepareIntro(int mode) {
		// Old images are dropped and music is stopped before anything new is loaded, so two image
		// sets are not held in memory at once.
		freeUpperUi();
		freeIntroImages();
		stopMusic(musicId);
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
				TextRenderer.page = 0;
				GameData.tick = 0;
				GameData.state = 33;
				break;
			default:
				break;
		}
		GameData.tick = 0;
		TextRenderer.page = 0;
		GameData.state = 33;
	}

	private int openPack(String name) {
		// Pack names are resolved to /img/<name>.mgd, so "tile" opens /img/tile.mgd.
		return loader.open(new StringBuffer("/img/").append(name).append(".mgd").toString());
	}

	private void freeGameImages() {
		if (spriteImages != null) {
			spriteImages = null;
		}
		if (itemImages != null) {
			itemImages = null;
		}
		if (iconImages != null) {
			iconImages = null;
		}
		if (effectImages != null) {
			effectImages = null;
		}
		if (bulletImages != null) {
			bulletImages = null;
		}
		if (panelImages != null) {
			panelImages = null;
		}
		if (numberImages != null) {
			numberImages = null;
		}
		if (arrowImages != null) {
			arrowImages = null;
		}
		if (markImages != null) {
			markImages = null;
		}
		if (bossImages != null) {
			bossImages = null;
		}
		if (enemyImages != null) {
			enemyImages = null;
		}
		if (explosionImages != null) {
			explosionImages = null;
		}
		if (upperUiImages != null) {
			upperUiImages = null;
		}
	}

	private void loadIntroImages() {
		openPack("intro");
		for (int i = 0; i < 4; i++) {
			introImages[i] = loader.getImage(i);
		}
		loader.close();
		openPack("ui");
		// The UI pack is walked up to index 58, but only images 17 and 25 are kept.
		for (int i = 0; i < 58; i++) {
			if (i == 17) {
				introUiImages[0] = loader.getImage(i);
			} else if (i == 25) {
				introUiImages[1] = loader.getImage(i);
			}
		}
		loader.close();
	}

	private void freeIntroImages() {
		if (introImages != null) {
			introImages = null;
		}
		if (introUiImages != null) {
			introUiImages = null;
		}
	}

	private void loadUpperUi() {
		openPack("upperui");
		for (int i = 0; i < 5; i++) {
			upperUiImages[i] = loader.getImage(i);
		}
		loader.close();
	}

	private void freeUpperUi() {
		if (upperUiImages != null) {
			upperUiImages = null;
		}
	}

	private void loadMenuImages() {
		openPack("menu");
		for (int i = 0; i < 13; i++) {
			menuImages[i] = loader.getImage(i);
		}
		loader.close();
		// Collection is requested right after the pack is closed, so buffers freed by the loader
		// can be reclaimed before the next pack is opened.
		System.gc();
	}

	private void freeMenuImages() {
		if (menuImages != null) {
			menuImages = null;
		}
	}

	private void loadGameOverImages() {
		openPack("gameover");
		for (int i = 0; i < 2; i++) {
			gameOverImages[i] = loader.getImage(i);
		}
		loader.close();
		System.gc();
	}

	private void freeGameOverImages() {
		if (gameOverImages != null) {
			gameOverImages = null;
		}
	}

	/** Loads only the tiles the game uses out of the tile pack */
	private void loadTiles() {
		// Only the listed pack indices are loaded, and they are packed into consecutive slots;
		// pack index 5 goes to slot 4 and index 100 goes to slot 11. The tileImages array must
		// already hold at least 12 entries.
		openPack("tile");
		for (int i = 0; i < 109; i++) {
			switch (i) {
				case 0:
					tileImages[0] = loader.getImage(i);
					break;
				case 1:
					tileImages[1] = loader.getImage(i);
					break;
				case 2:
					tileImages[2] = loader.getImage(i);
					break;
				case 3:
					tileImages[3] = loader.getImage(i);
					break;
				case 5:
					tileImages[4] = loader.getImage(i);
					break;
				case 7:
					tileImages[5] = loader.getImage(i);
					break;
				case 9:
					tileImages[6] = loader.getImage(i);
					break;
				case 16:
					tileImages[7] = loader.getImage(i);
					break;
				case 17:
					tileImages[8] = loader.getImage(i);
					break;
				case 20:
					tileImages[9] = loader.getImage(i);
					break;
				case 21:
					tileImages[10] = loader.getImage(i);
					break;
				case 100:
					tileImages[11] = loader.getImage(i);
					break;
				default:
					break;
			}
		}
		loader.close();
		System.gc();
	}

	private void loadObjects() {
		// Pack indices 1, 4 and 6 map to slots 0, 1 and 2; objectImages must be allocated before
		// this call.
		openPack("object");
		for (int i = 0; i < 8; i++) {
			switch (i) {
				case 1:
					objectImages[0] = loader.getImage(i);
					break;
				case 4:
					objectImages[1] = loader.getImage(i);
					break;
				case 6:
					objectImages[2] = loader.getImage(i);
					break;
				default:
					break;
			}
		}
		loader.close();
	}

	private void freeTiles() {
		if (tileImages != null) {
			tileImages = null;
		}
		if (objectImages != null) {
			objectImages = null;
		}
	}

	/** Draws a sprite with its per-sprite offset, flipped when the attributes ask for it */
	private void drawObject(Graphics graphics, int x, int y, int attributes, int index) {
		// Each sprite index has its own anchor offset. Unflipped sprites are moved up and left by
		// that offset, and flipped sprites pass the same offset to drawImageFlipped. The two
		// switches must be kept in step.
		if (flipOf(attributes) != 0) {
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
				// Anchor 20 is TOP | LEFT, so x and y name the image's top-left corner after the
				// offset.
				graphics.drawImage(spriteImages[index], x - 10, y - 18, 20);
				return;
			case 1:
			case 2:
			case 97:
			case 98:
				graphics.drawImage(spriteImages[index], x, y - 17, 20);
				return;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				graphics.drawImage(spriteImages[index], x, y - 19, 20);
				return;
			case 75:
				graphics.drawImage(spriteImages[index], x, y - 10, 20);
				return;
			case 84:
				graphics.drawImage(spriteImages[index], x, y - 3, 20);
				return;
			case 86:
				graphics.drawImage(spriteImages[index], x, y - 20, 20);
				return;
			case 96:
				graphics.drawImage(spriteImages[index], x - 10, y - 18, 20);
				return;
			default:
				graphics.drawImage(spriteImages[index], x, y, 20);
				return;
		}
	}

	/** Reloads the current stage and restores the saved state */
	private void restartStage() {
		// Loading and setup run first and reset heroes, items, slots and cells, which the saved
		// values below then overwrite. Running the restore before them would lose it.
		loadStage(StageInfo.stageMaps[GameData.stage - 1]);
		// Stage numbers are 1-based while the map table is indexed from 0, so stage 1 reads
		// stageMaps[0].
		setupStage(StageInfo.stageMaps[GameData.stage - 1]);
		if (GameData.continueFlag != 0) {
			GameData.phase = 0;
		}
		centerView(heroes[0].x, heroes[0].y);
		// The hero's tile is its pixel position divided by the 20-pixel tile size, so x 130 gives
		// tile 6.
		GameData.heroTileX = heroes[0].x / 20;
		GameData.heroTileY = heroes[0].y / 20;
		// The view is copied from the scroll position after centerView has set it, so the two
		// start out equal.
		GameData.viewX = GameData.scrollX;
		GameData.viewY = GameData.scrollY;
		GameData.moveX = 0;
		GameData.moveY = -1;
		for (int i = 0; i < 2; i++) {
			heroes[i].state = GameData.savedHeroStates[i];
			heroes[i].health = GameData.savedHeroHealth[i];
			// Max health is reset to the saved health, so a restart caps the hero at the health
			// held when the state was saved.
			heroes[i].maxHealth = GameData.savedHeroHealth[i];
		}
		heroes[1].x = GameData.savedPartnerPos[0];
		heroes[1].y = GameData.savedPartnerPos[1];
		GameData.markerX = GameData.savedMarkerX;
		GameData.markerY = GameData.savedMarkerY;
		for (int i = 0; i < 11; i++) {
			GameData.items[i] = GameData.savedItems[i];
		}
		for (int i = 0; i < 81; i++) {
			cells[i].first = savedCells[i].first;
			cells[i].second = savedCells[i].second;
			cells[i].third = savedCells[i].third;
		}
		for (int i = 0; i < 9; i++) {
			GameData.slotTypes[i] = GameData.savedSlotTypes[i];
			GameData.slotCounts[i] = GameData.savedSlotCounts[i];
		}
		// Only map layers 1 and 2 are restored across all 900 entries; layer 0 is left as the
		// stage loader set it.
		for (int i = 0; i < 900; i++) {
			GameData.map[i][1] = GameData.savedMapLayer1[i];
			GameData.map[i][2] = GameData.savedMapLayer2[i];
		}
	}

	private void loadStage(int stageIndex) {
		GameData.stageType = MapData.stageTable[stageIndex][1];
		int dataIndex = MapData.stageTable[stageIndex][2];
		GameData.enemyCount = readByte(MapData.enemyData[dataIndex], 0) & 0xff;
		// each enemy takes an 8-byte record after the count byte
		for (int i = 0; i < GameData.enemyCount; i++) {
			enemies[i].type = readByte(MapData.enemyData[dataIndex], 1 + i * 8) & 0xff;
			// Map coordinates are stored in tiles and converted to pixels at 20 per tile, so tile
			// 3 becomes pixel 60.
			enemies[i].x = (readByte(MapData.enemyData[dataIndex], 3 + i * 8) & 0xff) * 20;
			enemies[i].y = (readByte(MapData.enemyData[dataIndex], 4 + i * 8) & 0xff) * 20;
			enemies[i].direction = readByte(MapData.enemyData[dataIndex], 5 + i * 8) & 0xff;
			enemies[i].speed = readByte(MapData.enemyData[dataIndex], 6 + i * 8) & 0xff;
			int low = readByte(MapData.enemyData[dataIndex], 7 + i * 8) & 0xff;
			int high = readByte(MapData.enemyData[dataIndex], 8 + i * 8) & 0xff;
			// The 16-bit field is stored low byte first; low 0x34 and high 0x12 give 0x34 + 0x12 *
			// 256 = 0x1234.
			enemies[i].data = low + high * 256;
		}
		heroes[0].x = MapData.stageTable[stageIndex][4] * 20;
		heroes[0].y = MapData.stageTable[stageIndex][5] * 20;
		// The goal is a 16-bit value split across two table columns, low byte first.
		GameData.goal = MapData.stageTable[stageIndex][6] + MapData.stageTable[stageIndex][7] * 256;
		for (int i = 0; i < 2; i++) {
			heroes[i].state = 0;
			heroes[i].target = 255;
			heroes[i].counter = 0;
			heroes[i].frame = 0;
		}
		for (int i = 0; i < 11; i++) {
			GameData.items[i] = 0;
		}
		for (int i = 0; i < 9; i++) {
			GameData.slotTypes[i] = 0;
			GameData.slotCounts[i] = 0;
		}
		for (int i = 0; i < 81; i++) {
			// A first value of -1 marks a cell as empty for the whole 81-cell grid.
			cells[i].first = -1;
		}
		GameData.markerX = -1;
		GameData.markerY = -1;
		GameData.counter = 0;
		GameData.pendingEvent = -1;
		// Stages below 58 take their limit from the table, scaled by 60; later stages always get a
		// fixed 600.
		if (GameData.stage < 58) {
			GameData.timeLimit = StageInfo.timeLimits[GameData.stage] * 60;
			return;
		}
		GameData.timeLimit = 600;
	}

	private void loadMap(int index) {
		loader.open("/data/map.mgd");
		parseMap(index);
		loader.close();
	}

	/** Parses a comma separated list of numbers into the map values */
	private void parseMap(int index) {
		boolean inToken = false;
		int pos = 0;
		int count = 0;
		try {
			// The token array is sized to the text length, which is the largest possible token
			// count, since every token takes at least one character.
			String text = new String(loader.getBytes(index));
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
			// Count holds the number of commas seen, and the token after the last comma is not
			// counted.
			MapData.values = new int[count];
			for (int i = 0; i <= count; i++) {
				MapData.values[i] = Integer.parseInt(tokens[i]);
			}
			return;
		} catch (Exception e) {
			return;
		}
	}

	private void loadActions(int index) {
		loader.open("/data/action.mgd");
		parseActions(index);
		loader.close();
	}
}
