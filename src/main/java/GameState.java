/**
 * The game's static state: one field per role, shared by the canvas, its screens and the stage script.
 */
public final class GameState {

	public static int actionCount, actionType, activeEnemy, activeHero, animTimer, backgroundId, messageBase;
	public static int bonusIndex, messageNumber, bonusType, borderYOffset, boxH, boxW, boxX, boxY, cameraFollow;
	public static int clearMode, continueFlag, timeoutCount, cursorDirection, cursorMoveState, cursorX, cursorY;
	public static int demo, dialogChoice, direction, doorX, doorY, endingFlag, endingPage, enemyCount, flagB;
	public static int freeSlot, goal, gold, heldKey, hudOffset, resultStep, isFinal, keyDelayMax, lastViewX;
	public static int lastViewY, mapHeight, mapWidth, menuCursor, menuPhase;
	public static int moveTimer, moveX, moveY, nextState, offsetX, offsetY, panX, panY, pauseCursor;
	public static int pauseMenu, pendingEvent, pendingGold, messageId, phase, playMode, points, rank, refresh;
	public static int returnState, round, savedDoorX, savedDoorY, score, scriptPos, scrollX, scrollY, secondsLeft;
	/**
	 * state holds the current screen number. The tests treat 7 as the main menu and 32 as the
	 * ending pages, and they wait on these values after each key press.
	 */
	public static int selectedSlot, soundOn, speaker, stage, stageTime, state, stateTimer, stateTimerA;
	/**
	 * ContinueTest expects timeMillis to start at the stage's limit in minutes times 60000: stage
	 * 7 gives timeLimits[6] * 60000.
	 */
	public static int stateTimerB, stepCounter, stepLimit, subState, timeMillis, timeSeconds, timeWarning;
	public static int timerCount, totalItems, turns, unlockStep;

	/**
	 * Three counts. In ContinueTest, resuming from store "b" sets them to {1, 0, 1}, the last
	 * three ints written there.
	 */
	public static int[] itemCounts = new int[3];
	/**
	 * Nine slots, the same size as placedCounts, startCounts, startLimits and their saved copies,
	 * so one index addresses all of them.
	 */
	public static int[] itemLimits = new int[9];
	public static int[] placedCounts = new int[9];
	public static int[] savedHeroActive = new int[2];
	public static int[] savedHeroDir = new int[2];
	public static int[] savedHeroPos = new int[2];
	/**
	 * 900 slots each, matching the 900 rows of tiles, so the saved layers and tiles can share an
	 * index.
	 */
	public static int[] savedItemLayer = new int[900];
	public static int[] savedItemLimits = new int[9];
	public static int[] savedMarkLayer = new int[900];
	public static int[] savedPlacedCounts = new int[9];
	/**
	 * Eleven slots, like scriptVars, so a full copy fits in either direction.
	 */
	public static int[] savedScriptVars = new int[11];
	public static int[] scriptVars = new int[11];
	public static int[] startCounts = new int[9];
	public static int[] startLimits = new int[9];
	public static int[][] tiles = new int[900][3];
	public static int[] timeParts = new int[3];
}
