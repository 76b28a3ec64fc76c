/*
 * Runs one three-seat round of the card game: it deals 54 cards from an availability table, picks
 * the landlord from the bids, rotates turns, checks a played combo against the last one, detects
 * an emptied hand and settles scores. The constructor fills the static players array with one
 * LandlordPlayer and two AiPlayers and attaches each to this table. dealExtraCards draws from the
 * table that dealCards fills, so it has to come after it. startTurn moves the canvas's
 * currentPlayer on, while beats, isOver and settleScore read the shared leaderIndex, lastCombo,
 * lordSeat, lordBid and multiplier.
 */
package unnamed;

import java.util.Random;

public final class GameTable {

    public GameScreen canvas;
    /**
     * Row 0 holds two cards at ranks 1 and 2, and rows 1 to 4 hold ranks 1 to 13; 1 means still in
     * the deck and 0 means drawn. Column 0 is never set, so it is never drawn.
     */
    protected int[][] deckAvailable = new int[5][14];
    /**
     * Bid per player index; findBidderIndex treats 1 to 3 as bids and any other value as no bid.
     */
    protected int[] bids = new int[]{0, 0, 0};
    /**
     * Seat that nextPlayer hands out next; it counts down and wraps from 0 to 2.
     */
    protected int turnIndex;
    protected int leaderIndex;
    public ComboResult lastCombo;
    protected int[] lastCards;
    protected int lordSeat;
    protected int lordBid;
    protected int multiplier = 1;
    public static int baseScore;
    /**
     * Sentinel that findBidderIndex returns when nobody bid.
     */
    private int noWinner;
    private boolean lordWon;
    Random random;
    public static Player2[] players = new Player2[3];
    public boolean dealt;
    private int bidRound;
    private int passCount;
    public int[] wonFlags;
    private boolean scoredThisRound;

    public GameTable(GameScreen canvas) {
        baseScore = 10;
        noWinner = 999;
        lordWon = false;
        this.random = new Random();
        dealt = false;
        bidRound = 0;
        passCount = 0;
        this.wonFlags = new int[3];
        scoredThisRound = false;

        this.canvas = canvas;
        players[0] = new LandlordPlayer("\u6bdb\u54e5", 0);
        players[1] = new AiPlayer("\u8def\u4eba\u4e59", 1, 2);
        players[2] = new AiPlayer("\u8def\u4eba\u7532", 2, 2);
        for (int i = 0; i < 3; ++i) {
            players[i].attach(this);
        }
    }

    /**
     * Picks the player whose seat equals turnIndex, or null if none does, then steps turnIndex
     * down with wrap-around, so turns run seat 2, 1, 0, 2 and so on.
     */
    public final Player2 nextPlayer() {
        Player2 player = null;
        for (int seat = 0; seat < 3; ++seat) {
            if (players[seat].seat == this.turnIndex) {
                player = players[seat];
            }
        }

        --this.turnIndex;
        if (this.turnIndex < 0) {
            this.turnIndex = 2;
        }

        return player;
    }

    /**
     * Only clears active on the other two players; the current player's flag is left as it was.
     */
    public final void startTurn() {
        this.canvas.currentPlayer = this.nextPlayer();
        for (int i = 0; i < 3; ++i) {
            if (players[i].seat != this.canvas.currentPlayer.seat) {
                players[i].active = false;
            }
        }
    }

    /**
     * Sums each 20-slot hand, where empty slots are 0. From the leader it also subtracts slots
     * matching cards of lastCombo. Returns true once some sum is zero, and sets lordWon when
     * that hand is the landlord's.
     */
    public final boolean isOver() {
        int[] cards = new int[3];
        for (int idx = 0; idx < 20; ++idx) {
            cards[0] += players[0].hand[idx];
            cards[1] += players[1].hand[idx];
            cards[2] += players[2].hand[idx];
            if (this.lastCombo != null) {
                for (int h = 0; h < this.lastCombo.cardCount; ++h) {
                    if (players[leaderIndex].hand[idx] == players[leaderIndex].hand[this.lastCombo.cardIndices[h]]) {
                        cards[leaderIndex] = cards[leaderIndex] - players[leaderIndex].hand[idx];
                    }
                }
            }
        }

        // Reset on every call so that a win recorded by an earlier check is not kept.
        this.lordWon = false;
        if (cards[0] != 0 && cards[1] != 0 && cards[2] != 0) {
            return false;
        }

        for (int p = 0; p < 3; ++p) {
            if (players[p].seat == this.lordSeat && cards[p] == 0) {
                this.lordWon = true;
            }
        }

        return true;
    }

    /**
     * nextInt() % 3 lies in -2 to 2; flipping the sign maps -2 to 2 and -1 to 1, giving 0 to 2.
     */
    public final int randomIndex() {
        int val = this.random.nextInt() % 3;
        if (val < 0) {
            val = -val;
        }

        return val;
    }

    /**
     * Tries bid 3 first, then 2, then 1, and takes the lowest player index on a tie: bids {2, 3,
     * 3} make player 1 landlord with bid 3. It also marks that player isLord.
     */
    public final int findBidderIndex() {
        for (int bid = 3; bid > 0; --bid) {
            for (int player = 0; player < 3; ++player) {
                if (this.bids[player] == bid) {
                    this.lordSeat = player;
                    this.lordBid = bid;
                    players[player].isLord = true;
                    return this.lordSeat;
                }
            }
        }

        return this.noWinner;
    }

    /**
     * Refills all 54 cards, then gives each player 17 in turn into hand slots 0 to 16, leaving
     * three cards in the deck.
     */
    public final void dealCards(Player2 p1, Player2 p2, Player2 p3) {
        this.deckAvailable[0][1] = 1;
        this.deckAvailable[0][2] = 1;

        for (int suit = 1; suit <= 4; ++suit) {
            for (int rank = 1; rank <= 13; ++rank) {
                this.deckAvailable[suit][rank] = 1;
            }
        }

        for (int i = 0; i < 17; ++i) {
            p1.hand[i] = drawRandomCard();
            p2.hand[i] = drawRandomCard();
            p3.hand[i] = drawRandomCard();
        }
    }

    /**
     * Starts at a random suit 0 to 4 and rank 0 to 13 and scans forward to the next available
     * card. Past rank 13 it moves to rank 1 of the next suit, and after suit 4 it goes back to
     * suit 0. The scan only ends if some card is still available.
     */
    private int drawRandomCard() {
        int suit = this.random.nextInt() % 5;
        int rank = this.random.nextInt() % 14;
        if (suit < 0) {
            suit = -suit;
        }
        if (rank < 0) {
            rank = -rank;
        }
        while (this.deckAvailable[suit][rank] != 1) {
            if (++rank > 13 && suit < 4) {
                ++suit;
                rank = 1;
            } else if (rank > 13 && suit == 4) {
                suit = 0;
                rank = 1;
            }
        }
        this.deckAvailable[suit][rank] = 0;
        // Ranks 10 to 13 use suit * 100 + rank and lower ranks use suit * 10 + rank, so suit 3
        // rank 12 gives 312 and suit 3 rank 7 gives 37. A drawn card is never 0, which isOver
        // counts as an empty slot.
        return rank >= 10 ? suit * 100 + rank : suit * 10 + rank;
    }

    /**
     * Fills slots 17 to 19; after dealCards this takes exactly the three cards left.
     */
    public final void dealExtraCards(Player2 player) {
        for (int foundIndex = 17; foundIndex < 20; ++foundIndex) {
            player.hand[foundIndex] = this.drawRandomCard();
        }
    }

    /**
     * A player who is the leader again may play anything. Otherwise the combo wins on a higher
     * rank, or on the same type and card count with a higher kicker.
     */
    public final boolean beats(ComboResult thisCombo) {
        if (this.leaderIndex == this.canvas.currentPlayer.seat) {
            return true;
        }

        if (thisCombo.rank > this.lastCombo.rank) {
            return true;
        }
        return thisCombo.typeName == this.lastCombo.typeName
                && thisCombo.cardCount == this.lastCombo.cardCount
                && thisCombo.kicker > this.lastCombo.kicker;
    }

    /**
     * The multiplier doubles at most once per round. When the landlord won, that needs 34 cards
     * still held by the other two, meaning 17 each. Otherwise it needs the landlord to have played
     * only once. Payout with bid 3, multiplier 2 and base 10: the landlord ±120, others ∓60.
     */
    public final void settleScore(Player2 player) {
        int cardCount = 0;
        // The doubling is decided only on the first call of a round, so the calls for the other
        // players reuse the same multiplier.
        if (!this.scoredThisRound) {
            if (this.lordWon) {
                for (int i = 0; i < 3; ++i) {
                    if (i != lordSeat) {
                        // Counts slots 0 to 18 of the two hands that are not the landlord's.
                        for (int j = 0; j < 19; ++j) {
                            if (GameTable.players[i].hand[j] != 0) {
                                ++cardCount;
                            }
                        }
                    }
                }
                if (cardCount == 34) {
                    this.multiplier <<= 1;
                }
            } else if (players[lordSeat].turnsPlayed == 1) {
                this.multiplier <<= 1;
            }
            this.scoredThisRound = true;
        }
        if (player.isLord) {
            if (this.lordWon) {
                player.score += (this.lordBid * this.multiplier << 1) * baseScore;
                this.wonFlags[player.seat] = 1;
            } else {
                player.score -= (this.lordBid * this.multiplier << 1) * baseScore;
                for (int i = 0; i < 3; ++i) {
                    if (i != player.seat) {
                        this.wonFlags[i] = 1;
                    }
                }
            }
        } else if (this.lordWon) {
            // Each non-landlord moves half of the landlord's amount, so the two of them together
            // balance it.
            player.score -= this.lordBid * this.multiplier * baseScore;
        } else {
            player.score += this.lordBid * this.multiplier * baseScore;
        }

        // Only the seat-2 call checks for a player at or below zero: 0 if seat 0 is out, else 1.
        // It becomes 0 when isStoryMode() is true, seat 2 is out and seat 1 leads seat 0. It
        // stays -1 if nobody is out.
        if (player.seat == 2) {
            if (this.canvas.wallet.winnerIndex != -1) {
                this.canvas.wallet.winnerIndex = -1;
            }
            if (GameTable.players[0].score <= 0 || GameTable.players[1].score <= 0 || GameTable.players[2].score <= 0) {
                if (GameTable.players[0].score <= 0) {
                    this.canvas.wallet.winnerIndex = 0;
                } else {
                    this.canvas.wallet.winnerIndex = 1;
                    if (this.canvas.opponent.isStoryMode() && GameTable.players[2].score <= 0
                            && GameTable.players[1].score > GameTable.players[0].score) {
                        this.canvas.wallet.winnerIndex = 0;
                    }
                }
            }
        }
    }

}
