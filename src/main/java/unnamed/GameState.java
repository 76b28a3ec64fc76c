package unnamed;

/**
 * The opponent of the match. Outside story mode the table plays passers-by.
 */
public final class GameState {

    public static String[] characterNames = {"路人甲"};
    public int characterIndex;
    public int characterType;
    /**
     * The special action a story opponent may use, see AiPlayer.playTurn.
     */
    public int opponentRank;
    private boolean storyMode;

    public GameState(GameScreen canvas) {
    }

    public final boolean isStoryMode() {
        return storyMode;
    }

    /**
     * Only a story opponent uses special actions.
     */
    public final boolean canPlay() {
        return storyMode;
    }
}
