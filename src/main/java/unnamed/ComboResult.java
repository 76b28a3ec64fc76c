package unnamed;

/**
 * GameTable.beats compares typeName by reference, so equal types must share one String instance.
 */
public final class ComboResult {

    protected String typeName;
    /**
     * Ranking level of this combo (higher beats lower).
     */
    protected int rank;
    /**
     * Primary ranking value for comparison among same-type combos.
     */
    protected int kicker;
    /**
     * Number of cards played in this combo.
     */
    public int cardCount;
    /**
     * Positions in the player's hand of the cards in this combo.
     */
    protected int[] cardIndices;

    public ComboResult() {
    }
}
