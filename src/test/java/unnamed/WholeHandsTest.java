/*
 * Plays HANDS full hands with computer seats, paint by paint inside one event-thread step,
 * checking every new play. Each hand starts from a new table in state 1 with random digit bids for
 * seat 0, which becomes an AiPlayer sharing its hand once state 2 begins. A new play must come
 * from the seat whose turn it was, be rebuilt by makeCombo with the same type and kicker, and beat
 * the table unless its seat led. At state 3 the last play and a zero-sum score change are checked,
 * then the summary runs to state 9.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/**
 * Whole hands with all three seats computer-driven, through GameScreen's paint as the repaint loop
 * drives it.
 */
public class WholeHandsTest {

    /**
     * Read from the hands system property, so -Dhands=10 gives a quicker run; 300 without it.
     */
    private static final int HANDS = Integer.getInteger("hands", 300);

    @Test(timeout = 600000)
    public void computerSeatsPlayWholeHands() throws Exception {
        GameScreen screen = Phone.start();
        // Inside this single step, paint would queue a call that waits behind it, so paintNow is
        // used.
        Phone.run(() -> {
            GameMenu.changeState(33);
            for (int h = 0; h < HANDS; h++) {
                playHand(screen);
            }
        });
    }

    /**
     * Seat 0 bids by random digit keys; once play starts, a computer seat takes over its cards.
     */
    private static void playHand(GameScreen screen) {
        screen.battle = new GameTable(screen);
        GameScreen.state = 1;
        int[] before = new int[3];
        int paints = 0;
        while (GameScreen.state != 3) {
            if (++paints > 20000) {
                fail("hand did not end, state " + GameScreen.state);
            }
            // Rewritten on every paint until the first play, so before holds the scores as play
            // opens.
            if (GameScreen.state == 2 && screen.battle.lastCombo == null) {
                for (int i = 0; i < 3; i++) {
                    before[i] = GameTable.players[i].score;
                }
            }
            // Replaced once: afterwards seat 0 is an AiPlayer. The turn moves with it, or the old
            // object would stay current.
            if (GameScreen.state == 2 && GameTable.players[0] instanceof LandlordPlayer) {
                Player2 human = GameTable.players[0];
                Player2 computer = new AiPlayer(human.name, 0, 2);
                computer.attach(screen.battle);
                computer.hand = human.hand;
                computer.isLord = human.isLord;
                computer.score = human.score;
                computer.arrangeMelds();
                GameTable.players[0] = computer;
                if (screen.currentPlayer == human) {
                    screen.currentPlayer = computer;
                }
            }
            ComboResult table = screen.battle.lastCombo;
            int leader = screen.battle.leaderIndex;
            Player2 actor = screen.currentPlayer;
            if (GameScreen.state == 1) {
                screen.keyPressed(48 + GraphicsUtil.randomBelow(4));
            }
            Phone.paintNow();
            screen.keyReleased(0);
            ComboResult played = screen.battle.lastCombo;
            // A pass leaves lastCombo as the same object, so only a new object is checked.
            if (played != null && played != table) {
                assertEquals(actor.seat, screen.battle.leaderIndex);
                int[] cards = screen.battle.lastCards;
                ComboResult again = actor.makeCombo(cards);
                assertNotNull("refused play " + Arrays.toString(cards), again);
                assertTrue(again.typeName == played.typeName && again.kicker == played.kicker);
                if (leader != actor.seat && table != null) {
                    assertTrue("does not beat", played.rank > table.rank
                            || played.typeName == table.typeName && played.cardCount == table.cardCount
                            && played.kicker > table.kicker);
                }
            }
        }
        // The last play emptied the hand that played it.
        int left = 0;
        for (int card : GameTable.players[screen.battle.leaderIndex].hand) {
            left += card;
        }
        for (int card : screen.battle.lastCards) {
            left -= card;
        }
        assertEquals(0, left);
        // Settlement is zero-sum, e.g. -20, +40, -20 when the landlord wins at base 10 with bid 2.
        int moved = 0;
        for (int i = 0; i < 3; i++) {
            moved += GameTable.players[i].score - before[i];
        }
        assertEquals(0, moved);
        // The result is confirmed, and the summary resets the table for the next deal.
        screen.keyPressed(-5);
        while (GameScreen.state != 9) {
            Phone.paintNow();
        }
        Phone.paintNow();
    }
}
