/**
 * A stage object or script zone: position in pixels, size in tiles and the script it runs.
 */
public final class Enemy {

	/**
	 * Pixels; width and height below count tiles, so convert before comparing the two.
	 */
	public int x, y;
	// 255 marks an invisible zone.
	public int kind;
	public int width, height;
	public int scriptId;
	// Mirror flag and animation state.
	public int dir, frame;

}
