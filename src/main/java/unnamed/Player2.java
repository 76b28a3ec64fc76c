package unnamed;

/**
 * One seat: a hand of 20 slots and the combos arranged from it. A card code is suit * 10 + value
 * for values below 10 and suit * 100 + value from 10 on; suit 0 holds the two jokers, codes 1 and
 * 2, and 0 is an empty slot. Value 1 is the ace and 11 to 13 are J, Q, K.
 */
public class Player2 {

    private static final String SINGLE = "单张";
    private static final String PAIR = "对牌";
    private static final String TRIPLE = "三张牌";
    private static final String TRIPLE_ONE = "三带一";
    private static final String TRIPLE_TWO = "三带二";
    private static final String RUN = "单顺";
    private static final String PAIR_RUN = "双顺";
    private static final String TRIPLE_RUN = "三顺";
    private static final String PLANE = "飞机带翅膀";
    private static final String BOMB = "炸弹";
    private static final String ROCKET = "火箭";

    public String name;
    public int seat;
    public int score;
    public int[] hand = new int[20];
    /**
     * Combos hold slot numbers of hand, so removing one keeps the other cards in their slots.
     */
    public ComboResult[] combos = new ComboResult[20];
    public int[] used = new int[20];
    public int count;
    /**
     * Set on the landlord by GameTable.findBidderIndex.
     */
    public boolean isLord;
    /**
     * The seat has acted this turn; GameTable.startTurn clears it on the others.
     */
    public boolean active;
    public GameTable table;
    public int[] playedCards = new int[20];
    public int turnsPlayed;
    /**
     * Seat 0's raised cards and the slot under its cursor.
     */
    public int[] selectedCards = new int[20];
    public int cursor;
    public int cardsLeft;

    public Player2(String name, int seat) {
        this.name = name;
        this.seat = seat;
    }

    public final void attach(GameTable table) {
        this.table = table;
    }

    /**
     * The face value: 1 for the ace through 13 for the king, 1 and 2 for the jokers.
     */
    public static int rankOf(int card) {
        return card >= 100 ? card % 100 : card % 10;
    }

    /**
     * The suit digit, 0 for the jokers.
     */
    public static int suitOf(int card) {
        return card >= 100 ? card / 100 : card / 10;
    }

    /**
     * Playing order from suitOf and rankOf: 3 to K give 1 to 11, A 12, 2 13, the jokers 14 and 15,
     * an empty slot 0.
     */
    public static int cardOrder(int suit, int value) {
        if (suit == 0) {
            return value == 0 ? 0 : 13 + value;
        }
        return value <= 2 ? 11 + value : value - 2;
    }

    private static int orderOf(int card) {
        return cardOrder(suitOf(card), rankOf(card));
    }

    /**
     * Sorts by playing order, cards packed at the front and empty slots last.
     */
    public static void sortHand(int[] cards) {
        for (int i = 1; i < cards.length; i++) {
            int card = cards[i];
            int j = i - 1;
            while (j >= 0 && (cards[j] == 0 && card != 0 || card != 0 && orderOf(cards[j]) > orderOf(card))) {
                cards[j + 1] = cards[j];
                j--;
            }
            cards[j + 1] = card;
        }
    }

    /**
     * The slot that holds card, or -1.
     */
    public final int slotOf(int card) {
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] == card) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Classifies the cards, in any order, or returns null when no rule accepts them.
     */
    public final ComboResult makeCombo(int[] cards) {
        int n = cards.length;
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            if (cards[i] == 0 || slotOf(cards[i]) < 0) {
                return null;
            }
            counts[orderOf(cards[i])]++;
        }
        int low = 1;
        while (counts[low] == 0) {
            low++;
        }
        // Triples carrying one single, or one pair, each.
        int withSingles = n % 4 == 0 ? tripleRun(counts, n / 4, 1) : 0;
        int withPairs = n % 5 == 0 ? tripleRun(counts, n / 5, 2) : 0;
        ComboResult combo = new ComboResult();
        combo.rank = 1;
        combo.kicker = low;
        if (n == 1) {
            combo.typeName = SINGLE;
        } else if (n == 2 && counts[14] == 1 && counts[15] == 1) {
            combo.typeName = ROCKET;
            combo.rank = 3;
        } else if (n == 2 && counts[low] == 2) {
            combo.typeName = PAIR;
        } else if (n == 3 && counts[low] == 3) {
            combo.typeName = TRIPLE;
        } else if (n == 4 && counts[low] == 4) {
            combo.typeName = BOMB;
            combo.rank = 2;
        } else if (n == 4 && withSingles > 0) {
            combo.typeName = TRIPLE_ONE;
            combo.kicker = withSingles;
        } else if (n == 5 && withPairs > 0) {
            combo.typeName = TRIPLE_TWO;
            combo.kicker = withPairs;
        } else if (n >= 5 && isRun(counts, low, n, 1)) {
            combo.typeName = RUN;
        } else if (n >= 6 && n % 2 == 0 && isRun(counts, low, n / 2, 2)) {
            combo.typeName = PAIR_RUN;
        } else if (n >= 6 && n % 3 == 0 && isRun(counts, low, n / 3, 3)) {
            combo.typeName = TRIPLE_RUN;
        } else if (n >= 8 && withSingles > 0 || n >= 10 && withPairs > 0) {
            combo.typeName = PLANE;
            combo.kicker = withSingles > 0 ? withSingles : withPairs;
        } else {
            return null;
        }
        combo.cardCount = n;
        combo.cardIndices = new int[n];
        for (int i = 0; i < n; i++) {
            combo.cardIndices[i] = slotOf(cards[i]);
        }
        return combo;
    }

    /**
     * True when the orders from low on hold length ranks of width cards each, and nothing else. No
     * run reaches the jokers, and a run of singles stops below the 2.
     */
    private static boolean isRun(int[] counts, int low, int length, int width) {
        if (low + length - 1 > (width == 1 ? 12 : 13)) {
            return false;
        }
        int total = 0;
        for (int o = low; o < low + length; o++) {
            if (counts[o] != width) {
                return false;
            }
            total += width;
        }
        for (int o = 0; o < counts.length; o++) {
            total -= counts[o];
        }
        return total == 0;
    }

    /**
     * Finds triples at length orders in a row, below the jokers, carrying one wing of wingWidth
     * cards per triple among the other cards. Returns the lowest triple's order, or 0.
     */
    private static int tripleRun(int[] counts, int length, int wingWidth) {
        for (int start = 13 - length + 1; start >= 1; start--) {
            boolean found = true;
            for (int o = start; o < start + length; o++) {
                found &= counts[o] >= 3;
            }
            if (!found) {
                continue;
            }
            boolean wings = true;
            for (int o = 1; o < counts.length; o++) {
                int rest = o >= start && o < start + length ? counts[o] - 3 : counts[o];
                wings &= wingWidth == 1 || rest % 2 == 0;
            }
            if (wings) {
                return start;
            }
        }
        return 0;
    }

    /**
     * Empties the slots of a combo that has left the table.
     */
    public final void removeCombo(ComboResult combo) {
        cardsLeft = 0;
        for (int i = 0; i < combo.cardCount; i++) {
            hand[combo.cardIndices[i]] = 0;
        }
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != 0) {
                cardsLeft++;
            }
        }
    }

    public final int countCombos() {
        int found = 0;
        for (int i = 0; i < count; i++) {
            if (combos[i] != null) {
                found++;
            }
        }
        return found;
    }

    /**
     * A seat without a player of its own passes the bid.
     */
    public int bid(int[] flag) {
        return 0;
    }

    /**
     * A seat without a player of its own passes.
     */
    public ComboResult chooseCombo(int[] flag) {
        return null;
    }

    public void arrangeMelds() {
    }
}
