import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Job 9 of the scope: the network page, the more-games page and the game's website. */
public class NetworkTest {

    @Test
    public void networkPageGoesBackOrOnToTheWebsiteAndQuits() throws Exception {
        // A StringBuffer, since showMessage may be called on a thread other than the test's.
        final StringBuffer requested = new StringBuffer();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requested.append(title).append(text);
            }
        });
        GameCanvas canvas = Game.menu();
        Game.key(53, 50, 50, 53);
        assertEquals(5, canvas.menu.selectedItem);
        Game.key(-6);
        assertEquals(1, canvas.menu.state);
        Game.key(53, -7);
        assertEquals(6, canvas.menu.selectedItem);
        Game.display().keyPressed(-6);
        Game.quit();
        // The request can come after the quit, so the test polls for about five seconds, 250
        // rounds of 20 ms.
        for (int i = 0; requested.indexOf("http://") < 0; i++) {
            assertTrue("no website was requested", i < 250);
            Thread.sleep(20);
        }
    }
}
