package unnamed;

/**
 * Prices, music and the names of the shop screens.
 */
public interface GameConfig {

    /**
     * The price of each girl's flowers, in girl-list order.
     */
    int[] scoreThresholds = {100, 200, 300, 400, 500, 600, 700, 800};
    /**
     * MIDI files under /res/ for MidiPlayer.play 0 to 4: play card, bomb, win, lose, special.
     */
    String[] musicNames = {"card", "bomb", "win", "lose", "special"};
    String[] sceneNames = {"scene"};
    String[] headNames = {"photo_1", "photo_2", "photo_3", "photo_4", "photo_5", "photo_6"};
    String[] bgNames = {"studio"};
    String[] mapNames = {"bank"};
    /**
     * Row 0 holds one entry per shop item plus two.
     */
    int[][] tileData = {{0, 0, 0, 0, 0, 0, 0, 0}};
    /**
     * The balance needed to open each shop item.
     */
    int[] rewardTable = {0, 0, 0, 0, 0, 0};
}
