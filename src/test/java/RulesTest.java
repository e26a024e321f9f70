/*
 * Checks the game's rules on Board, MapView and TileRules objects, mostly without going through
 * the host's keys. level builds a fresh canvas and loads the chosen level into it. roll passes key
 * characters straight to Board.keyPressed and paints five frames per key before reading
 * GameCanvas.result, the outcome code of that move. at places a Board on a hand-made grid so
 * checkTiles can be tried on any placement. The tables pair levels with the keys that reach the
 * goal or part the block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules that play rests on: tile outcomes, switches and the level tables. */
public class RulesTest {
    /**
     * One key string per level, index n - 1 for level n; each char goes to Board.keyPressed as its
     * value, so '2' and '6' are the codes 50 and 54.
     */
    static final String[] GOAL_KEYS = {"22", "66", "22", "22", "22", "22", "22", "22", "22", "22", "22",
            "22", "22", "22", "22", "22", "22", "22", "22", "22", "22", "66", "22", "6622", "66", "22"};
    /**
     * SPLIT_KEYS[i] belongs to SPLIT_LEVELS[i], so both arrays must keep the same length and
     * order.
     */
    static final int[] SPLIT_LEVELS = {8, 9, 10, 15, 16, 20, 23, 24};
    static final String[] SPLIT_KEYS = {"6", "6", "6", "4", "6", "6", "6", "666"};

    private GameCanvas canvas;
    private Graphics screen;

    /** Loads the level as state 20 does, on a canvas that waits on the sound question. */
    private Board level(int level) throws Exception {
        // The canvas stays on the sound question in state 0, and the fields set below are the ones
        // the test then uses.
        canvas = Game.start();
        screen = Image.createImage(240, 320).getGraphics();
        GameCanvas.level = level;
        canvas.rules = new TileRules();
        canvas.mapView = new MapView(canvas, 240, 320);
        // The map for GameCanvas.level is loaded before Board is built over mapView.
        canvas.mapView.loadMap();
        canvas.mapView.loadImages();
        canvas.board = new Board(canvas.mapView);
        canvas.board.loadResources();
        canvas.board.resetState();
        return canvas.board;
    }

    /** Rolls by each key, painting the move's frames; returns the outcomes of the moves. */
    private String roll(Board board, String keys) {
        String outcomes = "";
        for (int i = 0; i < keys.length(); i++) {
            board.keyPressed(keys.charAt(i));
            // Five paints per key run the move's frames, and result is read only after them.
            for (int frame = 0; frame < 5; frame++) board.paint(screen);
            // Codes are joined with spaces and trimmed, so two moves giving 0 and then 20 return
            // "0 20".
            outcomes += " " + GameCanvas.result;
        }
        return outcomes.trim();
    }

    private static Board at(int[][] grid, int pose, int screen, int c0, int r0, int c1, int r1) {
        // The MapView gets a null canvas, and its grid is replaced by the one given.
        MapView map = new MapView(null, 240, 320);
        map.grid = grid;
        Board board = new Board(map);
        board.pose = pose;
        board.screen = screen;
        board.column[0] = c0;
        board.row[0] = r0;
        board.column[1] = c1;
        board.row[1] = r1;
        return board;
    }

    @Test
    public void checkTilesGivesEachOutcome() {
        int[][] grid = new int[27][13];
        int[] row = {0, 1, 3, 3, 7, 7, 4, 5, 6, 1};
        // Row 5 holds 0, 1, 3, 3, 7, 7, 4, 5, 6, 1 in columns 0 to 9, and the calls below place
        // cubes on these cells.
        System.arraycopy(row, 0, grid[5], 0, row.length);
        assertEquals(10, at(grid, 1, 1, 0, 5, 1, 5).checkTiles());
        assertEquals(10, at(grid, 0, 1, 2, 5, 2, 5).checkTiles());
        assertEquals(0, at(grid, 2, 1, 2, 5, 3, 5).checkTiles());
        assertEquals(20, at(grid, 7, 1, 4, 5, 4, 5).checkTiles());
        // The same cells, columns 1 and 4 with pose 1, give 0 with screen 1 and 10 with screen 0,
        // so screen changes the outcome.
        assertEquals(0, at(grid, 1, 1, 1, 5, 4, 5).checkTiles());
        assertEquals(10, at(grid, 1, 0, 1, 5, 4, 5).checkTiles());
        assertEquals(100, at(grid, 1, 1, 1, 5, 9, 5).checkTiles());
        assertEquals(5, at(grid, 1, 1, 7, 5, 6, 5).checkTiles());
        assertEquals(6, at(grid, 1, 1, 1, 5, 8, 5).checkTiles());
    }

    @Test
    public void aHeavySwitchOpensOnlyUnderTheUprightBlock() throws Exception {
        level(12);
        int[][] grid = canvas.mapView.grid;
        // Cubes on rows 10 and 11 with pose 1 leave row 4, column 5 at 0; both on row 10 with pose
        // 0 set it to 2.
        canvas.rules.applyRules(12, grid, 4, new int[] {2, 2}, new int[] {10, 11}, 1);
        assertEquals(0, grid[4][5]);
        canvas.rules.applyRules(12, grid, 4, new int[] {2, 2}, new int[] {10, 10}, 0);
        assertEquals(2, grid[4][5]);
    }

    @Test
    public void levelTwosHeavySwitchTogglesItsBridge() throws Exception {
        level(2);
        int[][] grid = canvas.mapView.grid;
        canvas.rules.applyRules(2, grid, 4, new int[] {8, 8}, new int[] {20, 20}, 0);
        assertEquals(2, grid[12][8]);
        assertEquals(2, grid[11][8]);
        // The same call a second time sets the cell back to 0, so this switch toggles.
        canvas.rules.applyRules(2, grid, 4, new int[] {8, 8}, new int[] {20, 20}, 0);
        assertEquals(0, grid[12][8]);
    }

    @Test
    public void everyLevelIsWonByItsGoalKeys() throws Exception {
        for (int n = 1; n <= 26; n++) {
            String outcomes = roll(level(n), GOAL_KEYS[n - 1]);
            assertEquals("level " + n + ": " + outcomes, "20", outcomes.substring(outcomes.lastIndexOf(' ') + 1));
            // The last code must be 20 and no code may be 10; padding with spaces makes " 10 "
            // match only a whole code and not the 10 inside 100.
            assertEquals("level " + n + ": " + outcomes, -1, (" " + outcomes + " ").indexOf(" 10 "));
        }
    }

    @Test
    public void everySplitLevelPartsTheBlockOntoItsTwoCells() throws Exception {
        for (int i = 0; i < SPLIT_LEVELS.length; i++) {
            Board board = level(SPLIT_LEVELS[i]);
            String outcomes = roll(board, SPLIT_KEYS[i]);
            // The last code must be 5; after resetPair, screen is 0 and both cubes stand on
            // non-zero cells.
            assertEquals("level " + SPLIT_LEVELS[i] + ": " + outcomes, '5', outcomes.charAt(outcomes.length() - 1));
            canvas.resetPair();
            assertEquals(0, board.screen);
            assertNotEquals(0, canvas.mapView.grid[board.row[0]][board.column[0]]);
            assertNotEquals(0, canvas.mapView.grid[board.row[1]][board.column[1]]);
        }
    }

    @Test
    public void everySwitchOfALevelTogetherOpensAllItsBridges() throws Exception {
        for (int n = 1; n <= 26; n++) {
            level(n);
            int[][] grid = canvas.mapView.grid;
            int[][] before = new int[27][];
            // Switches are looked up in this copy, so cells that an earlier switch changes are not
            // taken as switches.
            for (int r = 0; r < 27; r++) before[r] = grid[r].clone();
            for (int r = 2; r <= 24; r++) {
                for (int c = 1; c <= 11; c++) {
                    // Only rows 2 to 24 and columns 1 to 11 are scanned; each 4 or 6 is applied
                    // once with both cubes on it and pose 0.
                    if (before[r][c] == 4 || before[r][c] == 6) {
                        canvas.rules.applyRules(n, grid, before[r][c], new int[] {c, c}, new int[] {r, r}, 0);
                    }
                }
            }
            for (int r = 2; r <= 24; r++) {
                for (int c = 1; c <= 11; c++) {
                    // The cell at row 8, column 11 of level 2 is left out; all other scanned cells
                    // must be non-zero.
                    if (n != 2 || r != 8 || c != 11) {
                        assertNotEquals("level " + n + " cell (" + c + "," + r + ")", 0, grid[r][c]);
                    }
                }
            }
        }
    }
}
