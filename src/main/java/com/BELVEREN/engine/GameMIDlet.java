/*
 * Starts the game: the constructor builds the GameScreen, publishes itself in the static instance,
 * copies the UID application property into GameScreen.statusText and starts a thread that repaints
 * the canvas about every 100 ms. startApp shows the canvas, and destroyApp interrupts that thread
 * before clearing the display.
 */
package com.BELVEREN.engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

public class GameMIDlet extends MIDlet implements Runnable {

    /**
     * Static handle that other classes, such as GraphicsUtil.vibrate, use to reach this MIDlet's
     * Display.
     */
    public static GameMIDlet instance = null;

    private GameScreen canvas;
    private Display display;
    private Display appDisplay;
    private Thread repaintLoop;

    public GameMIDlet() {
        instance = this;
        this.canvas = new GameScreen(this);
        this.display = Display.getDisplay(this);

        GameScreen.statusText = getAppProperty("UID");
        (repaintLoop = new Thread(this)).start();
    }

    protected final void pauseApp() {
    }

    protected final void startApp() {
        if (appDisplay == null) {
            appDisplay = Display.getDisplay(this);
        }
        display.setCurrent(canvas);
    }

    protected final void destroyApp(boolean unconditional) {
        repaintLoop.interrupt();
        display.setCurrent(null);
        notifyDestroyed();
    }

    /**
     * Sleeps only for the rest of each 100 ms slot, so 30 ms already elapsed gives a 70 ms sleep.
     * The interrupt from destroyApp surfaces here as an exception and ends the thread.
     */
    public final void run() {
        try {
            long time = System.currentTimeMillis();
            long passed = 0;

            while (true) {
                passed = System.currentTimeMillis() - time;

                if (passed < 100) {
                    Thread.sleep(100 - passed);
                }
                this.canvas.repaint();
                time = System.currentTimeMillis();
            }
        } catch (Exception e) {
            return;
        }
    }
}
