/*
 * Plays levels on the running MIDlet and checks the canvas, its Board and its MapView as keys go
 * in. Game.play saves a level and enters it through Continue, so most tests start in state 30 on a
 * known level, and Game.roll waits for each move and anything it sets off to settle before the
 * next check. Several checks read static GameCanvas fields such as level, boardX, boardY,
 * moveCount and showHint, which carry over between tests; a test therefore compares against values
 * it read after its own start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Jobs 4 and 11 to 22 of the scope: a game from its start to the credits. */
public class PlayTest {

    @Test
    public void newGameLoadsLevelOnePlaysItsIntroAndStarts() throws Exception {
        GameCanvas canvas = Game.menu();
        // From the title, 53 53 selects the first item, which sets level 1.
        Game.key(53, 53);
        assertEquals(1, GameCanvas.level);
        Game.key(-5);
        assertEquals(20, canvas.state);
        // -5 leads to state 20, then 110 and then 30, in that order, with the first cube at column
        // 2, row 10.
        Game.waitFor(110);
        Game.waitFor(30);
        assertEquals(2, canvas.board.column[0]);
        assertEquals(10, canvas.board.row[0]);
    }

    @Test
    public void rollsThroughAllTwelvePosesAndTheMapScrolls() throws Exception {
        GameCanvas canvas = Game.play(1);
        assertFalse(TileRules.enabled);
        Set<Integer> poses = new HashSet<Integer>();
        // Twelve rolls chosen so that each ends in a different pose; every move must shift boardX
        // or boardY, so the view scrolls on each one.
        int[] keys = {54, 50, -2, 54, -1, 52, -4, 56, 52, -3, 56, 50};
        for (int key : keys) {
            int x = GameCanvas.boardX, y = GameCanvas.boardY;
            Game.roll(key);
            assertEquals(30, canvas.state);
            assertTrue(x != GameCanvas.boardX || y != GameCanvas.boardY);
            poses.add(canvas.board.pose);
        }
        assertEquals(12, poses.size());
        // TileRules.enabled is false on entry and true after the rolls.
        assertTrue(TileRules.enabled);
    }

    @Test
    public void standingOnAFragileTileFallsAndRestartsTheLevel() throws Exception {
        GameCanvas canvas = Game.play(3);
        Game.roll(54);
        assertEquals(30, canvas.state);
        // On level 3 the second roll leads to state 50, then play resumes on the same level with
        // pose 0 and the first cube at row 18.
        Game.roll(54);
        Game.waitFor(50);
        Game.waitFor(30);
        assertEquals(3, GameCanvas.level);
        assertEquals(0, canvas.board.pose);
        assertEquals(18, canvas.board.row[0]);
    }

    @Test
    public void winningLoadsTheNextLevelAndTheLastShowsTheCredits() throws Exception {
        GameCanvas canvas = Game.play(25);
        Game.roll(54, 54);
        Game.waitFor(50);
        Game.waitFor(30);
        // Two rolls on level 25 pass through state 50 back to 30 on level 26.
        assertEquals(26, GameCanvas.level);
        Game.roll(50, 50);
        // Two rolls on level 26 lead to state 90 instead, with level back at 1; 49 then returns to
        // the menu on its list, menu.state 1.
        Game.waitFor(90);
        assertEquals(1, GameCanvas.level);
        Game.key(49);
        Game.waitFor(10);
        assertEquals(1, canvas.menu.state);
    }

    @Test
    public void aSoftSwitchOpensItsBridge() throws Exception {
        GameCanvas canvas = Game.play(5);
        // grid is indexed by row, then column, so this is row 13, column 3; it is 0 before the
        // three rolls and 2 after, as is row 12, column 4.
        assertEquals(0, canvas.mapView.grid[13][3]);
        Game.roll(56, 56, 56);
        assertEquals(2, canvas.mapView.grid[13][3]);
        assertEquals(2, canvas.mapView.grid[12][4]);
    }

    @Test
    public void theSplitTilePartsTheBlockAndTheCubesJoinAgain() throws Exception {
        GameCanvas canvas = Game.play(8);
        // One roll on level 8 puts the two cubes at column 4, row 5 and column 7, row 11, with
        // screen 0.
        Game.roll(54);
        assertEquals(0, canvas.board.screen);
        assertEquals(4, canvas.board.column[0]);
        assertEquals(5, canvas.board.row[0]);
        assertEquals(7, canvas.board.column[1]);
        assertEquals(11, canvas.board.row[1]);
        int moves = GameCanvas.moveCount;
        Game.key(53);
        assertEquals(1, canvas.board.side);
        // 53 moves side to cube 1 and -5 back to cube 0, and neither counts as a move.
        Game.key(-5);
        assertEquals(0, canvas.board.side);
        assertEquals(moves, GameCanvas.moveCount);
        // 53 is sent right after 54 while cube 0 moves; side is still 0 afterwards and cube 1 has
        // not moved.
        Game.key(54, 53);
        Game.until(() -> canvas.board.phase == 0);
        assertEquals(0, canvas.board.side);
        assertEquals(7, canvas.board.column[1]);
        assertEquals(11, canvas.board.row[1]);
        Game.roll(54, 54, 54);
        assertEquals(0, canvas.board.screen);
        // Three more rolls keep screen 0; the fourth sets it to 1 while state stays 30.
        Game.roll(54);
        assertEquals(1, canvas.board.screen);
        assertEquals(30, canvas.state);
    }

    @Test
    public void holdingStarOrPoundSlidesTheViewAndReleasingPutsItBack() throws Exception {
        Game.play(1);
        int x = GameCanvas.boardX;
        // 42 and 35 are the key codes of '*' and '#'.
        Game.display().keyPressed(42);
        Game.until(() -> GameCanvas.boardX > x + 10);
        Game.display().keyReleased(42);
        Game.sync();
        // Holding 42 raises boardX past x + 10 and holding 35 lowers it below x - 10; after each
        // release, one sync brings it back to exactly x.
        assertEquals(x, GameCanvas.boardX);
        Game.display().keyPressed(35);
        Game.until(() -> GameCanvas.boardX < x - 10);
        Game.display().keyReleased(35);
        Game.sync();
        assertEquals(x, GameCanvas.boardX);
        Game.display().keyPressed(42);
        Game.until(() -> GameCanvas.boardX > x + 10);
        Game.roll(54);
        Game.display().keyReleased(42);
        Game.roll(52);
        // 42 is held across a roll right, then released, and a roll left follows; boardX ends at x
        // again.
        assertEquals(x, GameCanvas.boardX);
    }

    @Test
    public void zeroShowsAndHidesTheKeyHint() throws Exception {
        Game.play(1);
        boolean shown = GameCanvas.showHint;
        int moves = GameCanvas.moveCount;
        // 48 is the code of '0'; two presses turn showHint over and back without changing
        // moveCount, and one roll then adds exactly one.
        Game.key(48);
        assertEquals(!shown, GameCanvas.showHint);
        Game.key(48);
        assertEquals(shown, GameCanvas.showHint);
        assertEquals(moves, GameCanvas.moveCount);
        Game.roll(50);
        assertEquals(moves + 1, GameCanvas.moveCount);
    }

    @Test
    public void theHudShowsTheLevelAndTheMenuLabelInTheCorners() throws Exception {
        final GameCanvas canvas = Game.play(1);
        final Image frame = Image.createImage(240, 320);
        // paint runs on the event thread through callSerially, into a 240 by 320 image, and sync
        // waits until it has run.
        Display.getDisplay(Game.midlet).callSerially(new Runnable() {
            public void run() {
                canvas.paint(frame.getGraphics());
            }
        });
        Game.sync();
        // The top-right and bottom-right boxes of 40 by 24 pixels must each hold at least one
        // yellowish pixel.
        assertTrue(yellow(frame, 200, 0) > 0);
        assertTrue(yellow(frame, 200, 296) > 0);
    }

    /**
     * Counts pixels in the 40 by 24 box at x, y with red and green above 160 and blue below 100;
     * for example 0xFFFFCC00 counts, while 0xFFFFFFFF does not because its blue is 255.
     */
    private static int yellow(Image frame, int x, int y) {
        int[] argb = new int[40 * 24];
        frame.getRGB(argb, 0, 40, x, y, 40, 24);
        int n = 0;
        for (int pixel : argb) {
            if ((pixel >> 16 & 0xff) > 160 && (pixel >> 8 & 0xff) > 160 && (pixel & 0xff) < 100) n++;
        }
        return n;
    }

    @Test
    public void pauseMenuResumesSetsSoundShowsHelpAndReturnsToTheMenuSaving() throws Exception {
        GameCanvas canvas = Game.play(4);
        // On level 4, -7 pauses the game into state 60 and 53 resumes it to 30.
        Game.key(-7);
        assertEquals(60, canvas.state);
        Game.key(53);
        assertEquals(30, canvas.state);
        Game.key(-7, 56, 53);
        assertFalse(GameCanvas.subMenuOpen);
        // 52 and 54 on this page set soundState to 0 and then to 1.
        Game.key(52);
        assertEquals(0, MenuRenderer.soundState);
        Game.key(54);
        assertEquals(1, MenuRenderer.soundState);
        // This page turns to index 1 with 54, and -7 leaves it with the index back at 0.
        Game.key(-7, 56, 53, 54);
        assertEquals(1, canvas.imageLoader.selectedIndex);
        Game.key(-7);
        assertEquals(0, canvas.imageLoader.selectedIndex);
        Game.key(-2, 53);
        // -2 then 53 gives state 140, and -6 there returns to 60.
        assertEquals(140, canvas.state);
        Game.key(-6);
        assertEquals(60, canvas.state);
        Game.key(53);
        GameCanvas.saveStore.saveState(2, 1, 1); // overwritten by the save on the way out
        Game.key(-7);
        Game.waitFor(10);
        // loadState()[0] reads back the saved level, which must be 4.
        assertEquals(4, GameCanvas.saveStore.loadState()[0]);
    }

    @Test
    public void aPausedMidletWaitsForFiveAndResumes() throws Exception {
        GameCanvas canvas = Game.play(1);
        Game.midlet.pauseApp();
        // After pauseApp, 50 leaves pose at 0; 53 then clears paused and keeps state 30, and a
        // roll works again.
        Game.key(50);
        assertEquals(0, canvas.board.pose);
        Game.key(53);
        assertFalse(canvas.paused);
        assertEquals(30, canvas.state);
        Game.roll(50);
        assertEquals(1, canvas.board.pose);
    }

    @Test
    public void withSoundOnTheGameGoesOnWhereNoAudioDeviceIs() throws Exception {
        GameCanvas canvas = Game.start();
        // -6 gives soundState 0, under which soundSettingsTurnMusicOnAndOff shows soundOn turning
        // true.
        Game.key(-6);
        Game.waitFor(10);
        Game.key(53, 53, 53);
        Game.waitFor(30);
        assertEquals(0, MenuRenderer.soundState);
        // With soundState still 0, play reaches state 30 and canvas.sound holds a stream.
        assertNotNull(canvas.sound.stream);
    }
}
