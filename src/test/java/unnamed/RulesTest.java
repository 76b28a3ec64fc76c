package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The card rules of Player2 and GameTable, and the computer seat's answers.
 */
public class RulesTest {

    private static final int SMALL_JOKER = 1;
    private static final int BIG_JOKER = 2;

    /**
     * The code GameTable deals for a suit (1 to 4) and a face value (1 ace .. 13 king).
     */
    private static int card(int suit, int value) {
        return value < 10 ? suit * 10 + value : suit * 100 + value;
    }

    /**
     * A table for the screen, as paint makes it; marked dealt, so the next paint deals afresh.
     */
    private static GameTable table(GameScreen screen) {
        screen.battle = new GameTable(screen);
        screen.battle.dealt = true;
        return screen.battle;
    }

    private static Player2 holding(int... cards) {
        Player2 player = new Player2("test", 1);
        System.arraycopy(cards, 0, player.hand, 0, cards.length);
        return player;
    }

    private static ComboResult combo(Player2 player, int... cards) {
        return player.makeCombo(cards);
    }

    @Test
    public void faceValueSuitAndOrder() {
        assertEquals(7, Player2.rankOf(37));
        assertEquals(3, Player2.suitOf(37));
        assertEquals(12, Player2.rankOf(312));
        assertEquals(3, Player2.suitOf(312));
        // 3 is the lowest, then up to K, A and 2; the jokers come last.
        assertEquals(1, Player2.cardOrder(2, 3));
        assertEquals(11, Player2.cardOrder(2, 13));
        assertEquals(12, Player2.cardOrder(2, 1));
        assertEquals(13, Player2.cardOrder(2, 2));
        assertEquals(14, Player2.cardOrder(0, 1));
        assertEquals(15, Player2.cardOrder(0, 2));
    }

    @Test
    public void sortPacksCardsInOrderAndEmptySlotsLast() {
        int[] hand = {BIG_JOKER, 0, card(1, 2), card(2, 1), 0, card(3, 13), card(4, 3), SMALL_JOKER};
        Player2.sortHand(hand);
        assertArrayEquals(new int[]{card(4, 3), card(3, 13), card(2, 1), card(1, 2), SMALL_JOKER,
                BIG_JOKER, 0, 0}, hand);
    }

    @Test
    public void everyTypeIsRecognisedWithItsKickerAndSlots() {
        Player2 p = holding(card(1, 3), card(2, 3), card(3, 3), card(4, 3), card(1, 4), card(2, 4),
                card(3, 4), card(1, 5), card(2, 5), card(3, 5), card(1, 6), card(2, 6), card(1, 7),
                card(1, 8), card(1, 9), card(1, 10), SMALL_JOKER, BIG_JOKER, card(1, 2), card(2, 2));
        String[][] expected = {
                {"单张", "2", "1"}, {"对牌", "2", "1"}, {"三张牌", "2", "1"}, {"三带一", "3", "1"},
                {"三带二", "2", "1"}, {"单顺", "3", "1"}, {"双顺", "1", "1"}, {"三顺", "1", "1"},
                {"飞机带翅膀", "1", "1"}, {"飞机带翅膀", "1", "1"}, {"炸弹", "1", "2"}, {"火箭", "14", "3"}};
        ComboResult[] found = {
                combo(p, card(1, 4)),
                combo(p, card(2, 4), card(1, 4)),
                combo(p, card(1, 4), card(2, 4), card(3, 4)),
                combo(p, card(1, 9), card(1, 5), card(2, 5), card(3, 5)),
                combo(p, card(1, 4), card(2, 4), card(3, 4), card(1, 2), card(2, 2)),
                combo(p, card(1, 9), card(1, 6), card(1, 8), card(1, 7), card(1, 5), card(1, 10)),
                combo(p, card(1, 3), card(2, 3), card(1, 4), card(2, 4), card(1, 5), card(2, 5)),
                combo(p, card(1, 3), card(2, 3), card(3, 3), card(1, 4), card(2, 4), card(3, 4)),
                combo(p, card(1, 3), card(2, 3), card(3, 3), card(1, 4), card(2, 4), card(3, 4),
                        card(1, 9), BIG_JOKER),
                combo(p, card(1, 3), card(2, 3), card(3, 3), card(1, 4), card(2, 4), card(3, 4),
                        card(1, 6), card(2, 6), card(1, 2), card(2, 2)),
                combo(p, card(1, 3), card(2, 3), card(3, 3), card(4, 3)),
                combo(p, BIG_JOKER, SMALL_JOKER)};
        for (int i = 0; i < expected.length; i++) {
            assertNotNull(expected[i][0], found[i]);
            // GameTable.beats compares type names by reference.
            assertSame(expected[i][0], found[i].typeName);
            assertEquals(expected[i][0], Integer.parseInt(expected[i][1]), found[i].kicker);
            assertEquals(expected[i][0], Integer.parseInt(expected[i][2]), found[i].rank);
        }
        assertEquals(6, found[5].cardCount);
        assertArrayEquals(new int[]{14, 10, 13, 12, 7, 15}, found[5].cardIndices);
    }

    @Test
    public void shapesNoRuleAcceptsAreRefused() {
        Player2 p = holding(card(1, 3), card(2, 3), card(1, 4), card(2, 4), card(1, 5), card(1, 6),
                card(1, 7), card(1, 13), card(1, 1), card(1, 2), card(2, 2), card(3, 2), SMALL_JOKER,
                BIG_JOKER);
        // Two different cards, two pairs, a run of four, a run through the 2, a pair run of two
        // pairs, a joker beside a triple, and a card not in the hand.
        assertNull(combo(p, card(1, 3), card(1, 4)));
        assertNull(combo(p, card(1, 3), card(2, 3), card(1, 4), card(2, 4)));
        assertNull(combo(p, card(1, 4), card(1, 5), card(1, 6), card(1, 7)));
        assertNull(combo(p, card(1, 13), card(1, 1), card(1, 2), card(1, 3), card(1, 4)));
        assertNull(combo(p, card(1, 3), card(2, 3), card(1, 4), card(2, 4), card(1, 5)));
        assertNull(combo(p, card(1, 2), card(2, 2), card(3, 2), SMALL_JOKER, BIG_JOKER));
        assertNull(combo(p, card(4, 9)));
    }

    @Test
    public void computerSeatArrangesEachCardIntoExactlyOneCombo() {
        // Three aces beside the small joker, whose face value is the ace's, make no bomb; pairs
        // in a row up to the 2 make one pair run; two equal runs beside a third make a pair run,
        // and a full hand arranged twice keeps its last slot.
        int[][] hands = {
                {card(1, 3), card(2, 3), card(1, 12), card(2, 12), card(1, 13), card(2, 13),
                        card(1, 1), card(2, 1), card(3, 1), SMALL_JOKER},
                {card(1, 13), card(2, 13), card(1, 1), card(2, 1), card(1, 2), card(2, 2)},
                {card(1, 3), card(2, 3), card(1, 4), card(2, 4), card(1, 5), card(2, 5), card(1, 6),
                        card(2, 6), card(1, 7), card(2, 7), card(1, 9), card(1, 10), card(1, 11),
                        card(1, 12), card(1, 13), card(1, 1), card(2, 1), card(1, 2), card(2, 2),
                        card(3, 2)}};
        for (int[] cards : hands) {
            Player2 seat = new AiPlayer("test", 1, 2);
            System.arraycopy(cards, 0, seat.hand, 0, cards.length);
            seat.arrangeMelds();
            seat.arrangeMelds();
            int[] uses = new int[20];
            for (int c = 0; c < seat.count; c++) {
                for (int i = 0; seat.combos[c] != null && i < seat.combos[c].cardCount; i++) {
                    uses[seat.combos[c].cardIndices[i]]++;
                }
            }
            for (int i = 0; i < 20; i++) {
                assertEquals("slot " + i, i < cards.length ? 1 : 0, uses[i]);
            }
        }
    }

    @Test
    public void bombsAndRocketBeatPlainTypesAndSameTypesNeedLengthAndKicker() throws Exception {
        GameScreen screen = Phone.start();
        Phone.run(() -> {
            GameTable table = table(screen);
            Player2 p = GameTable.players[1];
            System.arraycopy(new int[]{card(1, 3), card(2, 3), card(3, 3), card(4, 3), card(1, 4),
                    card(1, 5), card(1, 6), card(1, 7), card(1, 8), card(1, 9), card(2, 2), card(3, 2),
                    SMALL_JOKER, BIG_JOKER}, 0, p.hand, 0, 14);
            screen.currentPlayer = p;
            table.leaderIndex = 2;
            table.lastCombo = combo(p, card(2, 2), card(3, 2));
            assertTrue(table.beats(combo(p, card(1, 3), card(2, 3), card(3, 3), card(4, 3))));
            assertFalse(table.beats(combo(p, card(1, 3), card(2, 3))));
            table.lastCombo = combo(p, card(1, 3), card(2, 3), card(3, 3), card(4, 3));
            assertTrue(table.beats(combo(p, SMALL_JOKER, BIG_JOKER)));
            table.lastCombo = combo(p, card(1, 4), card(1, 5), card(1, 6), card(1, 7), card(1, 8));
            assertTrue(table.beats(combo(p, card(1, 5), card(1, 6), card(1, 7), card(1, 8), card(1, 9))));
            assertFalse(table.beats(combo(p, card(1, 4), card(1, 5), card(1, 6), card(1, 7), card(1, 8))));
            assertFalse(table.beats(combo(p, card(1, 4), card(1, 5), card(1, 6), card(1, 7), card(1, 8),
                    card(1, 9))));
            // With the table its own, a seat leads anything.
            table.leaderIndex = 1;
            assertTrue(table.beats(combo(p, card(4, 3))));
        });
    }

    @Test
    public void computerSeatFollowsWithTheLowestAnswerOrPasses() throws Exception {
        GameScreen screen = Phone.start();
        Phone.run(() -> {
            GameTable table = table(screen);
            Player2 seat = GameTable.players[1];
            System.arraycopy(new int[]{card(1, 4), card(1, 6), card(2, 6), card(1, 9), card(2, 9),
                    card(3, 11), card(1, 13)}, 0, seat.hand, 0, 7);
            seat.isLord = true;
            seat.arrangeMelds();
            screen.currentPlayer = seat;
            table.leaderIndex = 2;
            GameTable.players[2].hand[0] = card(3, 5);
            GameTable.players[2].hand[1] = card(4, 5);
            table.lastCombo = GameTable.players[2].makeCombo(new int[]{card(3, 5), card(4, 5)});
            ComboResult answer = seat.chooseCombo(new int[1]);
            assertSame("对牌", answer.typeName);
            assertEquals(card(1, 6), seat.hand[answer.cardIndices[0]]);
            // Nothing beats a pair of twos: the seat passes.
            GameTable.players[2].hand[0] = card(3, 2);
            GameTable.players[2].hand[1] = card(4, 2);
            table.lastCombo = GameTable.players[2].makeCombo(new int[]{card(3, 2), card(4, 2)});
            seat.active = false;
            assertNull(seat.chooseCombo(new int[1]));
        });
    }

    /**
     * Seat 1, the landlord, holds the cards, arranged unless combos are given; seat 2 has put the
     * given cards on the table, or with none given seat 1 leads. Returns seat 1's play.
     */
    private static ComboResult answer(GameTable table, int[] seatCards, ComboResult[] combos,
            int... tableCards) {
        Player2 seat = GameTable.players[1];
        seat.isLord = true;
        System.arraycopy(seatCards, 0, seat.hand, 0, seatCards.length);
        if (combos == null) {
            seat.arrangeMelds();
        } else {
            for (int i = 0; i < combos.length; i++) {
                seat.combos[i] = combos[i] == null ? null : seat.makeCombo(combos[i].cardIndices);
            }
            seat.count = combos.length;
        }
        System.arraycopy(tableCards, 0, GameTable.players[2].hand, 0, tableCards.length);
        table.leaderIndex = tableCards.length == 0 ? 1 : 2;
        table.lastCombo = table.leaderIndex == 1 ? null : GameTable.players[2].makeCombo(tableCards);
        return seat.chooseCombo(new int[1]);
    }

    /**
     * Cards to build a combo from, carried in cardIndices.
     */
    private static ComboResult of(int... cards) {
        ComboResult cardsOnly = new ComboResult();
        cardsOnly.cardIndices = cards;
        return cardsOnly;
    }

    private static int combosOfType(Player2 seat, String type) {
        int n = 0;
        for (int i = 0; i < seat.count; i++) {
            n += seat.combos[i] != null && seat.combos[i].typeName == type ? 1 : 0;
        }
        return n;
    }

    @Test
    public void computerSeatKeepsTheCombosItPassesOverWhenAnswering() throws Exception {
        GameScreen screen = Phone.start();
        Phone.run(() -> {
            int[] bomb = {card(1, 3), card(2, 3), card(3, 3), card(4, 3)};
            // A plane is answered with the bomb; the seat also holds a triple run, and the pair run
            // after it has been played.
            ComboResult[] played = {of(bomb), null, of(card(1, 8), card(2, 8), card(3, 8), card(1, 9),
                    card(2, 9), card(3, 9)), null};
            ComboResult answer = answer(table(screen), new int[]{card(1, 3), card(2, 3), card(3, 3),
                    card(4, 3), card(1, 8), card(2, 8), card(3, 8), card(1, 9), card(2, 9), card(3, 9)},
                    played, card(1, 4), card(2, 4), card(3, 4), card(1, 5), card(2, 5), card(3, 5),
                    card(1, 6), card(1, 7));
            assertSame("炸弹", answer.typeName);
            // With no pairs to answer a pair run, the bomb still goes.
            answer = answer(table(screen), new int[]{card(1, 3), card(2, 3), card(3, 3), card(4, 3),
                    card(1, 9), card(1, 13)}, null, card(1, 4), card(2, 4), card(1, 5), card(2, 5),
                    card(1, 6), card(2, 6));
            assertSame("炸弹", answer.typeName);
            // A triple with one beats a triple with one; the bomb passed over stays in hand.
            answer = answer(table(screen), new int[]{card(1, 3), card(2, 3), card(3, 3), card(4, 3),
                    card(1, 7), card(2, 7), card(3, 7), card(1, 9)}, null, card(1, 4), card(2, 4),
                    card(3, 4), card(1, 6));
            assertSame("三带一", answer.typeName);
            assertEquals(card(1, 9), GameTable.players[1].hand[answer.cardIndices[0]]);
            assertEquals(1, combosOfType(GameTable.players[1], "炸弹"));
            // Separate pairs in a row answer a lower pair run, never a higher one.
            int[] pairs = {card(1, 6), card(2, 6), card(1, 7), card(2, 7), card(1, 8), card(2, 8)};
            ComboResult[] separate = {of(card(1, 6), card(2, 6)), of(card(1, 7), card(2, 7)),
                    of(card(1, 8), card(2, 8))};
            answer = answer(table(screen), pairs, separate, card(3, 4), card(4, 4), card(3, 5),
                    card(4, 5), card(3, 6), card(4, 6));
            assertSame("双顺", answer.typeName);
            assertEquals(4, answer.kicker);
            assertNull(answer(table(screen), pairs, separate, card(3, 7), card(4, 7), card(3, 8),
                    card(4, 8), card(3, 9), card(4, 9)));
        });
    }

    @Test
    public void computerSeatLeadsATripleRunWithTwoDifferentWings() throws Exception {
        GameScreen screen = Phone.start();
        Phone.run(() -> {
            int[] run = {card(1, 3), card(2, 3), card(3, 3), card(1, 4), card(2, 4), card(3, 4)};
            // The higher single and the higher pair come first among the combos.
            int[] singles = {card(1, 3), card(2, 3), card(3, 3), card(1, 4), card(2, 4), card(3, 4),
                    card(1, 1), card(1, 13)};
            ComboResult lead = answer(table(screen), singles,
                    new ComboResult[]{of(run), of(card(1, 1)), of(card(1, 13))});
            assertSame("飞机带翅膀", lead.typeName);
            assertEquals(8, lead.cardCount);
            int[] pairs = {card(1, 3), card(2, 3), card(3, 3), card(1, 4), card(2, 4), card(3, 4),
                    card(1, 1), card(2, 1), card(1, 13), card(2, 13)};
            lead = answer(table(screen), pairs, new ComboResult[]{of(run), of(card(1, 1), card(2, 1)),
                    of(card(1, 13), card(2, 13))});
            assertSame("飞机带翅膀", lead.typeName);
            assertEquals(10, lead.cardCount);
        });
    }

    /**
     * Settles a hand that ended with the given hands, the landlord at seat 1 having bid 2 at base 10.
     */
    private static int[] settle(GameScreen screen, int lordPlays, int[][] hands) {
        GameTable table = table(screen);
        GameTable.baseScore = 10;
        table.bids[1] = 2;
        assertEquals(1, table.findBidderIndex());
        GameTable.players[1].turnsPlayed = lordPlays;
        for (int s = 0; s < 3; s++) {
            System.arraycopy(hands[s], 0, GameTable.players[s].hand, 0, hands[s].length);
            GameTable.players[s].score = 1000;
        }
        assertTrue(table.isOver());
        int[] moved = new int[3];
        for (int s = 0; s < 3; s++) {
            table.settleScore(GameTable.players[s]);
            moved[s] = GameTable.players[s].score - 1000;
        }
        return moved;
    }

    private static int[] cards(int n) {
        int[] cards = new int[n];
        for (int i = 0; i < n; i++) {
            cards[i] = card(1 + i % 4, 3 + i / 4);
        }
        return cards;
    }

    @Test
    public void settlementPaysDoubleToTheLandlordAndDoublesOnSpringAndOnePlay() throws Exception {
        GameScreen screen = Phone.start();
        Phone.run(() -> {
            // The landlord goes out after several plays, farmers having played: 2 x 10 each.
            assertArrayEquals(new int[]{-20, 40, -20}, settle(screen, 5, new int[][]{cards(9), {}, cards(4)}));
            // Farmers still hold 17 each: the stake doubles.
            assertArrayEquals(new int[]{-40, 80, -40}, settle(screen, 5, new int[][]{cards(17), {}, cards(17)}));
            // A farmer goes out and the landlord pays both.
            assertArrayEquals(new int[]{20, -40, 20}, settle(screen, 3, new int[][]{{}, cards(5), cards(3)}));
            // The landlord played only once: the stake doubles.
            assertArrayEquals(new int[]{40, -80, 40}, settle(screen, 1, new int[][]{{}, cards(5), cards(3)}));
        });
    }
}
