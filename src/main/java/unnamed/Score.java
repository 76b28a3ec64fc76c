/*
 * Tracks the human player's chips, which are static and shared with SaveData and with seat 0's
 * score, plus experience points and a level. exportChips and importChips copy chips through slot 0
 * of an int array and into GameTable.players[0].score. exportChips also snapshots the chips so
 * that updateScore awards points only when chips rose after that.
 */
package unnamed;

public final class Score implements Constants {

    private GameScreen canvas;
    public int[] counters = new int[]{1, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1,
                1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1};
    public int points = 0;
    public int level = 1;
    private int threshold = 100;
    public static int chips;
    /**
     * Set by GameTable.settleScore; -1 means that no player is at or below zero.
     */
    public int winnerIndex = -1;
    int chipsSnapshot = 0;
    public boolean levelUp = false;
    boolean bonusFlag;
    boolean springFlag;
    boolean doubleFlag;
    public boolean pendingUpdate = false;

    public Score(GameScreen parent, ResultPanel resultPanel) {
        chips = 1000;
        this.bonusFlag = false;
        this.springFlag = false;
        this.doubleFlag = false;
        this.canvas = parent;
    }

    public final void exportChips(int[] dest) {
        dest[0] = chips;
        GameTable.players[0].score = chips;
        this.chipsSnapshot = Score.chips;
    }

    public static void importChips(int[] src) {
        chips = src[0];
        GameTable.players[0].score = chips;
    }

    /**
     * Level 30 is the cap. Points are earned only when chips rose. Multiplier 2, lordBid 3 and
     * level 2 give (6 << 1) * 15 + 50 = 230 for the landlord, 6 * 15 + 50 = 140 otherwise.
     * At level 1 only the flat 50 counts.
     */
    public final void updateScore() {
        if (this.level == 30) {
            return;
        }
        if (chips - this.chipsSnapshot > 0) {
            if (GameTable.players[0].isLord) {
                this.points += (this.canvas.battle.multiplier
                        * this.canvas.battle.lordBid << 1) * (level - 1) * 15
                        + 50;
            } else {
                points += this.canvas.battle.multiplier
                        * this.canvas.battle.lordBid * (level - 1) * 15 + 50;
            }
        }

        // A level-up needs 50 * (level * (level - 1) + 1) points: 50 at level 1, 150 at level 2
        // and 350 at level 3. Points reset to 0 on each level-up.
        if (this.points >= 50 * (level * (level - 1) + 1)) {
            this.points = 0;
            ++this.level;
            this.threshold += 10;
            this.levelUp = true;
        }
    }
}
