/**
 * Holds fixed per-stage data that the static initializer fills once, when the class is first used.
 * stageLevels maps each of 66 indices to a level index, and hintItems holds 335 rows of three
 * ints. hintCounts and timeLimits give one count and one limit for each of 57 indices.
 * ContinueTest expects a resumed stage 7 to take its starting time from timeLimits[6], in minutes.
 * Field initializers and the static block run in source order, so slideOffsets is already set when
 * the block starts.
 */
public final class StageTables {
    /**
     * stageLevels[6] is never assigned, so it keeps Java's default of 0. Together with the explicit
     * entries, every value 0 to 65 appears exactly once, which makes the array a one-to-one
     * mapping over indices 0 to 65. Adding or changing an entry without moving another breaks that
     * one-to-one property.
     */
    public static final int[] stageLevels = new int[66];
    /**
     * Only the outer array is created here, so each of the 335 rows is null until the static block
     * assigns it. The block gives every index from 0 to 334 its own three-element array.
     */
    public static final int[][] hintItems = new int[335][]; 
    /**
     * The 56 assigned counts add up to 335, the length of hintItems: for example 2 + 3 + 2 + 2 + 3
     * + 5 + 2 + 6 = 25 for the first eight. Changing a count or the number of hint rows makes that
     * total stop matching.
     */
    public static final int[] hintCounts = new int[57];   
    /**
     * Sized like hintCounts, with 57 slots, so the two can be read with the same index.
     */
    public static final int[] timeLimits = new int[57];    
    /**
     * Three literal values in descending order, set before the static block runs because field
     * initializers and static blocks execute in source order.
     */
    public static final int[] slideOffsets = {153, 80, 50};

    static { 
        // Indices 0 to 5 hold levels 55 to 60, the upper end of the level range, so the first six
        // stage indices do not follow the plain index-minus-offset pattern used further down; for
        // example, stageLevels[3] = 58.
        stageLevels[0] = 55; stageLevels[1] = 56; stageLevels[2] = 57;
        stageLevels[3] = 58; stageLevels[4] = 59; stageLevels[5] = 60;
        // From index 7 to 54, each entry is its index minus 6: stageLevels[10] = 4 and
        // stageLevels[54] = 48. Changing one of these values breaks the chain that hands each
        // level to exactly one index.
        stageLevels[7] = 1; stageLevels[8] = 2; stageLevels[9] = 3;  
        stageLevels[10] = 4; stageLevels[11] = 5; stageLevels[12] = 6;
        stageLevels[13] = 7; stageLevels[14] = 8; stageLevels[15] = 9;
        stageLevels[16] = 10; stageLevels[17] = 11; stageLevels[18] = 12;
        stageLevels[19] = 13; stageLevels[20] = 14; stageLevels[21] = 15;
        stageLevels[22] = 16; stageLevels[23] = 17; stageLevels[24] = 18;
        stageLevels[25] = 19; stageLevels[26] = 20; stageLevels[27] = 21;
        stageLevels[28] = 22; stageLevels[29] = 23; stageLevels[30] = 24;
        stageLevels[31] = 25; stageLevels[32] = 26; stageLevels[33] = 27;
        stageLevels[34] = 28; stageLevels[35] = 29; stageLevels[36] = 30;
        stageLevels[37] = 31; stageLevels[38] = 32; stageLevels[39] = 33;
        stageLevels[40] = 34; stageLevels[41] = 35; stageLevels[42] = 36;
        stageLevels[43] = 37; stageLevels[44] = 38; stageLevels[45] = 39;
        stageLevels[46] = 40; stageLevels[47] = 41; stageLevels[48] = 42;
        stageLevels[49] = 43; stageLevels[50] = 44; stageLevels[51] = 45;
        stageLevels[52] = 46; stageLevels[53] = 47; stageLevels[54] = 48;
        // The pattern breaks here. Index 55 takes level 54, and indices 56 to 60 take 49 to 53,
        // each its index minus 7; for example, stageLevels[58] = 51. Reordering these lines
        // without swapping values leaves a level with two indices.
        stageLevels[55] = 54; stageLevels[56] = 49; stageLevels[57] = 50;
        stageLevels[58] = 51; stageLevels[59] = 52; stageLevels[60] = 53;
        // The last five indices map to themselves, 61 to 65. Every value stays between 0 and 65,
        // the level indices that LookupTables.levelSizes covers with two entries each.
        stageLevels[61] = 61; stageLevels[62] = 62; stageLevels[63] = 63;
        stageLevels[64] = 64; stageLevels[65] = 65;

        // Each row holds three ints. Across all 335 rows, the first two values never exceed 22 and
        // the third stays between 0 and 8, the index range of the nine-slot arrays in GameState;
        // row 0 is {5, 8, 5}.
        hintItems[0] = new int[]{5, 8, 5}; hintItems[1] = new int[]{10, 8, 1};
        hintItems[2] = new int[]{5, 8, 1}; hintItems[3] = new int[]{9, 8, 6};
        hintItems[4] = new int[]{9, 5, 3}; hintItems[5] = new int[]{7, 4, 1};
        hintItems[6] = new int[]{7, 10, 2}; hintItems[7] = new int[]{7, 2, 5};
        hintItems[8] = new int[]{7, 9, 5}; hintItems[9] = new int[]{6, 2, 5};
        hintItems[10] = new int[]{12, 2, 0}; hintItems[11] = new int[]{5, 12, 4};
        hintItems[12] = new int[]{7, 6, 1}; hintItems[13] = new int[]{7, 9, 1};
        hintItems[14] = new int[]{9, 9, 1}; hintItems[15] = new int[]{12, 9, 7};
        hintItems[16] = new int[]{11, 2, 0}; hintItems[17] = new int[]{10, 6, 6};
        hintItems[18] = new int[]{6, 9, 5}; hintItems[19] = new int[]{3, 7, 5};
        hintItems[20] = new int[]{5, 7, 5}; hintItems[21] = new int[]{7, 7, 3};
        hintItems[22] = new int[]{10, 6, 0}; hintItems[23] = new int[]{11, 11, 6};
        hintItems[24] = new int[]{6, 12, 1}; hintItems[25] = new int[]{2, 6, 1};
        hintItems[26] = new int[]{2, 11, 1}; hintItems[27] = new int[]{7, 9, 3};
        hintItems[28] = new int[]{8, 8, 5}; hintItems[29] = new int[]{7, 13, 1};
        hintItems[30] = new int[]{5, 14, 1}; hintItems[31] = new int[]{8, 14, 5};
        hintItems[32] = new int[]{10, 14, 1}; hintItems[33] = new int[]{3, 14, 1};
        hintItems[34] = new int[]{4, 14, 1}; hintItems[35] = new int[]{3, 10, 1};
        hintItems[36] = new int[]{10, 14, 6}; hintItems[37] = new int[]{4, 10, 6};
        hintItems[38] = new int[]{5, 6, 2}; hintItems[39] = new int[]{7, 4, 3};
        hintItems[40] = new int[]{4, 12, 1}; hintItems[41] = new int[]{7, 8, 8};
        hintItems[42] = new int[]{6, 8, 2}; hintItems[43] = new int[]{9, 6, 0};
        hintItems[44] = new int[]{5, 11, 1}; hintItems[45] = new int[]{7, 11, 5};
        hintItems[46] = new int[]{8, 11, 5}; hintItems[47] = new int[]{9, 11, 5};
        // Rows 45 to 50 share 11 and 5 as their second and third values while the first rises one
        // by one from 7 to 12, so neighbouring rows often differ in a single position.
        hintItems[48] = new int[]{10, 11, 5}; hintItems[49] = new int[]{11, 11, 5};
        hintItems[50] = new int[]{12, 11, 5}; hintItems[51] = new int[]{3, 6, 5};
        hintItems[52] = new int[]{4, 10, 1}; hintItems[53] = new int[]{2, 14, 1};
        hintItems[54] = new int[]{9, 8, 5}; hintItems[55] = new int[]{13, 8, 1};
        hintItems[56] = new int[]{9, 11, 1}; hintItems[57] = new int[]{3, 14, 5};
        hintItems[58] = new int[]{7, 14, 2}; hintItems[59] = new int[]{2, 12, 1};
        hintItems[60] = new int[]{10, 12, 8}; hintItems[61] = new int[]{10, 2, 0};
        hintItems[62] = new int[]{3, 5, 1}; hintItems[63] = new int[]{1, 10, 1};
        hintItems[64] = new int[]{9, 10, 1}; hintItems[65] = new int[]{10, 14, 1};
        hintItems[66] = new int[]{10, 3, 0}; hintItems[67] = new int[]{7, 5, 0};
        hintItems[68] = new int[]{5, 7, 1}; hintItems[69] = new int[]{8, 8, 3};
        hintItems[70] = new int[]{9, 11, 1}; hintItems[71] = new int[]{5, 11, 5};
        // Equal rows are kept as separate arrays, so changing an element of one does not touch the
        // others. Rows 33, 72, 126 and 138 are all {3, 14, 1}.
        hintItems[72] = new int[]{3, 14, 1}; hintItems[73] = new int[]{7, 14, 5};
        hintItems[74] = new int[]{7, 4, 5}; hintItems[75] = new int[]{7, 9, 5};
        hintItems[76] = new int[]{1, 8, 1}; hintItems[77] = new int[]{3, 10, 1};
        hintItems[78] = new int[]{7, 12, 6}; hintItems[79] = new int[]{3, 6, 0};
        hintItems[80] = new int[]{4, 9, 1}; hintItems[81] = new int[]{8, 2, 6};
        hintItems[82] = new int[]{7, 5, 4}; hintItems[83] = new int[]{9, 5, 0};
        hintItems[84] = new int[]{9, 9, 5}; hintItems[85] = new int[]{7, 9, 4};
        hintItems[86] = new int[]{6, 12, 4}; hintItems[87] = new int[]{11, 14, 1};
        hintItems[88] = new int[]{4, 12, 5}; hintItems[89] = new int[]{2, 12, 1};
        hintItems[90] = new int[]{3, 13, 1}; hintItems[91] = new int[]{8, 13, 1};
        hintItems[92] = new int[]{11, 13, 6}; hintItems[93] = new int[]{6, 8, 1};
        hintItems[94] = new int[]{7, 16, 6}; hintItems[95] = new int[]{8, 16, 1};
        hintItems[96] = new int[]{4, 9, 5}; hintItems[97] = new int[]{6, 9, 5};
        hintItems[98] = new int[]{9, 13, 4}; hintItems[99] = new int[]{0, 7, 1};
        hintItems[100] = new int[]{1, 4, 5}; hintItems[101] = new int[]{2, 10, 2};
        hintItems[102] = new int[]{5, 10, 5}; hintItems[103] = new int[]{7, 10, 2};
        hintItems[104] = new int[]{6, 13, 2}; hintItems[105] = new int[]{12, 12, 5};
        hintItems[106] = new int[]{11, 4, 5}; hintItems[107] = new int[]{6, 12, 8};
        hintItems[108] = new int[]{7, 7, 5}; hintItems[109] = new int[]{8, 4, 1};
        hintItems[110] = new int[]{10, 7, 6}; hintItems[111] = new int[]{11, 5, 5};
        hintItems[112] = new int[]{11, 11, 8}; hintItems[113] = new int[]{13, 11, 5};
        hintItems[114] = new int[]{2, 3, 0}; hintItems[115] = new int[]{4, 1, 6};
        hintItems[116] = new int[]{2, 8, 5}; hintItems[117] = new int[]{3, 16, 3};
        hintItems[118] = new int[]{5, 16, 4}; hintItems[119] = new int[]{7, 5, 1};
        hintItems[120] = new int[]{8, 9, 1}; hintItems[121] = new int[]{9, 3, 3};
        hintItems[122] = new int[]{10, 10, 1}; hintItems[123] = new int[]{8, 16, 5};
        hintItems[124] = new int[]{10, 16, 1}; hintItems[125] = new int[]{5, 7, 1};
        hintItems[126] = new int[]{3, 14, 1}; hintItems[127] = new int[]{5, 2, 6};
        hintItems[128] = new int[]{6, 2, 1}; hintItems[129] = new int[]{2, 5, 5};
        hintItems[130] = new int[]{3, 8, 1}; hintItems[131] = new int[]{4, 8, 5};
        hintItems[132] = new int[]{6, 8, 5}; hintItems[133] = new int[]{8, 8, 0};
        hintItems[134] = new int[]{8, 11, 5}; hintItems[135] = new int[]{10, 11, 5};
        hintItems[136] = new int[]{6, 11, 5}; hintItems[137] = new int[]{4, 11, 5};
        hintItems[138] = new int[]{3, 14, 1}; hintItems[139] = new int[]{11, 14, 1};
        hintItems[140] = new int[]{3, 7, 1}; hintItems[141] = new int[]{5, 7, 6};
        hintItems[142] = new int[]{2, 1, 5}; hintItems[143] = new int[]{4, 3, 5};
        hintItems[144] = new int[]{5, 3, 5}; hintItems[145] = new int[]{6, 3, 5};
        hintItems[146] = new int[]{7, 3, 5}; hintItems[147] = new int[]{9, 3, 5};
        hintItems[148] = new int[]{11, 5, 1}; hintItems[149] = new int[]{9, 11, 6};
        hintItems[150] = new int[]{6, 13, 5}; hintItems[151] = new int[]{4, 13, 1};
        hintItems[152] = new int[]{8, 15, 1}; hintItems[153] = new int[]{4, 8, 5};
        hintItems[154] = new int[]{9, 8, 1}; hintItems[155] = new int[]{4, 5, 6};
        hintItems[156] = new int[]{6, 5, 6}; hintItems[157] = new int[]{4, 11, 6};
        hintItems[158] = new int[]{5, 6, 5}; hintItems[159] = new int[]{6, 6, 5};
        hintItems[160] = new int[]{11, 6, 8}; hintItems[161] = new int[]{1, 9, 1};
        hintItems[162] = new int[]{4, 10, 3}; hintItems[163] = new int[]{5, 13, 2};
        hintItems[164] = new int[]{8, 13, 8}; hintItems[165] = new int[]{8, 9, 5};
        hintItems[166] = new int[]{4, 4, 5}; hintItems[167] = new int[]{6, 4, 5};
        hintItems[168] = new int[]{8, 4, 5}; hintItems[169] = new int[]{10, 12, 5};
        hintItems[170] = new int[]{14, 12, 1}; hintItems[171] = new int[]{9, 13, 3};
        hintItems[172] = new int[]{8, 5, 5}; hintItems[173] = new int[]{9, 7, 1};
        hintItems[174] = new int[]{9, 10, 1}; hintItems[175] = new int[]{11, 7, 1};
        hintItems[176] = new int[]{11, 10, 5}; hintItems[177] = new int[]{11, 2, 5};
        hintItems[178] = new int[]{6, 4, 5}; hintItems[179] = new int[]{9, 4, 0};
        hintItems[180] = new int[]{11, 7, 5}; hintItems[181] = new int[]{13, 8, 1};
        hintItems[182] = new int[]{3, 9, 1}; hintItems[183] = new int[]{7, 15, 1};
        hintItems[184] = new int[]{8, 14, 1}; hintItems[185] = new int[]{9, 1, 0};
        hintItems[186] = new int[]{8, 3, 6}; hintItems[187] = new int[]{8, 9, 6};
        hintItems[188] = new int[]{5, 9, 5}; hintItems[189] = new int[]{9, 13, 4};
        hintItems[190] = new int[]{10, 16, 1}; hintItems[191] = new int[]{3, 3, 1};
        hintItems[192] = new int[]{6, 3, 0}; hintItems[193] = new int[]{8, 5, 5};
        hintItems[194] = new int[]{4, 6, 5}; hintItems[195] = new int[]{4, 11, 6};
        hintItems[196] = new int[]{6, 14, 6}; hintItems[197] = new int[]{6, 6, 2};
        hintItems[198] = new int[]{8, 4, 5}; hintItems[199] = new int[]{10, 6, 5};
        hintItems[200] = new int[]{8, 8, 5}; hintItems[201] = new int[]{8, 10, 1};
        hintItems[202] = new int[]{11, 9, 1}; hintItems[203] = new int[]{4, 8, 4};
        hintItems[204] = new int[]{2, 12, 2}; hintItems[205] = new int[]{5, 2, 5};
        // Rows 205 to 211 again form a run: second value 2, third value 5, and the first value 5,
        // then 7 through 12.
        hintItems[206] = new int[]{7, 2, 5}; hintItems[207] = new int[]{8, 2, 5};
        hintItems[208] = new int[]{9, 2, 5}; hintItems[209] = new int[]{10, 2, 5};
        hintItems[210] = new int[]{11, 2, 5}; hintItems[211] = new int[]{12, 2, 5};
        hintItems[212] = new int[]{14, 8, 1}; hintItems[213] = new int[]{5, 8, 8};
        hintItems[214] = new int[]{12, 13, 2}; hintItems[215] = new int[]{3, 12, 1};
        hintItems[216] = new int[]{10, 9, 1}; hintItems[217] = new int[]{14, 9, 5};
        hintItems[218] = new int[]{15, 12, 1}; hintItems[219] = new int[]{15, 6, 6};
        hintItems[220] = new int[]{17, 9, 1}; hintItems[221] = new int[]{22, 8, 3};
        hintItems[222] = new int[]{12, 2, 3}; hintItems[223] = new int[]{10, 6, 1};
        hintItems[224] = new int[]{6, 9, 0}; hintItems[225] = new int[]{2, 12, 8};
        hintItems[226] = new int[]{10, 12, 5}; hintItems[227] = new int[]{13, 12, 1};
        hintItems[228] = new int[]{15, 12, 6}; hintItems[229] = new int[]{16, 14, 1};
        hintItems[230] = new int[]{11, 17, 5}; hintItems[231] = new int[]{13, 17, 5};
        hintItems[232] = new int[]{18, 17, 1}; hintItems[233] = new int[]{11, 3, 5};
        hintItems[234] = new int[]{12, 3, 7}; hintItems[235] = new int[]{13, 6, 6};
        hintItems[236] = new int[]{11, 6, 1}; hintItems[237] = new int[]{5, 6, 6};
        hintItems[238] = new int[]{12, 10, 1}; hintItems[239] = new int[]{5, 10, 6};
        hintItems[240] = new int[]{10, 1, 5}; hintItems[241] = new int[]{7, 4, 5};
        hintItems[242] = new int[]{9, 4, 5}; hintItems[243] = new int[]{6, 5, 3};
        hintItems[244] = new int[]{4, 5, 5}; hintItems[245] = new int[]{2, 5, 6};
        hintItems[246] = new int[]{8, 7, 0}; hintItems[247] = new int[]{10, 6, 1};
        hintItems[248] = new int[]{10, 11, 5}; hintItems[249] = new int[]{5, 8, 3};
        hintItems[250] = new int[]{1, 16, 1}; hintItems[251] = new int[]{1, 18, 1};
        hintItems[252] = new int[]{5, 17, 3}; hintItems[253] = new int[]{6, 18, 3};
        hintItems[254] = new int[]{9, 18, 6}; hintItems[255] = new int[]{11, 18, 1};
        hintItems[256] = new int[]{9, 1, 5}; hintItems[257] = new int[]{13, 1, 0};
        hintItems[258] = new int[]{10, 3, 0}; hintItems[259] = new int[]{10, 5, 0};
        hintItems[260] = new int[]{4, 14, 1}; hintItems[261] = new int[]{5, 14, 1};
        hintItems[262] = new int[]{6, 14, 1}; hintItems[263] = new int[]{7, 12, 6};
        hintItems[264] = new int[]{14, 14, 7}; hintItems[265] = new int[]{10, 3, 6};
        hintItems[266] = new int[]{11, 6, 0}; hintItems[267] = new int[]{8, 6, 6};
        hintItems[268] = new int[]{4, 6, 6}; hintItems[269] = new int[]{2, 6, 1};
        hintItems[270] = new int[]{3, 6, 1}; hintItems[271] = new int[]{2, 9, 1};
        hintItems[272] = new int[]{3, 9, 1}; hintItems[273] = new int[]{5, 9, 1};
        hintItems[274] = new int[]{7, 9, 6}; hintItems[275] = new int[]{9, 12, 5};
        hintItems[276] = new int[]{11, 12, 5}; hintItems[277] = new int[]{19, 1, 7};
        hintItems[278] = new int[]{17, 4, 1}; hintItems[279] = new int[]{17, 6, 1};
        hintItems[280] = new int[]{18, 8, 1}; hintItems[281] = new int[]{10, 11, 1};
        hintItems[282] = new int[]{9, 4, 7}; hintItems[283] = new int[]{2, 5, 1};
        hintItems[284] = new int[]{6, 5, 4}; hintItems[285] = new int[]{6, 9, 4};
        hintItems[286] = new int[]{12, 8, 3}; hintItems[287] = new int[]{4, 11, 1};
        hintItems[288] = new int[]{11, 11, 2}; hintItems[289] = new int[]{3, 15, 5};
        hintItems[290] = new int[]{5, 16, 3}; hintItems[291] = new int[]{7, 16, 6};
        hintItems[292] = new int[]{9, 16, 5}; hintItems[293] = new int[]{4, 18, 8};
        hintItems[294] = new int[]{9, 18, 1}; hintItems[295] = new int[]{5, 6, 1};
        // Row 297, {0, 10, 1}, and row 99, {0, 7, 1}, are the only rows whose first value is 0,
        // the lowest the table holds.
        hintItems[296] = new int[]{7, 10, 5}; hintItems[297] = new int[]{0, 10, 1};
        hintItems[298] = new int[]{5, 14, 1}; hintItems[299] = new int[]{15, 1, 0};
        hintItems[300] = new int[]{15, 6, 2}; hintItems[301] = new int[]{6, 5, 5};
        hintItems[302] = new int[]{8, 5, 5}; hintItems[303] = new int[]{8, 9, 5};
        hintItems[304] = new int[]{1, 12, 1}; hintItems[305] = new int[]{9, 12, 1};
        hintItems[306] = new int[]{11, 15, 1}; hintItems[307] = new int[]{3, 15, 1};
        hintItems[308] = new int[]{13, 19, 1}; hintItems[309] = new int[]{1, 19, 1};
        hintItems[310] = new int[]{14, 22, 1}; hintItems[311] = new int[]{2, 4, 1};
        hintItems[312] = new int[]{2, 7, 0}; hintItems[313] = new int[]{7, 7, 6};
        hintItems[314] = new int[]{10, 7, 5}; hintItems[315] = new int[]{8, 15, 5};
        hintItems[316] = new int[]{3, 16, 8}; hintItems[317] = new int[]{2, 18, 8};
        hintItems[318] = new int[]{13, 3, 1}; hintItems[319] = new int[]{15, 6, 0};
        hintItems[320] = new int[]{2, 9, 0}; hintItems[321] = new int[]{5, 9, 1};
        hintItems[322] = new int[]{6, 15, 8}; hintItems[323] = new int[]{7, 15, 8};
        hintItems[324] = new int[]{8, 15, 8}; hintItems[325] = new int[]{9, 18, 1};
        hintItems[326] = new int[]{10, 18, 1}; hintItems[327] = new int[]{11, 18, 3};
        hintItems[328] = new int[]{10, 2, 3}; hintItems[329] = new int[]{10, 9, 6};
        hintItems[330] = new int[]{11, 9, 1}; hintItems[331] = new int[]{10, 13, 1};
        hintItems[332] = new int[]{8, 20, 1}; hintItems[333] = new int[]{9, 20, 5};
        // Row 334 is the last slot the 335-length array allows. An assignment to index 335 would
        // throw ArrayIndexOutOfBoundsException during class initialization, which shows up as
        // ExceptionInInitializerError on the first use of StageTables.
        hintItems[334] = new int[]{11, 20, 1};

        // Index 55 is never assigned, so hintCounts[55] stays 0. That makes the total of the
        // assigned counts equal to the whole array's total, 335.
        hintCounts[0] = 2;  hintCounts[1] = 3;  hintCounts[2] = 2;  hintCounts[3] = 2;
        // Counts range from 1 to 16, and the 16 at index 46 is the only value above 13. The
        // running totals reach 44 after index 12, 140 after index 30 and 328 after index 54, and
        // the 7 at index 56 brings them to 335.
        hintCounts[4] = 3;  hintCounts[5] = 5;  hintCounts[6] = 2;  hintCounts[7] = 6;
        hintCounts[8] = 5;  hintCounts[9] = 3;  hintCounts[10] = 7; hintCounts[11] = 2;
        hintCounts[12] = 2; hintCounts[13] = 7; hintCounts[14] = 3; hintCounts[15] = 5;
        hintCounts[16] = 2; hintCounts[17] = 5; hintCounts[18] = 8; hintCounts[19] = 5;
        hintCounts[20] = 1; hintCounts[21] = 1; hintCounts[22] = 9; hintCounts[23] = 3;
        hintCounts[24] = 3; hintCounts[25] = 3; hintCounts[26] = 8; hintCounts[27] = 7;
        hintCounts[28] = 11; hintCounts[29] = 2; hintCounts[30] = 13; hintCounts[31] = 2;
        hintCounts[32] = 11; hintCounts[33] = 2; hintCounts[34] = 3; hintCounts[35] = 8;
        hintCounts[36] = 6; hintCounts[37] = 6; hintCounts[38] = 7; hintCounts[39] = 6;
        hintCounts[40] = 6; hintCounts[41] = 8; hintCounts[42] = 10; hintCounts[43] = 7;
        hintCounts[44] = 11; hintCounts[45] = 7; hintCounts[46] = 16; hintCounts[47] = 9;
        hintCounts[48] = 12; hintCounts[49] = 6; hintCounts[50] = 12; hintCounts[51] = 4;
        hintCounts[52] = 12; hintCounts[53] = 7; hintCounts[54] = 10;
        // The 0 at index 55 means no hint rows are counted for that index.
        hintCounts[56] = 7;

        // Index 55 is left unassigned here too, so timeLimits[55] is 0, matching the 0 in
        // hintCounts[55]. The limits are not in sorted order; for example index 11 is 3 after
        // index 10 is 4.
        timeLimits[0] = 3;  timeLimits[1] = 3;  timeLimits[2] = 3;  timeLimits[3] = 3;
        // Limits range from 3 to 15, and indices 0 to 7 all take 3. ContinueTest multiplies an
        // entry by 60000 to get the starting time in milliseconds, so a limit of 3 becomes 180000.
        timeLimits[4] = 3;  timeLimits[5] = 3;  timeLimits[6] = 3;  timeLimits[7] = 3;
        timeLimits[8] = 4;  timeLimits[9] = 4;  timeLimits[10] = 4; timeLimits[11] = 3;
        timeLimits[12] = 4; timeLimits[13] = 5; timeLimits[14] = 5; timeLimits[15] = 5;
        timeLimits[16] = 4; timeLimits[17] = 6; timeLimits[18] = 7; timeLimits[19] = 6;
        timeLimits[20] = 5; timeLimits[21] = 4; timeLimits[22] = 7; timeLimits[23] = 7;
        timeLimits[24] = 7; timeLimits[25] = 6; timeLimits[26] = 6; timeLimits[27] = 9;
        timeLimits[28] = 9; timeLimits[29] = 6; timeLimits[30] = 9; timeLimits[31] = 6;
        timeLimits[32] = 9; timeLimits[33] = 6; timeLimits[34] = 6; timeLimits[35] = 7;
        // There are other drops besides the one at index 11: 5 at index 20 after 6 at index 19,
        // and 7 at index 39 after 9 at index 38. Code reading this table cannot rely on limits
        // growing with the index.
        timeLimits[36] = 9; timeLimits[37] = 9; timeLimits[38] = 9; timeLimits[39] = 7;
        timeLimits[40] = 10; timeLimits[41] = 7; timeLimits[42] = 10; timeLimits[43] = 10;
        timeLimits[44] = 10; timeLimits[45] = 11; timeLimits[46] = 11; timeLimits[47] = 11;
        timeLimits[48] = 11; timeLimits[49] = 11; timeLimits[50] = 13; timeLimits[51] = 11;
        timeLimits[52] = 13; timeLimits[53] = 13; timeLimits[54] = 15;
        // Index 56 is the last of the 57 slots and carries the maximum of 15, like index 54. An
        // index above 56 throws ArrayIndexOutOfBoundsException here and in hintCounts.
        timeLimits[56] = 15;

        int[] zones = {-140, -50, -2, 35, 49};
    }
}
