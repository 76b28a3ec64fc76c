package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The one font, the sprite rectangles on the loaded sheets, and the fixed texts of the table.
 */
public interface Constants {

    Font font = Font.getFont(0, 0, 8);
    /**
     * Must equal the font's height: GameMenu's pointer code divides by font.getHeight().
     */
    int lineHeight = font.getHeight();
    /**
     * One slot per frame of "head": eight heads and the grid backdrop. Only the length is read.
     */
    int[] headSlots = new int[9];
    /**
     * Face-value glyphs A, 2 .. K on poker sheet 1 as {srcX, -, w, h}; drawCard picks row 0 or 9.
     */
    short[][] rankRects = {{0, 0, 7, 9}, {7, 0, 7, 9}, {14, 0, 7, 9}, {21, 0, 7, 9},
            {28, 0, 7, 9}, {35, 0, 7, 9}, {42, 0, 7, 9}, {49, 0, 7, 9}, {56, 0, 7, 9},
            {63, 0, 7, 9}, {70, 0, 7, 9}, {77, 0, 7, 9}, {84, 0, 7, 9}};
    /**
     * The four suit marks on poker sheet 2 as {srcX, srcY, w, h}.
     */
    short[][] suitRects = {{0, 0, 8, 8}, {8, 0, 8, 8}, {16, 0, 8, 8}, {24, 0, 8, 8}};
    /**
     * Frames of the getLord sheet as {-, srcX, srcY, w, h}: bid 1, 2, 3, no bid, pass.
     */
    short[][] BID_FRAME_SIZE = {{0, 0, 0, 40, 20}, {1, 40, 0, 40, 20}, {2, 80, 0, 40, 20},
            {3, 120, 0, 40, 20}, {4, 160, 0, 40, 20}};
    /**
     * The single frame of the landlord icon.
     */
    short[][] LORD_FRAME_SIZE = {{0, 0, 0, 20, 20}};
    /**
     * Said after a seat's name: 0 and 1 on a bomb, 2 by a losing side, 3 by a winning side, 4
     * when forced, 5 after a plain play.
     */
    String[] COMMENTS = {"：哇，炸弹来了！", "：这一炸够狠的！", "：这把输了，下把再来！",
            "：哈哈，赢了！", "：没办法，只能这样了。", "：快点出牌吧！"};
    /**
     * The eight girls, in the order of GameMenu.girlDescriptions.
     */
    String[] PLAYER_NAMES = {"清水佐纪", "石村舞波", "熊井友理奈", "须藤茉麻", "菅谷梨沙子",
            "夏烧雅", "德永千奈美", "嗣永桃子"};
}
