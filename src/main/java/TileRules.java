/**
 * Holds level-specific grid rules. applyRules writes 2 into fixed cells of an int grid when the
 * level, a tile code, a pose and a pair of ids line up. pickRow maps nine special levels to one
 * row of a four-int table, and isSpecialId reports whether a level is one of those nine. The only
 * state is the static enabled flag, which each construction clears together with
 * GameCanvas.result.
 */
public class TileRules {

	/**
	 * Eight rows of four ints, read only when a caller passes this field to pickRow.
	 */
	int[][] splitPairs = {
			{4, 5, 7, 11},
			{2, 16, 7, 5},
			{7, 7, 6, 8},
			{7, 5, 5, 24},
			{1, 15, 4, 9},
			{7, 4, 9, 9},
			{2, 17, 8, 4},
			{5, 18, 6, 16},
	};

	/**
	 * Static, so every instance shares it, and each new instance resets it to false.
	 */
	static boolean enabled = false;

	public TileRules() {
		enabled = false;
		// Building a TileRules also clears the game-wide result value held in GameCanvas.
		GameCanvas.result = 0;
	}

	/**
	 * Maps a level to one four-entry row of the given table. The ids here match the set accepted
	 * by isSpecialId, so callers can check with that first.
	 */
	public int[] pickRow(int[][] splitPairs, int level) {
		// The splitPairs parameter hides the field of the same name, so the table read is whatever
		// the caller passes; for example, level 15 returns that table's row 3.
		int rowIndex = 0;
		if (level == 8) {
			rowIndex = 0;
		} else if (level == 9) {
			rowIndex = 1;
		} else if (level == 10) {
			rowIndex = 2;
		} else if (level == 15) {
			rowIndex = 3;
		} else if (level == 16) {
			rowIndex = 4;
		} else if (level == 20) {
			rowIndex = 5;
		} else if (level == 23) {
			rowIndex = 6;
		} else if (level == 24) {
			rowIndex = 7;
		} else if (level == 26) {
			rowIndex = 8;
		}
		// level 26 selects index 8, but splitPairs has only eight rows (0..7), so that call throws
		// ArrayIndexOutOfBoundsException. Any level not listed falls back to row 0 silently.
		return splitPairs[rowIndex];
	}

	/**
	 * True only for the nine levels that pickRow maps to a row; every other id, including
	 * negatives, returns false.
	 */
	public boolean isSpecialId(int level) {
		boolean found = false;
		switch (level) {
		case 8:
		case 9:
		case 10:
		case 15:
		case 16:
		case 20:
		case 23:
		case 24:
		case 26:
			// All nine grouped labels fall through to this single assignment.
			found = true;
			break;
		default:
			break;
		}
		return found;
	}

	/**
	 * Opens cells in grid by writing 2 to fixed coordinates, chosen by level and then tile. grid is
	 * changed in place and the same array is returned. Indices reach row 24 and column 11, so grid
	 * must be at least 25 rows deep, with rows wide enough for the columns each level touches.
	 */
	public int[][] applyRules(int level, int[][] grid, int tile, int[] ids1,
			int[] ids2, int pose) {
		// Levels or tiles with no case leave grid unchanged. ids1 and ids2 must hold at least two
		// entries whenever a matched case compares them.
		switch (level) {
		case 2:
			switch (tile) {
			case 4:
				// Only poses 0, 3, 5 and 7 trigger tile 4 under most levels. Any other pose
				// leaves grid untouched.
				if (pose == 0 || pose == 3 || pose == 5 || pose == 7) {
					// This works as a toggle: when both cells are 0, both open; any other state,
					// including only one cell at 2, closes both to 0, so repeated triggers
					// alternate.
					if (grid[12][8] == 0 && grid[11][8] == 0) {
						grid[12][8] = 2;
						grid[11][8] = 2;
					} else {
						grid[12][8] = 0;
						grid[11][8] = 0;
					}
				}
				;
				break;
			case 6:
				// Level 2 tile 6 writes without checking pose or ids.
				grid[18][5] = 2;
				grid[17][5] = 2;
				break;
			default:
				break;
			}
			break;
		case 5:
			switch (tile) {
			case 6:
				// Each pair test compares ids1 and ids2 at the same index, 0 or 1, never
				// crosswise; ids1 {3, 5} with ids2 {9, 10} matches through index 1. The three
				// tests are independent, so one call can open several cell pairs.
				if ((ids1[0] == 5 && ids2[0] == 10)
						|| (ids1[1] == 5 && ids2[1] == 10)) {
					grid[13][3] = 2;
					grid[12][4] = 2;
				}
				if ((ids1[0] == 6 && ids2[0] == 16)
						|| (ids1[1] == 6 && ids2[1] == 16)) {
					grid[14][7] = 2;
					grid[13][7] = 2;
				}
				if ((ids1[0] == 10 && ids2[0] == 9)
						|| (ids1[1] == 10 && ids2[1] == 9)) {
					grid[19][7] = 2;
					grid[20][7] = 2;
				}
				break;
			default:
				break;
			}
			break;
		case 7:
			switch (tile) {
			case 4:
				// Unlike most tile 4 rules, level 7 has no pose test here; the ids alone decide.
				if ((ids1[0] == 7 && ids2[0] == 10)
						|| (ids1[1] == 7 && ids2[1] == 10)) {
					grid[18][5] = 2;
					grid[7][7] = 2;
					grid[8][8] = 2;
				}
				;
				break;
			default:
				break;
			}
			break;
		case 10:
			switch (tile) {
			case 4:
				// Level 10 tile 4 also skips the pose test.
				if ((ids1[0] == 11 && ids2[0] == 14)
						|| (ids1[1] == 11 && ids2[1] == 14)) {
					grid[7][8] = 2;
					grid[6][8] = 2;
					grid[10][5] = 2;
					grid[11][4] = 2;
				}
				break;
			case 6:
				if ((ids1[0] == 7 && ids2[0] == 19)
						|| (ids1[1] == 7 && ids2[1] == 19)) {
					grid[13][3] = 2;
					grid[14][3] = 2;
				}
				;
				break;
			default:
				break;
			}
			break;
		case 11:
			switch (tile) {
			case 6:
				// Level 11 reacts only to tile 6.
				if ((ids1[0] == 6 && ids2[0] == 11)
						|| (ids1[1] == 6 && ids2[1] == 11)) {
					grid[7][2] = 2;
					grid[8][3] = 2;
				}
				;
				break;
			default:
				break;
			}
			break;
		case 12:
			switch (tile) {
			case 4:
				if (pose == 0 || pose == 3 || pose == 5 || pose == 7) {
					// The two tests are separate, so ids1 {2, 4} with ids2 {10, 2} under pose 0
					// opens both grid[4][5] and grid[12][3], one match at each index.
					if ((ids1[0] == 2 && ids2[0] == 10)
							|| (ids1[1] == 2 && ids2[1] == 10)) {
						grid[4][5] = 2;

					}
					if ((ids1[0] == 4 && ids2[0] == 2)
							|| (ids1[1] == 4 && ids2[1] == 2)) {
						grid[12][3] = 2;

					}
				}
				break;
			default:
				break;

			}
			break;
		case 14:
			switch (tile) {
			case 4:
				if (pose == 0 || pose == 3 || pose == 5 || pose == 7) {
					// With ids1 {3, 7}, ids2 {9, 5} and pose 3, only the second test matches,
					// through index 1, opening grid[15][1] and grid[16][2].
					if ((ids1[0] == 11 && ids2[0] == 10)
							|| (ids1[1] == 11 && ids2[1] == 10)) {
						grid[14][2] = 2;
						grid[15][2] = 2;
					}
					if ((ids1[0] == 7 && ids2[0] == 5)
							|| (ids1[1] == 7 && ids2[1] == 5)) {
						grid[15][1] = 2;
						grid[16][2] = 2;
					}
				}
				;
				break;
			default:
				break;
			}
			break;
		case 15:
			switch (tile) {
			case 4:
				if (pose == 0 || pose == 3 || pose == 5 || pose == 7) {
					if (((ids1[0] == 7 && ids2[0] == 6)
							|| (ids1[1] == 7 && ids2[1] == 6))) {
						grid[8][6] = 2;
						grid[7][6] = 2;
						grid[12][4] = 2;
						grid[13][3] = 2;
					}
				}
				break;
			case 6:
				// Tile 6 on level 15 has no pose gate, unlike tile 4 above it.
				if ((ids1[0] == 6 && ids2[0] == 12)
						|| (ids1[1] == 6 && ids2[1] == 12)) {
					grid[15][9] = 2;
					grid[16][9] = 2;
				}
				;
				break;
			default:
				break;
			}
			break;
		case 16:
			switch (tile) {
			case 4:
				if (pose == 0 || pose == 3 || pose == 5 || pose == 7) {
					if (((ids1[0] == 4 && ids2[0] == 10)
							|| (ids1[1] == 4 && ids2[1] == 10))) {
						grid[8][5] = 2;
						grid[7][5] = 2;
						grid[13][2] = 2;
						grid[12][3] = 2;
					}
					// This break sits inside the pose test. With any other pose, control falls
					// through into default, which also breaks, so the outcome is the same.
					break;
				}
				;
			default:
				break;
			}
			break;
		case 17:
			switch (tile) {
			case 4:
				if (pose == 0 || pose == 3 || pose == 5 || pose == 7) {
					// Matches when the same id, 11, sits at one index of both arrays.
					if ((ids1[0] == 11 && ids2[0] == 11)
							|| (ids1[1] == 11 && ids2[1] == 11)) {
						grid[9][5] = 2;
					}
					if (((ids1[0] == 10 && ids2[0] == 8) || (ids1[1] == 10 && ids2[1] == 8))) {
						grid[6][6] = 2;
					}
				}
				break;
			case 6:
				if ((ids1[0] == 5 && ids2[0] == 21)
						|| (ids1[1] == 5 && ids2[1] == 21)) {
					grid[13][8] = 2;
					grid[14][7] = 2;
				};
				break;
			default:
				break;
			}
			break;
		case 18:
			switch (tile) {
			case 6:
				// ids1 value 2 appears in two tests; which cells open depends on whether ids2 at
				// that index holds 12 or 15.
				if ((ids1[0] == 2 && ids2[0] == 12)
						|| (ids1[1] == 2 && ids2[1] == 12)) {
					grid[3][8] = 2;
					grid[4][8] = 2;
				}
				if ((ids1[0] == 4 && ids2[0] == 16)
						|| (ids1[1] == 4 && ids2[1] == 16)) {
					grid[7][6] = 2;
					grid[8][6] = 2;
				}
				if ((ids1[0] == 2 && ids2[0] == 15)
						|| (ids1[1] == 2 && ids2[1] == 15)) {
					grid[19][5] = 2;
					grid[20][5] = 2;
				}
				break;
			default:
				break;
			}
			break;
		case 19:
			switch (tile) {
			case 6:
				if ((ids1[0] == 5 && ids2[0] == 7)
						|| (ids1[1] == 5 && ids2[1] == 7)) {
					grid[14][7] = 2;
					grid[15][6] = 2;
				}
				if ((ids1[0] == 8 && ids2[0] == 12)
						|| (ids1[1] == 8 && ids2[1] == 12)) {
					// Rows 23 and 24 are the deepest any rule writes, here and in level 20.
					grid[23][6] = 2;
					grid[24][6] = 2;
				}
				// The same id pair and cells appear again in level 20's tile 6 rules.
				if (((ids1[0] == 10 && ids2[0] == 16) || (ids1[1] == 10 && ids2[1] == 16))) {
					grid[23][5] = 2;
					grid[24][5] = 2;
				}
				break;
			default:
				break;
			}
			break;
		case 20:
			switch (tile) {
			case 4:
				if (pose == 0 || pose == 3 || pose == 5 || pose == 7) {
					if (((ids1[0] == 9 && ids2[0] == 10)
							|| (ids1[1] == 9 && ids2[1] == 10))) {
						grid[11][8] = 2;
					}
				}
				break;
			case 6:
				if ((ids1[0] == 4 && ids2[0] == 11)
						|| (ids1[1] == 4 && ids2[1] == 11)) {
					// Five independent tests; ids1 value 4 opens grid[11][3] with 11 or
					// grid[12][8] with 22.
					grid[11][3] = 2;
				}
				;
				if ((ids1[0] == 6 && ids2[0] == 11)
						|| (ids1[1] == 6 && ids2[1] == 11)) {
					grid[12][3] = 2;
				}
				;
				if (((ids1[0] == 10 && ids2[0] == 16) || (ids1[1] == 10 && ids2[1] == 16))) {
					grid[23][5] = 2;
					grid[24][5] = 2;
				}
				if ((ids1[0] == 4 && ids2[0] == 22)
						|| (ids1[1] == 4 && ids2[1] == 22)) {
					grid[12][8] = 2;
				}
				if ((ids1[0] == 3 && ids2[0] == 17)
						|| (ids1[1] == 3 && ids2[1] == 17)) {
					grid[6][6] = 2;
					grid[7][5] = 2;
				}
				break;
			default:
				break;
			}
			break;
		case 21:
			switch (tile) {
			case 4:
				if (pose == 0 || pose == 3 || pose == 5 || pose == 7) {
					// Both tests sit inside the pose gate and may both fire in one call.
					if ((ids1[0] == 7 && ids2[0] == 12)
							|| (ids1[1] == 7 && ids2[1] == 12)) {
						grid[20][6] = 2;
					}
					if ((ids1[0] == 6 && ids2[0] == 11)
							|| (ids1[1] == 6 && ids2[1] == 11)) {
						grid[16][6] = 2;
					}
				}
				break;
			default:
				break;
			}
			break;
		case 22:
			switch (tile) {
			case 4:
				if (pose == 0 || pose == 3 || pose == 5 || pose == 7) {
					// A single id pair guards the only cell that tile 4 opens on this level.
					if ((ids1[0] == 5 && ids2[0] == 23)
							|| (ids1[1] == 5 && ids2[1] == 23)) {
						grid[7][7] = 2;
					}
				}
				break;
			case 6:
				// Tile 6 here needs no pose, and its two tests are independent.
				if ((ids1[0] == 4 && ids2[0] == 12)
						|| (ids1[1] == 4 && ids2[1] == 12)) {
					grid[14][8] = 2;
				}
				;
				if ((ids1[0] == 3 && ids2[0] == 15)
						|| (ids1[1] == 3 && ids2[1] == 15)) {
					grid[21][4] = 2;
				}
				break;
			default:
				break;
			}
			break;
		case 23:
			// This inner switch has no default; tiles other than 4 and 6 simply match nothing.
			switch (tile) {
			case 4:
				if (pose == 0 || pose == 3 || pose == 5 || pose == 7) {
					if ((ids1[0] == 2 && ids2[0] == 16)
							|| (ids1[1] == 2 && ids2[1] == 16)) {
						grid[16][4] = 2;
					}
				}
				break;
			case 6:
				if ((ids1[0] == 3 && ids2[0] == 22)
						|| (ids1[1] == 3 && ids2[1] == 22)) {
					grid[20][2] = 2;
					grid[21][4] = 2;
					grid[22][4] = 2;
				}
				;
				if ((ids1[0] == 7 && ids2[0] == 5)
						|| (ids1[1] == 7 && ids2[1] == 5)) {
					grid[8][7] = 2;
					grid[9][6] = 2;
				}
				;
				if ((ids1[0] == 9 && ids2[0] == 6)
						|| (ids1[1] == 9 && ids2[1] == 6)) {
					// Column 10 is the highest column any rule writes, so level 23 needs rows at
					// least 11 wide.
					grid[9][10] = 2;
				}
				break;

			}
			break;
		case 24:
			switch (tile) {
			case 4:
				if (pose == 0 || pose == 3 || pose == 5 || pose == 7) {
					// Four tests run behind one pose gate; ids1 value 5 is checked twice, against
					// 7 and against 19.
					if ((ids1[0] == 1 && ids2[0] == 20)
							|| (ids1[1] == 1 && ids2[1] == 20)) {
						grid[16][2] = 2;
						grid[17][1] = 2;
					}
					if ((ids1[0] == 3 && ids2[0] == 14)
							|| (ids1[1] == 3 && ids2[1] == 14)) {
						grid[15][1] = 2;
					}
					if ((ids1[0] == 5 && ids2[0] == 7)
							|| (ids1[1] == 5 && ids2[1] == 7)) {
						grid[15][6] = 2;
						grid[14][7] = 2;
					}
					if ((ids1[0] == 5 && ids2[0] == 19)
							|| (ids1[1] == 5 && ids2[1] == 19)) {
						grid[17][6] = 2;
					}
				}
				break;
			default:
				break;

			}
			break;
		case 25:
			switch (tile) {
			case 4:
				if (pose == 0 || pose == 3 || pose == 5 || pose == 7) {
					// One matching pair opens four cells in column 4 and column 5.
					if (((ids1[0] == 4 && ids2[0] == 18)
							|| (ids1[1] == 4 && ids2[1] == 18))) {
						grid[20][5] = 2;
						grid[19][4] = 2;
						grid[15][5] = 2;
						grid[16][5] = 2;
					}
				}
				break;
			case 6:
				if ((ids1[0] == 3 && ids2[0] == 12)
						|| (ids1[1] == 3 && ids2[1] == 12)) {
					grid[3][7] = 2;
					grid[4][8] = 2;
					grid[5][8] = 2;
				}
				;
				// Separate from the test above, so both groups of cells can open in the same call.
				if ((ids1[0] == 8 && ids2[0] == 14)
						|| (ids1[1] == 8 && ids2[1] == 14)) {
					grid[10][6] = 2;
					grid[9][6] = 2;
					grid[10][5] = 2;

				}
				break;
			default:
				break;
			}
			break;
		case 26:
			switch (tile) {
			case 4:
				// A single pair match opens three cells in column 8.
				if (pose == 0 || pose == 3 || pose == 5 || pose == 7) {
					if (((ids1[0] == 4 && ids2[0] == 22)
							|| (ids1[1] == 4 && ids2[1] == 22))) {
						grid[7][8] = 2;
						grid[8][8] = 2;
						grid[14][8] = 2;
					}
				}
				break;
			case 6:
				if ((ids1[0] == 4 && ids2[0] == 10)
						|| (ids1[1] == 4 && ids2[1] == 10)) {
					grid[16][3] = 2;
					grid[17][2] = 2;
					grid[17][3] = 2;
				}
				break;
			default:
				break;
			}
			break;
		// Levels 1, 3, 4, 6, 8, 9 and 13, and any level outside 2 to 26, leave grid untouched.
		default:
			break;
		}
		// The argument itself is returned, so callers holding grid see the writes whether or not
		// they use the result.
		return grid;

	}

}
