/**
 * Holds fixed lookup data filled once by the static initializer when the class is first loaded.
 * The arrays are final, but their elements can still be written by any code that reaches them.
 */
public final class LookupTables2 {
    /**
     * codeMap[6] is never assigned, so it keeps Java's default of 0. Together with the explicit
     * entries, every value 0 to 65 appears exactly once, which makes the array a one-to-one
     * mapping over indices 0 to 65. Adding or changing an entry without moving another breaks that
     * one-to-one property.
     */
    public static final int[] codeMap = new int[66];
    /**
     * Holds 335 rows of three ints each. All 335 slots are assigned below, so no row is null. In
     * the shown data the first column ranges 0 to 22, the second 1 to 22 and the third 0 to 8.
     */
    public static final int[][] ruleTable = new int[335][]; 
    /**
     * The 56 assigned counts add up to 335, the length of ruleTable: for example 2 + 3 + 2 + 2 + 3
     * + 5 + 2 + 6 = 25 for the first eight. Changing a count or the number of rules makes that
     * total stop matching.
     */
    public static final int[] countTable = new int[57];   
    /**
     * Sized like countTable, with 57 slots, so the two can be read with the same index.
     */
    public static final int[] widthTable = new int[57];    
    /**
     * The three values decrease: 153, 80, 50.
     */
    public static final int[] limits = {153, 80, 50};

    static { 
        // Indices 0 to 5 map to 55 to 60, moving these entries to the top of the range.
        codeMap[0] = 55; codeMap[1] = 56; codeMap[2] = 57;
        codeMap[3] = 58; codeMap[4] = 59; codeMap[5] = 60;
        // Index 6 is skipped on purpose here and stays 0. From 7 through 54 each index maps to
        // itself minus 6, for example 7 to 1 and 54 to 48.
        codeMap[7] = 1; codeMap[8] = 2; codeMap[9] = 3;  
        codeMap[10] = 4; codeMap[11] = 5; codeMap[12] = 6;
        codeMap[13] = 7; codeMap[14] = 8; codeMap[15] = 9;
        codeMap[16] = 10; codeMap[17] = 11; codeMap[18] = 12;
        codeMap[19] = 13; codeMap[20] = 14; codeMap[21] = 15;
        codeMap[22] = 16; codeMap[23] = 17; codeMap[24] = 18;
        codeMap[25] = 19; codeMap[26] = 20; codeMap[27] = 21;
        codeMap[28] = 22; codeMap[29] = 23; codeMap[30] = 24;
        codeMap[31] = 25; codeMap[32] = 26; codeMap[33] = 27;
        codeMap[34] = 28; codeMap[35] = 29; codeMap[36] = 30;
        codeMap[37] = 31; codeMap[38] = 32; codeMap[39] = 33;
        codeMap[40] = 34; codeMap[41] = 35; codeMap[42] = 36;
        codeMap[43] = 37; codeMap[44] = 38; codeMap[45] = 39;
        codeMap[46] = 40; codeMap[47] = 41; codeMap[48] = 42;
        codeMap[49] = 43; codeMap[50] = 44; codeMap[51] = 45;
        codeMap[52] = 46; codeMap[53] = 47; codeMap[54] = 48;
        // Index 55 breaks the minus-6 pattern and maps to 54. Indices 56 to 60 then map to 49 to
        // 53, filling the values between 48 and 54.
        codeMap[55] = 54; codeMap[56] = 49; codeMap[57] = 50;
        codeMap[58] = 51; codeMap[59] = 52; codeMap[60] = 53;
        // Indices 61 to 65 map to themselves.
        codeMap[61] = 61; codeMap[62] = 62; codeMap[63] = 63;
        codeMap[64] = 64; codeMap[65] = 65;

        // Each row is a three-element array. Any code reading row[0], row[1] or row[2] depends on
        // every row keeping exactly three elements.
        ruleTable[0] = new int[]{5, 8, 5}; ruleTable[1] = new int[]{10, 8, 1};
        ruleTable[2] = new int[]{5, 8, 1}; ruleTable[3] = new int[]{9, 8, 6};
        ruleTable[4] = new int[]{9, 5, 3}; ruleTable[5] = new int[]{7, 4, 1};
        ruleTable[6] = new int[]{7, 10, 2}; ruleTable[7] = new int[]{7, 2, 5};
        ruleTable[8] = new int[]{7, 9, 5}; ruleTable[9] = new int[]{6, 2, 5};
        ruleTable[10] = new int[]{12, 2, 0}; ruleTable[11] = new int[]{5, 12, 4};
        ruleTable[12] = new int[]{7, 6, 1}; ruleTable[13] = new int[]{7, 9, 1};
        ruleTable[14] = new int[]{9, 9, 1}; ruleTable[15] = new int[]{12, 9, 7};
        ruleTable[16] = new int[]{11, 2, 0}; ruleTable[17] = new int[]{10, 6, 6};
        ruleTable[18] = new int[]{6, 9, 5}; ruleTable[19] = new int[]{3, 7, 5};
        ruleTable[20] = new int[]{5, 7, 5}; ruleTable[21] = new int[]{7, 7, 3};
        ruleTable[22] = new int[]{10, 6, 0}; ruleTable[23] = new int[]{11, 11, 6};
        ruleTable[24] = new int[]{6, 12, 1}; ruleTable[25] = new int[]{2, 6, 1};
        ruleTable[26] = new int[]{2, 11, 1}; ruleTable[27] = new int[]{7, 9, 3};
        ruleTable[28] = new int[]{8, 8, 5}; ruleTable[29] = new int[]{7, 13, 1};
        ruleTable[30] = new int[]{5, 14, 1}; ruleTable[31] = new int[]{8, 14, 5};
        ruleTable[32] = new int[]{10, 14, 1}; ruleTable[33] = new int[]{3, 14, 1};
        ruleTable[34] = new int[]{4, 14, 1}; ruleTable[35] = new int[]{3, 10, 1};
        ruleTable[36] = new int[]{10, 14, 6}; ruleTable[37] = new int[]{4, 10, 6};
        ruleTable[38] = new int[]{5, 6, 2}; ruleTable[39] = new int[]{7, 4, 3};
        ruleTable[40] = new int[]{4, 12, 1}; ruleTable[41] = new int[]{7, 8, 8};
        ruleTable[42] = new int[]{6, 8, 2}; ruleTable[43] = new int[]{9, 6, 0};
        ruleTable[44] = new int[]{5, 11, 1}; ruleTable[45] = new int[]{7, 11, 5};
        ruleTable[46] = new int[]{8, 11, 5}; ruleTable[47] = new int[]{9, 11, 5};
        ruleTable[48] = new int[]{10, 11, 5}; ruleTable[49] = new int[]{11, 11, 5};
        ruleTable[50] = new int[]{12, 11, 5}; ruleTable[51] = new int[]{3, 6, 5};
        ruleTable[52] = new int[]{4, 10, 1}; ruleTable[53] = new int[]{2, 14, 1};
        ruleTable[54] = new int[]{9, 8, 5}; ruleTable[55] = new int[]{13, 8, 1};
        ruleTable[56] = new int[]{9, 11, 1}; ruleTable[57] = new int[]{3, 14, 5};
        ruleTable[58] = new int[]{7, 14, 2}; ruleTable[59] = new int[]{2, 12, 1};
        ruleTable[60] = new int[]{10, 12, 8}; ruleTable[61] = new int[]{10, 2, 0};
        ruleTable[62] = new int[]{3, 5, 1}; ruleTable[63] = new int[]{1, 10, 1};
        ruleTable[64] = new int[]{9, 10, 1}; ruleTable[65] = new int[]{10, 14, 1};
        ruleTable[66] = new int[]{10, 3, 0}; ruleTable[67] = new int[]{7, 5, 0};
        ruleTable[68] = new int[]{5, 7, 1}; ruleTable[69] = new int[]{8, 8, 3};
        ruleTable[70] = new int[]{9, 11, 1}; ruleTable[71] = new int[]{5, 11, 5};
        ruleTable[72] = new int[]{3, 14, 1}; ruleTable[73] = new int[]{7, 14, 5};
        ruleTable[74] = new int[]{7, 4, 5}; ruleTable[75] = new int[]{7, 9, 5};
        ruleTable[76] = new int[]{1, 8, 1}; ruleTable[77] = new int[]{3, 10, 1};
        ruleTable[78] = new int[]{7, 12, 6}; ruleTable[79] = new int[]{3, 6, 0};
        ruleTable[80] = new int[]{4, 9, 1}; ruleTable[81] = new int[]{8, 2, 6};
        ruleTable[82] = new int[]{7, 5, 4}; ruleTable[83] = new int[]{9, 5, 0};
        ruleTable[84] = new int[]{9, 9, 5}; ruleTable[85] = new int[]{7, 9, 4};
        ruleTable[86] = new int[]{6, 12, 4}; ruleTable[87] = new int[]{11, 14, 1};
        ruleTable[88] = new int[]{4, 12, 5}; ruleTable[89] = new int[]{2, 12, 1};
        ruleTable[90] = new int[]{3, 13, 1}; ruleTable[91] = new int[]{8, 13, 1};
        ruleTable[92] = new int[]{11, 13, 6}; ruleTable[93] = new int[]{6, 8, 1};
        ruleTable[94] = new int[]{7, 16, 6}; ruleTable[95] = new int[]{8, 16, 1};
        ruleTable[96] = new int[]{4, 9, 5}; ruleTable[97] = new int[]{6, 9, 5};
        ruleTable[98] = new int[]{9, 13, 4}; ruleTable[99] = new int[]{0, 7, 1};
        ruleTable[100] = new int[]{1, 4, 5}; ruleTable[101] = new int[]{2, 10, 2};
        ruleTable[102] = new int[]{5, 10, 5}; ruleTable[103] = new int[]{7, 10, 2};
        ruleTable[104] = new int[]{6, 13, 2}; ruleTable[105] = new int[]{12, 12, 5};
        ruleTable[106] = new int[]{11, 4, 5}; ruleTable[107] = new int[]{6, 12, 8};
        ruleTable[108] = new int[]{7, 7, 5}; ruleTable[109] = new int[]{8, 4, 1};
        ruleTable[110] = new int[]{10, 7, 6}; ruleTable[111] = new int[]{11, 5, 5};
        ruleTable[112] = new int[]{11, 11, 8}; ruleTable[113] = new int[]{13, 11, 5};
        ruleTable[114] = new int[]{2, 3, 0}; ruleTable[115] = new int[]{4, 1, 6};
        ruleTable[116] = new int[]{2, 8, 5}; ruleTable[117] = new int[]{3, 16, 3};
        ruleTable[118] = new int[]{5, 16, 4}; ruleTable[119] = new int[]{7, 5, 1};
        ruleTable[120] = new int[]{8, 9, 1}; ruleTable[121] = new int[]{9, 3, 3};
        ruleTable[122] = new int[]{10, 10, 1}; ruleTable[123] = new int[]{8, 16, 5};
        ruleTable[124] = new int[]{10, 16, 1}; ruleTable[125] = new int[]{5, 7, 1};
        ruleTable[126] = new int[]{3, 14, 1}; ruleTable[127] = new int[]{5, 2, 6};
        ruleTable[128] = new int[]{6, 2, 1}; ruleTable[129] = new int[]{2, 5, 5};
        ruleTable[130] = new int[]{3, 8, 1}; ruleTable[131] = new int[]{4, 8, 5};
        ruleTable[132] = new int[]{6, 8, 5}; ruleTable[133] = new int[]{8, 8, 0};
        ruleTable[134] = new int[]{8, 11, 5}; ruleTable[135] = new int[]{10, 11, 5};
        ruleTable[136] = new int[]{6, 11, 5}; ruleTable[137] = new int[]{4, 11, 5};
        ruleTable[138] = new int[]{3, 14, 1}; ruleTable[139] = new int[]{11, 14, 1};
        ruleTable[140] = new int[]{3, 7, 1}; ruleTable[141] = new int[]{5, 7, 6};
        ruleTable[142] = new int[]{2, 1, 5}; ruleTable[143] = new int[]{4, 3, 5};
        ruleTable[144] = new int[]{5, 3, 5}; ruleTable[145] = new int[]{6, 3, 5};
        ruleTable[146] = new int[]{7, 3, 5}; ruleTable[147] = new int[]{9, 3, 5};
        ruleTable[148] = new int[]{11, 5, 1}; ruleTable[149] = new int[]{9, 11, 6};
        ruleTable[150] = new int[]{6, 13, 5}; ruleTable[151] = new int[]{4, 13, 1};
        ruleTable[152] = new int[]{8, 15, 1}; ruleTable[153] = new int[]{4, 8, 5};
        ruleTable[154] = new int[]{9, 8, 1}; ruleTable[155] = new int[]{4, 5, 6};
        ruleTable[156] = new int[]{6, 5, 6}; ruleTable[157] = new int[]{4, 11, 6};
        ruleTable[158] = new int[]{5, 6, 5}; ruleTable[159] = new int[]{6, 6, 5};
        ruleTable[160] = new int[]{11, 6, 8}; ruleTable[161] = new int[]{1, 9, 1};
        ruleTable[162] = new int[]{4, 10, 3}; ruleTable[163] = new int[]{5, 13, 2};
        ruleTable[164] = new int[]{8, 13, 8}; ruleTable[165] = new int[]{8, 9, 5};
        ruleTable[166] = new int[]{4, 4, 5}; ruleTable[167] = new int[]{6, 4, 5};
        ruleTable[168] = new int[]{8, 4, 5}; ruleTable[169] = new int[]{10, 12, 5};
        ruleTable[170] = new int[]{14, 12, 1}; ruleTable[171] = new int[]{9, 13, 3};
        ruleTable[172] = new int[]{8, 5, 5}; ruleTable[173] = new int[]{9, 7, 1};
        ruleTable[174] = new int[]{9, 10, 1}; ruleTable[175] = new int[]{11, 7, 1};
        ruleTable[176] = new int[]{11, 10, 5}; ruleTable[177] = new int[]{11, 2, 5};
        ruleTable[178] = new int[]{6, 4, 5}; ruleTable[179] = new int[]{9, 4, 0};
        ruleTable[180] = new int[]{11, 7, 5}; ruleTable[181] = new int[]{13, 8, 1};
        ruleTable[182] = new int[]{3, 9, 1}; ruleTable[183] = new int[]{7, 15, 1};
        ruleTable[184] = new int[]{8, 14, 1}; ruleTable[185] = new int[]{9, 1, 0};
        ruleTable[186] = new int[]{8, 3, 6}; ruleTable[187] = new int[]{8, 9, 6};
        ruleTable[188] = new int[]{5, 9, 5}; ruleTable[189] = new int[]{9, 13, 4};
        ruleTable[190] = new int[]{10, 16, 1}; ruleTable[191] = new int[]{3, 3, 1};
        ruleTable[192] = new int[]{6, 3, 0}; ruleTable[193] = new int[]{8, 5, 5};
        ruleTable[194] = new int[]{4, 6, 5}; ruleTable[195] = new int[]{4, 11, 6};
        ruleTable[196] = new int[]{6, 14, 6}; ruleTable[197] = new int[]{6, 6, 2};
        ruleTable[198] = new int[]{8, 4, 5}; ruleTable[199] = new int[]{10, 6, 5};
        ruleTable[200] = new int[]{8, 8, 5}; ruleTable[201] = new int[]{8, 10, 1};
        ruleTable[202] = new int[]{11, 9, 1}; ruleTable[203] = new int[]{4, 8, 4};
        ruleTable[204] = new int[]{2, 12, 2}; ruleTable[205] = new int[]{5, 2, 5};
        ruleTable[206] = new int[]{7, 2, 5}; ruleTable[207] = new int[]{8, 2, 5};
        ruleTable[208] = new int[]{9, 2, 5}; ruleTable[209] = new int[]{10, 2, 5};
        ruleTable[210] = new int[]{11, 2, 5}; ruleTable[211] = new int[]{12, 2, 5};
        ruleTable[212] = new int[]{14, 8, 1}; ruleTable[213] = new int[]{5, 8, 8};
        ruleTable[214] = new int[]{12, 13, 2}; ruleTable[215] = new int[]{3, 12, 1};
        ruleTable[216] = new int[]{10, 9, 1}; ruleTable[217] = new int[]{14, 9, 5};
        ruleTable[218] = new int[]{15, 12, 1}; ruleTable[219] = new int[]{15, 6, 6};
        ruleTable[220] = new int[]{17, 9, 1}; ruleTable[221] = new int[]{22, 8, 3};
        ruleTable[222] = new int[]{12, 2, 3}; ruleTable[223] = new int[]{10, 6, 1};
        ruleTable[224] = new int[]{6, 9, 0}; ruleTable[225] = new int[]{2, 12, 8};
        ruleTable[226] = new int[]{10, 12, 5}; ruleTable[227] = new int[]{13, 12, 1};
        ruleTable[228] = new int[]{15, 12, 6}; ruleTable[229] = new int[]{16, 14, 1};
        ruleTable[230] = new int[]{11, 17, 5}; ruleTable[231] = new int[]{13, 17, 5};
        ruleTable[232] = new int[]{18, 17, 1}; ruleTable[233] = new int[]{11, 3, 5};
        ruleTable[234] = new int[]{12, 3, 7}; ruleTable[235] = new int[]{13, 6, 6};
        ruleTable[236] = new int[]{11, 6, 1}; ruleTable[237] = new int[]{5, 6, 6};
        ruleTable[238] = new int[]{12, 10, 1}; ruleTable[239] = new int[]{5, 10, 6};
        ruleTable[240] = new int[]{10, 1, 5}; ruleTable[241] = new int[]{7, 4, 5};
        ruleTable[242] = new int[]{9, 4, 5}; ruleTable[243] = new int[]{6, 5, 3};
        ruleTable[244] = new int[]{4, 5, 5}; ruleTable[245] = new int[]{2, 5, 6};
        ruleTable[246] = new int[]{8, 7, 0}; ruleTable[247] = new int[]{10, 6, 1};
        ruleTable[248] = new int[]{10, 11, 5}; ruleTable[249] = new int[]{5, 8, 3};
        ruleTable[250] = new int[]{1, 16, 1}; ruleTable[251] = new int[]{1, 18, 1};
        ruleTable[252] = new int[]{5, 17, 3}; ruleTable[253] = new int[]{6, 18, 3};
        ruleTable[254] = new int[]{9, 18, 6}; ruleTable[255] = new int[]{11, 18, 1};
        ruleTable[256] = new int[]{9, 1, 5}; ruleTable[257] = new int[]{13, 1, 0};
        ruleTable[258] = new int[]{10, 3, 0}; ruleTable[259] = new int[]{10, 5, 0};
        ruleTable[260] = new int[]{4, 14, 1}; ruleTable[261] = new int[]{5, 14, 1};
        ruleTable[262] = new int[]{6, 14, 1}; ruleTable[263] = new int[]{7, 12, 6};
        ruleTable[264] = new int[]{14, 14, 7}; ruleTable[265] = new int[]{10, 3, 6};
        ruleTable[266] = new int[]{11, 6, 0}; ruleTable[267] = new int[]{8, 6, 6};
        ruleTable[268] = new int[]{4, 6, 6}; ruleTable[269] = new int[]{2, 6, 1};
        ruleTable[270] = new int[]{3, 6, 1}; ruleTable[271] = new int[]{2, 9, 1};
        ruleTable[272] = new int[]{3, 9, 1}; ruleTable[273] = new int[]{5, 9, 1};
        ruleTable[274] = new int[]{7, 9, 6}; ruleTable[275] = new int[]{9, 12, 5};
        ruleTable[276] = new int[]{11, 12, 5}; ruleTable[277] = new int[]{19, 1, 7};
        ruleTable[278] = new int[]{17, 4, 1}; ruleTable[279] = new int[]{17, 6, 1};
        ruleTable[280] = new int[]{18, 8, 1}; ruleTable[281] = new int[]{10, 11, 1};
        ruleTable[282] = new int[]{9, 4, 7}; ruleTable[283] = new int[]{2, 5, 1};
        ruleTable[284] = new int[]{6, 5, 4}; ruleTable[285] = new int[]{6, 9, 4};
        ruleTable[286] = new int[]{12, 8, 3}; ruleTable[287] = new int[]{4, 11, 1};
        ruleTable[288] = new int[]{11, 11, 2}; ruleTable[289] = new int[]{3, 15, 5};
        ruleTable[290] = new int[]{5, 16, 3}; ruleTable[291] = new int[]{7, 16, 6};
        ruleTable[292] = new int[]{9, 16, 5}; ruleTable[293] = new int[]{4, 18, 8};
        ruleTable[294] = new int[]{9, 18, 1}; ruleTable[295] = new int[]{5, 6, 1};
        ruleTable[296] = new int[]{7, 10, 5}; ruleTable[297] = new int[]{0, 10, 1};
        ruleTable[298] = new int[]{5, 14, 1}; ruleTable[299] = new int[]{15, 1, 0};
        ruleTable[300] = new int[]{15, 6, 2}; ruleTable[301] = new int[]{6, 5, 5};
        ruleTable[302] = new int[]{8, 5, 5}; ruleTable[303] = new int[]{8, 9, 5};
        ruleTable[304] = new int[]{1, 12, 1}; ruleTable[305] = new int[]{9, 12, 1};
        ruleTable[306] = new int[]{11, 15, 1}; ruleTable[307] = new int[]{3, 15, 1};
        ruleTable[308] = new int[]{13, 19, 1}; ruleTable[309] = new int[]{1, 19, 1};
        ruleTable[310] = new int[]{14, 22, 1}; ruleTable[311] = new int[]{2, 4, 1};
        ruleTable[312] = new int[]{2, 7, 0}; ruleTable[313] = new int[]{7, 7, 6};
        ruleTable[314] = new int[]{10, 7, 5}; ruleTable[315] = new int[]{8, 15, 5};
        ruleTable[316] = new int[]{3, 16, 8}; ruleTable[317] = new int[]{2, 18, 8};
        ruleTable[318] = new int[]{13, 3, 1}; ruleTable[319] = new int[]{15, 6, 0};
        ruleTable[320] = new int[]{2, 9, 0}; ruleTable[321] = new int[]{5, 9, 1};
        ruleTable[322] = new int[]{6, 15, 8}; ruleTable[323] = new int[]{7, 15, 8};
        ruleTable[324] = new int[]{8, 15, 8}; ruleTable[325] = new int[]{9, 18, 1};
        ruleTable[326] = new int[]{10, 18, 1}; ruleTable[327] = new int[]{11, 18, 3};
        ruleTable[328] = new int[]{10, 2, 3}; ruleTable[329] = new int[]{10, 9, 6};
        ruleTable[330] = new int[]{11, 9, 1}; ruleTable[331] = new int[]{10, 13, 1};
        ruleTable[332] = new int[]{8, 20, 1}; ruleTable[333] = new int[]{9, 20, 5};
        ruleTable[334] = new int[]{11, 20, 1};

        // Index 55 is never assigned, so countTable[55] stays 0. That makes the total of the
        // assigned counts equal to the whole array's total, 335.
        countTable[0] = 2;  countTable[1] = 3;  countTable[2] = 2;  countTable[3] = 2;
        countTable[4] = 3;  countTable[5] = 5;  countTable[6] = 2;  countTable[7] = 6;
        countTable[8] = 5;  countTable[9] = 3;  countTable[10] = 7; countTable[11] = 2;
        countTable[12] = 2; countTable[13] = 7; countTable[14] = 3; countTable[15] = 5;
        countTable[16] = 2; countTable[17] = 5; countTable[18] = 8; countTable[19] = 5;
        countTable[20] = 1; countTable[21] = 1; countTable[22] = 9; countTable[23] = 3;
        countTable[24] = 3; countTable[25] = 3; countTable[26] = 8; countTable[27] = 7;
        countTable[28] = 11; countTable[29] = 2; countTable[30] = 13; countTable[31] = 2;
        countTable[32] = 11; countTable[33] = 2; countTable[34] = 3; countTable[35] = 8;
        countTable[36] = 6; countTable[37] = 6; countTable[38] = 7; countTable[39] = 6;
        countTable[40] = 6; countTable[41] = 8; countTable[42] = 10; countTable[43] = 7;
        countTable[44] = 11; countTable[45] = 7; countTable[46] = 16; countTable[47] = 9;
        countTable[48] = 12; countTable[49] = 6; countTable[50] = 12; countTable[51] = 4;
        countTable[52] = 12; countTable[53] = 7; countTable[54] = 10;
        // The 0 at index 55 means no rules are counted for that index.
        countTable[56] = 7;

        // Index 55 is left unassigned here too, so widthTable[55] is 0, matching the 0 in
        // countTable[55]. The widths are not in sorted order; for example index 11 is 3 after
        // index 10 is 4.
        widthTable[0] = 3;  widthTable[1] = 3;  widthTable[2] = 3;  widthTable[3] = 3;
        widthTable[4] = 3;  widthTable[5] = 3;  widthTable[6] = 3;  widthTable[7] = 3;
        widthTable[8] = 4;  widthTable[9] = 4;  widthTable[10] = 4; widthTable[11] = 3;
        widthTable[12] = 4; widthTable[13] = 5; widthTable[14] = 5; widthTable[15] = 5;
        widthTable[16] = 4; widthTable[17] = 6; widthTable[18] = 7; widthTable[19] = 6;
        widthTable[20] = 5; widthTable[21] = 4; widthTable[22] = 7; widthTable[23] = 7;
        widthTable[24] = 7; widthTable[25] = 6; widthTable[26] = 6; widthTable[27] = 9;
        widthTable[28] = 9; widthTable[29] = 6; widthTable[30] = 9; widthTable[31] = 6;
        widthTable[32] = 9; widthTable[33] = 6; widthTable[34] = 6; widthTable[35] = 7;
        widthTable[36] = 9; widthTable[37] = 9; widthTable[38] = 9; widthTable[39] = 7;
        widthTable[40] = 10; widthTable[41] = 7; widthTable[42] = 10; widthTable[43] = 10;
        widthTable[44] = 10; widthTable[45] = 11; widthTable[46] = 11; widthTable[47] = 11;
        widthTable[48] = 11; widthTable[49] = 11; widthTable[50] = 13; widthTable[51] = 11;
        widthTable[52] = 13; widthTable[53] = 13; widthTable[54] = 15;
        widthTable[56] = 15;

        int[] zones = {-140, -50, -2, 35, 49};
    }
}
