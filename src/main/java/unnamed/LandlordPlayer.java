package unnamed;

/**
 * Seat 0, played from the keypad: '0' to '3' bid, left and right move the cursor over the cards
 * shown, up raises the card under it, down lowers it, and fire plays the raised cards or, with
 * none raised, passes.
 */
public final class LandlordPlayer extends Player2 {

    public LandlordPlayer(String name, int seat) {
        super(name, seat);
    }

    /**
     * Reads one key. flag[0] is 1 once a bid was keyed; '2' shares its bit with up.
     */
    public final int bid(int[] flag) {
        int key = table.canvas.getPendingKey();
        int value;
        if (key == 128) {
            value = 0;
        } else if (key == 256) {
            value = 1;
        } else if (key == 4) {
            value = 2;
        } else if (key == 1024) {
            value = 3;
        } else {
            flag[0] = 0;
            return 0;
        }
        table.canvas.clearPendingKey();
        flag[0] = 1;
        return value;
    }

    /**
     * Handles one key of the turn. flag[0] stays 1 while choosing; it is 0 with the combo played
     * or with a pass, and only a pass sets canvas.turnDone.
     */
    public final ComboResult chooseCombo(int[] flag) {
        GameScreen canvas = table.canvas;
        int key = canvas.getPendingKey();
        canvas.turnDone = false;
        flag[0] = 1;
        if (key != 0) {
            canvas.clearPendingKey();
        }
        if (key == 1) {
            moveCursor(-1);
        } else if (key == 2) {
            moveCursor(1);
        } else if (key == 4 && isShown(cursor) && raised(hand[cursor]) < 0) {
            selectedCards[raised(0)] = hand[cursor];
        } else if (key == 8 && hand[cursor] != 0 && raised(hand[cursor]) >= 0) {
            selectedCards[raised(hand[cursor])] = 0;
        } else if (key == 16) {
            int n = 0;
            for (int i = 0; i < 20; i++) {
                if (selectedCards[i] != 0) {
                    n++;
                }
            }
            if (n == 0) {
                if (table.leaderIndex != seat) {
                    flag[0] = 0;
                    canvas.turnDone = true;
                }
                return null;
            }
            int[] cards = new int[n];
            n = 0;
            for (int i = 0; i < 20; i++) {
                if (selectedCards[i] != 0) {
                    cards[n++] = selectedCards[i];
                }
            }
            ComboResult combo = makeCombo(cards);
            if (combo != null && table.beats(combo)) {
                for (int i = 0; i < 20; i++) {
                    selectedCards[i] = 0;
                }
                flag[0] = 0;
                return combo;
            }
        }
        return null;
    }

    /**
     * The selectedCards entry that holds card, or -1; 0 finds a free entry.
     */
    private int raised(int card) {
        for (int i = 0; i < 20; i++) {
            if (selectedCards[i] == card) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Cards are drawn from the highest slot on the left, so right steps to lower slots.
     */
    private void moveCursor(int step) {
        for (int k = cursor + step; k >= 0 && k < 20; k += step) {
            if (isShown(k)) {
                cursor = k;
                return;
            }
        }
    }

    /**
     * A card still held and not among this seat's combo on the table, as drawPlayers shows it.
     */
    private boolean isShown(int k) {
        if (hand[k] == 0) {
            return false;
        }
        if (table.leaderIndex == seat && table.lastCombo != null) {
            for (int s = 0; s < table.lastCombo.cardCount; s++) {
                if (table.lastCombo.cardIndices[s] == k) {
                    return false;
                }
            }
        }
        return true;
    }
}
