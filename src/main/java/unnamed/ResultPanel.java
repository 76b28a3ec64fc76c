package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The player's record, drawn on the table: hands played and won. Until a first hand has reached
 * its result (hintState 1), a key hint blinks with tick.
 */
public final class ResultPanel implements Constants {

    public static int playCount;
    public static int winCount;
    public static int hintState;
    public int selection;
    public int tick;

    public ResultPanel(GameScreen canvas) {
    }

    public final void draw(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(16776960);
        g.drawString("战绩 " + winCount + "胜/" + playCount + "局", GameScreen.screenWidth >> 1,
                GameScreen.screenHeight - lineHeight, 17);
        if (hintState == 0 && tick < 5) {
            g.drawString("2选牌 8取消 5出牌", GameScreen.screenWidth >> 1,
                    GameScreen.screenHeight - (lineHeight << 1), 17);
        }
    }
}
