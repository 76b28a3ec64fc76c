/*
 * Drives the main menu through the headless phone with the paid amount either zero or equal to
 * counts[5], and checks which state each key press reaches. Setup resets the static paid amount
 * before each test, since the phone and its classes stay alive across tests. The last test stores
 * the payment record and the save, moves on past state 1014, then clears memory and checks that
 * checkStatus reads both values back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Start and continue stay behind the payment screen until billing answers paid.
 */
public class PaymentTest {

    @Before
    public void unpaidMainMenu() throws Exception {
        Phone.start();
        PaymentScreen.paidAmount = 0;
        Phone.run(() -> GameMenu.changeState(1001));
    }

    @Test
    public void unpaidStartAndContinueOpenThePaymentScreenAndStayLocked() throws Exception {
        // A positive threshold makes the reset paid amount of zero count as unpaid.
        assertTrue(PaymentScreen.counts[5] > 0);
        Phone.press(-5);
        assertEquals(1019, GameScreen.state);
        Phone.paint();
        // The billing stand-in answers unpaid.
        Phone.press(-6);
        assertEquals(0, PaymentScreen.paidAmount);
        assertEquals(1019, GameScreen.state);
        Phone.press(-7);
        assertEquals(1001, GameScreen.state);
        Phone.press(-4);
        Phone.press(-5);
        assertEquals(1019, GameScreen.state);
        // A tap on the bottom-right corner is the back key.
        Phone.tap(235, 315);
        assertEquals(1001, GameScreen.state);
    }

    @Test
    public void paidStartAndContinueOpenTheGame() throws Exception {
        // Paying exactly counts[5] is enough to pass the lock.
        PaymentScreen.paidAmount = PaymentScreen.counts[5];
        Phone.press(-5);
        assertEquals(1014, GameScreen.state);
        Phone.press(-7);
        Phone.press(-4);
        Phone.press(-5);
        assertEquals(1012, GameScreen.state);
    }

    @Test
    public void paymentRecordSurvivesANewGamesDeleteOfTheSave() throws Exception {
        PaymentScreen.paidAmount = PaymentScreen.counts[5];
        GameMenu.hireCount = 2;
        PaymentScreen.saveRecord();
        SaveData.save();
        Phone.press(-5);
        Phone.press(-6);
        assertEquals(1012, GameScreen.state);
        // With both zeroed in memory, only the stored record can restore them.
        PaymentScreen.paidAmount = 0;
        GameMenu.hireCount = 0;
        PaymentScreen.checkStatus();
        assertEquals(PaymentScreen.counts[5], PaymentScreen.paidAmount);
        assertEquals(2, GameMenu.hireCount);
    }
}
