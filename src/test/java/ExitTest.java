import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 10 of the scope: the exit confirmation and the more-games page that quits. */
public class ExitTest {

    @Test
    public void exitConfirmGoesBackOrOnToTheMoreGamesPageWhichQuits() throws Exception {
        GameCanvas canvas = Game.menu();
        Game.key(53, 50, 53);
        assertEquals(7, canvas.menu.selectedItem);
        Game.key(-6);
        assertEquals(1, canvas.menu.state);
        assertEquals(6, canvas.menu.selectedItem);
        Game.key(53, -7);
        assertEquals(2, canvas.menu.state);
        assertEquals(6, canvas.menu.selectedItem);
        Game.display().keyPressed(-7);
        Game.quit();
    }
}
