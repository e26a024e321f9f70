/*
 * Models the player's two-cube block on a grid whose odd rows sit half a cell right of even rows,
 * turns key presses into rolling moves, animates them and reports the tile outcome of each
 * finished move. A key press while phase is 0 picks a new pose (joined mode) or shapeIndex (split
 * mode) and sets phase to 1. Each later paint call then draws one of five frames and nudges the
 * shared GameCanvas.boardX/boardY so the map slides under a block drawn at screen centre. On the
 * last frame it rewrites column/row and stores checkTiles() in GameCanvas.result. resetState
 * and loadResources must run before the first paint, since drawing reads the start cell and the
 * image arrays.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Board {

	/**
	 * Owner view: supplies screen and cell sizes, the tile grid indexed [row][column], and the
	 * host whose loader provides the player images.
	 */
	MapView map;
	/**
	 * Given a direction (0 up, 1 left, 2 right, 3 down) and active = true at the start of every
	 * move; resetState clears its phase.
	 */
	ResultScene scene;
	/**
	 * Built with a null argument and used here only for the HUD number images.
	 */
	MenuRenderer imageLoader;
	// 要加载的图片列表
	//
	String[] playerImageNames = { "p0", "p1", "p2", "p3", "p4", "p5", "p6",
			"p7", "p8", };
	// 两个方块所在的列、行
	//
	int[] column = { 0, 0 };
	/**
	 * Index 0 and 1 are the two cubes. Rows are staggered, so a diagonal step changes the row by
	 * one and the column only on one parity. While the block stands upright both entries hold the
	 * same cell.
	 */
	int[] row = { 0, 0 };
	// 每关的起始列、行
	//
	int[][] startPositions = { { 2, 10 }, { 3, 21 }, { 3, 18 }, { 3, 16 },
			{ 7, 5 }, { 1, 18 }, { 2, 17 }, { 2, 16 }, { 2, 16 }, { 6, 8 },
			{ 3, 16 }, { 2, 18 }, { 8, 5 }, { 3, 12 }, { 5, 24 }, { 4, 18 },
			{ 2, 14 }, { 3, 14 }, { 1, 16 }, { 5, 10 }, { 2, 16 }, { 2, 18 },
			{ 6, 20 }, { 1, 18 }, { 4, 20 }, { 7, 11 }, { 2, 16 }, { 2, 9 },
			{ 5, 10 }, { 2, 17 }, };
	/**
	 * Indexed by the image numbers in frameTable, shapeTable, baseFrames and moveFrames, which all
	 * lie in 0..8 to match p0..p8; 0 is the resting cube.
	 */
	Image[] playerImages = null;
	Image menuImage;
	/**
	 * Limits loadResources to one run; it is cleared even when the menu image fails to load.
	 */
	boolean loadPending = true;
	/**
	 * Eleven images in the order of the names in loadResources; drawHud uses only index 10.
	 */
	Image[] numberImages;

	/**
	 * paint advances an animation only while this is 1, and key presses start a move only while it
	 * is 0.
	 */
	int phase = 0; // 0: 静止, 1: 移动动画中
	/**
	 * resetState sets 1; keyPressed and paint both dispatch on it.
	 */
	int screen = 1; // 0: 两块分开移动, 1: 整体移动
	/**
	 * Row of frameTable for split-mode moves (left 0, right 1, up 2, down 3), also the first index
	 * into shapeTable.
	 */
	int shapeIndex = 0;
	int side = 0; // 分开时当前控制的方块
	final int statusIdle = 0;
	final int statusBusy = 1;
	final int kindNone = 0;
	final int kindFirst = 1;
	/**
	 * Direction of the running move as set by the key handlers: 1 up, 2 down, 3 left, 4 right.
	 */
	int moveType = kindFirst;
	final int kindSecond = 1;
	final int kindThird = 2;
	final int kindFourth = 3;
	final int kindFifth = 4;

	/**
	 * Runs 0 to 4 during a move and is reset to 0 when it completes; phase == 0 with frame == 0
	 * marks that moment.
	 */
	int frame = 0; // 当前动画帧
	/**
	 * Read as [shapeIndex][side][0] for the resting split-mode cube; every entry is 0, so it
	 * always shows image 0.
	 */
	int[][][] shapeTable = { { { 0 }, { 0 } }, { { 0 }, { 0 } },
			{ { 0 }, { 0 } }, { { 0 }, { 0 } }, { { 0, 0, 0, 0, 0 } }, };
	// 分开移动时各方向的动画帧序列
	//
	int[][] frameTable = { { 4, 3, 2, 1, 0 }, { 1, 2, 3, 4, 0 },
			{ 5, 6, 7, 8, 0 }, { 8, 7, 6, 5, 0 }, };
	/**
	 * Horizontal shift of the player sprites while scrolling; it changes with boardX so the
	 * player moves with the map, and returns to 0 on release.
	 */
	int offsetX = 0;
	int pendingStep = 0;
	/**
	 * Set by drawSingle to the cube not under control, which is drawn at its grid cell while the
	 * controlled one sits at screen centre.
	 */
	int activeSide = 0;
	// 各姿态静止时的图片编号及偏移 {图片, x, y}
	//
	int[][][] baseFrames = { { { 0, 0, 24 }, { 0, 0, 7 } },
			{ { 0, 16, 16 }, { 0, 0, 24 } }, { { 0, -16, 16 }, { 0, 0, 24 } },
			{ { 0, 0, 24 }, { 0, 0, 7 } }, { { 0, -16, 16 }, { 0, 0, 24 } },
			{ { 0, 0, 24 }, { 0, 0, 7 } }, { { 0, 16, 16 }, { 0, 0, 24 } },
			{ { 0, 0, 24 }, { 0, 0, 7 } }, { { 0, -16, 16 }, { 0, 0, 24 } },
			{ { 0, -16, 16 }, { 0, 0, 24 } }, { { 0, 16, 16 }, { 0, 0, 24 } },
			{ { 0, 16, 16 }, { 0, 0, 24 } }, };
	// 各姿态翻滚时每一帧的图片编号及偏移 {图片, x, y}
	//
	int[][][][] moveFrames = {
			{ { { 5, 18, 11 }, { 5, 1, 12 } }, { { 6, 14, 15 }, { 6, 0, 8 } },
					{ { 7, 12, 17 }, { 7, 2, 5 } }, { { 8, 6, 22 }, { 8, 2, 6 } },
					{ { 0, 0, 24 }, { 0, 0, 7 } }, },
			{ { { 5, 1, 19 }, { 5, 6, -1 } }, { { 6, 2, 20 }, { 6, 11, 0 } },
					{ { 7, 15, 7 }, { 7, 3, 22 } }, { { 8, 16, 13 }, { 8, 1, 23 } },
					{ { 0, 16, 16 }, { 0, 0, 24 } }, },
			{ { { 4, -3, 19 }, { 4, -7, 0 } }, { { 3, -4, 19 }, { 3, -12, 0 } },
					{ { 2, -18, 6 }, { 2, -4, 21 } }, { { 1, -18, 13 }, { 1, -3, 24 } },
					{ { 0, -16, 16 }, { 0, 0, 24 } }, },
			{ { { 4, -18, 11 }, { 4, -4, 12 } }, { { 3, -14, 15 }, { 3, -7, 8 } },
					{ { 2, -10, 18 }, { 2, -1, 5 } }, { { 1, -5, 23 }, { 1, -4, 7 } },
					{ { 0, 0, 24 }, { 0, 0, 7 } }, },
			{ { { 1, 0, 25 }, { 1, 1, 9 } }, { { 2, -5, 21 }, { 2, 4, 8 } },
					{ { 3, -7, 17 }, { 3, 7, 10 } }, { { 4, -10, 15 }, { 4, 4, 16 } },
					{ { 0, -16, 16 }, { 0, 0, 24 } }, },
			{ { { 1, -13, 15 }, { 1, 2, 26 } }, { { 2, -13, 10 }, { 2, -1, 23 } },
					{ { 3, 1, 22 }, { 3, -9, 3 } }, { { 4, 1, 21 }, { 4, -3, 2 } },
					{ { 0, 0, 24 }, { 0, 0, 7 } }, },
			{ { { 8, 0, 25 }, { 8, -4, 9 } }, { { 7, 5, 21 }, { 7, -5, 9 } },
					{ { 6, 7, 17 }, { 6, -7, 10 } }, { { 5, 11, 13 }, { 5, -6, 14 } },
					{ { 0, 16, 16 }, { 0, 0, 24 } }, },
			{ { { 8, 13, 15 }, { 8, -2, 25 } }, { { 7, 12, 9 }, { 7, -2, 24 } },
					{ { 6, -2, 23 }, { 6, 7, 3 } }, { { 5, -1, 21 }, { 5, 3, 1 } },
					{ { 0, 0, 24 }, { 0, 0, 7 } }, },
			{ { { 5, -12, 10 }, { 5, 4, 18 } }, { { 6, -14, 16 }, { 6, 0, 23 } },
					{ { 7, -16, 17 }, { 7, 0, 25 } }, { { 8, -16, 17 }, { 8, 0, 24 } },
					{ { 0, -16, 16 }, { 0, 0, 24 } }, },
			{ { { 8, -16, 18 }, { 8, 0, 24 } }, { { 7, -16, 17 }, { 7, 0, 25 } },
					{ { 6, -14, 16 }, { 6, 0, 23 } }, { { 5, -16, 10 }, { 5, 0, 18 } },
					{ { 0, -16, 16 }, { 0, 0, 24 } }, },
			{ { { 4, 15, 11 }, { 4, -1, 18 } }, { { 3, 16, 12 }, { 3, -1, 20 } },
					{ { 2, 15, 13 }, { 2, -1, 21 } }, { { 1, 15, 17 }, { 1, -1, 25 } },
					{ { 0, 16, 16 }, { 0, 0, 24 } }, },
			{ { { 1, 16, 17 }, { 1, 0, 25 } }, { { 2, 16, 14 }, { 2, 0, 22 } },
					{ { 3, 17, 13 }, { 3, 0, 21 } }, { { 4, 16, 12 }, { 4, 0, 19 } },
					{ { 0, 16, 16 }, { 0, 0, 24 } }, }, };
	/**
	 * Indexes baseFrames and moveFrames, 0..11. Poses 0, 3, 5, 7 are upright with both cubes in
	 * one cell; 1, 6, 10, 11 lie on the up/down axis; 2, 4, 8, 9 lie on the left/right axis.
	 * moveFrames[pose] animates into the pose, and its last frame equals baseFrames[pose].
	 */
	int pose = 0; // 当前姿态
	int lastSelection = 0;
	int dragDirection = 0; // 画面平移方向, 0不平移, 1向右, 2向左
	int spareCounter;
	/**
	 * Set only when a left/right-lying block (pose 2, 4, 8 or 9) is stood up by left or right. It
	 * records the pose rolled from, so the code finishing poses 3 and 5 knows where the upright
	 * block lands.
	 */
	int moveVariant = 0;

	/**
	 * Creates the scene with a back reference to this board; no images are loaded until
	 * loadResources.
	 */
	public Board(MapView m) {
		this.map = m;
		scene = new ResultScene(this);
		imageLoader = new MenuRenderer(null);
	}

	/**
	 * Puts both cubes upright (pose 0) on the level's start cell in joined mode and sets the
	 * camera so cube 0 is centred horizontally.
	 */
	public void resetState()
	{
		// GameCanvas.level is 1-based: level 1 reads startPositions[0] = {2, 10}, column 2, row 10.
		column[0] = startPositions[GameCanvas.level - 1][0];
		row[0] = startPositions[GameCanvas.level - 1][1];
		column[1] = startPositions[GameCanvas.level - 1][0];
		row[1] = startPositions[GameCanvas.level - 1][1];
		// Odd rows are drawn half a cell further right, so they need a larger offset. With
		// screenWidth 240, tileWidth 32, column 2 and row 10, boardX = 120 - 64 - 16 = 40, and
		// drawSingle places the cube at 40 + 64 + 16 = 120, the centre.
		if (row[0] % 2 == 0) {
			GameCanvas.boardX = map.screenWidth / 2 - column[0] * map.tileWidth - map.tileWidth / 2;
		}
		if (row[0] % 2 == 1) {
			GameCanvas.boardX = map.screenWidth / 2 - column[0] * map.tileWidth - map.tileWidth;
		}
		// Each row lies half a tileHeight below the one before, hence row times tileHeight / 2.
		GameCanvas.boardY = map.screenHeight / 2 - row[0] * (map.tileHeight / 2) + map.tileHeight / 2 + 1;
		scene.phase = 0;
		pose = 0;
		screen = 1;
	}

	/**
	 * Draws image 10 in the top-right and bottom-right corners with anchor 0, which MIDP treats as
	 * top-left. It then writes the level number over the top image and the menu label over the
	 * bottom one, in yellow.
	 */
	public void drawHud(Graphics graphics, int level) {
		graphics.drawImage(numberImages[10], map.screenWidth - numberImages[10].getWidth(),
				map.screenHeight - numberImages[10].getHeight(), 0);
		graphics.drawImage(numberImages[10], map.screenWidth - numberImages[10].getWidth(), 0, 0);
		graphics.setColor(255, 255, 0);
		// The image's left edge plus half its width, minus half the text width, centres the string
		// over the image.
		graphics.drawString(String.valueOf(GameCanvas.level),
				map.screenWidth - numberImages[10].getWidth() + numberImages[10].getWidth() / 2
						- graphics.getFont().stringWidth(String.valueOf(GameCanvas.level)) / 2, 0, 0);
		// 菜单
		graphics.drawString("\u83dc\u5355",
				map.screenWidth - numberImages[10].getWidth() + numberImages[10].getWidth() / 2
						- graphics.getFont().stringWidth("\u83dc\u5355") / 2,
				map.screenHeight - numberImages[10].getHeight() + 4, 0);
	}

	/**
	 * Loads the HUD numbers through this board's loader and the nine player images through the
	 * host view's loader.
	 */
	public void loadResources() {
		if (loadPending) {
			String[] names = { "0", "100", "101", "102", "103", "104", "105", "106", "107", "108", "gb" };
			numberImages = imageLoader.loadImages(names, "number/");
			playerImages = map.game.imageLoader.loadImages(playerImageNames, "player/");
			try {
				// A failure here is caught and ignored, leaving menuImage null.
				menuImage = Image.createImage("/menu/s0.png");
			} catch (Exception ex) {}
			loadPending = false;
		}
	}

	/**
	 * Called once per displayed frame. During a move each call also advances the animation one
	 * step, so roll speed follows the repaint rate.
	 */
	public void paint(Graphics graphics) {
		// Every sprite is placed by its bottom centre.
		int anchor = Graphics.HCENTER | Graphics.BOTTOM;
		switch (screen) {
			case 0:
				drawSingle(graphics, anchor);
				break;
			case 1:
				drawBlock(graphics, anchor);
				break;
			default:
				break;
		}
	}

	// 两块分开时的绘制与移动动画
	public void drawSingle(Graphics graphics, int anchor) {
		// Picks the other cube, which is drawn from its grid cell rather than at screen centre.
		if (side == 0) {
			activeSide = 1;
		} else if (side == 1) {
			activeSide = 0;
		}
		int x = 0;
		// Odd rows add a full tileWidth, even rows only half, matching the half-cell stagger.
		if (row[activeSide] % 2 == 1) {
			x = GameCanvas.boardX + column[activeSide] * map.tileWidth + map.tileWidth / 2 + map.tileWidth / 2;
		}
		if (row[activeSide] % 2 == 0) {
			x = GameCanvas.boardX + column[activeSide] * map.tileWidth + map.tileWidth / 2;
		}
		int y = GameCanvas.boardY + row[activeSide] * (map.tileHeight / 2) + map.tileHeight;
		// Drawn before the controlled cube, so the controlled one is painted on top where they
		// overlap.
		graphics.drawImage(playerImages[0], x, y, anchor);
		switch (phase) {
			case 0:
				graphics.drawImage(playerImages[shapeTable[shapeIndex][side][0]], offsetX + map.screenWidth / 2,
						map.screenHeight / 2, anchor);
				break;
			case 1:
				switch (moveType) {
					case 1:
						// Shows entry frame of this direction's frameTable row and then advances;
						// each row has five entries ending in 0, the resting image.
						graphics.drawImage(playerImages[frameTable[shapeIndex][frame]], offsetX + map.screenWidth / 2,
								map.screenHeight / 2, anchor);
						// After the fifth frame the cube takes one up-right step: row - 1, with
						// column + 1 only from an odd row. From (row 5, column 3) it reaches (4,
						// 4), and from (4, 4) it reaches (3, 4).
						if (++frame >= frameTable[shapeIndex].length) {
							phase = 0;
							if (row[side] % 2 == 0) {
								row[side]--;
							} else {
								column[side]++;
								row[side]--;
							}
							frame = 0;
							break;
						}
						// Only four of the five frames shift the origin. With tileHeight 16 and
						// tileWidth 32 each shift is 16/2/4 = 2 and 32/2/4 = 4 pixels, 8 and 16 in
						// all: one half-cell diagonal step.
						GameCanvas.boardY += map.tileHeight / 2 / (frameTable[shapeIndex].length - 1);
						GameCanvas.boardX -= map.tileWidth / 2 / (frameTable[shapeIndex].length - 1);
						break;
					case 2:
						graphics.drawImage(playerImages[frameTable[shapeIndex][frame]], offsetX + map.screenWidth / 2,
								map.screenHeight / 2, anchor);
						if (++frame >= frameTable[shapeIndex].length) {
							phase = 0;
							// Down-left step: row + 1, with column - 1 only from an even row.
							if (row[side] % 2 != 0) {
								row[side]++;
							} else {
								column[side]--;
								row[side]++;
							}
							frame = 0;
							break;
						}
						GameCanvas.boardY -= map.tileHeight / 2 / (frameTable[shapeIndex].length - 1);
						GameCanvas.boardX += map.tileWidth / 2 / (frameTable[shapeIndex].length - 1);
						break;
					case 3:
						graphics.drawImage(playerImages[frameTable[shapeIndex][frame]], offsetX + map.screenWidth / 2,
								map.screenHeight / 2, anchor);
						if (++frame >= frameTable[shapeIndex].length) {
							// Up-left step: row - 1, with column - 1 only from an even row.
							if (row[side] % 2 != 0) {
								row[side]--;
							} else {
								column[side]--;
								row[side]--;
							}
							phase = 0;
							frame = 0;
							break;
						}
						GameCanvas.boardY += map.tileHeight / 2 / (frameTable[shapeIndex].length - 1);
						GameCanvas.boardX += map.tileWidth / 2 / (frameTable[shapeIndex].length - 1);
						break;
					case 4:
						graphics.drawImage(playerImages[frameTable[shapeIndex][frame]], offsetX + map.screenWidth / 2,
								map.screenHeight / 2, anchor);
						if (++frame >= frameTable[shapeIndex].length) {
							phase = 0;
							// Down-right step: row + 1, with column + 1 only from an odd row.
							if (row[side] % 2 == 0) {
								row[side]++;
							} else {
								column[side]++;
								row[side]++;
							}
							frame = 0;
							break;
						}
						GameCanvas.boardY -= map.tileHeight / 2 / (frameTable[shapeIndex].length - 1);
						GameCanvas.boardX -= map.tileWidth / 2 / (frameTable[shapeIndex].length - 1);
						break;
					default:
						break;
				}
				// True only on the call that finished the move, since both were just set to 0, so
				// the tile check runs once per move.
				if (phase == 0 && frame == 0) {
					GameCanvas.result = checkTiles();
				}
				break;
			default:
				break;
		}
	}

	// 根据两块所在格子的类型得出结果
	public int checkTiles() {
		// Returns 10 if either cell is 0, and for two 3 cells 10 only when upright. It returns 20
		// for two 7 cells and 100 for two 1 cells. If either cell holds 4, 5 or 6 it returns that
		// value, preferring cube 0's. With exactly one 7 cell it returns 10 in split mode only,
		// and otherwise 0.
		int result = 0;
		if (map.grid[row[0]][column[0]] != 0 && map.grid[row[1]][column[1]] != 0) {
			// Upright, both cubes share one cell, so this is a single 3 cell; lying across two 3
			// cells gives 0.
			if (map.grid[row[0]][column[0]] == 3 && map.grid[row[1]][column[1]] == 3) {
				if (pose == 0 || pose == 3 || pose == 5 || pose == 7) {
					result = 10;
				}
			} else if (map.grid[row[0]][column[0]] == 7 && map.grid[row[1]][column[1]] == 7) {
				result = 20;
			} else if (map.grid[row[0]][column[0]] != 7 && map.grid[row[1]][column[1]] != 7) {
				if (map.grid[row[0]][column[0]] == 1 && map.grid[row[1]][column[1]] == 1) {
					result = 100;
				} else if (map.grid[row[0]][column[0]] == 4 || map.grid[row[1]][column[1]] == 4
						|| map.grid[row[0]][column[0]] == 5 || map.grid[row[1]][column[1]] == 5
						|| map.grid[row[0]][column[0]] == 6 || map.grid[row[1]][column[1]] == 6) {
					// If cube 0's cell is not 4, 5 or 6, the outer test guarantees cube 1's is.
					// Cube 0 on 5 with cube 1 on 4 returns 5.
					if (map.grid[row[0]][column[0]] != 4 && map.grid[row[0]][column[0]] != 5
							&& map.grid[row[0]][column[0]] != 6) {
						if (map.grid[row[1]][column[1]] == 4 || map.grid[row[1]][column[1]] == 5
								|| map.grid[row[1]][column[1]] == 6) {
							result = map.grid[row[1]][column[1]];
						}
					} else {
						result = map.grid[row[0]][column[0]];
					}
				}
			} else if (screen == 0) {
				result = 10;
			}
		} else {
			result = 10;
		}
		return result;
	}

	// 整体时的绘制与翻滚动画
	public void drawBlock(Graphics graphics, int anchor) {
		switch (phase) {
			case 0:
				// Each entry is {image, dx, dy} from screen centre plus offsetX; in upright poses
				// the second cube is drawn 17 pixels above the first.
				for (int k = 0; k < baseFrames[pose].length; k++) {
					graphics.drawImage(playerImages[baseFrames[pose][k][0]],
							offsetX + map.screenWidth / 2 + baseFrames[pose][k][1],
							map.screenHeight / 2 + baseFrames[pose][k][2], anchor);
				}
				break;
			case 1:
				switch (moveType) {
					case 1:
						// One of five moveFrames per call; the last equals baseFrames[pose], so
						// returning to phase 0 causes no visible jump.
						for (int k = 0; k < moveFrames[pose][frame].length; k++) {
							graphics.drawImage(playerImages[moveFrames[pose][frame][k][0]],
									offsetX + map.screenWidth / 2 + moveFrames[pose][frame][k][1],
									map.screenHeight / 2 + moveFrames[pose][frame][k][2], anchor);
						}
						if (++frame >= moveFrames[pose].length) {
							phase = 0;
							// Upright rolled up into pose 1: cube 0 takes one up-right step and
							// cube 1 two. From (row 5, column 3), cube 0 reaches (4, 4) and cube 1
							// reaches (3, 4).
							if (pose == 1) {
								row[0]--;
								row[1] -= 2;
								if (row[0] % 2 == 0) {
									column[0]++;
								}
								column[1]++;
							} else if (pose != 0 && pose != 7) {
								// A left/right-lying block rolls sideways: each cube takes one
								// up-right step with the split-mode parity rule.
								if (pose == 2 || pose == 4 || pose == 8 || pose == 9) {
									if (row[0] % 2 == 0) {
										row[0]--;
									} else {
										column[0]++;
										row[0]--;
									}
									if (row[1] % 2 == 0) {
										row[1]--;
									} else {
										column[1]++;
										row[1]--;
									}
								}
							} else {
								// To upright: cube 0 moves two up-right steps, which is column +
								// 1, row - 2 on either parity, and cube 1 joins it.
								column[0]++;
								row[0] -= 2;
								column[1] = column[0];
								row[1] = row[0];
							}
							frame = 0;
							break;
						}
						// Upright target poses shift by a full cell / 4 per frame (two diagonal
						// steps in all), the rest by half. frameTable rows all have length 5, so
						// the divisor is always 4.
						if (pose != 1 && pose != 6 && pose != 10 && pose != 11) {
							if (pose != 2 && pose != 4 && pose != 8 && pose != 9) {
								GameCanvas.boardY += map.tileHeight / (frameTable[shapeIndex].length - 1);
								GameCanvas.boardX -= map.tileWidth / (frameTable[shapeIndex].length - 1);
								break;
							}
							GameCanvas.boardY += map.tileHeight / 2 / (frameTable[shapeIndex].length - 1);
							GameCanvas.boardX -= map.tileWidth / 2 / (frameTable[shapeIndex].length - 1);
							break;
						}
						GameCanvas.boardY += map.tileHeight / 2 / (frameTable[shapeIndex].length - 1);
						GameCanvas.boardX -= map.tileWidth / 2 / (frameTable[shapeIndex].length - 1);
						break;
					case 2:
						for (int k = 0; k < moveFrames[pose][frame].length; k++) {
							graphics.drawImage(playerImages[moveFrames[pose][frame][k][0]],
									offsetX + map.screenWidth / 2 + moveFrames[pose][frame][k][1],
									map.screenHeight / 2 + moveFrames[pose][frame][k][2], anchor);
						}
						if (++frame >= moveFrames[pose].length) {
							phase = 0;
							if (pose != 6 && pose != 1) {
								if (pose != 0 && pose != 7) {
									if (pose == 2 || pose == 4 || pose == 8 || pose == 9) {
										// Sideways roll of a left/right-lying block: each cube
										// takes one down-left step.
										if (row[0] % 2 != 0) {
											row[0]++;
										} else {
											column[0]--;
											row[0]++;
										}
										if (row[1] % 2 != 0) {
											row[1]++;
										} else {
											column[1]--;
											row[1]++;
										}
									}
								} else {
									// To upright: cube 0 takes one down-left step, with column - 1
									// only from an even row, then cube 1 copies it.
									if (row[0] % 2 == 0) {
										column[0]--;
									}
									row[0]++;
									column[1] = column[0];
									row[1] = row[0];
								}
							} else {
								// Upright rolled down: cube 1 takes one down-left step (parity is
								// tested after the increment, so the column drops when the old row
								// was even), and cube 0 takes two.
								row[1]++;
								row[0] += 2;
								if (row[1] % 2 == 1) {
									column[1]--;
								}
								column[0]--;
							}
							frame = 0;
							break;
						}
						// Here poses 1, 6, 10 and 11 shift by a full cell / 4 and all others by
						// half a cell / 4.
						if (pose != 0 && pose != 3 && pose != 5 && pose != 7) {
							if (pose != 2 && pose != 4 && pose != 8 && pose != 9) {
								GameCanvas.boardY -= map.tileHeight / (frameTable[shapeIndex].length - 1);
								GameCanvas.boardX += map.tileWidth / (frameTable[shapeIndex].length - 1);
								break;
							}
							GameCanvas.boardY -= map.tileHeight / 2 / (frameTable[shapeIndex].length - 1);
							GameCanvas.boardX += map.tileWidth / 2 / (frameTable[shapeIndex].length - 1);
							break;
						}
						GameCanvas.boardY -= map.tileHeight / 2 / (frameTable[shapeIndex].length - 1);
						GameCanvas.boardX += map.tileWidth / 2 / (frameTable[shapeIndex].length - 1);
						break;
					case 3:
						for (int k = 0; k < moveFrames[pose][frame].length; k++) {
							graphics.drawImage(playerImages[moveFrames[pose][frame][k][0]],
									offsetX + map.screenWidth / 2 + moveFrames[pose][frame][k][1],
									map.screenHeight / 2 + moveFrames[pose][frame][k][2], anchor);
						}
						if (++frame >= moveFrames[pose].length) {
							// Upright rolled left into pose 2: cube 0 takes one up-left step and
							// cube 1 two (column - 1, row - 2).
							if (pose == 2) {
								row[0]--;
								row[1] -= 2;
								if (row[0] % 2 == 1) {
									column[0]--;
								}
								column[1]--;
							} else if (pose == 3) {
								// moveVariant sets cube 0's travel: variants 0 and 1 go two
								// up-left steps, and 3 goes one. Variant 2 goes two when row[0] >
								// row[1] and one otherwise.
								if (moveVariant == 0) {
									row[0] -= 2;
									column[0]--;
								} else if (moveVariant == 1) {
									column[0]--;
									row[0] -= 2;
								} else if (moveVariant == 3) {
									if (row[0] % 2 != 1) {
										column[0]--;
									}
									row[0]--;
								} else if (moveVariant == 2) {
									if (row[0] > row[1]) {
										row[0] -= 2;
										column[0]--;
									} else if (row[0] % 2 == 1) {
										row[0]--;
									} else {
										row[0]--;
										column[0]--;
									}
								}
								column[1] = column[0];
								row[1] = row[0];
							} else if (pose == 1 || pose == 6 || pose == 10 || pose == 11) {
								if (row[0] % 2 != 0) {
									row[0]--;
								} else {
									column[0]--;
									row[0]--;
								}
								if (row[1] % 2 != 0) {
									row[1]--;
								} else {
									column[1]--;
									row[1]--;
								}
							}
							phase = 0;
							frame = 0;
							break;
						}
						// Upright poses shift by a full cell / 4 on both axes; every other pose
						// shifts by half.
						if (pose != 0 && pose != 3 && pose != 5 && pose != 7) {
							if (pose != 1 && pose != 6 && pose != 10 && pose != 11) {
								GameCanvas.boardX += map.tileWidth / 2 / (frameTable[shapeIndex].length - 1);
								GameCanvas.boardY += map.tileHeight / 2 / (frameTable[shapeIndex].length - 1);
								break;
							}
							GameCanvas.boardY += map.tileHeight / 2 / (frameTable[shapeIndex].length - 1);
							GameCanvas.boardX += map.tileWidth / 2 / (frameTable[shapeIndex].length - 1);
							break;
						}
						GameCanvas.boardX += map.tileWidth / (frameTable[shapeIndex].length - 1);
						GameCanvas.boardY += map.tileHeight / (frameTable[shapeIndex].length - 1);
						break;
					case 4:
						for (int k = 0; k < moveFrames[pose][frame].length; k++) {
							graphics.drawImage(playerImages[moveFrames[pose][frame][k][0]],
									offsetX + map.screenWidth / 2 + moveFrames[pose][frame][k][1],
									map.screenHeight / 2 + moveFrames[pose][frame][k][2], anchor);
						}
						if (++frame >= moveFrames[pose].length) {
							phase = 0;
							// Upright rolled right into pose 4: cube 0 takes one down-right step
							// and cube 1 two (column + 1, row + 2).
							if (pose == 4) {
								row[0]++;
								row[1] += 2;
								if (row[0] % 2 == 0) {
									column[0]++;
								}
								column[1]++;
							} else if (pose == 5) {
								// By moveVariant: 0 and 2 take two down-right steps and 1 takes
								// one. 3 and 4 take one step when row[0] > row[1]; otherwise they
								// move row + 2, with column + 1 decided by parity and how
								// column[0] compares with column[1]. Any other value gives row + 1
								// only.
								if (moveVariant == 0) {
									row[0] += 2;
									column[0]++;
								} else if (moveVariant == 1) {
									if (row[0] % 2 != 0) {
										column[0]++;
									}
									row[0]++;
								} else if (moveVariant == 2) {
									column[0]++;
									row[0] += 2;
								} else if (moveVariant == 3) {
									if (row[0] > row[1]) {
										if (row[0] % 2 == 1) {
											column[0]++;
										}
										row[0]++;
									} else {
										if (row[0] % 2 == 1) {
											column[0]++;
										} else if (column[0] >= column[1]) {
											column[0]++;
										}
										row[0] += 2;
									}
								} else if (moveVariant == 4) {
									if (row[0] > row[1]) {
										if (row[0] % 2 == 1) {
											column[0]++;
										}
										row[0]++;
									} else {
										if (row[0] % 2 == 1) {
											column[0]++;
										}
										if (column[0] <= column[1] && row[0] % 2 == 0) {
											column[0]++;
										}
										row[0] += 2;
									}
								} else {
									row[0]++;
								}
								column[1] = column[0];
								row[1] = row[0];
							} else if (pose == 1 || pose == 6 || pose == 10 || pose == 11) {
								if (row[0] % 2 != 1) {
									row[0]++;
								} else {
									column[0]++;
									row[0]++;
								}
								if (row[1] % 2 != 1) {
									row[1]++;
								} else {
									column[1]++;
									row[1]++;
								}
							}
							frame = 0;
							break;
						}
						// Poses 2, 4, 8 and 9 shift by a full cell / 4; all others shift by half.
						if (pose != 0 && pose != 3 && pose != 5 && pose != 7) {
							if (pose != 1 && pose != 6 && pose != 10 && pose != 11) {
								GameCanvas.boardY -= map.tileHeight / (frameTable[shapeIndex].length - 1);
								GameCanvas.boardX -= map.tileWidth / (frameTable[shapeIndex].length - 1);
								break;
							}
							GameCanvas.boardY -= map.tileHeight / 2 / (frameTable[shapeIndex].length - 1);
							GameCanvas.boardX -= map.tileWidth / 2 / (frameTable[shapeIndex].length - 1);
							break;
						}
						GameCanvas.boardY -= map.tileHeight / 2 / (frameTable[shapeIndex].length - 1);
						GameCanvas.boardX -= map.tileWidth / 2 / (frameTable[shapeIndex].length - 1);
						break;
					default:
						break;
				}
				if (phase == 0 && frame == 0) {
					GameCanvas.result = checkTiles();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Hands the key to the split or joined move handler, then handles the keys common to both
	 * modes; it always returns true.
	 */
	public boolean keyPressed(int keyCode) {
		switch (screen) {
			case 0:
				moveSingle(keyCode);
				// In split mode, keypad 5 or fire passes control to the other cube and recentres the
				// camera on it, once no move is running.
				if (keyCode != MenuRenderer.KEY_5 && keyCode != MenuRenderer.KEY_FIRE || phase != 0) {
					break;
				}
				// 切换当前控制的方块
				if (side == 0) {
					side = 1;
				} else {
					side = 0;
				}
				if (row[side] % 2 == 0) {
					GameCanvas.boardX = map.screenWidth / 2 - column[side] * map.tileWidth - map.tileWidth / 2;
				}
				if (row[side] % 2 == 1) {
					GameCanvas.boardX = map.screenWidth / 2 - column[side] * map.tileWidth - map.tileWidth;
				}
				GameCanvas.boardY = map.screenHeight / 2 - row[side] * (map.tileHeight / 2) - map.tileHeight + 1;
				break;
			case 1:
				moveBlock(keyCode);
				break;
			default:
				break;
		}
		// Keypad 0 flips GameCanvas.showHint.
		if (keyCode == MenuRenderer.KEY_0) {
			if (GameCanvas.showHint) {
				GameCanvas.showHint = false;
			} else {
				GameCanvas.showHint = true;
			}
		}
		// * sets dragDirection 1 and # sets 2.
		if (keyCode == GameCanvas.KEY_STAR) {
			dragDirection = 1;
		}
		if (keyCode == GameCanvas.KEY_POUND) {
			dragDirection = 2;
		}
		return true;
	}

	/**
	 * Called while a scroll key is held; it moves map and player together by 5 pixels per call.
	 * Held * for 10 calls takes boardX from 40 to 90 and offsetX to 50.
	 */
	public void updateScroll() {
		if (dragDirection == 1) {
			GameCanvas.boardX += 5;
			offsetX += 5;
		} else if (dragDirection == 2) {
			GameCanvas.boardX -= 5;
			offsetX -= 5;
		}
	}

	/**
	 * Releasing either scroll key undoes the whole scroll, taking the example back to boardX 40
	 * and offsetX 0, and keeps any roll made while scrolling.
	 */
	public void keyReleased(int keyCode) {
		if (keyCode == GameCanvas.KEY_STAR || keyCode == GameCanvas.KEY_POUND) {
			GameCanvas.boardX -= offsetX;
			offsetX = 0;
			dragDirection = 0;
		}
	}

	/**
	 * Starts a joined-mode roll only while idle. Left/right roll an upright block into pose 2 or
	 * 4, roll an up/down-lying block sideways (10 or 11), and stand a left/right-lying block up (3
	 * or 5). Up/down do the same on the other axis with poses 1/6, 8/9 and 0/7.
	 */
	public void moveBlock(int keyCode) {
		switch (phase) {
			case 0:
				switch (keyCode) {
					case MenuRenderer.KEY_RIGHT:
					case MenuRenderer.KEY_6:
						phase = 1;
						moveType = 4;
						if (pose != 4 && pose != 2 && pose != 8 && pose != 9) {
							if (pose != 10 && pose != 11 && pose != 1 && pose != 6) {
								pose = 4;
							} else {
								pose = 11;
							}
						} else {
							// The pose rolled from maps to a variant: 2 to 1, 4 to 2, 8 to 3, 9 to
							// 4.
							if (pose == 2) {
								moveVariant = 1;
							} else if (pose == 4) {
								moveVariant = 2;
							} else if (pose == 8) {
								moveVariant = 3;
							} else {
								moveVariant = 4;
							}
							pose = 5;
						}
						// Walk directions (scene.walkIndex): 2 right, 1 left, 3 down, 0 up.
						scene.walkIndex = 2;
						scene.active = true;
						break;
					case MenuRenderer.KEY_LEFT:
					case MenuRenderer.KEY_4:
						phase = 1;
						moveType = 3;
						if (pose != 2 && pose != 4 && pose != 8 && pose != 9) {
							if (pose != 10 && pose != 1 && pose != 6 && pose != 11) {
								pose = 2;
							} else {
								pose = 10;
							}
						} else {
							// Left: pose 2 maps to 1, 4 to 3, and 8 or 9 to 2.
							if (pose == 2) {
								moveVariant = 1;
							} else if (pose == 4) {
								moveVariant = 3;
							} else if (pose != 9 && pose != 8) {
								moveVariant = 0;
							} else {
								moveVariant = 2;
							}
							pose = 3;
						}
						scene.walkIndex = 1;
						scene.active = true;
						break;
					case MenuRenderer.KEY_DOWN:
					case MenuRenderer.KEY_8:
						phase = 1;
						moveType = 2;
						if (pose != 6 && pose != 1 && pose != 10 && pose != 11) {
							if (pose != 2 && pose != 8 && pose != 4 && pose != 9) {
								pose = 6;
							} else {
								pose = 9;
							}
						} else {
							pose = 7;
						}
						scene.walkIndex = 3;
						scene.active = true;
						break;
					case MenuRenderer.KEY_UP:
					case MenuRenderer.KEY_2:
						phase = 1;
						moveType = 1;
						if (pose != 0 && pose != 5 && pose != 3 && pose != 7) {
							if (pose != 2 && pose != 8 && pose != 4 && pose != 9) {
								pose = 0;
							} else {
								pose = 8;
							}
						} else {
							pose = 1;
						}
						scene.walkIndex = 0;
						scene.active = true;
						break;
					default:
						break;
				}
				if (phase == 1) {
					GameCanvas.moveCount++;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Split-mode counterpart: starts a one-cube move while idle, choosing the frameTable row
	 * through shapeIndex and setting the same moveType and walk direction as joined mode;
	 * side decides which cube moves.
	 */
	public void moveSingle(int keyCode) {
		switch (phase) {
			case 0:
				switch (keyCode) {
					case MenuRenderer.KEY_RIGHT:
					case MenuRenderer.KEY_6:
						phase = 1;
						moveType = 4;
						shapeIndex = 1;
						scene.walkIndex = 2;
						scene.active = true;
						break;
					case MenuRenderer.KEY_LEFT:
					case MenuRenderer.KEY_4:
						phase = 1;
						moveType = 3;
						shapeIndex = 0;
						scene.walkIndex = 1;
						scene.active = true;
						break;
					case MenuRenderer.KEY_DOWN:
					case MenuRenderer.KEY_8:
						phase = 1;
						moveType = 2;
						shapeIndex = 3;
						scene.walkIndex = 3;
						scene.active = true;
						break;
					case MenuRenderer.KEY_UP:
					case MenuRenderer.KEY_2:
						phase = 1;
						moveType = 1;
						shapeIndex = 2;
						scene.walkIndex = 0;
						scene.active = true;
						break;
					default:
						break;
				}
				if (phase == 1) {
					GameCanvas.moveCount++;
				}
				break;
			default:
				break;
		}
	}
}
