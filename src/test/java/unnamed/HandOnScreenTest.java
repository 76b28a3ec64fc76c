package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * One hand from the girl list to the girl menu, driven only by paints and key presses.
 */
public class HandOnScreenTest {

    private static int raised(Player2 seat) {
        int n = 0;
        for (int card : seat.selectedCards) {
            if (card != 0) {
                n++;
            }
        }
        return n;
    }

    @Test(timeout = 120000)
    public void seatZeroBidsPlaysAndPassesUntilTheHandIsSettled() throws Exception {
        GameScreen screen = Phone.start();
        Phone.run(() -> GameMenu.changeState(1001));
        // Behind the purchase check: the test stands in for a paid answer.
        PaymentScreen.paidAmount = PaymentScreen.counts[5];
        Score.chips = 1000;
        SaveData.save();
        // Continue loads the save and opens the girl list.
        Phone.press(-4);
        Phone.press(-5);
        assertEquals(1012, GameScreen.state);
        int chips = Score.chips;
        int plays = ResultPanel.playCount;
        Phone.press(-5);
        Phone.paintUntil(4, 100);
        Phone.press(-5);
        GameTable hand = null;
        int base = 0;
        for (int step = 0; step < 5000 && GameScreen.state != 1017 && GameScreen.state != 36; step++) {
            if (GameScreen.state == 1) {
                Phone.press('3');
            } else if (GameScreen.state == 2 && screen.currentPlayer.seat == 0) {
                Player2 me = GameTable.players[0];
                if (screen.battle.leaderIndex == 0) {
                    // Lead the card under the cursor, moving onto a card first.
                    for (int tries = 0; raised(me) == 0 && tries < 40; tries++) {
                        Phone.press(tries < 20 ? -3 : -4);
                        Phone.press(-1);
                    }
                }
                // With nothing raised, fire passes.
                Phone.press(-5);
            } else if (GameScreen.state == 3) {
                hand = screen.battle;
                base = GameTable.baseScore;
                Phone.press(-5);
            } else {
                Phone.paint();
            }
        }
        assertEquals(1017, GameScreen.state);
        // Girl 0 stakes one chip a point.
        assertEquals(1, base);
        int stake = hand.lordBid * hand.multiplier * base;
        int won = hand.wonFlags[0] == 1 ? 1 : -1;
        assertEquals(chips + won * stake * (hand.lordSeat == 0 ? 2 : 1), Score.chips);
        assertEquals(plays + 1, ResultPanel.playCount);
        RecordStore store = RecordStore.openRecordStore("JSMVDDZ", false);
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        assertEquals(Score.chips, saved.readInt());
        assertEquals(ResultPanel.playCount, saved.readInt());
        store.closeRecordStore();
    }
}
