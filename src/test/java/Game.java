import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs Role_MIDlet in MicroEmulator, headless, once per test JVM. Keys go through the host's
 * event queue, as the emulator's own keypad sends them, and the host paints the canvas.
 */
final class Game {
    static Role_MIDlet midlet;
    static GameCanvas canvas;

    /** A new GameCanvas on the sound question, made by the MIDlet's own startApp. */
    static GameCanvas start() throws Exception {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Thread host = new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                            "--device", "org/microemu/device/large/device.xml", "Role_MIDlet"});
                }
            });
            host.setDaemon(true);
            host.start();
            for (int i = 0; !(MIDletBridge.getCurrentMIDlet() instanceof Role_MIDlet); i++) {
                if (i > 600) throw new AssertionError("the MIDlet did not start");
                Thread.sleep(50);
            }
            midlet = (Role_MIDlet) MIDletBridge.getCurrentMIDlet();
        } else {
            midlet.canvas = null;
            midlet.startApp();
        }
        for (int i = 0; midlet.canvas == null || display() == null || display().getCurrent() != midlet.canvas; i++) {
            if (i > 500) throw new AssertionError("the canvas is not shown");
            Thread.sleep(20);
        }
        canvas = midlet.canvas;
        sync();
        return canvas;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases each key, and returns once the canvas has handled them. */
    static void key(int... codes) throws InterruptedException {
        for (int code : codes) {
            display().keyPressed(code);
            display().keyReleased(code);
        }
        sync();
    }

    /** Waits until the host's event thread has handled all that came before. */
    static void sync() throws InterruptedException {
        until(() -> true);
    }

    /** Waits until the check holds between two of the host's events, as a player sees it. */
    static void until(BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            final boolean[] holds = new boolean[1];
            final CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(midlet).callSerially(() -> {
                holds[0] = check.getAsBoolean();
                done.countDown();
            });
            if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("the event thread is stuck");
            if (holds[0]) return;
            Thread.sleep(20);
        }
        throw new AssertionError("waited in vain, in state " + canvas.state);
    }

    static void waitFor(int state) throws InterruptedException {
        until(() -> canvas.state == state);
    }

    /** From a new canvas with sound off, to the main menu's title. */
    static GameCanvas menu() throws Exception {
        start();
        key(-7);
        waitFor(10);
        return canvas;
    }

    /** Saves the level, as leaving a game does, and plays it through Continue. */
    static GameCanvas play(int level) throws Exception {
        menu();
        GameCanvas.saveStore.saveState(level, 1, 1);
        key(53, 56, 53, 53);
        waitFor(30);
        return canvas;
    }

    /** Waits until the MIDlet has quit and the host has moved on from it. */
    static void quit() throws InterruptedException {
        for (int i = 0; MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            if (i > 250) throw new AssertionError("the MIDlet did not quit");
            Thread.sleep(20);
        }
    }

    /** Rolls with each key and waits for the move, and any switch it fires, to end. */
    static void roll(int... codes) throws InterruptedException {
        for (int code : codes) {
            key(code);
            until(() -> canvas.board.phase == 0 && canvas.state != 80);
        }
    }
}
