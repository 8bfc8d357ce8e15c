/**
 * One of the two heroes: position in pixels (20 per tile), walk state and animation.
 */
public final class Hero {

	/**
	 * Pixels at 20 per tile: tile column 3 is x = 60.
	 */
	public int x, y;
	// 1 while the hero takes part in the stage.
	public int active;
	// 255 walking, 0 standing or falling, 1 failed, 3..12 an item's action.
	public int state;
	public int frame;
	// 0 right, 1 left.
	public int dir, moveDir;
	public int targetX;
	public int fallCount, fallGrace;
	public int onCrumble, crumbleX, crumbleY;

}
