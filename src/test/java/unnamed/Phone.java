package unnamed;

import com.BELVEREN.engine.GameMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's headless device, as the phone starts it, and drives
 * its screen the way the repaint loop and the keypad do. Every step runs on the device's event
 * thread, in turn with the paints that the MIDlet's own loop asks for.
 */
final class Phone {

    private static GameScreen screen;
    private static Graphics graphics;

    static synchronized GameScreen start() throws Exception {
        if (screen == null) {
            Thread host = new Thread(() -> Headless.main(new String[]{"--rms", "memory",
                    "--appclassloader", "system", "com.BELVEREN.engine.GameMIDlet"}));
            host.setDaemon(true);
            host.start();
            long end = System.currentTimeMillis() + 20000;
            while ((GameMenu.canvas == null || graphics == null) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                if (GameMenu.canvas != null) {
                    graphics = Image.createImage(240, 320).getGraphics();
                }
            }
            screen = GameMenu.canvas;
            // The MIDlet's own repaint loop runs the splash and the loading screen.
            while (GameScreen.state != 1001 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
        }
        return screen;
    }

    static void run(Runnable step) throws InterruptedException {
        final Object lock = new Object();
        final Throwable[] outcome = new Throwable[1];
        final boolean[] done = {false};
        Display.getDisplay(GameMIDlet.instance).callSerially(() -> {
            try {
                step.run();
            } catch (Throwable e) {
                outcome[0] = e;
            } finally {
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });
        synchronized (lock) {
            while (!done[0]) {
                lock.wait();
            }
        }
        if (outcome[0] instanceof Error) {
            throw (Error) outcome[0];
        } else if (outcome[0] != null) {
            throw new AssertionError(outcome[0]);
        }
    }

    static void paint() throws InterruptedException {
        run(Phone::paintNow);
    }

    /**
     * A paint from a step that already runs on the event thread.
     */
    static void paintNow() {
        screen.paint(graphics);
    }

    /**
     * One press: the key is down for one paint, then released.
     */
    static void press(int key) throws InterruptedException {
        run(() -> {
            screen.keyPressed(key);
            screen.paint(graphics);
            screen.keyReleased(key);
        });
    }

    static void tap(int x, int y) throws InterruptedException {
        run(() -> screen.pointerPressed(x, y));
    }

    static void paintUntil(int state, int most) throws InterruptedException {
        for (int i = 0; i < most && GameScreen.state != state; i++) {
            paint();
        }
    }

    private Phone() {
    }
}
