/*
 * Shared lookup data for the wiring modes: eighteen WIRING_ ids covering 0 to 17 once each, and
 * two 18-row arrays, WIRING and SYSTEMS, whose rows match in length. Each WIRING row lists 29-slot
 * int tables, one per entry of the SYSTEMS row. Each table slot is addressed by a COLUMN_ index
 * from 0 to 28 and holds a non-negative number, or -1 where the slot has no value.
 */
package jp.co.dorsazo.KEW6315;

/**
 * As an interface its fields are implicitly public static final, so an implementing class can read
 * them unqualified.
 */
public interface Constants {

    public static final int REC_NUM = 601;

    /**
     * In some pairs the suffixed variant takes the lower id, e.g. WIRING_1P3Wx1_2A is 8 and
     * WIRING_1P3Wx1 is 9.
     */
    public static final int WIRING_KEW6305 = 0;

    public static final int WIRING_1P2Wx1 = 1;
    public static final int WIRING_1P2Wx1_3A = 2;

    public static final int WIRING_1P2Wx2 = 3;
    public static final int WIRING_1P2Wx2_2A = 4;

    public static final int WIRING_1P2Wx3 = 5;
    public static final int WIRING_1P2Wx3_1A = 6;

    public static final int WIRING_1P2Wx4 = 7;

    public static final int WIRING_1P3Wx1 = 9;
    public static final int WIRING_1P3Wx1_2A = 8;

    public static final int WIRING_1P3Wx2 = 10;

    public static final int WIRING_3P3Wx1 = 12;
    public static final int WIRING_3P3Wx1_2A = 11;

    public static final int WIRING_3P3Wx2 = 13;

    public static final int WIRING_3P3W3Ax1 = 15;
    public static final int WIRING_3P3W3Ax1_1A = 14;

    public static final int WIRING_3P4Wx1 = 17;
    public static final int WIRING_3P4Wx1_1A = 16;

    /**
     * SYSTEM_SUM is 4, which is past the end of every WIRING row (at most four tables), so it
     * serves as a label in SYSTEMS rather than as a table position.
     */
    public static final int SYSTEM_1 = 0;
    public static final int SYSTEM_2 = 1;
    public static final int SYSTEM_3 = 2;
    public static final int SYSTEM_4 = 3;
    public static final int SYSTEM_SUM = 4;

	/**
	 * Slot COLUMN_In holds 26 here, and slots COLUMN_WPp to COLUMN_WSm hold -1.
	 */
	public static final int [] KEW6305 = {
			25,
			3,4,5,6,7,8,-1,
			26,
			9,10,11,12,
			21,22,23,24,
			17,18,19,20,
			13,14,15,16,
			-1,-1,-1,-1
	};

	/**
	 * Worked lookup: slots COLUMN_P (9) and COLUMN_P1 (10) both hold 5, COLUMN_P2 and COLUMN_P3
	 * hold -1, and slots 25 and 26 hold 14 and 15.
	 */
	public static final int [] W1P2Wx1 = {
			9,
			3,-1,-1,4,-1,-1,-1,-1,
			5,5,-1,-1,
			6,6,-1,-1,
			7,7,-1,-1,
			8,8,-1,-1,
			14,15,-1,-1
	};

	public static final int [] W1P2Wx1_3A = {
			12,
			3,-1,-1,4,5,6,7,-1,
			8,8,-1,-1,
			9,9,-1,-1,
			10,10,-1,-1,
			11,11,-1,-1,
			23,24,-1,-1
	};

	/**
	 * Tables of one wiring differ per system: in slot COLUMN_A1 this one holds 4 and W1P2Wx2_2
	 * holds 5, while slot 0 and the last group match.
	 */
	public static final int W1P2Wx2_1[] = {
			18,
			3,-1,-1,4,-1,-1,-1,-1,
			8,6,-1,-1,
			11,9,-1,-1,
			14,12,-1,-1,
			17,15,-1,-1,
			25,26,-1,-1
	};
	public static final int W1P2Wx2_2[] = {
			18,
			3,-1,-1,5,-1,-1,-1,-1,
			8,7,-1,-1,
			11,10,-1,-1,
			14,13,-1,-1,
			17,16,-1,-1,
			25,26,-1,-1
	};
	public static final int[][] W1P2Wx2 = {
			W1P2Wx2_1,
			W1P2Wx2_2
	};

	public static final int W1P2Wx2_1_2A[] = {
			20,
			3,-1,-1,4,-1,6,7,-1,
			10,8,-1,-1,
			13,11,-1,-1,
			16,14,-1,-1,
			19,17,-1,-1,
			31,32,-1,-1
	};

	public static final int W1P2Wx2_2_2A[] = {
			20,
			3,-1,-1,5,-1,6,7,-1,
			10,9,-1,-1,
			13,12,-1,-1,
			16,15,-1,-1,
			19,18,-1,-1,
			31,32,-1,-1
	};
	public static final int[][] W1P2Wx2_2A = {
			W1P2Wx2_1_2A,
			W1P2Wx2_2_2A
	};

	public static final int W1P2Wx3_1[] = {
			23,
			3,-1,-1,4,-1,-1,-1,-1,
			10,7,-1,-1,
			14,11,-1,-1,
			18,15,-1,-1,
			22,19,-1,-1,
			32,33,-1,-1
	};
	public static final int W1P2Wx3_2[] = {
			23,
			3,-1,-1,5,-1,-1,-1,-1,
			10,8,-1,-1,
			14,12,-1,-1,
			18,16,-1,-1,
			22,20,-1,-1,
			32,33,-1,-1
	};
	public static final int W1P2Wx3_3[] = {
			23,
			3,-1,-1,6,-1,-1,-1,-1,
			10,9,-1,-1,
			14,13,-1,-1,
			18,17,-1,-1,
			22,21,-1,-1,
			32,33,-1,-1
	};
	public static final int[][] W1P2Wx3 = {
			W1P2Wx3_1,
			W1P2Wx3_2,
			W1P2Wx3_3
	};

	public static final int W1P2Wx3_1_1A[] = {
			24,
			3,-1,-1,4,-1,-1,7,-1,
			11,8,-1,-1,
			15,12,-1,-1,
			19,16,-1,-1,
			23,20,-1,-1,
			35,36,-1,-1
	};
	public static final int W1P2Wx3_2_1A[] = {
			24,
			3,-1,-1,5,-1,-1,7,-1,
			11,9,-1,-1,
			15,13,-1,-1,
			19,17,-1,-1,
			23,21,-1,-1,
			35,36,-1,-1
	};
	public static final int W1P2Wx3_3_1A[] = {
			24,
			3,-1,-1,6,-1,-1,7,-1,
			11,10,-1,-1,
			15,14,-1,-1,
			19,18,-1,-1,
			23,22,-1,-1,
			35,36,-1,-1
	};
	public static final int[][] W1P2Wx3_1A = {
			W1P2Wx3_1_1A,
			W1P2Wx3_2_1A,
			W1P2Wx3_3_1A
	};

	public static final int W1P2Wx4_1[] = {
			28,
			3,-1,-1,4,-1,-1,-1,-1,
			12,8,-1,-1,
			17,13,-1,-1,
			22,18,-1,-1,
			27,23,-1,-1,
			39,40,-1,-1
	};
	public static final int W1P2Wx4_2[] = {
			28,
			3,-1,-1,5,-1,-1,-1,-1,
			12,9,-1,-1,
			17,14,-1,-1,
			22,19,-1,-1,
			27,24,-1,-1,
			39,40,-1,-1
	};
	public static final int W1P2Wx4_3[] = {
			28,
			3,-1,-1,6,-1,-1,-1,-1,
			12,10,-1,-1,
			17,15,-1,-1,
			22,20,-1,-1,
			27,25,-1,-1,
			39,40,-1,-1
	};
	public static final int W1P2Wx4_4[] = {
			28,
			3,-1,-1,7,-1,-1,-1,-1,
			12,11,-1,-1,
			17,16,-1,-1,
			22,21,-1,-1,
			27,26,-1,-1,
			39,40,-1,-1
	};
	public static final int[][] W1P2Wx4 = {
			W1P2Wx4_1,
			W1P2Wx4_2,
			W1P2Wx4_3,
			W1P2Wx4_4
	};

	public static final int W1P3Wx1[] = {
			19,
			3,4,-1,5,6,-1,-1,-1,
			9,7,8,-1,
			12,10,11,-1,
			15,13,14,-1,
			18,16,17,-1,
			28,29,-1,-1
	};
	public static final int W1P3Wx1_2A[] = {
			21,
			3,4,-1,5,6,7,8,-1,
			11,9,10,-1,
			14,12,13,-1,
			17,15,16,-1,
			20,18,19,-1,
			34,35,-1,-1
	};
	/**
	 * These alias the single-phase arrays instead of copying them, so both names reach one array
	 * and a write through either is seen through both.
	 */
	public static final int W3P3Wx1[] = W1P3Wx1;
	public static final int W3P3Wx1_2A[] = W1P3Wx1_2A;

	public static final int W1P3Wx2_1[] = {
			37,
			3,4,-1,5,6,-1,-1,-1,
			11,9,10,-1,
			18,16,17,-1,
			25,23,24,-1,
			32,30,31,-1,
			50,51,-1,-1
	};
	public static final int W1P3Wx2_2[] = {
			37,
			3,4,-1,7,8,-1,-1,-1,
			14,12,13,-1,
			21,19,20,-1,
			28,26,27,-1,
			35,33,34,-1,
			50,51,-1,-1
	};
	/**
	 * Slots 1 to 8 are all -1, so the sum table maps only power, power-factor and slot 25 and 26
	 * values.
	 */
	public static final int W1P3Wx2_sum[] = {
			37,
			-1,-1,-1,-1,-1,-1,-1,-1,
			15,11,14,-1,
			22,18,21,-1,
			29,25,28,-1,
			36,32,35,-1,
			50,51,-1,-1
	};
	public static final int[][] W1P3Wx2 = {
			W1P3Wx2_1,
			W1P3Wx2_2,
			W1P3Wx2_sum
	};
	public static final int W3P3Wx2_1[] = W1P3Wx2_1;
	public static final int W3P3Wx2_2[] = W1P3Wx2_2;
	public static final int W3P3Wx2_sum[] = W1P3Wx2_sum;
	public static final int[][] W3P3Wx2 = {
			W3P3Wx2_1,
			W3P3Wx2_2,
			W3P3Wx2_sum
	};

	public static final int W3P3W3A_1A[] = {
			26,27,28,29,6,7,8,9,-1,
			13,10,11,12,
			17,14,15,16,
			21,18,19,20,
			25,22,23,24,
			44,45,-1,-1
	};

	public static final int W3P3W3A[] = {
			25,26,27,28,6,7,8,-1,-1,
			12,9,10,11,
			16,13,14,15,
			20,17,18,19,
			24,21,22,23,
			41,42,-1,-1
	};

	/**
	 * Apart from KEW6305, only the four-wire tables fill slot COLUMN_In: 30 here and 29 below.
	 */
	public static final int W3P4Wx1_1A[] = {
			26,3,4,5,6,7,8,9,30,
			13,10,11,12,
			17,14,15,16,
			21,18,19,20,
			25,22,23,24,
			45,46,-1,-1
	};
	public static final int W3P4Wx1[] = {
			25,3,4,5,6,7,8,-1,29,
			12,9,10,11,
			16,13,14,15,
			20,17,18,19,
			24,21,22,23,
			42,43,-1,-1
	};

	public static final int W_NULL[] = {
			-1,-1,-1,-1,-1,-1,-1,-1,-1,
			-1,-1,-1,-1,
			-1,-1,-1,-1,
			-1,-1,-1,-1,
			-1,-1,-1,-1,
			-1,-1,-1,-1
	};

	/**
	 * Each single table is wrapped in braces to form a one-entry row. Example: row 13
	 * (WIRING_3P3Wx2) is W3P3Wx2 with three tables and SYSTEMS[13] is {SYSTEM_1, SYSTEM_2,
	 * SYSTEM_SUM}, so read in order, W3P3Wx2_sum lines up with SYSTEM_SUM. Rows 8 and 11 hold the
	 * same array, as do rows 9 and 12.
	 */
	public static final int[][][] WIRING = {
		{
			KEW6305, },
			{
				W1P2Wx1_3A, },
				{
					W1P2Wx1, },
					W1P2Wx2_2A,
					W1P2Wx2,
					W1P2Wx3_1A,
					W1P2Wx3,
					W1P2Wx4,
					{
						W3P3Wx1_2A, },
						{
							W3P3Wx1, },
							W1P3Wx2,
							{
								W3P3Wx1_2A, },
								{
									W3P3Wx1, },
									W3P3Wx2,
									{
										W3P3W3A_1A, },
										{
											W3P3W3A, },
											{
												W3P4Wx1_1A, },
												{
													W3P4Wx1, },
	};

	/**
	 * Row lengths run 1,1,1,2,2,3,3,4,1,1,3,1,1,3,1,1,1,1, matching WIRING row by row; SYSTEM_SUM
	 * appears only in rows 10 and 13.
	 */
	public static final int[][] SYSTEMS = {
			{SYSTEM_1},
			{SYSTEM_1},
			{SYSTEM_1},
			{SYSTEM_1, SYSTEM_2},
			{SYSTEM_1, SYSTEM_2},
			{SYSTEM_1, SYSTEM_2, SYSTEM_3},
			{SYSTEM_1, SYSTEM_2, SYSTEM_3},
			{SYSTEM_1, SYSTEM_2, SYSTEM_3, SYSTEM_4},
			{SYSTEM_1},
			{SYSTEM_1},
			{SYSTEM_1, SYSTEM_2, SYSTEM_SUM},
			{SYSTEM_1},
			{SYSTEM_1},
			{SYSTEM_1, SYSTEM_2, SYSTEM_SUM},
			{SYSTEM_1},
			{SYSTEM_1},
			{SYSTEM_1},
			{SYSTEM_1}
	};

	//	日付、時刻、経過時間
	public static final int COLUMN_f = 0;
	/**
	 * These reuse 0 to 2, the values of COLUMN_f, COLUMN_V1 and COLUMN_V2, so the number alone
	 * does not tell the groups apart.
	 */
	public static final int COLUMN_DATE = 0;
	public static final int COLUMN_TIME = 1;
	public static final int COLUMN_ELAPSED_TIME = 2;

//	実効値電圧/電流
	public static final int COLUMN_V1 = 1;
	public static final int COLUMN_V2 = 2;
	public static final int COLUMN_V3 = 3;

	public static final int COLUMN_A1 = 4;
	public static final int COLUMN_A2 = 5;
	public static final int COLUMN_A3 = 6;
	public static final int COLUMN_A4 = 7;

	public static final int COLUMN_In = 8;

//	有効電力/無効電力/皮相電力
	public static final int COLUMN_P = 9;
	public static final int COLUMN_P1 = 10;
	public static final int COLUMN_P2 = 11;
	public static final int COLUMN_P3 = 12;
	/**
	 * Each power group spans four consecutive slots, total then 1 to 3: COLUMN_Q2 is 13 + 2 = 15,
	 * and P, S and PF follow the same pattern.
	 */
	public static final int COLUMN_Q = 13;
	public static final int COLUMN_Q1 = 14;
	public static final int COLUMN_Q2 = 15;
	public static final int COLUMN_Q3 = 16;
	public static final int COLUMN_S = 17;
	public static final int COLUMN_S1 = 18;
	public static final int COLUMN_S2 = 19;
	public static final int COLUMN_S3 = 20;

//	力率
	public static final int COLUMN_PF = 21;
	public static final int COLUMN_PF1 = 22;
	public static final int COLUMN_PF2 = 23;
	public static final int COLUMN_PF3 = 24;

//	直流電力
	public static final int COLUMN_DC1 = 25;
	public static final int COLUMN_DC2 = 26;

//	電力量積分値
	public static final int COLUMN_WPp = 25;
	/**
	 * COLUMN_WPp and COLUMN_WPm share 25 and 26 with COLUMN_DC1 and COLUMN_DC2, so those table
	 * slots serve both names.
	 */
	public static final int COLUMN_WPm = 26;
	public static final int COLUMN_WSp = 27;
	public static final int COLUMN_WSm = 28;
}
