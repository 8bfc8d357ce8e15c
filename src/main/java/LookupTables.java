/**
 * Level sizes and tile classes, plus the two buffers the level loader fills.
 *
 * levelSizes: width at [2L] and height at [2L+1] of level index L (0..65); every level uses the
 * one 24 x 27 map of /data/map.mgd (made by resources-src/levels.py).
 * tileClasses: by tile kind (0..127); bit 0 makes the tile solid. Kinds 11-16 are solid
 * (11 floor, 12 step, 16 crumbling floor); all others, among them 1 (air) and 100 (hazard), are not.
 * mapValues: the current level's map stream (from /data/map.mgd).
 * scriptBytes: the current level's script bytes (from /data/action.mgd).
 */
public final class LookupTables {
    /**
     * 66 levels times two ints: 132 entries, level L reading width at 2L and height at 2L + 1.
     */
    public static int[] levelSizes = {
        24, 27, 24, 27, 24, 27, 24, 27, 24, 27, 24, 27,  // levels 0-5
        24, 27, 24, 27, 24, 27, 24, 27, 24, 27, 24, 27,  // levels 6-11
        24, 27, 24, 27, 24, 27, 24, 27, 24, 27, 24, 27,  // levels 12-17
        24, 27, 24, 27, 24, 27, 24, 27, 24, 27, 24, 27,  // levels 18-23
        24, 27, 24, 27, 24, 27, 24, 27, 24, 27, 24, 27,  // levels 24-29
        24, 27, 24, 27, 24, 27, 24, 27, 24, 27, 24, 27,  // levels 30-35
        24, 27, 24, 27, 24, 27, 24, 27, 24, 27, 24, 27,  // levels 36-41
        24, 27, 24, 27, 24, 27, 24, 27, 24, 27, 24, 27,  // levels 42-47
        24, 27, 24, 27, 24, 27, 24, 27, 24, 27, 24, 27,  // levels 48-53
        24, 27, 24, 27, 24, 27, 24, 27, 24, 27, 24, 27,  // levels 54-59
        24, 27, 24, 27, 24, 27, 24, 27, 24, 27, 24, 27,  // levels 60-65
    };

    /**
     * A tile is solid when tileClasses[kind] & 1 is 1; a kind above 127 falls outside the array.
     */
    public static int[] tileClasses = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1,  // kinds 0-15
        1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,  // kinds 16-31
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,  // kinds 32-47
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,  // kinds 48-63
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,  // kinds 64-79
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,  // kinds 80-95
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,  // kinds 96-111
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,  // kinds 112-127
    };

    /**
     * Null until the level loader assigns it, like scriptBytes below.
     */
    public static int[] mapValues;

    public static int[] scriptBytes;
}
