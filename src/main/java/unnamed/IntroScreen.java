package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The loading screen between the splash and the main menu, and the owner of the table's music.
 */
public final class IntroScreen implements Constants {

    public MidiPlayer audio = new MidiPlayer();

    public IntroScreen(GameScreen canvas) {
    }

    /**
     * State 18: changeState has loaded the images on entry, so the main menu follows.
     */
    public final void paintMenu(Graphics g) {
        GraphicsUtil.clearScreen(g, 0);
        GraphicsUtil.drawAlignedText(g, "载入中...", 0, GameScreen.screenHeight >> 1, (byte) 1, 16777215);
        GameMenu.changeState(1001);
    }

    public final void paintHelp(Graphics g) {
        GameMenu.changeState(1003);
    }

    public final void paintAbout(Graphics g) {
        GameMenu.changeState(1004);
    }
}
