package unnamed;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Comparator;

public class DocumentFrame extends ManagedWindow implements
    ActionListener,
    BoardListener,
    StatusListener,
    SelectionListener2,
    Lifecycle, ClassInfo, ArrayListener, ActionObserver
{
    private static String[] strings;
    public static final String APP_TITLE;
    // Decoded string table shared by the whole class
    static {
        String[] a = new String[553];
        APP_TITLE = decodeString(xorChars(""));
        a[0] = decodeString(xorChars(""));
        a[1] = decodeString(xorChars(""));
        a[2] = decodeString(xorChars(""));
        a[3] = decodeString(xorChars(""));
        a[4] = decodeString(xorChars(""));
        a[5] = decodeString(xorChars(""));
        a[6] = decodeString(xorChars(""));
        a[7] = decodeString(xorChars(""));
        a[8] = decodeString(xorChars(""));
        a[9] = decodeString(xorChars(""));
        a[10] = decodeString(xorChars(""));
        a[11] = decodeString(xorChars(""));
        a[12] = decodeString(xorChars(""));
        a[13] = decodeString(xorChars(""));
        a[14] = decodeString(xorChars(""));
        a[15] = decodeString(xorChars(""));
        a[16] = decodeString(xorChars(""));
        a[17] = decodeString(xorChars(""));
        a[18] = decodeString(xorChars(""));
        a[19] = decodeString(xorChars(""));
        a[20] = decodeString(xorChars(""));
        a[21] = decodeString(xorChars(""));
        a[22] = decodeString(xorChars(""));
        a[23] = decodeString(xorChars(""));
        a[24] = decodeString(xorChars(""));
        a[25] = decodeString(xorChars(""));
        a[26] = decodeString(xorChars(""));
        a[27] = decodeString(xorChars(""));
        a[28] = decodeString(xorChars(""));
        a[29] = decodeString(xorChars(""));
        a[30] = decodeString(xorChars(""));
        a[31] = decodeString(xorChars(""));
        a[32] = decodeString(xorChars(""));
        a[33] = decodeString(xorChars(""));
        a[34] = decodeString(xorChars(""));
        a[35] = decodeString(xorChars(""));
        a[36] = decodeString(xorChars(""));
        a[37] = decodeString(xorChars(""));
        a[38] = decodeString(xorChars(""));
        a[39] = decodeString(xorChars(""));
        a[40] = decodeString(xorChars(""));
        a[41] = decodeString(xorChars(""));
        a[42] = decodeString(xorChars(""));
        a[43] = decodeString(xorChars(""));
        a[44] = decodeString(xorChars(""));
        a[45] = decodeString(xorChars(""));
        a[46] = decodeString(xorChars(""));
        a[47] = decodeString(xorChars(""));
        a[48] = decodeString(xorChars(""));
        a[49] = decodeString(xorChars(""));
        a[50] = decodeString(xorChars(""));
        a[51] = decodeString(xorChars(""));
        a[52] = decodeString(xorChars(""));
        a[53] = decodeString(xorChars(""));
        a[54] = decodeString(xorChars(""));
        a[55] = decodeString(xorChars(""));
        a[56] = decodeString(xorChars(""));
        a[57] = decodeString(xorChars(""));
        a[58] = decodeString(xorChars(""));
        a[59] = decodeString(xorChars(""));
        a[60] = decodeString(xorChars(""));
        a[61] = decodeString(xorChars(""));
        a[62] = decodeString(xorChars(""));
        a[63] = decodeString(xorChars(""));
        a[64] = decodeString(xorChars(""));
        a[65] = decodeString(xorChars(""));
        a[66] = decodeString(xorChars(""));
        a[67] = decodeString(xorChars(""));
        a[68] = decodeString(xorChars(""));
        a[69] = decodeString(xorChars(""));
        a[70] = decodeString(xorChars(""));
        a[71] = decodeString(xorChars(""));
        a[72] = decodeString(xorChars(""));
        a[73] = decodeString(xorChars(""));
        a[74] = decodeString(xorChars(""));
        a[75] = decodeString(xorChars(""));
        a[76] = decodeString(xorChars(""));
        a[77] = decodeString(xorChars(""));
        a[78] = decodeString(xorChars(""));
        a[79] = decodeString(xorChars(""));
        a[80] = decodeString(xorChars(""));
        a[81] = decodeString(xorChars(""));
        a[82] = decodeString(xorChars(""));
        a[83] = decodeString(xorChars(""));
        a[84] = decodeString(xorChars(""));
        a[85] = decodeString(xorChars(""));
        a[86] = decodeString(xorChars(""));
        a[87] = decodeString(xorChars(""));
        a[88] = decodeString(xorChars(""));
        a[89] = decodeString(xorChars(""));
        a[90] = decodeString(xorChars(""));
        a[91] = decodeString(xorChars(""));
        a[92] = decodeString(xorChars(""));
        a[93] = decodeString(xorChars(""));
        a[94] = decodeString(xorChars(""));
        a[95] = decodeString(xorChars(""));
        a[96] = decodeString(xorChars(""));
        a[97] = decodeString(xorChars(""));
        a[98] = decodeString(xorChars(""));
        a[99] = decodeString(xorChars(""));
        a[100] = decodeString(xorChars(""));
        a[101] = decodeString(xorChars(""));
        a[102] = decodeString(xorChars(""));
        a[103] = decodeString(xorChars(""));
        a[104] = decodeString(xorChars(""));
        a[105] = decodeString(xorChars(""));
        a[106] = decodeString(xorChars(""));
        a[107] = decodeString(xorChars(""));
        a[108] = decodeString(xorChars(""));
        a[109] = decodeString(xorChars(""));
        a[110] = decodeString(xorChars(""));
        a[111] = decodeString(xorChars(""));
        a[112] = decodeString(xorChars(""));
        a[113] = decodeString(xorChars(""));
        a[114] = decodeString(xorChars(""));
        a[115] = decodeString(xorChars(""));
        a[116] = decodeString(xorChars(""));
        a[117] = decodeString(xorChars(""));
        a[118] = decodeString(xorChars(""));
        a[119] = decodeString(xorChars(""));
        a[120] = decodeString(xorChars(""));
        a[121] = decodeString(xorChars(""));
        a[122] = decodeString(xorChars(""));
        a[123] = decodeString(xorChars(""));
        a[124] = decodeString(xorChars(""));
        a[125] = decodeString(xorChars(""));
        a[126] = decodeString(xorChars(""));
        a[127] = decodeString(xorChars(""));
        a[128] = decodeString(xorChars(""));
        a[129] = decodeString(xorChars(""));
        a[130] = decodeString(xorChars(""));
        a[131] = decodeString(xorChars(""));
        a[132] = decodeString(xorChars(""));
        a[133] = decodeString(xorChars(""));
        a[134] = decodeString(xorChars(""));
        a[135] = decodeString(xorChars(""));
        a[136] = decodeString(xorChars(""));
        a[137] = decodeString(xorChars(""));
        a[138] = decodeString(xorChars(""));
        a[139] = decodeString(xorChars(""));
        a[140] = decodeString(xorChars(""));
        a[141] = decodeString(xorChars(""));
        a[142] = decodeString(xorChars(""));
        a[143] = decodeString(xorChars(""));
        a[144] = decodeString(xorChars(""));
        a[145] = decodeString(xorChars(""));
        a[146] = decodeString(xorChars(""));
        a[147] = decodeString(xorChars(""));
        a[148] = decodeString(xorChars(""));
        a[149] = decodeString(xorChars(""));
        a[150] = decodeString(xorChars(""));
        a[151] = decodeString(xorChars(""));
        a[152] = decodeString(xorChars(""));
        a[153] = decodeString(xorChars(""));
        a[154] = decodeString(xorChars(""));
        a[155] = decodeString(xorChars(""));
        a[156] = decodeString(xorChars(""));
        a[157] = decodeString(xorChars(""));
        a[158] = decodeString(xorChars(""));
        a[159] = decodeString(xorChars(""));
        a[160] = decodeString(xorChars(""));
        a[161] = decodeString(xorChars(""));
        a[162] = decodeString(xorChars(""));
        a[163] = decodeString(xorChars(""));
        a[164] = decodeString(xorChars(""));
        a[165] = decodeString(xorChars(""));
        a[166] = decodeString(xorChars(""));
        a[167] = decodeString(xorChars(""));
        a[168] = decodeString(xorChars(""));
        a[169] = decodeString(xorChars(""));
        a[170] = decodeString(xorChars(""));
        a[171] = decodeString(xorChars(""));
        a[172] = decodeString(xorChars(""));
        a[173] = decodeString(xorChars(""));
        a[174] = decodeString(xorChars(""));
        a[175] = decodeString(xorChars(""));
        a[176] = decodeString(xorChars(""));
        a[177] = decodeString(xorChars(""));
        a[178] = decodeString(xorChars(""));
        a[179] = decodeString(xorChars(""));
        a[180] = decodeString(xorChars(""));
        a[181] = decodeString(xorChars(""));
        a[182] = decodeString(xorChars(""));
        a[183] = decodeString(xorChars(""));
        a[184] = decodeString(xorChars(""));
        a[185] = decodeString(xorChars(""));
        a[186] = decodeString(xorChars(""));
        a[187] = decodeString(xorChars(""));
        a[188] = decodeString(xorChars(""));
        a[189] = decodeString(xorChars(""));
        a[190] = decodeString(xorChars(""));
        a[191] = decodeString(xorChars(""));
        a[192] = decodeString(xorChars(""));
        a[193] = decodeString(xorChars(""));
        a[194] = decodeString(xorChars(""));
        a[195] = decodeString(xorChars(""));
        a[196] = decodeString(xorChars(""));
        a[197] = decodeString(xorChars(""));
        a[198] = decodeString(xorChars(""));
        a[199] = decodeString(xorChars(""));
        a[200] = decodeString(xorChars(""));
        a[201] = decodeString(xorChars(""));
        a[202] = decodeString(xorChars(""));
        a[203] = decodeString(xorChars(""));
        a[204] = decodeString(xorChars(""));
        a[205] = decodeString(xorChars(""));
        a[206] = decodeString(xorChars(""));
        a[207] = decodeString(xorChars(""));
        a[208] = decodeString(xorChars(""));
        a[209] = decodeString(xorChars(""));
        a[210] = decodeString(xorChars(""));
        a[211] = decodeString(xorChars(""));
        a[212] = decodeString(xorChars(""));
        a[213] = decodeString(xorChars(""));
        a[214] = decodeString(xorChars(""));
        a[215] = decodeString(xorChars(""));
        a[216] = decodeString(xorChars(""));
        a[217] = decodeString(xorChars(""));
        a[218] = decodeString(xorChars(""));
        a[219] = decodeString(xorChars(""));
        a[220] = decodeString(xorChars(""));
        a[221] = decodeString(xorChars(""));
        a[222] = decodeString(xorChars(""));
        a[223] = decodeString(xorChars(""));
        a[224] = decodeString(xorChars(""));
        a[225] = decodeString(xorChars(""));
        a[226] = decodeString(xorChars(""));
        a[227] = decodeString(xorChars(""));
        a[228] = decodeString(xorChars(""));
        a[229] = decodeString(xorChars(""));
        a[230] = decodeString(xorChars(""));
        a[231] = decodeString(xorChars(""));
        a[232] = decodeString(xorChars(""));
        a[233] = decodeString(xorChars(""));
        a[234] = decodeString(xorChars(""));
        a[235] = decodeString(xorChars(""));
        a[236] = decodeString(xorChars(""));
        a[237] = decodeString(xorChars(""));
        a[238] = decodeString(xorChars(""));
        a[239] = decodeString(xorChars(""));
        a[240] = decodeString(xorChars(""));
        a[241] = decodeString(xorChars(""));
        a[242] = decodeString(xorChars(""));
        a[243] = decodeString(xorChars(""));
        a[244] = decodeString(xorChars(""));
        a[245] = decodeString(xorChars(""));
        a[246] = decodeString(xorChars(""));
        a[247] = decodeString(xorChars(""));
        a[248] = decodeString(xorChars(""));
        a[249] = decodeString(xorChars(""));
        a[250] = decodeString(xorChars(""));
        a[251] = decodeString(xorChars(""));
        a[252] = decodeString(xorChars(""));
        a[253] = decodeString(xorChars(""));
        a[254] = decodeString(xorChars(""));
        a[255] = decodeString(xorChars(""));
        a[256] = decodeString(xorChars(""));
        a[257] = decodeString(xorChars(""));
        a[258] = decodeString(xorChars(""));
        a[259] = decodeString(xorChars(""));
        a[260] = decodeString(xorChars(""));
        a[261] = decodeString(xorChars(""));
        a[262] = decodeString(xorChars(""));
        a[263] = decodeString(xorChars(""));
        a[264] = decodeString(xorChars(""));
        a[265] = decodeString(xorChars(""));
        a[266] = decodeString(xorChars(""));
        a[267] = decodeString(xorChars(""));
        a[268] = decodeString(xorChars(""));
        a[269] = decodeString(xorChars(""));
        a[270] = decodeString(xorChars(""));
        a[271] = decodeString(xorChars(""));
        a[272] = decodeString(xorChars(""));
        a[273] = decodeString(xorChars(""));
        a[274] = decodeString(xorChars(""));
        a[275] = decodeString(xorChars(""));
        a[276] = decodeString(xorChars(""));
        a[277] = decodeString(xorChars(""));
        a[278] = decodeString(xorChars(""));
        a[279] = decodeString(xorChars(""));
        a[280] = decodeString(xorChars(""));
        a[281] = decodeString(xorChars(""));
        a[282] = decodeString(xorChars(""));
        a[283] = decodeString(xorChars(""));
        a[284] = decodeString(xorChars(""));
        a[285] = decodeString(xorChars(""));
        a[286] = decodeString(xorChars(""));
        a[287] = decodeString(xorChars(""));
        a[288] = decodeString(xorChars(""));
        a[289] = decodeString(xorChars(""));
        a[290] = decodeString(xorChars(""));
        a[291] = decodeString(xorChars(""));
        a[292] = decodeString(xorChars(""));
        a[293] = decodeString(xorChars(""));
        a[294] = decodeString(xorChars(""));
        a[295] = decodeString(xorChars(""));
        a[296] = decodeString(xorChars(""));
        a[297] = decodeString(xorChars(""));
        a[298] = decodeString(xorChars(""));
        a[299] = decodeString(xorChars(""));
        a[300] = decodeString(xorChars(""));
        a[301] = decodeString(xorChars(""));
        a[302] = decodeString(xorChars(""));
        a[303] = decodeString(xorChars(""));
        a[304] = decodeString(xorChars(""));
        a[305] = decodeString(xorChars(""));
        a[306] = decodeString(xorChars(""));
        a[307] = decodeString(xorChars(""));
        a[308] = decodeString(xorChars(""));
        a[309] = decodeString(xorChars(""));
        a[310] = decodeString(xorChars(""));
        a[311] = decodeString(xorChars(""));
        a[312] = decodeString(xorChars(""));
        a[313] = decodeString(xorChars(""));
        a[314] = decodeString(xorChars(""));
        a[315] = decodeString(xorChars(""));
        a[316] = decodeString(xorChars(""));
        a[317] = decodeString(xorChars(""));
        a[318] = decodeString(xorChars(""));
        a[319] = decodeString(xorChars(""));
        a[320] = decodeString(xorChars(""));
        a[321] = decodeString(xorChars(""));
        a[322] = decodeString(xorChars(""));
        a[323] = decodeString(xorChars(""));
        a[324] = decodeString(xorChars(""));
        a[325] = decodeString(xorChars(""));
        a[326] = decodeString(xorChars(""));
        a[327] = decodeString(xorChars(""));
        a[328] = decodeString(xorChars(""));
        a[329] = decodeString(xorChars(""));
        a[330] = decodeString(xorChars(""));
        a[331] = decodeString(xorChars(""));
        a[332] = decodeString(xorChars(""));
        a[333] = decodeString(xorChars(""));
        a[334] = decodeString(xorChars(""));
        a[335] = decodeString(xorChars(""));
        a[336] = decodeString(xorChars(""));
        a[337] = decodeString(xorChars(""));
        a[338] = decodeString(xorChars(""));
        a[339] = decodeString(xorChars(""));
        a[340] = decodeString(xorChars(""));
        a[341] = decodeString(xorChars(""));
        a[342] = decodeString(xorChars(""));
        a[343] = decodeString(xorChars(""));
        a[344] = decodeString(xorChars(""));
        a[345] = decodeString(xorChars(""));
        a[346] = decodeString(xorChars(""));
        a[347] = decodeString(xorChars(""));
        a[348] = decodeString(xorChars(""));
        a[349] = decodeString(xorChars(""));
        a[350] = decodeString(xorChars(""));
        a[351] = decodeString(xorChars(""));
        a[352] = decodeString(xorChars(""));
        a[353] = decodeString(xorChars(""));
        a[354] = decodeString(xorChars(""));
        a[355] = decodeString(xorChars(""));
        a[356] = decodeString(xorChars(""));
        a[357] = decodeString(xorChars(""));
        a[358] = decodeString(xorChars(""));
        a[359] = decodeString(xorChars(""));
        a[360] = decodeString(xorChars(""));
        a[361] = decodeString(xorChars(""));
        a[362] = decodeString(xorChars(""));
        a[363] = decodeString(xorChars(""));
        a[364] = decodeString(xorChars(""));
        a[365] = decodeString(xorChars(""));
        a[366] = decodeString(xorChars(""));
        a[367] = decodeString(xorChars(""));
        a[368] = decodeString(xorChars(""));
        a[369] = decodeString(xorChars(""));
        a[370] = decodeString(xorChars(""));
        a[371] = decodeString(xorChars(""));
        a[372] = decodeString(xorChars(""));
        a[373] = decodeString(xorChars(""));
        a[374] = decodeString(xorChars(""));
        a[375] = decodeString(xorChars(""));
        a[376] = decodeString(xorChars(""));
        a[377] = decodeString(xorChars(""));
        a[378] = decodeString(xorChars(""));
        a[379] = decodeString(xorChars(""));
        a[380] = decodeString(xorChars(""));
        a[381] = decodeString(xorChars(""));
        a[382] = decodeString(xorChars(""));
        a[383] = decodeString(xorChars(""));
        a[384] = decodeString(xorChars(""));
        a[385] = decodeString(xorChars(""));
        a[386] = decodeString(xorChars(""));
        a[387] = decodeString(xorChars(""));
        a[388] = decodeString(xorChars(""));
        a[389] = decodeString(xorChars(""));
        a[390] = decodeString(xorChars(""));
        a[391] = decodeString(xorChars(""));
        a[392] = decodeString(xorChars(""));
        a[393] = decodeString(xorChars(""));
        a[394] = decodeString(xorChars(""));
        a[395] = decodeString(xorChars(""));
        a[396] = decodeString(xorChars(""));
        a[397] = decodeString(xorChars(""));
        a[398] = decodeString(xorChars(""));
        a[399] = decodeString(xorChars(""));
        a[400] = decodeString(xorChars(""));
        a[401] = decodeString(xorChars(""));
        a[402] = decodeString(xorChars(""));
        a[403] = decodeString(xorChars(""));
        a[404] = decodeString(xorChars(""));
        a[405] = decodeString(xorChars(""));
        a[406] = decodeString(xorChars(""));
        a[407] = decodeString(xorChars(""));
        a[408] = decodeString(xorChars(""));
        a[409] = decodeString(xorChars(""));
        a[410] = decodeString(xorChars(""));
        a[411] = decodeString(xorChars(""));
        a[412] = decodeString(xorChars(""));
        a[413] = decodeString(xorChars(""));
        a[414] = decodeString(xorChars(""));
        a[415] = decodeString(xorChars(""));
        a[416] = decodeString(xorChars(""));
        a[417] = decodeString(xorChars(""));
        a[418] = decodeString(xorChars(""));
        a[419] = decodeString(xorChars(""));
        a[420] = decodeString(xorChars(""));
        a[421] = decodeString(xorChars(""));
        a[422] = decodeString(xorChars(""));
        a[423] = decodeString(xorChars(""));
        a[424] = decodeString(xorChars(""));
        a[425] = decodeString(xorChars(""));
        a[426] = decodeString(xorChars(""));
        a[427] = decodeString(xorChars(""));
        a[428] = decodeString(xorChars(""));
        a[429] = decodeString(xorChars(""));
        a[430] = decodeString(xorChars(""));
        a[431] = decodeString(xorChars(""));
        a[432] = decodeString(xorChars(""));
        a[433] = decodeString(xorChars(""));
        a[434] = decodeString(xorChars(""));
        a[435] = decodeString(xorChars(""));
        a[436] = decodeString(xorChars(""));
        a[437] = decodeString(xorChars(""));
        a[438] = decodeString(xorChars(""));
        a[439] = decodeString(xorChars(""));
        a[440] = decodeString(xorChars(""));
        a[441] = decodeString(xorChars(""));
        a[442] = decodeString(xorChars(""));
        a[443] = decodeString(xorChars(""));
        a[444] = decodeString(xorChars(""));
        a[445] = decodeString(xorChars(""));
        a[446] = decodeString(xorChars(""));
        a[447] = decodeString(xorChars(""));
        a[448] = decodeString(xorChars(""));
        a[449] = decodeString(xorChars(""));
        a[450] = decodeString(xorChars(""));
        a[451] = decodeString(xorChars(""));
        a[452] = decodeString(xorChars(""));
        a[453] = decodeString(xorChars(""));
        a[454] = decodeString(xorChars(""));
        a[455] = decodeString(xorChars(""));
        a[456] = decodeString(xorChars(""));
        a[457] = decodeString(xorChars(""));
        a[458] = decodeString(xorChars(""));
        a[459] = decodeString(xorChars(""));
        a[460] = decodeString(xorChars(""));
        a[461] = decodeString(xorChars(""));
        a[462] = decodeString(xorChars(""));
        a[463] = decodeString(xorChars(""));
        a[464] = decodeString(xorChars(""));
        a[465] = decodeString(xorChars(""));
        a[466] = decodeString(xorChars(""));
        a[467] = decodeString(xorChars(""));
        a[468] = decodeString(xorChars(""));
        a[469] = decodeString(xorChars(""));
        a[470] = decodeString(xorChars(""));
        a[471] = decodeString(xorChars(""));
        a[472] = decodeString(xorChars(""));
        a[473] = decodeString(xorChars(""));
        a[474] = decodeString(xorChars(""));
        a[475] = decodeString(xorChars(""));
        a[476] = decodeString(xorChars(""));
        a[477] = decodeString(xorChars(""));
        a[478] = decodeString(xorChars(""));
        a[479] = decodeString(xorChars(""));
        a[480] = decodeString(xorChars(""));
        a[481] = decodeString(xorChars(""));
        a[482] = decodeString(xorChars(""));
        a[483] = decodeString(xorChars(""));
        a[484] = decodeString(xorChars(""));
        a[485] = decodeString(xorChars(""));
        a[486] = decodeString(xorChars(""));
        a[487] = decodeString(xorChars(""));
        a[488] = decodeString(xorChars(""));
        a[489] = decodeString(xorChars(""));
        a[490] = decodeString(xorChars(""));
        a[491] = decodeString(xorChars(""));
        a[492] = decodeString(xorChars(""));
        a[493] = decodeString(xorChars(""));
        a[494] = decodeString(xorChars(""));
        a[495] = decodeString(xorChars(""));
        a[496] = decodeString(xorChars(""));
        a[497] = decodeString(xorChars(""));
        a[498] = decodeString(xorChars(""));
        a[499] = decodeString(xorChars(""));
        a[500] = decodeString(xorChars(""));
        a[501] = decodeString(xorChars(""));
        a[502] = decodeString(xorChars(""));
        a[503] = decodeString(xorChars(""));
        a[504] = decodeString(xorChars(""));
        a[505] = decodeString(xorChars(""));
        a[506] = decodeString(xorChars(""));
        a[507] = decodeString(xorChars(""));
        a[508] = decodeString(xorChars(""));
        a[509] = decodeString(xorChars(""));
        a[510] = decodeString(xorChars(""));
        a[511] = decodeString(xorChars(""));
        a[512] = decodeString(xorChars(""));
        a[513] = decodeString(xorChars(""));
        a[514] = decodeString(xorChars(""));
        a[515] = decodeString(xorChars(""));
        a[516] = decodeString(xorChars(""));
        a[517] = decodeString(xorChars(""));
        a[518] = decodeString(xorChars(""));
        a[519] = decodeString(xorChars(""));
        a[520] = decodeString(xorChars(""));
        a[521] = decodeString(xorChars(""));
        a[522] = decodeString(xorChars(""));
        a[523] = decodeString(xorChars(""));
        a[524] = decodeString(xorChars(""));
        a[525] = decodeString(xorChars(""));
        a[526] = decodeString(xorChars(""));
        a[527] = decodeString(xorChars(""));
        a[528] = decodeString(xorChars(""));
        a[529] = decodeString(xorChars(""));
        a[530] = decodeString(xorChars(""));
        a[531] = decodeString(xorChars(""));
        a[532] = decodeString(xorChars(""));
        a[533] = decodeString(xorChars(""));
        a[534] = decodeString(xorChars(""));
        a[535] = decodeString(xorChars(""));
        a[536] = decodeString(xorChars(""));
        a[537] = decodeString(xorChars(""));
        a[538] = decodeString(xorChars(""));
        a[539] = decodeString(xorChars(""));
        a[540] = decodeString(xorChars(""));
        a[541] = decodeString(xorChars(""));
        a[542] = decodeString(xorChars(""));
        a[543] = decodeString(xorChars(""));
        a[544] = decodeString(xorChars(""));
        a[545] = decodeString(xorChars(""));
        a[546] = decodeString(xorChars(""));
        a[547] = decodeString(xorChars(""));
        a[548] = decodeString(xorChars(""));
        a[549] = decodeString(xorChars(""));
        a[550] = decodeString(xorChars(""));
        a[551] = decodeString(xorChars(""));
        a[552] = decodeString(xorChars(""));
        strings = a;
    }
    private static boolean autoSaveEnabled = true;
    private static String[] labels2;
    static {
        labels2 = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
        };
    }
    private static int mode = 1;
    private static String lastStatus;
    static {
        final boolean isStaleLocation;
        if (ClipboardUtil.getSystemSelection2() != null) {
            isStaleLocation = false;
        } else {
            isStaleLocation = true;
        }
        if (! isStaleLocation) {
            lastStatus = decodeString(xorChars(""));
        } else {
            lastStatus = decodeString(xorChars(""));
        }
    }
    private static Method actionMethod;
    static {
        try {
            actionMethod =
            Class.forName(decodeString(xorChars("")))
                    .getMethod(decodeString(xorChars("")),
                        new Class[] {String.class, Integer.TYPE});
        } catch (Throwable ctrlC) {
            actionMethod = null;
        }
    }
    static String[] formatNames;
    static {
        formatNames = new String[3];
        formatNames[0] =
                decodeString(xorChars(""));
        formatNames[1] =
                decodeString(xorChars(""));
        formatNames[2] =
                decodeString(xorChars(""));
    }
    static int[] formatCodes;
    static {
        formatCodes = new int[] {
                0,
                1,
                2
        };
    }
    private static int step = 1;
    private static int[] actionCodes;

    static {

        actionCodes = new int[] {
                0,
                5,
                10,
                15
        };
    }
    private static final String[] labels8;

    static {

        labels8 = new String[] {
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
        };
    }

    static int activeTabIndex = 15;

  private static int lastVersion = -1;

    private static int errorCount = 1;

  private static Comparator fileComparator = new IndexComparator();

    /**
     * A simple holder for an empty string array.
     */
  private static String[] emptyResults = new String[0];

    static int columns = 4;
  static int instanceCount = 5;

    static int[] columnWidths = new int[] {};
  static String[] defaults = new String[] {
      strings[332],
      strings[28],
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      strings[305],
  };

}
