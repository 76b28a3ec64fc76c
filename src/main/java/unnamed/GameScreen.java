/*
 * Runs a three-seat card game on a MIDP Canvas: dealing, bidding for the lord seat, playing
 * combos, animations, comments and result screens. Each call to paint dispatches on the static
 * state field, and each branch draws its screen and sets the next state. Many steps pass through
 * state 7, which waits for delayTicks paints before choosing where to go next. keyPressed turns
 * device key codes into bit values held in pendingKey, which paint branches read and then clear.
 * Scores move between this screen and the table, wallet and menu helpers through the static
 * GameTable.players, GameTable.baseScore and Score.chips.
 */
package unnamed;

import com.BELVEREN.engine.GameMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Constants {
    public static String statusText;
    /**
     * Score.chips as captured on the latest paint in state 4. drawResults and drawHands compare
     * the current chips with it, so 1000 at capture and 1150 later reads as a win of 150.
     */
    private static int startScore;
    /**
     * Seven animation images for state 15. The index is animFrame >> 1, so each image stays up for
     * two paints.
     */
    public static Image[] frames = new Image[7];
    private int animFrame = 0;
    private int waitTicks = 0;
    /**
     * Default canvas size. The constructor derives its centers and offsets from these two values,
     * so they must be set before a GameScreen is built.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Bit value of the last translated key press. keyReleased clears it, except for 65536, and
     * paint branches clear it once they have acted on it.
     */
    private int pendingKey;
    private int paintTicks;
    /**
     * Countdown read by state 7, which decrements it once per paint.
     */
    public int delayTicks;
    public GameMIDlet midlet;
    /**
     * Ring buffer of the last three translated keys. keyHistoryHead is the next slot to write, and
     * keyHistoryTail is pushed forward whenever the head catches up with it.
     */
    private static int[] keyHistory = new int[3];
    private static int keyHistoryHead;
    private static int keyHistoryTail = 0;
    public int cursorX;
    public int cursorY;
    public int buttonY;
    public int confirmY;
    /**
     * Current screen state, which paint switches on. Values of 1000 and above are passed to
     * GameMenu.changeState instead of being stored here directly.
     */
    public static int state;
    /**
     * Set to 1 or 2 by key bits 1 and 2 while the status screen in state 4 is shown.
     */
    private int pendingChoice;
    /**
     * Current table. paint replaces it with a fresh GameTable whenever it is null or its dealt
     * flag is set.
     */
    public GameTable battle;
    public Player2 currentPlayer;
    /**
     * Set once the lord is chosen and cleared by drawHands after a round. States 4, 7 and 15 use
     * it to choose between the table view and the bare background, and between play (2) and a new
     * deal (1).
     */
    public boolean redrawNeeded;
    public Image background;
    /**
     * Turns each seat must still sit out. While a seat's count is above zero, runTurn does not ask
     * it for a combo, and the count drops by one each time the turn moves on.
     */
    public int[] skipCounts;
    public boolean initialized;
    /**
     * The three cards shown face up by drawBottomCards. They come from the lord's hand slots 17 to
     * 19 and are zeroed whenever a new GameTable is made.
     */
    private int[] shownValues;
    /**
     * Per-seat scores: seat 0 starts at 0 and the other two at 1000. State 1 copies them into
     * GameTable.players, and runTurn refreshes them after settling.
     */
    private int[] scores = {0, 1000, 1000};
    ResultPanel renderer;
    private String[] names;
    Score wallet;
    GameState opponent;
    private IntroScreen menu;
    private GameMenu input;
    private static String[] labels;
    /**
     * Number of hand slots shown during the deal animation in state 13, counting 0 to 17.
     */
    private int dealStep;
    private int shakeTicks;
    private boolean shaking;
    private boolean bombPlayed;
    boolean pendingEnd;
    private boolean closing;
    public boolean slotsDealt;
    public boolean choiceMade;
    public boolean secondBidDone;
    public boolean thirdBidDone;
    public boolean lordChosen;
    public int highestBid;
    /**
     * One-element array that bid() uses as an in/out flag. It is cleared before the second and
     * third bids and set back to 1 when the round resets.
     */
    public int[] bidFlag;
    /**
     * Bids are stored per bidding round: bidDisplay holds the sprite frame plus one, with 4
     * meaning a pass and 0 meaning nothing to draw, and bidSeats holds the seat that made the bid.
     */
    public int[] bidDisplay;
    public int[] bidSeats;
    private int savedScore;
    private String[] engineSpeeds;
    private int centerX;
    private int centerY;
    private int halfWidth;
    private int lordIconY;
    private int slotX;
    private int slotY;
    private int slotSpacing;
    private int highlightColor;
    private int leftBoxX;
    private int leftBoxY;
    private int rightBoxX;
    private int rightBoxY;
    private int leftColumnX;
    private int rightColumnX;
    private int rowStartY;
    private int rowSpacing;
    private int bottomCardX;
    private int bottomCardY;
    private int chipSpacing;
    /**
     * Screen positions of the bid and pass marks, indexed by seat: 0 is the bottom seat, 1 the
     * upper left and 2 the upper right.
     */
    private int[] bidMarkX = {110, 75, 165};
    private int[] bidMarkY = {220, 65, 65};
    private int handX0;
    private int handY0;
    private int leftHandX;
    private int leftHandY;
    private int handCenterX;
    private int rightHandY;
    private int cardSpacing;
    private int resultX;
    private int resultBottom;
    private boolean showingResult;
    private String moneyUnit;
    private int resultBoxX;
    public boolean firstRound;
    /**
     * Set when the player confirms the result screen. States 34 and 9 use it to show the round
     * summary, and drawHands clears it after one paint.
     */
    private boolean resultMode;
    /**
     * Story-mode round number, from 1 to 3. drawHands settles the winner when it reaches 3.
     */
    private int roundCounter;
    /**
     * Seat of the last computer player that passed. State 35 reads it to pick a comment, and it is
     * reset to 0 when that state ends.
     */
    private int lastSide;
    boolean turnDone;
    private int promptX;
    private int promptY;
    private int oppCardX;
    private int oppCardY;
    /**
     * Start positions and per-paint step sizes of the three sliding portraits in state 33. They
     * are restored once the slide finishes.
     */
    private int slideX;
    private int slideY;
    private int slideStep;
    private int slideStepB;
    private int slideTicks;
    private boolean forcedResult;
    /**
     * Keeps the randomly chosen comment side fixed for every paint of one showing in state 34.
     */
    private boolean sideChosen;
    private int chosenSide;
    private int chosenIcon;
    private int textX;
    private int textY;
    private int rightTextY;
    /**
     * Paints the current comment in state 34 has been up. After ten, the state moves on.
     */
    private int resultTicks;
    private int textMargin;
    private String[] messages;
    private int commentTicks;
    private int currentSide;
    private int lastSideShown;
    private int bannerStep;
    private int bannerY;
    private int bannerX;

    static {
        // Keeps the static ring-buffer index at slot 0 when the class loads.
        keyHistoryHead = 0;
    }

    /**
     * Builds the screen in its starting state. The helper objects are created last, with this
     * screen passed in, and the wallet is built after the renderer because it receives that
     * renderer.
     */
    public GameScreen(GameMIDlet midlet) {
        int[] leftFlags = {0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 1, 0, 1, 1, 1, 0, 0, 0, 0, 1, 1};
        int[] rightFlags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0};
        int[] cardOrder = {57, 58, 59, 59, 60, 60, 60, 61, 62, 63, 64, 65, 66, 67,
                68, 68, 68, 69, 69, 69, 70, 71, 72};
        int[] faceFlags = {0, 1, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        int[] effectIds = {74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85};
        PaymentScreen payment = new PaymentScreen();
        payment.init();
        PaymentScreen.checkStatus();
        cursorX = 25;
        cursorY = 295;
        buttonY = 215;
        confirmY = 295;
        // Switches the menu state before this constructor has made its own IntroScreen and
        // GameMenu objects.
        GameMenu.changeState(1000);
        pendingChoice = 1;
        currentPlayer = new Player2("123", 0);
        redrawNeeded = false;
        skipCounts = new int[3];
        initialized = false;
        shownValues = new int[3];
        dealStep = 0;
        shakeTicks = 0;
        shaking = false;
        bombPlayed = false;
        pendingEnd = false;
        closing = false;
        slotsDealt = false;
        choiceMade = false;
        secondBidDone = false;
        thirdBidDone = false;
        lordChosen = false;
        highestBid = 0;
        bidFlag = new int[1];
        bidDisplay = new int[3];
        bidSeats = new int[3];
        savedScore = 0;
        // Layout positions are fixed at construction from the static screen size. halfWidth equals
        // centerX, computed with a shift instead of a division.
        centerX = GameScreen.screenWidth / 2;
        centerY = GameScreen.screenHeight / 2;
        halfWidth = GameScreen.screenWidth >> 1;
        slotY = 265;
        // highlightColor is used as the y of a selected card in drawPlayers: 255 instead of
        // slotY's 265, which draws the card 10 pixels higher.
        highlightColor = 255;
        lordIconY = 205;
        handY0 = 200;
        slotSpacing = 9;
        bottomCardX = 102;
        handCenterX = 160;
        leftHandY = 60;
        rightBoxX = 170;
        leftBoxX = 60;
        leftBoxY = 55;
        rightBoxY = 55;
        rowStartY = 55;
        rowSpacing = 8;
        bottomCardY = 50;
        leftColumnX = 45;
        rightColumnX = 195;
        slotX = 38;
        rightHandY = 155;
        leftHandX = 65;
        chipSpacing = 20;
        handX0 = 30;
        cardSpacing = 10;
        resultX = 132;
        resultBottom = 216;
        showingResult = false;
        moneyUnit = "元";
        resultBoxX = GameScreen.screenWidth / 2 - 35;
        firstRound = true;
        resultMode = false;
        roundCounter = 1;
        lastSide = 0;
        turnDone = false;
        promptX = GameScreen.screenWidth / 2;
        // Starts 64 pixels below the bottom edge. State 33 moves it up into view and back down
        // again.
        promptY = GameScreen.screenHeight + 64;
        oppCardX = GameScreen.screenWidth + 35;
        oppCardY = GameScreen.screenHeight / 2 - 20;
        slideX = -35;
        slideY = oppCardY;
        slideStep = 25;
        slideStepB = 30;
        slideTicks = 0;
        forcedResult = false;
        sideChosen = false;
        chosenSide = 1;
        chosenIcon = 11;
        textX = 20;
        textY = GameScreen.screenHeight / 2 - 23;
        rightTextY = GameScreen.screenHeight / 2 - 23;
        resultTicks = 0;
        textMargin = 30;
        // Starts empty and is filled from the config resource on the first paint.
        messages = new String[0];
        commentTicks = 0;
        currentSide = 0;
        // Set to 999, which is not a seat, so the first comment in state 35 is not blocked by the
        // repeat check.
        lastSideShown = 999;
        bannerStep = 10;
        bannerY = 110;
        bannerX = GameScreen.screenWidth / 2;
        // Uses the whole display for drawing, with no command bar area.
        setFullScreenMode(true);
        this.midlet = midlet;
        renderer = new ResultPanel(this);
        wallet = new Score(this, this.renderer);
        opponent = new GameState(this);
        this.menu = new IntroScreen(this);
        this.input = new GameMenu(this);
    }


    /**
     * Draws one frame and advances the game by at most one step per call. Game logic therefore
     * runs at the rate the platform repaints.
     */
    public final void paint(Graphics g) {
        g.setFont(Constants.font);
        System.out.println(state);
        // The menu layer draws before any state branch, on every paint.
        GameMenu.render(g);
        paintTicks++;
        // Loads the config strings lazily on the first paint, not in the constructor.
        if (!initialized) {
            loadConfig();
            initialized = true;
        }
        // Setting battle.dealt elsewhere is how a new deal is requested. The next paint swaps in a
        // fresh table and clears the face-up bottom cards.
        if (battle == null || battle.dealt) {
            battle = new GameTable(this);
            for (int i = 0; i < 3; i++) {
                shownValues[i] = 0;
            }
        }
        // Key bit 131072, which keyPressed makes from code -7, opens menu state 1013 from states
        // 11 and 2. Clearing the key stops the branch below from acting on the same press.
        if (pendingKey == 131072 && (state == 11 || state == 2)) {
            GameMenu.changeState(1013);
            pendingKey = 0;
        }
        switch (state) {
            case 1 : {
                redrawNeeded = false;
                drawBids(g);
                Graphics gfx = g;
                GameScreen gs = this;
                // Copies the stored scores into the three players and picks a base score from the
                // renderer's selection. For example, selection 23 gives 25 and selection 27 gives
                // 200.
                for (int i = 0; i < 3; i++) {
                    GameTable.players[i].score = gs.scores[i];
                    if (gs.savedScore != 0) {
                        GameTable.baseScore = gs.savedScore;
                    }
                    if (gs.renderer.selection == 23) {
                        GameTable.baseScore = 25;
                    }
                    else if (gs.renderer.selection == 19) {
                        GameTable.baseScore = 80;
                    }
                    else if (gs.renderer.selection == 25) {
                        GameTable.baseScore = 150;
                    }
                    else if (gs.renderer.selection == 21) {
                        GameTable.baseScore = 50;
                    }
                    else if (gs.renderer.selection == 27) {
                        GameTable.baseScore = 200;
                    }
                    else if (GameTable.baseScore == 10
                            && Score.chips > 10 * (6 * (gs.wallet.level / 5 + 4))) {
                        GameTable.baseScore = GameMenu.selectedMode;
                    }
                }
                // Whatever the loop above chose, baseScore leaves this step equal to
                // GameMenu.selectedMode.
                GameTable.baseScore = GameMenu.selectedMode;
                gs.wallet.exportChips(gs.scores);
                // Each bidding step ends with break l2, so one paint advances at most one step.
                // slotsDealt, choiceMade, secondBidDone and thirdBidDone record how far the round
                // has got, and all four must be cleared to start a new deal.
                l2: {
                    // First step of a round: deal the three hands, sort each one, and let the two
                    // computer seats group their melds. State 13 then animates the deal.
                    if (!gs.slotsDealt) {
                        gs.battle.dealCards(GameTable.players[0],
                                GameTable.players[1], GameTable.players[2]);
                        gs.slotsDealt = true;
                        for (int i = 0; i < 3; i++) {
                            Player2.sortHand(GameTable.players[i].hand);
                            if (i >= 1) {
                                GameTable.players[i].arrangeMelds();
                            }
                        }
                        GameScreen.state = 13;
                    }
                    else {
                        if (!gs.choiceMade) {
                            // Random seat that bids first. The loop finds the player sitting in
                            // that seat and makes it the turn owner.
                            int d1 = gs.battle.randomIndex();
                            // A bid of 3 ends the bidding. The other bids are zeroed and all three
                            // rounds are marked done, so findBidderIndex runs next.
                            if (gs.highestBid == 3) {
                                gs.battle.bids[1] = 0;
                                gs.battle.bids[2] = 0;
                                gs.choiceMade = true;
                                gs.secondBidDone = true;
                                gs.thirdBidDone = true;
                            }
                            else {
                                for (int i = 0; i < 3; i++) {
                                    gs.drawBids(gfx);
                                    if (GameTable.players[i].seat == d1) {
                                        gs.battle.turnIndex = GameTable.players[i].seat;
                                        // The human seat draws the bid prompt and asks for a bid.
                                        // If the bid is not confirmed, break l2 asks again on the
                                        // next paint. If it is confirmed, the plain break leaves
                                        // only the loop, so the second bid is handled in this same
                                        // paint.
                                        if (d1 == 0) {
                                            int[] confirmed = {0};
                                            gs.currentPlayer = gs.battle
                                                    .nextPlayer();
                                            gs.drawBackground(gfx);
                                            drawBidPrompt(gfx);
                                            gs.drawPlayers(gfx,
                                                    20);
                                            gs.drawBids(gfx);
                                            gs.highestBid = gs.currentPlayer
                                                    .bid(confirmed);
                                            gs.battle.bids[i] = gs.highestBid;
                                            if (confirmed[0] == 1) {
                                                gs.battle.startTurn();
                                                gs.choiceMade = true;
                                                break;
                                            }
                                            break l2;
                                        }
                                        // A computer seat bids at once. A pass of 0 is stored as
                                        // display value 4, so drawBids shows sprite frame 3, while
                                        // a bid of 2 shows frame 1.
                                        gs.currentPlayer = gs.battle
                                                .nextPlayer();
                                        gs.highestBid = gs.currentPlayer
                                                .bid(
                                                        gs.bidFlag);
                                        gs.battle.bids[i] = gs.highestBid;
                                        if (gs.highestBid == 0) {
                                            gs.bidDisplay[0] = 4;
                                        }
                                        else {
                                            gs.bidDisplay[0] = gs.highestBid;
                                        }
                                        gs.bidSeats[0] = gs.currentPlayer.seat;
                                        gs.drawBids(gfx);
                                        gs.battle.startTurn();
                                        gs.choiceMade = true;
                                        // Pause for six paints. Because lordChosen is still false,
                                        // state 7 then returns to bidding in state 1.
                                        GameScreen.state = 7;
                                        gs.delayTicks = 5;
                                        break l2;
                                    }
                                }
                            }
                        }
                        // Second bid. If the bid already stands at 3, this seat's bid is zeroed
                        // and skipped. Otherwise it must beat highestBid or be 0.
                        if (!gs.secondBidDone) {
                            gs.bidFlag[0] = 0;
                            if (gs.highestBid == 3) {
                                gs.battle.bids[gs.currentPlayer.seat] = 0;
                                gs.battle.startTurn();
                                gs.secondBidDone = true;
                            }
                            else {
                                gs.drawBids(gfx);
                                int a1 = gs.currentPlayer.bid(gs.bidFlag);
                                gs.drawBackground(gfx);
                                drawBidPrompt(gfx);
                                gs.drawPlayers(gfx, 20);
                                gs.drawBids(gfx);
                                // The human bid is only accepted once confirmed (bidFlag[0] not 0)
                                // and either a pass or higher than highestBid. Otherwise the same
                                // question is asked on the next paint.
                                if (gs.currentPlayer.seat == 0) {
                                    if (gs.bidFlag[0] == 0
                                            || (a1 != 0 && a1 <= gs.highestBid)) {
                                        break l2;
                                    }
                                }
                                else {
                                    // A computer seat is asked again until it passes or bids
                                    // higher. For example, with highestBid 2, a returned 1 is
                                    // rejected and 3 or 0 is accepted.
                                    while (a1 != 0 && a1 <= gs.highestBid) {
                                        a1 = gs.currentPlayer.bid(gs.bidFlag);
                                    }
                                }
                                gs.battle.bids[gs.currentPlayer.seat] = a1;
                                if (a1 > gs.highestBid) {
                                    gs.highestBid = a1;
                                }
                                if (a1 == 0) {
                                    gs.bidDisplay[1] = 4;
                                }
                                else {
                                    gs.bidDisplay[1] = a1;
                                }
                                gs.bidSeats[1] = gs.currentPlayer.seat;
                                gs.drawBids(gfx);
                                gs.battle.startTurn();
                                gs.secondBidDone = true;
                                GameScreen.state = 7;
                                gs.delayTicks = 5;
                                break l2;
                            }
                        }
                        // Third bid, following the same rules as the second but filling display
                        // slot 2.
                        if (!gs.thirdBidDone) {
                            gs.bidFlag[0] = 0;
                            if (gs.highestBid == 3) {
                                gs.battle.bids[gs.currentPlayer.seat] = 0;
                                gs.battle.startTurn();
                                gs.thirdBidDone = true;
                            }
                            else {
                                gs.drawBids(gfx);
                                int a1 = gs.currentPlayer.bid(gs.bidFlag);
                                gs.drawBackground(gfx);
                                drawBidPrompt(gfx);
                                gs.drawPlayers(gfx, 20);
                                gs.drawBids(gfx);
                                if (gs.currentPlayer.seat == 0) {
                                    if (gs.bidFlag[0] == 0
                                            || (a1 != 0 && a1 <= gs.highestBid)) {
                                        break l2;
                                    }
                                }
                                else {
                                    while (a1 != 0 && a1 <= gs.highestBid) {
                                        a1 = gs.currentPlayer.bid(gs.bidFlag);
                                    }
                                }
                                gs.battle.bids[gs.currentPlayer.seat] = a1;
                                if (a1 > gs.highestBid) {
                                    gs.highestBid = a1;
                                }
                                if (a1 == 0) {
                                    gs.bidDisplay[2] = 4;
                                }
                                else {
                                    gs.bidDisplay[2] = a1;
                                }
                                gs.bidSeats[2] = gs.currentPlayer.seat;
                                gs.drawBids(gfx);
                                gs.battle.startTurn();
                                gs.thirdBidDone = true;
                                GameScreen.state = 7;
                                gs.delayTicks = 5;
                                break l2;
                            }
                        }
                        if (!gs.lordChosen) {
                            int lord;
                            if ((lord = gs.battle.findBidderIndex()) == 999) {
                                // nobody bid: start a new deal
                                gs.battle.dealt = true;
                                gs.slotsDealt = false;
                                gs.choiceMade = false;
                                gs.secondBidDone = false;
                                gs.thirdBidDone = false;
                                gs.highestBid = 0;
                                // bidFlag goes back to 1, the same value drawHands sets when a
                                // round ends.
                                gs.bidFlag[0] = 1;
                                for (int i = 0; i < 3; i++) {
                                    gs.bidDisplay[i] = 0;
                                    gs.bidSeats[i] = 0;
                                }
                                GameScreen.state = 1;
                            }
                            else {
                                // The lord leads: turnIndex and leaderIndex both start at the
                                // lord's seat.
                                gs.battle.lordSeat = lord;
                                gs.battle.turnIndex = lord;
                                gs.battle.leaderIndex = lord;
                                gs.battle
                                        .dealExtraCards(GameTable.players[lord]);
                                // Hand slots 17 to 19 are read before sortHand reorders the hand.
                                // They fill the three cards shown by drawBottomCards.
                                for (int i = 0; i < 3; i++) {
                                    gs.shownValues[i] = GameTable.players[lord].hand[i + 17];
                                }
                                gs.lordChosen = true;
                                Player2.sortHand(GameTable.players[lord].hand);
                                // A computer lord now has 20 cards, so its used flags for all 20
                                // slots and its count are cleared before its melds are regrouped.
                                if (lord >= 1) {
                                    for (int i = 0; i < 20; i++) {
                                        GameTable.players[lord].used[i] = 0;
                                    }
                                    GameTable.players[lord].count = 0;
                                    GameTable.players[lord].arrangeMelds();
                                }
                                // No combo is on the table at the start of play, so drawPlayers
                                // hides none of the lord's cards.
                                gs.battle.lastCombo = null;
                                GameScreen.state = 2;
                                gs.redrawNeeded = true;
                            }
                        }
                    }
                }
                // redrawNeeded is set only when the lord was just chosen, and then the player who
                // opens play is fetched before state 2 runs.
                if (gs.redrawNeeded) {
                    gs.currentPlayer = gs.battle.nextPlayer();
                    return;
                }
                return;
            }
            case 2 : {
                runTurn(g);
                return;
            }
            case 3 : {
                // Shows the finished round's hands. drawResults sets the state itself.
                ResultPanel.hintState = 1;
                drawResults(g);
                return;
            }
            case 4 : {
                menu.audio.stop();
                // Captures the chips at the status screen, so drawHands reports winnings for the
                // rounds played since the last visit to state 4.
                GameScreen.startScore = Score.chips;
                Graphics gfx = g;
                GameScreen gs = this;
                // With a round in progress (redrawNeeded), the whole table is redrawn behind the
                // panel; otherwise only the background is.
                if (gs.redrawNeeded) {
                    gs.drawTable(gfx);
                }
                else {
                    gs.drawBackground(gfx);
                }
                gs.resultMode = false;
                gfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                int i = 10;
                if (gs.resultMode) {
                    i = 10 + gs.bannerStep;
                }
                GameScreen.drawPanel(gfx, 0, 0, GameScreen.screenWidth,
                        gs.resultBottom - 22);
                gfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                gfx.setColor(255, 255, 255);
                if (gs.resultMode) {
                    gfx.drawString("对局结果",
                            GameScreen.screenWidth / 2, i + 2, 17);
                }
                else {
                    gfx.drawString("您的当前状态",
                            GameScreen.screenWidth / 2, i + 2, 17);
                }
                GraphicsUtil.drawCenteredImage(gfx, 8, gs.bannerX, gs.bannerY);
                gfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                gfx.drawString("毛哥", gs.bannerX, gs.bannerY + 5, 17);
                gfx.drawString(String.valueOf(Score.chips) + gs.moneyUnit,
                        gs.bannerX, gs.bannerY + 5 + (Constants.lineHeight << 1), 17);
                if (gs.opponent.isStoryMode()) {
                    gfx.drawString(GameState.characterNames[gs.opponent.characterIndex],
                            gs.bannerX, gs.bannerY + 5, 17);
                }
                // The second line shows seat 1's score, but only when that score is not zero.
                if (GameTable.players[1].score != 0) {
                    gfx.drawString(
                            String.valueOf(GameTable.players[1].score) + gs.moneyUnit, gs.bannerX,
                            gs.bannerY + 25, 17);
                }
                // Keys 1 and 2 set pendingChoice. Confirm (65536 or 16) leaves, to bidding in
                // state 1 when no round is in progress and back to play in state 2 when one is.
                switch (gs.pendingKey) {
                    case 1 : {
                        gs.pendingChoice = 1;
                    }
                    break;
                    case 2 : {
                        gs.pendingChoice = 2;
                    }
                    break;
                    case 65536 :
                    case 16 : {
                        if (!gs.redrawNeeded) {
                            GameScreen.state = 1;
                        }
                        else {
                            GameScreen.state = 2;
                        }
                    }break;
                }
                // Cleared on every paint, so a single press is acted on once.
                gs.pendingKey = 0;
                return;
            }
            case 7 : {
                GameScreen gs = this;
                // delayTicks is decremented before the check, so a value of 5 waits six paints (4,
                // 3, 2, 1, 0, -1) before moving on.
                gs.delayTicks--;
                if (gs.delayTicks < 0) {
                    // The order of checks sets priority: the deal animation (closing) first, then
                    // the end animation (pendingEnd), then unfinished bidding, then play or state
                    // 5.
                    if (gs.closing) {
                        GameScreen.state = 13;
                        gs.closing = false;
                    }
                    else if (gs.pendingEnd) {
                        GameScreen.state = 15;
                        gs.pendingEnd = false;
                    }
                    else if (!gs.lordChosen) {
                        GameScreen.state = 1;
                    }
                    else {
                        if (gs.redrawNeeded) {
                            GameScreen.state = 2;
                        }
                        else {
                            GameScreen.state = 5;
                        }
                    }
                }
                return;
            }
            case 9 : {
                drawHands(g);
                return;
            }
            case 13 : {
                // Plays sound 0 on each deal step.
                menu.audio.play(0, 1);
                Graphics gfx = g;
                GameScreen gs = this;
                gfx.setClip(0, 0, 176, 208);
                gs.drawBackground(gfx);
                // Draws only dealStep hand slots, so the hands grow by one card per step.
                gs.drawPlayers(gfx, gs.dealStep);
                // Deal animation: each step shows one more card slot, up to 17. State 7 with
                // delayTicks 0 and closing set comes back here after a single paint. After the 17th
                // step, bidding starts in state 1.
                if (gs.dealStep < 17) {
                    gs.dealStep++;
                    GameScreen.state = 7;
                    gs.delayTicks = 0;
                    gs.closing = true;
                }
                else {
                    GameScreen.state = 1;
                    gs.dealStep = 0;
                }
                return;
            }
            case 15 : {
                Graphics gfx = g;
                GameScreen gs = this;
                if (gs.redrawNeeded) {
                    gs.drawTable(gfx);
                }
                else {
                    gs.drawBackground(gfx);
                }
                // shaking is set by runTurn when a combo of rank above 1 is played. It plays sound
                // 1, vibrates and loops the seven images.
                if (gs.shaking) {
                    gs.menu.audio.play(1, 1);
                    GraphicsUtil.vibrate();
                    GraphicsUtil.drawImageClipped(gfx, GameScreen.frames[gs.animFrame >> 1], gs.centerX
                                    - (GameScreen.frames[gs.animFrame >> 1].getWidth() >> 1),
                            gs.centerY - GameScreen.frames[gs.animFrame >> 1].getWidth(),
                            GameScreen.frames[gs.animFrame >> 1].getWidth(),
                            GameScreen.frames[gs.animFrame >> 1].getWidth(), 0, 0);
                    gs.animFrame++;
                    // animFrame runs from 0 to 12 before wrapping, so frame index animFrame >> 1
                    // stays within 0 to 6 of the seven images.
                    if (gs.animFrame > (
                            GameScreen.frames.length - 1 << 1)) {
                        gs.animFrame = 0;
                    }
                    gs.shakeTicks++;
                    // After 12 paints the shake ends. A randomBelow(101) roll of 10 or less leads to
                    // the comment in state 34; otherwise play resumes.
                    if (gs.shakeTicks > 11) {
                        if ((GraphicsUtil.randomBelow(101)) <= 10) {
                            GameScreen.state = 34;
                            gs.animFrame = 0;
                        }
                        else {
                            GameScreen.state = 2;
                            gs.animFrame = 0;
                        }
                    }
                }
                else {
                    if (gs.menu.audio.isPlaying()) {
                        gs.menu.audio.stop();
                    }
                    gs.menu.audio.play(4, 1);
                    GraphicsUtil.drawImageClipped(gfx, GameScreen.frames[gs.animFrame >> 1], gs.centerX
                                    - (GameScreen.frames[gs.animFrame >> 1].getWidth() >> 1),
                            gs.centerY - GameScreen.frames[gs.animFrame >> 1].getWidth(),
                            GameScreen.frames[gs.animFrame >> 1].getWidth(),
                            GameScreen.frames[gs.animFrame >> 1].getWidth(), 0, 0);
                    gs.animFrame++;
                    if (gs.animFrame > (
                            GameScreen.frames.length - 1 << 1)) {
                        gs.animFrame = 0;
                    }
                    gs.shakeTicks++;
                    if (gs.shakeTicks > 3) {
                        GameScreen.state = 30;
                        gs.animFrame = 0;
                    }
                }
                return;
            }
            case 18 : {
                menu.paintMenu(g);
                return;
            }
            case 27 : {
                menu.paintHelp(g);
                return;
            }
            case 28 : {
                menu.paintAbout(g);
                return;
            }
            case 33 : {
                menu.audio.stop();
                Graphics gfx = g;
                GameScreen gs = this;
                drawBackground(gfx);
                gfx.setColor(255, 255, 255);
                GraphicsUtil.drawCenteredImage(gfx, 8, gs.promptX, gs.promptY);
                // Intro slide before the status screen: the player's portrait rises from below
                // while the two opponents slide in from the right and the left.
                gfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                gfx.drawString("毛哥", gs.promptX, gs.promptY + 5, 17);
                // randomIndices[0] selects both the portrait image and the name, so picture and
                // name stay paired.
                GraphicsUtil.drawCenteredImage(gfx, GraphicsUtil.randomIndices[0], gs.oppCardX, gs.oppCardY);
                gfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                gfx.drawString(Constants.PLAYER_NAMES[GraphicsUtil.randomIndices[0]],
                        gs.oppCardX, gs.oppCardY + 5, 17);
                if (gs.opponent.isStoryMode()) {
                    gfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    gfx.drawString(GameState.characterNames[gs.opponent.characterIndex],
                            gs.slideX, gs.slideY + 5, 17);
                }
                else {
                    GraphicsUtil.drawCenteredImage(gfx, GraphicsUtil.randomIndices[1], gs.slideX,
                            gs.slideY);
                    gfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    gfx.drawString(Constants.PLAYER_NAMES[GraphicsUtil.randomIndices[1]],
                            gs.slideX, gs.slideY + 5, 17);
                }
                GameScreen gs2 = this;
                this.slideTicks++;
                // After 33 paints, the state moves to 4 and every position returns to its
                // constructor value, so the next intro starts from the same place.
                if (gs2.slideTicks > 32) {
                    GameScreen.state = 4;
                    gs2.slideTicks = 0;
                    gs2.promptX = GameScreen.screenWidth
                            / 2;
                    gs2.promptY = GameScreen.screenHeight + 64;
                    gs2.oppCardX = GameScreen.screenWidth
                            + 35;
                    gs2.oppCardY = GameScreen.screenHeight / 2
                            - 20;
                    gs2.slideX = -35;
                    gs2.slideY = gs2.oppCardY;
                }
                else if (gs2.slideTicks > 15
                        && gs2.slideTicks < 19) {
                    gs2.promptY += gs2.slideStepB;
                    gs2.oppCardX += gs2.slideStep;
                    gs2.slideX -= gs2.slideStep;
                }
                else if (gs2.slideTicks > 3
                        && gs2.slideTicks < 7) {
                    gs2.promptY -= gs2.slideStepB;
                    gs2.oppCardX -= gs2.slideStep;
                    gs2.slideX += gs2.slideStep;
                }
                return;
            }
            case 34 : {
                Graphics gfx = g;
                GameScreen gs = this;
                // A forced comment picks side 0 or 1 from randomBelow(101) % 2 and shows message
                // 4. drawComment puts side 1 on the left and any other side on the right.
                if (gs.forcedResult) {
                    if (!gs.sideChosen) {
                        gs.chosenSide = (GraphicsUtil.randomBelow(101)) % 2;
                        gs.sideChosen = true;
                    }
                    // On the left side, a characterType 16 opponent shows its own icon. On the
                    // other side, characterIndex 17 shows icon 18.
                    if (gs.chosenSide == 1
                            && gs.opponent.characterType == 16) {
                        gs.chosenIcon = gs.opponent.characterIndex;
                    }
                    else if (gs.chosenSide == 0
                            && gs.opponent.characterIndex == 17) {
                        gs.chosenIcon = 18;
                    }
                    gs.drawComment(gfx, gs.chosenSide, gs.chosenIcon, 4);
                }
                else if (gs.resultMode) {
                    if (!gs.sideChosen) {
                        // Remainder 0 becomes 1, so if randomBelow(101) yields 0 to 100, side 1
                        // covers 68 of the 101 values and side 2 covers 33.
                        gs.chosenSide = (GraphicsUtil.randomBelow(101)) % 3;
                        if (gs.chosenSide == 0) {
                            gs.chosenSide = 1;
                        }
                        gs.sideChosen = true;
                    }
                    if (gs.chosenSide == 1
                            && gs.opponent.characterType == 16) {
                        gs.chosenIcon = gs.opponent.characterIndex;
                    }
                    else if (gs.chosenSide == 2
                            && gs.opponent.characterIndex == 17) {
                        gs.chosenIcon = 18;
                    }
                    // The chosen seat's wonFlags entry picks message 2 when it is 0 and message 3
                    // otherwise.
                    if (gs.battle.wonFlags[gs.chosenSide] == 0) {
                        gs.drawComment(gfx, gs.chosenSide, gs.chosenIcon, 2);
                    }
                    else {
                        gs.drawComment(gfx, gs.chosenSide, gs.chosenIcon, 3);
                    }
                }
                else if (gs.currentPlayer.seat - 1 == 0) {
                    if (GameTable.players[0].isLord == GameTable.players[1].isLord) {
                        if (gs.opponent.characterIndex == 17) {
                            gs.chosenIcon = 18;
                        }
                        gs.drawComment(gfx, 2, gs.chosenIcon, 0);
                    }
                    else {
                        if (gs.opponent.characterType == 16) {
                            gs.chosenIcon = gs.opponent.characterIndex;
                        }
                        gs.drawComment(gfx, 1, gs.chosenIcon, 0);
                    }
                }
                else if (gs.currentPlayer.seat - 1 == 1) {
                    if (gs.opponent.characterType == 16) {
                        gs.chosenIcon = gs.opponent.characterIndex;
                    }
                    gs.drawComment(gfx, 1, gs.chosenIcon, 1);
                }
                else if (gs.currentPlayer.seat - 1 == -1) {
                    if (gs.opponent.characterIndex == 17) {
                        gs.chosenIcon = 18;
                    }
                    gs.drawComment(gfx, 2, gs.chosenIcon, 1);
                }
                // A comment stays up for ten paints. In result mode, wallet.updateScore runs and
                // the summary in state 9 follows. Otherwise play resumes with the icon and forced
                // flag reset.
                if (gs.resultTicks >= 10) {
                    if (gs.resultMode) {
                        gs.wallet.updateScore();
                        GameScreen.state = 9;
                        gs.resultTicks = 0;
                    }
                    else {
                        GameScreen.state = 2;
                        gs.chosenIcon = 11;
                        gs.forcedResult = false;
                        gs.sideChosen = false;
                        gs.resultTicks = 0;
                    }
                }
                else {
                    gs.resultTicks++;
                }
                return;
            }
            case 35 : {
                Graphics gfx = g;
                GameScreen gs = this;
                // Shows at most one comment per turn owner. lastSideShown blocks a second comment
                // while turnIndex stays on the same seat.
                gs.currentSide = gs.battle.turnIndex;
                if (gs.commentTicks < 10
                        && gs.lastSideShown != gs.currentSide) {
                    // Chooses which opponent speaks. Seat 1's turn after seat 1 passed, with seat
                    // 2 having played, gives a right-side remark. Seat 2's turn when seat 2 was
                    // not the last to pass gives the same. Seat 1 having played gives a left-side
                    // remark. Each one requires that seat to have played at least one turn.
                    if (gs.currentSide == 1
                            && gs.lastSide == 1
                            && GameTable.players[2].turnsPlayed > 0) {
                        if (gs.opponent.characterIndex == 17) {
                            gs.chosenIcon = 18;
                        }
                        gs.drawComment(gfx, 2, gs.chosenIcon, 5);
                    }
                    else if (gs.currentSide == 2
                            && GameTable.players[gs.currentSide].turnsPlayed > 0
                            && gs.lastSide != 2) {
                        if (gs.opponent.characterIndex == 17) {
                            gs.chosenIcon = 18;
                        }
                        gs.drawComment(gfx, 2, gs.chosenIcon, 5);
                    }
                    else if (gs.currentSide == 1
                            && GameTable.players[gs.currentSide].turnsPlayed > 0) {
                        if (gs.opponent.characterType == 16) {
                            gs.chosenIcon = gs.opponent.characterIndex;
                        }
                        gs.drawComment(gfx, 1, gs.chosenIcon, 5);
                    }
                    // Ticks advance even when no condition matched and nothing was drawn, so the
                    // state still returns to play after ten paints.
                    gs.commentTicks++;
                }
                else {
                    // Resets the comment flags and returns to play, recording the side so it is
                    // not shown again straight away.
                    gs.lastSide = 0;
                    gs.commentTicks = 0;
                    GameScreen.state = 2;
                    gs.chosenIcon = 11;
                    gs.forcedResult = false;
                    gs.lastSideShown = gs.currentSide;
                }
                return;
            }
            case 36 : {
                Graphics gfx = g;
                GameScreen gs = this;
                drawBackground(gfx);
                gfx.setColor(255, 255, 255);
                gfx.drawString("游戏失败！", GameScreen.screenWidth / 2,
                        GameScreen.screenHeight / 2 + 20, 17);
                gfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                GraphicsUtil.drawBorderedText(gfx, "确定", gs.cursorX, gs.cursorY,
                        9383168, 16765440, 2);
                // Confirming the loss refills chips to 1000, saves, and moves to menu state 1001.
                switch (gs.pendingKey) {
                    case 65536 :
                    case 16 : {
                        Score.chips = 1000;
                        SaveData.save();
                        GameMenu.changeState(1001);
                        gs.pendingKey = 0;
                        break;
                    }
                }
                // The loss sound call is made on every paint this screen is shown.
                menu.audio.play(3, 1);
                return;
            }
            case 37 : {
                Graphics gfx = g;
                GameScreen gs = this;
                drawBackground(gfx);
                gfx.setColor(255, 255, 255);
                gfx.drawString("游戏胜利！", GameScreen.screenWidth / 2,
                        GameScreen.screenHeight / 2 + 20, 17);
                gfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                GraphicsUtil.drawBorderedText(gfx, "确定", gs.cursorX, gs.cursorY,
                        9383168, 16765440, 2);
                // Confirming the win moves to state 20. The win sound call is repeated on each
                // paint.
                switch (gs.pendingKey) {
                    case 65536 :
                    case 16 : {
                        GameScreen.state = 20;
                        gs.pendingKey = 0;
                    }break;
                }
                menu.audio.play(2, 1);
                return;
            }
            case 39 : {
                GameScreen gs = this;
                // Only key 16 leaves, to state 11, but any key press is cleared.
                switch (gs.pendingKey) {
                    case 16 : {
                        GameScreen.state = 11;
                    }
                    break;
                }
                gs.pendingKey = 0;
                return;
            }
            default : {
                return;
            }
        }
    }

    /**
     * Draws each filled bid slot at its bidder's mark, using frame bidDisplay - 1. A slot holding
     * 0 draws nothing.
     */
    private void drawBids(Graphics g) {
        for (int i = 0; i < 3; i++) {
            if (bidDisplay[i] != 0) {
                GraphicsUtil.drawSprite(g,
                        GraphicsUtil.bidImage, bidDisplay[i]
                                - 1, Constants.BID_FRAME_SIZE,
                        bidMarkX[bidSeats[i]],
                        bidMarkY[bidSeats[i]]);
            }
        }
    }

    /**
     * Reads block 0 of the config resource as string lists. Each list has its count at a fixed
     * index and its strings at the following indices, so engine speeds are read from index 33
     * onward, names from 81, labels from 134 and messages from 362.
     */
    public final void loadConfig() {
        byte[] config = ResourceReader.readResourceBlock("/res/config.bin", 0);
        int engineSpeedCount = ResourceReader.readInt(config, 32);
        engineSpeeds = new String[engineSpeedCount];
        for (int i = 0; i < engineSpeedCount; i++) {
            engineSpeeds[i] = ResourceReader.readString(config, i + 33);
        }
        int lordNameCount = ResourceReader.readInt(config, 80);
        names = new String[lordNameCount];
        for (int i = 0; i < lordNameCount; i++) {
            names[i] = ResourceReader.readString(config, i + 81);
        }
        int menuLabelCount = ResourceReader.readInt(config, 133);
        labels = new String[menuLabelCount];
        for (int i = 0; i < menuLabelCount; i++) {
            labels[i] = ResourceReader.readString(config, i + 134);
        }
        int messageCount = ResourceReader.readInt(config, 361);
        messages = new String[messageCount];
        for (int i = 0; i < messageCount; i++) {
            messages[i] = ResourceReader.readString(config, i + 362);
        }
        // Asks for garbage collection after the config bytes are no longer needed.
        System.gc();
    }

    /**
     * Later calls draw over earlier ones: background, then bottom cards, then hands, then played
     * cards on top.
     */
    private void drawTable(Graphics g) {
        drawBackground(g);
        drawBottomCards(g);
        drawPlayers(g, 20);
        drawPlayedCards(g);
    }

    /**
     * Resets the clip to the full screen first, because other drawing code leaves narrower clips
     * behind. Anchor 20 is TOP|LEFT in MIDP Graphics.
     */
    public final void drawBackground(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.drawImage(background, 0, 0, 20);
    }

    // jokers use images 52 and 53, other cards are laid out four suits per rank
    private static int cardImageIndex(int i) {
        // Example: suit 3 and rank 5 give (3 - 1) + ((5 - 1) << 2) = 2 + 16 = 18. Suit 0 with rank
        // 1 gives 53, and suit 0 with any other rank gives 52.
        int suit = Player2.suitOf(i);
        int val = Player2.rankOf(i);
        if (suit == 0) {
            if (val != 1) {
                return 52;
            }
            return 53;
        }
        return (suit - 1) + ((val - 1) << 2);
    }

    /**
     * i is the number of hand slots to draw: 20 for a full table, or dealStep during the deal
     * animation. Opponent names are reassigned on every call from the story-mode character or the
     * random name indices.
     */
    private void drawPlayers(Graphics g, int i) {
        renderer.draw(g);
        if (opponent.isStoryMode()) {
            GameTable.players[1].name = GameState.characterNames[opponent.characterIndex];
            GameTable.players[2].name = Constants.PLAYER_NAMES[GraphicsUtil.randomIndices[0]];
            // When seat 1 is the character with this name, seat 2 takes the other random name, so
            // the two names differ.
            if (GameTable.players[1].name.equals("路人甲")) {
                GameTable.players[2].name = Constants.PLAYER_NAMES[GraphicsUtil.randomIndices[1]];
            }
        }
        else {
            GameTable.players[1].name = Constants.PLAYER_NAMES[GraphicsUtil.randomIndices[1]];
            GameTable.players[2].name = Constants.PLAYER_NAMES[GraphicsUtil.randomIndices[0]];
        }
        for (int seat = 0; seat < 3; seat++) {
            int hidden = 0;
            if (seat == 0) {
                int x = slotX;
                if (GameTable.players[0].isLord) {
                    GraphicsUtil.drawSprite(g, GraphicsUtil.lordIcon, 0,
                            Constants.LORD_FRAME_SIZE,
                            halfWidth,
                            lordIconY);
                }
                // The human hand is walked from slot i - 1 down to 0, and x moves right by
                // slotSpacing (9) only for cards actually drawn, so empty slots leave no gaps.
                for (int k = i - 1; k >= 0; k--) {
                    int y = slotY;
                    if (GameTable.players[seat].hand[k] != 0) {
                        int card = GameTable.players[seat].hand[k];
                        int isSelected = 0;
                        // A card counts as selected if its value appears anywhere in
                        // selectedCards. Its y then becomes 255 instead of 265.
                        for (int s = 0; s < 20; s++) {
                            if (card == GameTable.players[0].selectedCards[s]) {
                                isSelected = 1;
                                break;
                            }
                        }
                        if (isSelected != 0) {
                            y = highlightColor;
                        }
                        int played = 0;
                        // Cards of battle.lastCombo are still in the hand of battle.leaderIndex until
                        // the next combo is played. They are skipped here so they appear only
                        // among the played cards.
                        if (seat == battle.leaderIndex && battle.lastCombo != null) {
                            for (int s = 0; s < battle.lastCombo.cardCount; s++) {
                                if (battle.lastCombo != null && GameTable.players[seat].hand[k]
                                        == GameTable.players[seat].hand[battle.lastCombo.cardIndices[s]]) {
                                    played = 1;
                                }
                            }
                        }
                        if (played == 0) {
                            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                            GraphicsUtil.drawCard(g, cardImageIndex(GameTable.players[seat].hand[k]),
                                    x, y - 10);
                            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                            // The pointer icon marks the cursor slot only while the human is the
                            // current player.
                            if (k == GameTable.players[seat].cursor && currentPlayer.seat == 0) {
                                g.drawImage(GraphicsUtil.mouseIcon,
                                        x - 15, y - 65, 0);
                            }
                            x += slotSpacing;
                        }
                    }
                }
            }
            else if (seat == 1) {
                int x = leftColumnX;
                int row = 0;
                if (GameTable.players[1].isLord) {
                    GraphicsUtil.drawSprite(g, GraphicsUtil.lordIcon, 0,
                            Constants.LORD_FRAME_SIZE, leftBoxX,
                            leftBoxY);
                }
                // Opponent hands are drawn face down with image 54, stacked down the column. With
                // 17 visible cards the last one sits at y 55 + 16 * 8 = 183.
                for (int k = 0; k < i; k++) {
                    if (seat == battle.leaderIndex) {
                        hidden = 0;
                        for (int s = 0; s < battle.lastCombo.cardCount; s++) {
                            if (battle.lastCombo != null && GameTable.players[seat].hand[k]
                                    == GameTable.players[seat].hand[battle.lastCombo.cardIndices[s]]) {
                                hidden = 1;
                            }
                        }
                    }
                    if (GameTable.players[seat].hand[k] != 0 && hidden == 0) {
                        // row counts only drawn cards, so hidden or empty slots do not leave gaps
                        // in the stack.
                        int y = rowStartY + row * rowSpacing;
                        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        GraphicsUtil.drawCard(g, 54, x, y);
                        row++;
                    }
                }
                g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                g.setColor(255, 255, 255);
                g.drawString(GameTable.players[1].name, leftColumnX - 15,
                        5, 20);
            }
            else {
                int x = rightColumnX;
                int row = 0;
                if (GameTable.players[2].isLord) {
                    GraphicsUtil.drawSprite(g, GraphicsUtil.lordIcon, 0,
                            Constants.LORD_FRAME_SIZE, rightBoxX,
                            rightBoxY);
                }
                for (int k = 0; k < i; k++) {
                    int played = 0;
                    if (seat == battle.leaderIndex) {
                        for (int s = 0; s < battle.lastCombo.cardCount; s++) {
                            if (battle.lastCombo != null && GameTable.players[seat].hand[k]
                                    == GameTable.players[seat].hand[battle.lastCombo.cardIndices[s]]) {
                                played = 1;
                            }
                        }
                    }
                    if (GameTable.players[seat].hand[k] != 0 && played == 0) {
                        int y = rowStartY + row * rowSpacing;
                        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        GraphicsUtil.drawCard(g, 54, x, y);
                        row++;
                    }
                }
                g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                g.setColor(255, 255, 255);
                // Right-aligns seat 2's name 3 pixels from the screen edge, using the shared
                // font's width.
                g.drawString(GameTable.players[2].name,
                        GameScreen.screenWidth
                                - Constants.font.stringWidth(GameTable.players[2].name) - 3, 5, 20);
            }
        }
    }

    /**
     * Lays out each seat's last played cards face up in rows of eight. Seat 2's row is placed to
     * end near handCenterX.
     */
    private void drawPlayedCards(Graphics g) {
        for (int i = 0; i < 3; i++) {
            int startX = 50;
            int startY = 100;
            int rowCount = 0;
            int rightCount = 0;
            int[] sums = new int[3];
            for (int k = 0;
                 k < 20; k++) {
                if (GameTable.players[2].playedCards[k] != 0) {
                    rightCount++;
                }
            }
            switch (i) {
                case 0 : {
                    startX = handX0;
                    startY = handY0;
                    break;
                }
                case 1 : {
                    startX = leftHandX;
                    startY = leftHandY;
                    break;
                }
                case 2 : {
                    // Seat 2's start moves left by one spacing per card, capped at eight cards.
                    // For example, 5 cards start at 160 - 40 = 120, and 12 cards start at 160 - 80
                    // = 80.
                    if (rightCount >= 9) {
                        startX = handCenterX - 8 * cardSpacing;
                    }
                    else {
                        startX = handCenterX - (rightCount - 1)
                                * cardSpacing;
                    }
                    startY = rightHandY;
                    break;
                }
                default :
                    break;
            }
            for (int k = 0; k < 20; k++) {
                sums[i] += GameTable.players[i].playedCards[k];
            }
            if (sums[i] != 0) {
                // Sorts the played cards in place on each draw, then draws them from slot 19 down.
                Player2.sortHand(GameTable.players[i].playedCards);
                for (int k = 19; k >= 0; k--) {
                    if (GameTable.players[i].playedCards[k] != 0) {
                        GraphicsUtil.drawCard(g, cardImageIndex(GameTable.players[i].playedCards[k]),
                                startX, startY);
                        startX += cardSpacing;
                        rowCount++;
                        // After eight cards, x goes back by eight spacings to the row start and y
                        // drops by 15 for the next row.
                        if (rowCount >= 8) {
                            rowCount = 0;
                            startX -= 8 * cardSpacing;
                            startY += 15;
                        }
                    }
                }
            }
            else {
                g.setColor(0, 0, 0);
            }
        }
    }

    private void drawBottomCards(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        int x = bottomCardX;
        int y = bottomCardY;
        // The three cards sit 20 pixels apart, at x 102, 122 and 142.
        for (int i = 0; i < 3; i++) {
            GraphicsUtil.drawCard(g,
                    cardImageIndex(shownValues[i]), x, y);
            x += chipSpacing;
        }
        g.setColor(255, 255, 255);
        g.drawString("底" + GameTable.baseScore + "倍" + battle.multiplier,
                bottomCardX, y + 10, 0);
        GameScreen gs = this;
        // Advances the renderer's tick once per call, cycling from 0 to 9.
        gs.renderer.tick++;
        if (gs.renderer.tick > 9) {
            gs.renderer.tick = 0;
        }
    }

    /**
     * Shows every hand face up after a round and waits for the confirm key. It sets state 3
     * itself, so paint keeps calling it until the key arrives.
     */
    private void drawResults(Graphics g) {
        drawBackground(g);
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        int rightCount = 0;
        for (int k = 0; k < 20; k++) {
            if (GameTable.players[2].hand[k] != 0) {
                rightCount++;
            }
        }
        for (int seat = 0; seat <= 2; seat++) {
            int rowCount = 0;
            int x;
            int y;
            if (seat == 0) {
                x = handX0;
                y = handY0;
            }
            else if (seat == 1) {
                x = leftHandX;
                y = leftHandY;
            }
            else if (rightCount > 8) {
                x = handCenterX / 2;
                y = rightHandY;
            }
            else {
                x = handCenterX - (rightCount - 1)
                        * cardSpacing;
                y = rightHandY;
            }
            // Vertical offsets per seat: seat 0's row moves to y 250 and seat 2's to 156, and each
            // name is drawn 48 pixels above its row in red.
            if (seat == 2) {
                y++;
            }
            else if (seat == 0) {
                y += 50;
            }
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(255, 0, 0);
            g.drawString(GameTable.players[seat].name, x - 5,
                    y - 48, 20);
            for (int k = 19; k >= 0; k--) {
                if (GameTable.players[seat].hand[k] != 0) {
                    GraphicsUtil.drawCard(g,
                            cardImageIndex(GameTable.players[seat].hand[k]), x, y);
                    // Each card steps right by a fixed 10, while the row wrap subtracts 8 *
                    // cardSpacing. The two match while cardSpacing is 10.
                    x += 10;
                    rowCount++;
                    if (rowCount >= 8) {
                        rowCount = 0;
                        x -= 8 * cardSpacing;
                        y += 15;
                    }
                }
            }
        }
        GameScreen.state = 3;
        // The first draw of a result discards any pending key, so a press left over from play does
        // not skip the screen.
        if (firstRound) {
            pendingKey = 0;
            firstRound = false;
        }
        switch (pendingKey) {
            // Confirming counts a game, counts a win when chips rose since startScore, and moves
            // to the comment in state 34. In result mode that comment leads to updateScore and
            // state 9.
            case 16 : {
                resultMode = true;
                ResultPanel.playCount++;
                if (Score.chips > GameScreen.startScore) {
                    ResultPanel.winCount++;
                }
                GameScreen.state = 34;
            }
            break;
        }
        pendingKey = 0;
    }

    private static void drawBidPrompt(Graphics g) {
        g.setColor(0, 0, 0);
        GraphicsUtil.drawBorderedText(g, "请按数字键输入所叫分值",
                GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 + 30, 9383168,
                16765440, 2);
    }

    /**
     * Fills the panel inside a 2-pixel inset and outlines it twice, the second outline one pixel
     * smaller, which thickens the right and bottom edges. The clip is left set to the panel, so
     * callers reset it before drawing further.
     */
    private static void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.setColor(12403380);
        g.setClip(x + 2, y + 2, w - 4, h - 4);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
        g.setColor(16776960);
        g.drawRect(x + 2, y + 2, (w - 4) - 1,
                (h - 4) - 1);
        g.drawRect(x + 2, y + 2, (w - 4) - 2,
                (h - 4) - 2);
    }

    public final void resetPointValue() {
        GameTable.baseScore = GameMenu.selectedMode;
    }

    /**
     * Draws the round summary once, then on each later paint runs the wait that leads to the next
     * screen.
     */
    private void drawHands(Graphics g) {
        if (resultMode) {
            Graphics gfx = g;
            GameScreen gs = this;
            gfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.drawPanel(gfx, 0, 15, GameScreen.screenWidth, 210);
            gfx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            gfx.setColor(255, 255, 255);
            gfx.drawString("对局结果",
                    GameScreen.screenWidth / 2, 20, 17);

            for (int t = 0; t < 3; t++) {
                if (!GameTable.players[t].isLord) {
                    if (t == 2
                            && gs.opponent.characterIndex == 17) {
                        GameTable.players[2].name = "路人乙";
                    }
                    if (GameTable.players[t].score > 0) {
                    }
                }
                else if (t == 2
                        && gs.opponent.characterIndex == 17) {
                    GameTable.players[2].name = "路人乙";
                }
            }
            GraphicsUtil.drawCenteredImage(gfx, 8,
                    35 + gs.resultBoxX,
                    105);
            // Reports the change in chips since startScore. For example, 1000 at the start and 850
            // now gives 你输了150元.
            if (Score.chips > GameScreen.startScore) {
                gfx.drawString("你赢了" + (Score.chips - GameScreen.startScore) + "元",
                        gs.bannerX,
                        gs.bannerY + 5 + Constants.lineHeight,
                        17);
            }
            else {
                gfx.drawString("你输了" + (GameScreen.startScore - Score.chips) + "元",
                        gs.bannerX,
                        gs.bannerY + 5 + Constants.lineHeight,
                        17);
            }
            // Chips are floored at 0 after the loss message, so the message still shows the full
            // amount lost.
            if (Score.chips < 0) {
                Score.chips = 0;
            }
            String totalText = "你现有" + Score.chips + gs.moneyUnit;
            gfx.drawString(totalText,
                    (
                            GameScreen.screenWidth - Constants.font.stringWidth(totalText))
                            >> 1,
                    gs.bannerY + 5 + (
                            Constants.lineHeight << 1),
                    20);
            gfx.drawString(
                    "当前 1积分=" + GameTable.baseScore + gs.moneyUnit,
                    GameScreen.screenWidth / 2,
                    gs.bannerY + 5 + Constants.lineHeight * 3,
                    17);

            // Saves the base score so state 1 reuses it for the next round.
            gs.savedScore = GameTable.baseScore;
            SaveData.save();
            GameScreen.state = 9;
            redrawNeeded = false;

            // Resets every bidding and round flag and asks for a new table on the next paint.
            // Clearing resultMode means the summary is drawn on only this one paint.
            battle.dealt = true;
            firstRound = true;
            slotsDealt = false;
            choiceMade = false;
            secondBidDone = false;
            thirdBidDone = false;
            lordChosen = false;
            currentPlayer.seat = 0;
            highestBid = 0;
            bidFlag[0] = 1;
            resultMode = false;
            for (int t = 0; t < 3; t++) {
                bidDisplay[t] = 0;
                bidSeats[t] = 0;
            }
        }
        // Post-increment: the branch runs on the 32nd call, when waitTicks is 31 before the
        // increment.
        if (waitTicks++ > 30) {
            if (opponent.isStoryMode() && wallet.winnerIndex == -1) {
                // In story mode the winner is settled after round 3: winnerIndex 0 if seat 1's
                // score is above the player's chips, 1 otherwise. Rounds 1 and 2 return to the
                // status screen in state 4.
                if (roundCounter == 3) {
                    if (scores[1] > Score.chips) {
                        wallet.winnerIndex = 0;
                    }
                    else {
                        wallet.winnerIndex = 1;
                    }
                    GameScreen.state = 11;
                    roundCounter = 1;
                }
                else {
                    GameScreen.state = 4;
                    roundCounter++;
                }
                waitTicks = 0;
            }
            else if (opponent.isStoryMode() && wallet.winnerIndex != -1) {
                // Once a story winner exists, no chips means the loss screen (36), and seat 1
                // holding more than the player sets winnerIndex 0, which the check below also
                // sends to 36.
                roundCounter = 1;
                if (Score.chips <= 0) {
                    GameScreen.state = 36;
                    waitTicks = 0;
                }
                else if (scores[1] > Score.chips) {
                    wallet.winnerIndex = 0;
                }
                else {
                    GameScreen.state = 11;
                }
            }
            else if (wallet.winnerIndex != -1) {
                if (wallet.winnerIndex != -1) {
                    if (Score.chips <= 0) {
                        GameScreen.state = 36;
                    }
                    else {
                        GameMenu.changeState(1017);
                        waitTicks = 0;
                    }
                }
            }
            else {
                GameMenu.changeState(1017);
                waitTicks = 0;
            }
            // winnerIndex 0 goes to the loss screen in state 36, overriding whatever the branches
            // above chose.
            if (wallet.winnerIndex == 0) {
                GameScreen.state = 36;
                waitTicks = 0;
            }
        }
    }

    /**
     * Plays one turn for currentPlayer. It records the chosen combo as the table's lead, checks
     * for the end of the round, then picks the follow-up state and passes the turn unless the
     * player keeps it.
     */
    private void runTurn(Graphics g) {
        shakeTicks = 0;
        shaking = false;
        ComboResult resultCombo = null;
        int[] keepTurn = {0};
        // A seat with skips left is not asked at all, so resultCombo stays null and the turn
        // counts as a pass.
        if (skipCounts[currentPlayer.seat] == 0) {
            resultCombo = currentPlayer.chooseCombo(keepTurn);
        }
        // If state is 4 after chooseCombo, nothing else in this turn runs.
        if (state == 4) {
            return;
        }
        if (resultCombo == null && pendingEnd) {
            return;
        }
        // The current seat's played cards are cleared before new ones are recorded, so a pass
        // shows as an empty area.
        for (int k = 0; k < 20; k++) {
            currentPlayer.playedCards[k] = 0;
        }
        if (resultCombo != null) {
            menu.audio.play(0, 1);
            // Each combo of rank above 1 doubles the multiplier: two such plays take it from 1 to
            // 2 and then to 4.
            if (resultCombo.rank > 1) {
                battle.multiplier <<= 1;
            }
            currentPlayer.turnsPlayed++;
            int k;
            for (k = 0; k < resultCombo.cardCount; k++) {
                currentPlayer.playedCards[k] = currentPlayer.hand[resultCombo.cardIndices[k]];
            }
            // The previous lead's cards leave the leader's hand only now, which is why drawPlayers
            // has to hide them until this point.
            for (k = 0; k < 3; k++) {
                if (GameTable.players[k].seat == battle.leaderIndex && battle.lastCombo != null) {
                    GameTable.players[k].removeCombo(battle.lastCombo);
                }
            }
            battle.lastCombo = resultCombo;
            // lastCards is a fresh array of card values, filled while the combo's indices still
            // point into currentPlayer.hand.
            battle.lastCards = new int[resultCombo.cardCount];
            for (k = 0; k < resultCombo.cardCount; k++) {
                battle.lastCards[k] = currentPlayer.hand[resultCombo.cardIndices[k]];
            }
            battle.leaderIndex = currentPlayer.seat;
        }
        // Remembers which computer seat passed, for the comment in state 35.
        if (currentPlayer.seat != 0 && resultCombo == null) {
            lastSide = currentPlayer.seat;
        }
        drawTable(g);
        bombPlayed = false;
        // After each settleScore call, every seat's score is copied into scores and passed to
        // Score.importChips. drawResults then takes over the screen.
        if (battle.isOver()) {
            for (int k = 0; k < 3; k++) {
                battle.settleScore(GameTable.players[k]);
                for (int s = 0; s < 3; s++) {
                    scores[s] = GameTable.players[s].score;
                }
                Score.importChips(scores);
            }
            drawBackground(g);
            drawBottomCards(g);
            drawPlayedCards(g);
            drawResults(g);
            return;
        }
        // A combo of rank above 1 starts the bomb animation in state 15. Any other combo has a
        // randomBelow(101) < 10 chance of a comment in state 35.
        if (resultCombo != null) {
            if (resultCombo.rank > 1) {
                shaking = true;
                bombPlayed = true;
                GameScreen.state = 15;
            }
            else if ((GraphicsUtil.randomBelow(101)) < 10) {
                GameScreen.state = 35;
            }
        }
        else if (currentPlayer.seat == 1 || currentPlayer.seat == 2 || currentPlayer.seat == 0
                && turnDone) {
            GraphicsUtil.drawSprite(g,
                    GraphicsUtil.bidImage, 4, Constants.BID_FRAME_SIZE,
                    bidMarkX[currentPlayer.seat],
                    bidMarkY[currentPlayer.seat]);
            GameScreen.state = 7;
            delayTicks = 5;
        }
        // A nonzero keepTurn leaves the turn with the same player and does not tick the skip
        // counts.
        if (keepTurn[0] == 0) {
            for (int k = 0; k < 3; k++) {
                if (skipCounts[k] > 0) {
                    skipCounts[k]--;
                }
            }
            battle.startTurn();
        }
    }

    /**
     * Makes the next comment screen in state 34 show message 4 on a random side.
     */
    public final void forceResult() {
        forcedResult = true;
    }

    /**
     * Draws a speech panel with the speaking player's name followed by a stock comment. Side 1
     * uses seat 1's name and a left panel from x 0. Any other side uses seat 2's name and a right
     * panel starting at textMargin (30).
     */
    private void drawComment(Graphics g, int side, int icon, int messageIndex) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        if (side == 1) {
            GraphicsUtil.needsLayout = true;
            GameScreen.drawPanel(g, 0, textY - 5,
                    GameScreen.screenWidth - textMargin, 72);
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(255, 255, 255);
            GraphicsUtil.drawWrappedText(g,
                    GameTable.players[1].name + Constants.COMMENTS[messageIndex],
                    textX - 16, textY, GameScreen.screenWidth - textMargin
                            - 5, 72,
                    (byte) 0, 16777215);
            // The portrait is centered 12 pixels in from the left edge, based on the image's own
            // width.
            GraphicsUtil.drawCenteredImage(g, GraphicsUtil.randomIndices[1],
                            (GameMenu.portraitImages[GraphicsUtil.randomIndices[1]].getWidth() >> 1) + 12,
                    textY - 5);
            return;
        }
        GameScreen.drawPanel(g, textMargin, rightTextY - 5,
                GameScreen.screenWidth - textMargin, 72);
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(255, 255, 255);
        GraphicsUtil.needsLayout = true;
        GraphicsUtil.drawWrappedText(g,
                GameTable.players[2].name + Constants.COMMENTS[messageIndex],
                textX - 16 + textMargin, textY,
                GameScreen.screenWidth - textMargin - 5, 72,
                (byte) 0, 16777215);
        // Mirrors the left portrait: centered 12 pixels in from the right edge.
        GraphicsUtil.drawCenteredImage(g, GraphicsUtil.randomIndices[0],
                GameScreen.screenWidth
                        - (GameMenu.portraitImages[GraphicsUtil.randomIndices[0]].getWidth() >> 1)
                        - 12, rightTextY - 5);
    }

    /**
     * Maps key codes to single bit values, leaving 0 for unmapped keys. Codes 48 to 57 are the
     * MIDP Canvas KEY_NUM0 to KEY_NUM9 constants, so key 5 (53) and code -5 both give 16, the
     * confirm value paint checks.
     */
    public final void keyPressed(int key) {
        // translate device key codes into game key bits
        int gameKey = 0;
        switch (key) {
            case -11 : {
                gameKey = 196608;
            }
                break;
            case -7 : {
                gameKey = 131072;
            }
                break;
            case -6 : {
                gameKey = 65536;
            }
                break;
            case -5 :
            case 53 : {
                gameKey = 16;
            }
                break;
            case -4 :
            case 5 :
            case 54 : {
                gameKey = 1;
            }
                break;
            case -3 :
            case 2 :
            case 52 : {
                gameKey = 2;
            }
                break;
            case -2 :
            case 6 :
            case 56 : {
                gameKey = 8;
            }
                break;
            case -1 :
            case 1 :
            case 50 : {
                gameKey = 4;
            }
                break;
            case 35 : {
                gameKey = 64;
            }
                break;
            case 42 : {
                gameKey = 32;
            }
                break;
            case 48 : {
                gameKey = 128;
            }
                break;
            case 49 : {
                gameKey = 256;
            }
                break;
            case 51 : {
                gameKey = 1024;
            }
                break;
            case 55 : {
                gameKey = 8192;
            }
                break;
            case 57 : {
                gameKey = 32768;
            }
                break;
        }
        pendingKey = gameKey;
        // Example with the buffer empty: three presses fill slots 0, 1 and 2. The head then wraps
        // to 0, meets the tail, and moves the tail to 1, the oldest entry.
        keyHistory[keyHistoryHead] = pendingKey;
        keyHistoryHead++;
        if (keyHistoryHead >= 3) {
            keyHistoryHead = 0;
        }
        if (keyHistoryHead == keyHistoryTail) {
            keyHistoryTail++;
            if (keyHistoryTail >= 3) {
                keyHistoryTail = 0;
            }
        }
        // The menu input receives the raw key code, not the translated bit.
        input.handleKey(key);
    }

    public final void keyReleased(int keyCode) {
        // 65536 survives a release so a paint can still act on it, while any other key must be
        // seen by a paint before it is released.
        if (pendingKey != 65536) {
            pendingKey = 0;
        }
    }

    public final void pointerPressed(int x, int y) {
        GameMenu.handlePointer(x, y);
    }

    public final int getPendingKey() {
        return pendingKey;
    }

    public final void clearPendingKey() {
        pendingKey = 0;
    }

    /**
     * Hiding the screen during play (state 2) moves to menu state 1013.
     */
    public final void hideNotify() {
        if (state == 2) {
            GameMenu.changeState(1013);
            return;
        }
        if (state == 1013) {
            GameMenu.changeState(1013);
        }
    }
}
