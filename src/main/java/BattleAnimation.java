/*
 * Drives frame-by-frame battle animations: each draw method renders one frame from a table of
 * {imageIndex, x, y} entries and then steps the shared frame cursor. drawIntro plays the intro,
 * then the outro over the board, and reports its phase. drawAttack redraws static hit sprites and,
 * while attacking is set, a six-frame attack. playResult first runs a banner stage through
 * drawVictory or drawResultFrame, then the win or lose table through drawFrames. Because every
 * sequence shares frame, each must end, which puts frame back to 0, before another starts, or
 * reset() must be called.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleAnimation {
    BattleScreen game;
    /**
     * Intro stage: 0 plays introFrames, 1 plays outroFrames, and 2 means both are done; reset()
     * leaves it unchanged.
     */
    int phase = 0;
    /**
     * Four intro frames; each entry is {index into game.judge.images, x, y}, drawn with anchor 0,
     * which MIDP treats as TOP|LEFT.
     */
    int[][][] introFrames = {
        {
            {0, -16, 178},
            {0, -16, 195},
            {0, 7, 167},
            {0, 0, 187},
            {0, 5, 177},
            {0, 30, 168},
            {0, 33, 186},
            {0, 44, 155},
            {0, 129, 120},
            {0, 139, 108},
            {0, 145, 89},
            {0, 150, 70},
            {0, 166, 12},
            {0, 165, 31},
            {0, 161, 48},
            {0, 167, 72},
            {0, 161, 100}
        },
        {
            {0, -10, 172},
            {0, -10, 195},
            {0, 17, 177},
            {0, 15, 187},
            {0, 20, 157},
            {0, 48, 172},
            {0, 58, 149},
            {0, 114, 125},
            {0, 129, 102},
            {0, 134, 117},
            {0, 148, 97},
            {0, 149, 120},
            {0, 155, 66},
            {0, 163, 71},
            {0, 158, 86}
        },
        {
            {0, 0, 181},
            {0, 0, 195},
            {0, 8, 162},
            {0, 30, 150},
            {0, 30, 170},
            {0, 52, 159},
            {0, 66, 140},
            {0, 97, 111},
            {0, 97, 131},
            {0, 113, 104},
            {0, 150, 79},
            {0, 130, 93},
            {0, 146, 103},
            {0, 140, 110},
            {0, 140, 120},
            {0, 138, 129}
        },
        {
            {0, 16, 142},
            {0, 28, 156},
            {0, 47, 147},
            {0, 43, 164},
            {0, 59, 130},
            {0, 62, 155},
            {0, 78, 120},
            {0, 76, 140},
            {0, 92, 132},
            {0, 108, 138},
            {0, 112, 100},
            {0, 113, 123},
            {0, 108, 140},
            {0, 128, 113},
            {0, 143, 96}
        }
    };
    /**
     * Eight outro frames of two sprites each, as {index into game.images, x offset from screen
     * centre, y}; anchor 17 is HCENTER|TOP, so an x of -5 centres the sprite 5 pixels left of the
     * middle.
     */
    int[][][] outroFrames = {
        {{0, 0, 0}, {0, 0, -18}},
        {{0, 0, 15}, {0, 0, -3}},
        {{0, 0, 53}, {0, 0, 35}},
        {{0, 0, 83}, {0, 0, 65}},
        {{8, 0, 95}, {8, -5, 79}},
        {{0, 0, 95}, {0, 0, 77}},
        {{4, 0, 95}, {4, -4, 77}},
        {{0, 0, 98}, {0, 0, 80}}
    };
    boolean enabled = true;
    /**
     * Shared by every draw method: each call draws frames[frame], then advances it.
     */
    int frame = 0;
    int pending = 0;
    /**
     * Indexed by frame during an attack, so it needs at least six images.
     */
    Image[] attackImages;
    Image[] images;
    /**
     * Static sprites {index into images, x, y} drawn on every drawAttack call.
     */
    int[][] hitOffsets = {{12, 28, 26}, {0, 58, 15}, {3, 19, 16}, {6, 52, 39}, {9, 7, 41}};
    /**
     * One row per attackIndex; all six entries of a row are drawn in the same call, which layers
     * the images at one position.
     */
    int[][][] attackFrames = {
        {{0, 58, 15}, {0, 58, 15}, {1, 58, 15}, {1, 58, 15}, {2, 58, 15}, {2, 58, 15}},
        {{3, 19, 16}, {3, 19, 16}, {4, 19, 16}, {4, 19, 16}, {5, 19, 16}, {5, 19, 16}},
        {{6, 52, 39}, {6, 52, 39}, {7, 52, 39}, {7, 52, 39}, {8, 52, 39}, {8, 52, 39}},
        {{9, 7, 41}, {9, 7, 41}, {10, 7, 41}, {10, 7, 41}, {11, 7, 41}, {11, 7, 41}}
    };
    /**
     * {x, y} of the attackImages sprite for each attack; anchor 36 (LEFT|BOTTOM) makes this point
     * the sprite's bottom-left corner.
     */
    int[][] attackOffsets = {{58, 15}, {19, 16}, {52, 39}, {7, 41}};
    boolean attacking = false;
    int attackIndex = 0;
    /**
     * Four lose frames, {index into the caller's frameImages, x, y}, top-left anchored; drawFrames
     * uses this table for any mode other than 20.
     */
    int[][][] loseFrames = {
        {
            {0, 84, 120},
            {0, 125, 121},
            {0, 24, 129},
            {0, 70, 131},
            {0, 101, 131},
            {0, 50, 140},
            {0, 83, 144},
            {0, 124, 148},
            {0, 71, 159},
            {0, 40, 160},
            {0, 98, 170}
        },
        {
            {0, 80, 135},
            {0, 107, 140},
            {0, 45, 143},
            {0, 57, 162},
            {0, 91, 162},
            {0, 122, 157},
            {0, 26, 185},
            {0, 72, 179},
            {0, 105, 186},
            {0, 146, 175},
            {0, 63, 203}
        },
        {
            {0, 72, 154},
            {0, 100, 149},
            {0, 51, 172},
            {0, 88, 172},
            {0, 119, 168},
            {0, 37, 191},
            {0, 72, 191},
            {0, 104, 200},
            {0, 141, 195}
        },
        {
            {0, 58, 168},
            {0, 94, 168},
            {0, 79, 182},
            {0, 48, 192},
            {0, 110, 186},
            {0, 93, 200}
        }
    };
    /**
     * Four win frames in the same layout, used only for mode 20.
     */
    int[][][] winFrames = {
        {
            {0, 37, 115},
            {0, 55, 140},
            {0, 62, 123},
            {0, 78, 96},
            {0, 78, 114},
            {0, 124, 75},
            {0, 107, 86},
            {0, 130, 95},
            {0, 109, 104},
            {0, 103, 123}
        },
        {
            {0, 71, 132},
            {0, 93, 123},
            {0, 139, 61},
            {0, 149, 80},
            {0, 132, 79},
            {0, 118, 94},
            {0, 133, 97},
            {0, 113, 105},
            {0, 140, 115}
        },
        {
            {0, 98, 120},
            {0, 149, 31},
            {0, 143, 68},
            {0, 161, 60},
            {0, 140, 55},
            {0, 148, 87},
            {0, 148, 96},
            {0, 110, 104},
            {0, 132, 116},
            {0, 131, 105}
        },
        {
            {0, 124, 116},
            {0, 16, 2},
            {0, 160, 26},
            {0, 156, 61},
            {0, 161, 78},
            {0, 140, 88},
            {0, 159, 97},
            {0, 133, 98}
        }
    };
    /**
     * Cleared after each advance in drawFrames, so the frame still steps on every call.
     */
    int tick = 0;
    /**
     * Vertical offsets of the two banner copies, added to bannerY.
     */
    int[] bannerOffsets = {24, 7};
    int bannerY;
    /**
     * True while playResult's banner stage runs; once false, playResult calls drawFrames instead.
     */
    boolean animating = true;
    /**
     * Per frame, two sprites {index into game.images, x offset from centre, y offset from centre},
     * mirrored left and right and drawn HCENTER|BOTTOM.
     */
    int[][][] resultFrames = {
        {{2, 10, 10}, {8, -10, 10}},
        {{3, 15, 15}, {7, -15, 15}},
        {{4, 20, 20}, {6, -20, 20}},
        {{0, 20, 25}, {0, -20, 25}}
    };
    /**
     * Single-sprite variant; both tables have four rows, so the frame limit taken from
     * resultFrames fits either.
     */
    int[][] resultOffsets = {{0, 0, 10}, {0, 0, 12}, {0, 0, 14}, {0, 0, 16}};

    public BattleAnimation(BattleScreen game) {
        this.game = game;
        this.bannerY = 81;
    }

    /**
     * Clears the attack state and the shared frame cursor; phase, tick and animating keep their
     * values.
     */
    public void reset() {
        this.frame = 0;
        this.pending = 0;
        this.attacking = false;
        this.attackIndex = 0;
    }

    /**
     * Returns the phase after drawing: 1 after the fourth call, 2 after the twelfth (4 intro + 8
     * outro); in phase 2 nothing is drawn.
     */
    public int drawIntro(Graphics graphics) {
        int i;
        switch (this.phase) {
            case 0:
                for (i = 0; i < this.introFrames[this.frame].length; i++) {
                    graphics.drawImage(this.game.judge.images[this.introFrames[this.frame][i][0]], this.introFrames[this.frame][i][1], this.introFrames[this.frame][i][2], 0);
                }

                this.frame++;
                if (this.frame >= this.introFrames.length) {
                    this.frame = 0;
                    this.phase = 1;
                }
                break;
            case 1:
                // The board goes first, so the outro sprites overlay it.
                this.game.judge.drawBoard(graphics);

                for (i = 0; i < this.outroFrames[this.frame].length; i++) {
                    graphics.drawImage(this.game.images[this.outroFrames[this.frame][i][0]], this.game.judge.width / 2 + this.outroFrames[this.frame][i][1], this.outroFrames[this.frame][i][2], 17);
                }

                this.frame++;
                if (this.frame >= this.outroFrames.length) {
                    this.frame = 0;
                    this.phase = 2;
                }
                break;
            default:
                break;
        }

        return this.phase;
    }

    /**
     * Hit sprites are drawn on every call; the attack frame and the cursor step only while the
     * caller has set attacking.
     */
    public boolean drawAttack(Graphics graphics) {
        boolean result = false;
        int x = 0;
        // Every sprite here lands 20 pixels below its table y.
        int y = 20;

        for (int i = 0; i < this.hitOffsets.length; i++) {
            graphics.drawImage(this.images[this.hitOffsets[i][0]], x + this.hitOffsets[i][1], y + this.hitOffsets[i][2], 0);
        }

        if (this.attacking) {
            for (int i = 0; i < this.attackFrames[this.attackIndex].length; i++) {
                graphics.drawImage(this.images[this.attackFrames[this.attackIndex][i][0]], x + this.attackFrames[this.attackIndex][i][1], y + this.attackFrames[this.attackIndex][i][2], 0);
            }

            // frame 0 to 5 selects attackImages[0] to attackImages[5].
            graphics.drawImage(this.attackImages[this.frame], x + this.attackOffsets[this.attackIndex][0], y + this.attackOffsets[this.attackIndex][1], 36);
            this.frame++;
            // Six calls finish an attack; attackIndex drops back to 0, so choosing another attack
            // means setting it again.
            if (this.frame >= 6) {
                this.frame = 0;
                this.attackIndex = 0;
                this.attacking = false;
            }
        }

        return result;
    }

    /**
     * Returns true on the call that wraps past the last frame.
     */
    public boolean drawFrames(Graphics graphics, int mode, Image[] frameImages) {
        int[][][] frames = this.loseFrames;
        if (mode == 20) {
            frames = this.winFrames;
        }

        if (mode == 10) {
            frames = this.loseFrames;
        }

        boolean finished = false;

        for (int i = 0; i < frames[this.frame].length; i++) {
            graphics.drawImage(frameImages[frames[this.frame][i][0]], frames[this.frame][i][1], frames[this.frame][i][2], 0);
        }

        this.tick++;
        // With tick starting at 0 and cleared below, this branch runs on every call.
        if (this.tick > 0) {
            this.frame++;
            // Both tables have four frames, so the fourth call finishes and leaves frame at 0 for
            // the next sequence.
            if (this.frame >= frames.length) {
                this.frame = 0;
                // mode 20 advances to the next level once the animation ends
                if (mode == 20) {
                    GameCanvas.level++;
                }

                finished = true;
            }

            this.tick = 0;
        }

        return finished;
    }

    public void drawVictory(Graphics graphics, Image[] frameImages) {
        int step = 9;
        this.game.judge.drawBoard(graphics);
        // First clip window: centred horizontally, its top at the screen's vertical middle minus
        // half the image height, and 33 pixels tall; only the banner part inside it shows.
        graphics.setClip(this.game.judge.width / 2 - this.game.images[0].getWidth() / 2, this.game.judge.height / 2 - this.game.images[0].getHeight() / 2, this.game.images[0].getWidth(), 33);

        for (int i = 0; i < this.bannerOffsets.length; i++) {
            // The y slides 9 pixels per call, e.g. with offset 24 at frame 2: 81 + 24 + 18 = 123.
            graphics.drawImage(this.game.images[0], this.game.judge.width / 2 - this.game.images[0].getWidth() / 2, this.bannerY + this.bannerOffsets[i] + step * this.frame, 0);
        }

        // Second window, 10 pixels tall, starting 30 pixels below the first window's top; it shows
        // a strip of the image drawn at y 100.
        graphics.setClip(this.game.judge.width / 2 - this.game.images[0].getWidth() / 2, this.game.judge.height / 2 - this.game.images[0].getHeight() / 2 + 30, this.game.images[0].getWidth(), 10);
        graphics.drawImage(this.game.images[0], this.game.judge.width / 2 - this.game.images[0].getWidth() / 2, 100, 0);
        this.frame++;
        // Frames 0 to 3 are drawn; the call that draws frame 3 resets the cursor and ends the
        // banner stage.
        if (this.frame > 3) {
            this.frame = 0;
            this.animating = false;
        }
    }

    /**
     * For type 0 one sprite from resultOffsets is drawn, for type 1 the mirrored pair from
     * resultFrames, and any other type shows the board alone; in every case animating clears after
     * four calls.
     */
    public void drawResultFrame(Graphics graphics, Image[] frameImages, int type) {
        this.game.judge.drawBoard(graphics);
        switch (type) {
            case 0:
                // The sprite's bottom edge sits 10, 12, 14 and then 16 pixels below the screen
                // centre as frame rises.
                graphics.drawImage(this.game.images[this.resultOffsets[this.frame][0]], this.game.judge.width / 2 + this.resultOffsets[this.frame][1], this.game.judge.height / 2 + this.resultOffsets[this.frame][2], 33);
                break;
            case 1:
                for (int i = 0; i < this.resultFrames[this.frame].length; i++) {
                    graphics.drawImage(this.game.images[this.resultFrames[this.frame][i][0]], this.game.judge.width / 2 + this.resultFrames[this.frame][i][1], this.game.judge.height / 2 + this.resultFrames[this.frame][i][2], 33);
                }
        }

        this.frame++;
        if (this.frame >= this.resultFrames.length) {
            this.frame = 0;
            this.animating = false;
        }
    }

    /**
     * Two stages: while animating, each call draws one banner frame; after that stage clears
     * animating, calls go to drawFrames until it finishes, which sets animating again and makes
     * this call return true.
     */
    public boolean playResult(Graphics graphics, int mode, Image[] frameImages, String result) {
        boolean finished = false;
        if (this.animating) {
            // == compares by identity; Java interns string literals, so a caller passing the same
            // literal matches. Any other string draws nothing and leaves animating set, so the
            // method keeps returning false.
            if (result == "胜利") {
                this.drawVictory(graphics, frameImages);
            } else if (result == "失败") {
                // game.resultType picks the single (0) or paired (1) sprite variant.
                this.drawResultFrame(graphics, frameImages, this.game.resultType);
            }
        } else if (this.drawFrames(graphics, mode, frameImages)) {
            finished = true;
            this.animating = true;
        }

        return finished;
    }
}
