/*
 * Each test starts from a fresh main menu, with paidAmount already at the unlock price. It then
 * drives the screens with raw key codes (-4 steps right, -2 down, -5 is fire, -6 and -7 are the
 * soft keys), taps and paints. It checks the GameScreen.state codes reached and the values
 * SaveData writes to and reads back from the JSMVDDZ store. Statics such as Score.chips and
 * MidiPlayer.volume carry over between tests, so some tests restore them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Before;
import org.junit.Test;

/**
 * The menu screens, driven by key presses, taps and paints.
 */
public class MenuTest {

    private GameScreen screen;

    @Before
    public void mainMenu() throws Exception {
        screen = Phone.start();
        Phone.run(() -> GameMenu.changeState(1001));
        // Behind the purchase check: the test stands in for a paid answer.
        PaymentScreen.paidAmount = PaymentScreen.counts[5];
    }

    /**
     * Steps right from item 1 to the item and chooses it.
     */
    private static void choose(int item) throws Exception {
        // Item 1 is selected on entry, so item n takes n - 1 steps right: choose(3) presses -4
        // twice, then fire.
        for (int i = 1; i < item; i++) {
            Phone.press(-4);
        }
        Phone.press(-5);
    }

    @Test
    public void soundItemTogglesTheVolume() throws Exception {
        choose(3);
        // Choosing item 3 once turns the sound from 100 to 0.
        assertEquals(0, MidiPlayer.volume);
        MidiPlayer silent = new MidiPlayer();
        // With volume 0, play returns before creating anything, so a fresh player reports that it
        // is not playing.
        silent.play(0, 1);
        assertFalse(silent.isPlaying());
        // The cursor stays on item 3, so fire toggles the sound back.
        Phone.press(-5);
        assertEquals(100, MidiPlayer.volume);
        // A tap on the middle of the bottom band is fire.
        Phone.tap(120, 300);
        assertEquals(0, MidiPlayer.volume);
        // This leaves the static volume at 100 for the tests that follow.
        Phone.press(-5);
    }

    @Test
    public void helpAndAboutReturnToTheScreenThatOpenedThem() throws Exception {
        choose(4);
        assertEquals(1003, GameScreen.state);
        Phone.paint();
        Phone.press(-7);
        assertEquals(1001, GameScreen.state);
        choose(5);
        assertEquals(1004, GameScreen.state);
        Phone.paint();
        // A tap on the exit label is the right soft key.
        Phone.tap(235, 315);
        assertEquals(1001, GameScreen.state);
    }

    @Test
    public void newGameDeletesTheSaveAndContinueLoadsIt() throws Exception {
        Score.chips = 777;
        SaveData.save();
        // Memory is changed after the save, so 777 can only come back from the store.
        Score.chips = 5;
        // Item 2, continue, loads the save and opens the girl list.
        choose(2);
        assertEquals(1012, GameScreen.state);
        assertEquals(777, Score.chips);
        Phone.press(-7);
        // Item 1, new game, first shows state 1014; the right soft key backs out to the main menu.
        choose(1);
        assertEquals(1014, GameScreen.state);
        Phone.paint();
        Phone.press(-7);
        assertEquals(1001, GameScreen.state);
        choose(1);
        // The left soft key confirms the new game. The save is gone, so load falls back to the
        // starting 1000 chips.
        Phone.press(-6);
        assertEquals(1012, GameScreen.state);
        SaveData.load();
        assertEquals(1000, Score.chips);
    }

    @Test
    public void girlListPicksTheOpponentAndStakeThenShowsTheStatus() throws Exception {
        choose(2);
        Phone.paint();
        // A tap moves the cursor to column 2 of row 0; down moves it to row 1: girl 6.
        Phone.tap(37 + 37 * 2 + 5, 60);
        Phone.press(-2);
        Phone.press(-5);
        assertEquals(33, GameScreen.state);
        // Girl 6 stakes 7, her index plus one, just as girl 0 stakes 1 in HandOnScreenTest.
        assertEquals(7, GameTable.baseScore);
        // Entry 1 holds the index of the chosen girl.
        assertEquals(6, GraphicsUtil.randomIndices[1]);
        Phone.paintUntil(4, 40);
        assertEquals(4, GameScreen.state);
        // Back on the girl list, the right soft key returns to the main menu.
        Phone.run(() -> GameMenu.changeState(1012));
        Phone.press(-7);
        assertEquals(1001, GameScreen.state);
    }

    @Test
    public void optionsBackToTheMainMenuResetsTheTable() throws Exception {
        choose(2);
        Phone.press(-5);
        Phone.paintUntil(4, 40);
        Phone.press(-5);
        // Bids '3' until play starts in state 2; the 400 presses bound the loop.
        for (int i = 0; i < 400 && GameScreen.state != 2; i++) {
            Phone.press('3');
        }
        assertEquals(2, GameScreen.state);
        GameTable hand = screen.battle;
        // The right soft key during play opens options (1013); four steps right reach the item
        // that goes back to the main menu.
        Phone.press(-7);
        assertEquals(1013, GameScreen.state);
        Phone.paint();
        for (int i = 0; i < 4; i++) {
            Phone.press(-4);
        }
        Phone.press(-5);
        assertEquals(1001, GameScreen.state);
        // The next paint deals from a new table.
        assertNotSame(hand, screen.battle);
        // A new table must start with no deal, choice, landlord or bid left over from the
        // abandoned hand.
        assertFalse(screen.slotsDealt || screen.choiceMade || screen.lordChosen);
        assertEquals(0, screen.highestBid);
    }

    /**
     * The girl menu after a hand with girl 0, whose flowers cost 100. Taps pick a row and confirm.
     */
    private static void girlMenu(int chips) throws Exception {
        Phone.run(() -> GameMenu.changeState(1012));
        // Fire picks girl 0 under the list cursor before the jump to the girl menu.
        Phone.press(-5);
        Phone.run(() -> GameMenu.changeState(1017));
        // Chips are set after both jumps, just before the paint.
        Score.chips = chips;
        Phone.paint();
    }

    private static void tapRow(int row) throws Exception {
        // The rows start at y 130 and are lineHeight apart; the +2 puts the tap inside the row.
        Phone.tap(120, 130 + row * Constants.lineHeight + 2);
    }

    @Test
    public void flowersAreChargedWhenTheChipsCoverThem() throws Exception {
        girlMenu(1000);
        tapRow(0);
        assertEquals(1018, GameScreen.state);
        Phone.paint();
        Phone.press(-5);
        assertEquals(1017, GameScreen.state);
        // Row 0 buys girl 0's flowers: the confirm screen (1018), then fire, takes 100 from 1000,
        // and the reload shows that 900 was saved.
        assertEquals(900, Score.chips);
        Score.chips = 0;
        SaveData.load();
        assertEquals(900, Score.chips);
        girlMenu(50);
        tapRow(0);
        Phone.paint();
        // With 50 chips, below the price of 100, this tap leads back to the girl menu and nothing
        // is charged.
        Phone.tap(10, 10);
        assertEquals(1017, GameScreen.state);
        assertEquals(50, Score.chips);
    }

    @Test
    public void girlMenuContinuesOrRestarts() throws Exception {
        girlMenu(1000);
        // Row 1 starts another hand at state 33, as picking from the list does; row 2 returns to
        // the girl list.
        tapRow(1);
        assertEquals(33, GameScreen.state);
        girlMenu(1000);
        tapRow(2);
        assertEquals(1012, GameScreen.state);
    }

    @Test
    public void lossScreenResetsTheChipsAndSaves() throws Exception {
        girlMenu(0);
        // State 36 is set directly. Fire on it returns to the main menu with the chips reset to
        // 1000 and saved.
        Phone.run(() -> GameScreen.state = 36);
        Phone.paint();
        Phone.press(-5);
        assertEquals(1001, GameScreen.state);
        assertEquals(1000, Score.chips);
        Score.chips = 0;
        SaveData.load();
        assertEquals(1000, Score.chips);
    }

    @Test
    public void saveDataRoundTrip() throws Exception {
        Score.chips = 1234;
        ResultPanel.playCount = 7;
        ResultPanel.winCount = 3;
        ResultPanel.hintState = 1;
        GameMenu.girlOwned[4] = 1;
        SaveData.save();
        Score.chips = 0;
        ResultPanel.playCount = 0;
        ResultPanel.winCount = 0;
        ResultPanel.hintState = 0;
        GameMenu.girlOwned[4] = 0;
        SaveData.load();
        assertEquals(1234, Score.chips);
        assertEquals(7, ResultPanel.playCount);
        assertEquals(3, ResultPanel.winCount);
        assertEquals(1, ResultPanel.hintState);
        assertEquals(1, GameMenu.girlOwned[4]);
        // Once the store is deleted, load gives the defaults: 1000 chips and no girl owned.
        SaveData.deleteStore("JSMVDDZ");
        SaveData.load();
        assertEquals(1000, Score.chips);
        assertEquals(0, GameMenu.girlOwned[4]);
    }
}
