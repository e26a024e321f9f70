/*
 * Draws timed animations onto a MIDP Graphics, one frame per call, from fixed tables of {image
 * index, x, y} sprites. renderIntro plays two phases of intro frames. render alternates between a
 * win or result animation, while showing is true, and a closing banner. renderWalk animates one of
 * four walkers while active is set. All sequences share the single frame counter and zero it when
 * they finish; reset() clears frame and the walk state but leaves phase and showing as they are.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResultScene {
	/**
	 * Supplies the map renderer, screen size, tile images and player images that every method
	 * draws from.
	 */
	Board board;
	/**
	 * renderIntro state: 0 plays bobFrames, 1 plays pulseFrames, and 2 means the intro is over;
	 * nothing here moves it back from 2.
	 */
	int phase = 0;
	/**
	 * Four intro frames, one per call, holding 17, 15, 16 and 15 tile sprites drawn top-left
	 * anchored.
	 */
	int[][][] bobFrames = {

			{ { 0, -16, 178 }, { 0, -16, 195 }, { 0, 7, 167 }, { 0, 0, 187 },
					{ 0, 5, 177 }, { 0, 30, 168 }, { 0, 33, 186 },
					{ 0, 44, 155 }, { 0, 129, 120 }, { 0, 139, 108 },
					{ 0, 145, 89 }, { 0, 150, 70 }, { 0, 166, 12 },
					{ 0, 165, 31 }, { 0, 161, 48 }, { 0, 167, 72 },
					{ 0, 161, 100 } },

			{ { 0, -10, 172 }, { 0, -10, 195 }, { 0, 17, 177 },
					{ 0, 15, 187 }, { 0, 20, 157 }, { 0, 48, 172 },
					{ 0, 58, 149 }, { 0, 114, 125 }, { 0, 129, 102 },
					{ 0, 134, 117 }, { 0, 148, 97 }, { 0, 149, 120 },
					{ 0, 155, 66 }, { 0, 163, 71 }, { 0, 158, 86 } },

			{ { 0, 0, 181 }, { 0, 0, 195 }, { 0, 8, 162 }, { 0, 30, 150 },
					{ 0, 30, 170 }, { 0, 52, 159 }, { 0, 66, 140 },
					{ 0, 97, 111 }, { 0, 97, 131 }, { 0, 113, 104 },
					{ 0, 150, 79 }, { 0, 130, 93 }, { 0, 146, 103 },
					{ 0, 140, 110 }, { 0, 140, 120 }, { 0, 138, 129 } },

			{ { 0, 16, 142 }, { 0, 28, 156 }, { 0, 47, 147 }, { 0, 43, 164 },
					{ 0, 59, 130 }, { 0, 62, 155 }, { 0, 78, 120 },
					{ 0, 76, 140 }, { 0, 92, 132 }, { 0, 108, 138 },
					{ 0, 112, 100 }, { 0, 113, 123 }, { 0, 108, 140 },
					{ 0, 128, 113 }, { 0, 143, 96 } }

	};
	/**
	 * Eight frames of two player sprites as {image index, x offset from screen centre, top y}; the
	 * first sprite of each pair moves down from y 0 to y 158 across the frames.
	 */
	int[][][] pulseFrames = { { { 0, 0, 0 }, { 0, 0, -18 } },
			{ { 0, 0, 25 }, { 0, 0, 7 } }, { { 0, 0, 63 }, { 0, 0, 45 } },
			{ { 0, 0, 113 }, { 0, 0, 95 } }, { { 8, 0, 135 },
					{ 8, -5, 129 } }, { { 0, 0, 155 }, { 0, 0, 137 } },
			{ { 4, 0, 155 }, { 4, -4, 137 } }, { { 0, 0, 158 }, { 0, 0, 140 } } };
	/**
	 * One step counter for every animation here, so the value a sequence leaves carries into the
	 * next unless reset() or a completed sequence has zeroed it.
	 */
	int frame = 0;
	int counter = 0;
	/**
	 * Indexed by frame in renderWalk, so it needs at least six images.
	 */
	Image[] charImages;
	/**
	 * Read only by renderWalk; the banner, win and result methods take their own images parameter,
	 * which hides this field.
	 */
	Image[] images;

	/**
	 * Five sprites redrawn on every renderWalk call, shifted down by 20.
	 */
	int[][] staticSprites = { { 12, 28, 26 }, { 0, 58, 15 }, { 3, 19, 16 },
			{ 6, 52, 39 }, { 9, 7, 41 } };
	/**
	 * One group of six sprites per walkIndex; the whole group is drawn in a single call at one
	 * position, and its image index steps through three values.
	 */
	int[][][] walkFrames = {
			{ { 0, 58, 15 }, { 0, 58, 15 }, { 1, 58, 15 }, { 1, 58, 15 },
					{ 2, 58, 15 }, { 2, 58, 15 } },

			{ { 3, 19, 16 }, { 3, 19, 16 }, { 4, 19, 16 }, { 4, 19, 16 },
					{ 5, 19, 16 }, { 5, 19, 16 } },

			{ { 6, 52, 39 }, { 6, 52, 39 }, { 7, 52, 39 }, { 7, 52, 39 },
					{ 8, 52, 39 }, { 8, 52, 39 } },

			{ { 9, 7, 41 }, { 9, 7, 41 }, { 10, 7, 41 }, { 10, 7, 41 },
					{ 11, 7, 41 }, { 11, 7, 41 } }

	};
	/**
	 * Bottom-left anchor of the walking character for each walkIndex, before the 20-pixel vertical
	 * shift.
	 */
	int[][] charPositions = { { 58, 15 }, { 19, 16 }, { 52, 39 }, { 7, 41 } };
	boolean active = false;
	int walkIndex = 0;
	/**
	 * Banner frames for every result except 20, holding 11, 11, 9 and 6 sprites.
	 */
	int[][][] bannerFrames = {

			{ { 0, 84, 120 }, { 0, 125, 121 }, { 0, 24, 129 }, { 0, 70, 131 },
					{ 0, 101, 131 }, { 0, 50, 140 }, { 0, 83, 144 },
					{ 0, 124, 148 }, { 0, 71, 159 }, { 0, 40, 160 },
					{ 0, 98, 170 } },

			{ { 0, 80, 135 }, { 0, 107, 140 }, { 0, 45, 143 },
					{ 0, 57, 162 }, { 0, 91, 162 }, { 0, 122, 157 },
					{ 0, 26, 185 }, { 0, 72, 179 }, { 0, 105, 186 },
					{ 0, 146, 175 }, { 0, 63, 203 } },

			{ { 0, 72, 154 }, { 0, 100, 149 }, { 0, 51, 172 },
					{ 0, 88, 172 }, { 0, 119, 168 }, { 0, 37, 191 },
					{ 0, 72, 191 }, { 0, 104, 200 }, { 0, 141, 195 } },

			{ { 0, 58, 168 }, { 0, 94, 168 }, { 0, 79, 182 },
					{ 0, 48, 192 }, { 0, 110, 186 }, { 0, 93, 200 } } };

	int[][][] winBannerFrames = new int[][][] {

	{ { 0, 37, 115 }, { 0, 55, 140 }, { 0, 62, 123 }, { 0, 78, 96 },
			{ 0, 78, 114 }, { 0, 124, 75 }, { 0, 107, 86 }, { 0, 130, 95 },
			{ 0, 109, 104 }, { 0, 103, 123 } },
			{ { 0, 71, 132 }, { 0, 93, 123 }, { 0, 139, 61 }, { 0, 149, 80 },
					{ 0, 132, 79 }, { 0, 118, 94 }, { 0, 133, 97 },
					{ 0, 113, 105 }, { 0, 140, 115 } },

			{ { 0, 98, 120 }, { 0, 149, 31 }, { 0, 143, 68 }, { 0, 161, 60 },
					{ 0, 140, 55 }, { 0, 148, 87 }, { 0, 148, 96 },
					{ 0, 110, 104 }, { 0, 132, 116 }, { 0, 131, 105 } },
			{ { 0, 124, 116 }, { 0, 16, 2 }, { 0, 160, 26 }, { 0, 156, 61 },
					{ 0, 161, 78 }, { 0, 140, 88 }, { 0, 159, 97 },
					{ 0, 133, 98 } } };
	int subFrame = 0;
	int[] anchor = { 24, 7 };
	int topY;
	/**
	 * Cleared by renderWin or renderResult when they finish, and set again by render once the
	 * banner ends.
	 */
	boolean showing = true;
	/**
	 * Four frames of a sprite pair placed relative to screen centre; the pair spreads from x
	 * -10/+10 in frame 0 to x -20/+20 from frame 2 on.
	 */
	int[][][] winBurst = { { { 2, 10, 10 }, { 8, -10, 10 } },
			{ { 3, 15, 15 }, { 7, -15, 15 } }, { { 4, 20, 20 }, { 6, -20, 20 } },
			{ { 0, 20, 25 }, { 0, -20, 25 } } };
	/**
	 * Type 0 frames: image 0 drawn 10, 12, 14 and then 16 pixels below centre, so it sinks 2
	 * pixels per call.
	 */
	int resultSprites[][] = { { 0, 0, 10 }, { 0, 0, 12 }, { 0, 0, 14 },
			{ 0, 0, 16 } };

	public ResultScene(Board board) {
		this.board = board;
		topY = 81;
	}

	public void reset() {
		frame = 0;
		counter = 0;
		active = false;
		walkIndex = 0;
	}

	/**
	 * Returns the phase after this call, so the caller sees 1 after the fourth call and 2 after
	 * the twelfth; once phase is 2 nothing is drawn.
	 */
	public int renderIntro(Graphics g) {
		switch (phase) {
		case 0:
			for (int j = 0; j < bobFrames[frame].length; j++) {
				g.drawImage(board.map.tileImages[bobFrames[frame][j][0]],
						bobFrames[frame][j][1], bobFrames[frame][j][2],
						0);
			}

			frame++;
			if (frame >= bobFrames.length) {
				frame = 0;
				phase = 1;
			}
			break;
		case 1:
			board.map.drawMap(g);
			for (int j = 0; j < pulseFrames[frame].length; j++) {
				// For example, frame 4 draws image 8 at centre x, y 135, and again at centre minus
				// 5, y 129, both anchored top-centre.
				g.drawImage(board.playerImages[pulseFrames[frame][j][0]],
						board.map.screenWidth / 2 + pulseFrames[frame][j][1],
						pulseFrames[frame][j][2], Graphics.TOP
								| Graphics.HCENTER);
			}

			frame++;
			if (frame >= pulseFrames.length) {
				frame = 0;
				phase = 2;
			}
			break;
		}
		return phase;
	}

	public boolean renderWalk(Graphics g) {
		boolean done = false;
		int offsetX = 0;
		int offsetY = 20;
		for (int k = 0; k < staticSprites.length; k++) {
			g.drawImage(images[staticSprites[k][0]], offsetX
					+ staticSprites[k][1], offsetY + staticSprites[k][2],
					0);
		}

		if (active == true) {
			for (int k = 0; k < walkFrames[walkIndex].length; k++) {

				g.drawImage(images[walkFrames[walkIndex][k][0]], offsetX
						+ walkFrames[walkIndex][k][1], offsetY
						+ walkFrames[walkIndex][k][2], 0);
			}
			// frame serves as the image index, so the character runs through charImages 0 to 5;
			// walkIndex 1, for instance, puts its bottom-left corner at (19, 36).
			g
					.drawImage(
							charImages[frame],
							offsetX
									+ charPositions[walkIndex][0],
							offsetY
									+ charPositions[walkIndex][1],
							Graphics.LEFT | Graphics.BOTTOM);

			frame++;
			if (frame >= 6) {
				frame = 0;
				walkIndex = 0;
				active = false;
			}
		}
		return done;
	}

	public boolean renderBanner(Graphics g, int result, Image[] images) {
		int[][][] bframes = bannerFrames;
		// result 20 (a win) picks the win layout. Every other result, including 10, uses bannerFrames.
		if (result == 20) {
			bframes = winBannerFrames;
		}
		if (result == 10) {
			bframes = bannerFrames;

		}
		boolean endBanner = false;
		for (int j = 0; j < bframes[frame].length; j++) {
			g.drawImage(images[bframes[frame][j][0]], bframes[frame][j][1],
					bframes[frame][j][2], 0);
		}

		// subFrame is 0 before this increment, so the test always passes and the banner moves one
		// frame per call; both tables have four frames.
		subFrame++;
		if (subFrame > 0) {
			frame++;
			if (frame >= bframes.length) {
				frame = 0;
				if (result == 20) {
					// Only the win banner bumps the shared level, and only once, when its
					// sequence ends.
					GameCanvas.level++;
				}
				endBanner = true;
			}
			subFrame = 0;
		}
		return endBanner;
	}

	public void renderWin(Graphics g, Image[] images) {
		int cycles = 9;
		board.map.drawMap(g);

		// Shows only a strip 10 pixels tall, as wide as player image 0 and centred horizontally;
		// it starts 30 pixels below the top that image would have if centred vertically. The clip
		// stays set on g after return.
		g.setClip(board.map.screenWidth / 2 - board.playerImages[0].getWidth() / 2,
				board.map.screenHeight / 2 - board.playerImages[0].getHeight() / 2
						+ 30, board.playerImages[0].getWidth(), 10);
		g.drawImage(board.playerImages[0], board.map.screenWidth / 2
				- board.playerImages[0].getWidth() / 2, 100, 0);
		frame++;
		// frame reaches 4 on the fourth call, which ends the sequence.
		if (frame > 3) {
			frame = 0;
			showing = false;
		}
	}

	public void renderResult(Graphics g, Image[] images, int type) {
		board.map.drawMap(g);
		// Any type other than 0 or 1 draws only the map but still advances frame.
		switch (type) {
		case 0:
			g.drawImage(board.playerImages[resultSprites[frame][0]],
					board.map.screenWidth / 2 + resultSprites[frame][1],
					board.map.screenHeight / 2 + resultSprites[frame][2],
					Graphics.BOTTOM | Graphics.HCENTER);
			break;
		case 1:
			for (int j = 0; j < winBurst[frame].length; j++) {
				g.drawImage(board.playerImages[winBurst[frame][j][0]],
						board.map.screenWidth / 2 + winBurst[frame][j][1],
						board.map.screenHeight / 2 + winBurst[frame][j][2],
						Graphics.BOTTOM | Graphics.HCENTER);
			}
			break;
		}

		frame++;
		// The end test uses winBurst's length for both types; resultSprites also has four frames.
		if (frame >= winBurst.length) {
			frame = 0;
			showing = false;
		}
	}

	public boolean render(Graphics g, int result, Image[] images, String msg) {
		boolean endResult = false;
		// If msg matches neither literal, nothing is drawn and showing never changes, so this path
		// keeps returning false.
		if (showing) {
			if(msg=="胜利"){
				renderWin(g, images);
			}else if(msg=="失败"){
				renderResult(g, images, board.screen);
			}
			
		} else {
			// True is returned once per banner, and showing is restored so the next call starts
			// the win or result animation again.
			if (renderBanner(g, result, images)) {
				endResult = true;
				showing = true;
			}
		}
		return endResult;
	}
}
