/*
 * Drives the running MIDlet through Game's helpers and checks canvas fields after each key: the
 * state it starts in, how the sound answer sets MenuRenderer.soundState, and how keys move the
 * main menu's highlight and open its pages. Each test begins from a new canvas through Game.start
 * or Game.menu. Static fields such as GameCanvas.level, GameCanvas.saveStore and
 * MenuRenderer.soundState outlive one canvas, so a test sets what it relies on itself. Game.key
 * returns only after the event thread has handled the keys, so an assertion can follow each call
 * directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** Jobs 1 to 8 of the scope: the start, the sound question and the main menu's pages. */
public class MenuTest {

    @Test
    public void startsOnTheSoundQuestion() throws Exception {
        GameCanvas canvas = Game.start();
        // Time passes with no key pressed, and sync then drains pending events; state must still
        // be 0, so the canvas does not leave the question by itself.
        Thread.sleep(300);
        Game.sync();
        assertEquals(0, canvas.state);
        assertSame(canvas, Game.display().getCurrent());
    }

    @Test
    public void soundChoiceLeadsThroughTheReelsToTheMenu() throws Exception {
        GameCanvas canvas = Game.start();
        // -7 gives soundState 1; in soundSettingsTurnMusicOnAndOff, 1 is the value under which
        // soundOn turns false.
        Game.key(-7);
        assertEquals(1, MenuRenderer.soundState);
        assertEquals(100, canvas.state);
        Game.waitFor(10);
        // State 100 comes at once, and 10 only once tick has reached at least 60, so the canvas
        // spends some ticks in 100 first.
        assertTrue(canvas.tick >= 60);
        assertEquals(0, canvas.menu.state);

        canvas = Game.start();
        Game.key(-6);
        assertEquals(0, MenuRenderer.soundState);
        assertEquals(100, canvas.state);
        Game.waitFor(10);
    }

    @Test
    public void mainMenuOpensAndItsHighlightWraps() throws Exception {
        GameCanvas canvas = Game.menu();
        Game.key(53);
        assertEquals(1, canvas.menu.state);
        // From item 0, 50 wraps the highlight up to 6, and -2 wraps it from 6 back down to 0.
        Game.key(50);
        assertEquals(6, canvas.menu.selectedItem);
        Game.key(-2);
        assertEquals(0, canvas.menu.selectedItem);
        // From 0, two -1 presses and one 56 end on 6, which is consistent with -1 stepping up and
        // wrapping and 56 stepping down.
        Game.key(-1, -1, 56);
        assertEquals(6, canvas.menu.selectedItem);
    }

    @Test
    public void continueOffersTheLastSavedLevelWithinItsBounds() throws Exception {
        GameCanvas canvas = Game.menu();
        GameCanvas.saveStore.saveState(3, 1, 1);
        GameCanvas.saveStore.saveState(4, 1, 1);
        GameCanvas.saveStore.saveState(5, 1, 1);
        // Three saves in a row leave 5 as the level offered, so the Continue page reads the latest
        // save.
        Game.key(53, 56, 53);
        assertEquals(2, canvas.menu.state);
        assertEquals(5, GameCanvas.level);
        Game.key(54, -4);
        assertEquals(6, GameCanvas.level);
        // From 6, five 52 presses reach 1, and -3 then leaves it at 1, so the lower bound holds.
        Game.key(52, 52, 52, 52, 52, -3);
        assertEquals(1, GameCanvas.level);
        Game.key(-7);
        assertEquals(1, canvas.menu.state);
        GameCanvas.saveStore.saveState(26, 1, 1);
        // With 26 saved, 54 on the reopened page still shows 26, so the upper bound holds as well.
        Game.key(53, 54);
        assertEquals(26, GameCanvas.level);
    }

    @Test
    public void soundSettingsTurnMusicOnAndOff() throws Exception {
        GameCanvas canvas = Game.menu();
        Game.key(53, 56, 56, 53);
        assertEquals(2, canvas.menu.state);
        Game.key(52);
        assertEquals(0, MenuRenderer.soundState);
        // soundOn changes later than soundState, on the event thread, hence the wait.
        Game.until(() -> canvas.soundOn);
        Player tune = canvas.sound.player;
        Game.key(52);
        // A repeated 52 closes the player held before it.
        assertEquals(Player.CLOSED, tune.getState());
        Game.key(-4);
        assertEquals(1, MenuRenderer.soundState);
        Game.until(() -> !canvas.soundOn);
        Game.key(-7);
        assertEquals(1, canvas.menu.state);
    }

    @Test
    public void helpTurnsItsFourPagesAndTakesTheCheat() throws Exception {
        GameCanvas canvas = Game.menu();
        Game.key(53, 56, 56, 56, 53);
        // Four presses of 54 stop at index 3, so help has pages 0 to 3.
        Game.key(54, 54, 54, 54);
        assertEquals(3, canvas.imageLoader.selectedIndex);
        Game.key(52);
        assertEquals(2, canvas.imageLoader.selectedIndex);
        // This key run sets cheatActivated; -7 then also resets the page index to 0.
        Game.key(35, 35, 57, 52, 50, 54, 52, 51);
        assertTrue(MenuRenderer.cheatActivated);
        Game.key(-7);
        assertEquals(1, canvas.menu.state);
        assertEquals(0, canvas.imageLoader.selectedIndex);
    }

    @Test
    public void aboutTurnsItsThreePages() throws Exception {
        GameCanvas canvas = Game.menu();
        // Three 50 steps wrap up from 0 to item 4, whose pages stop at index 2 after three 54
        // presses.
        Game.key(53, 50, 50, 50, 53);
        assertEquals(4, canvas.menu.selectedItem);
        Game.key(54, 54, 54);
        assertEquals(2, canvas.imageLoader.selectedIndex);
        Game.key(52);
        assertEquals(1, canvas.imageLoader.selectedIndex);
        Game.key(-7);
        assertEquals(1, canvas.menu.state);
    }
}
