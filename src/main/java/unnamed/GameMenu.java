/*
 * Runs the menu and side screens of a card game whose current screen is the integer
 * GameScreen.state. changeState first frees the images held by the screen being left and then
 * loads what the new screen draws. render runs once per frame in two passes: the first advances
 * timers, wraps indices and loads images on demand, the second draws. handleKey reads the canvas's
 * pending key, and handlePointer turns touch points into key presses or cursor positions. All
 * state is static and shared through canvas, so a GameScreen must be passed to the constructor
 * before any handler runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every field is static, so all instances share one menu state, and the last GameScreen passed to
 * the constructor is the one every method uses.
 */
public final class GameMenu
		implements Constants, GameConfig {
	/**
	 * Set by the one-argument constructor. It is used for injected key presses, pending-key reads,
	 * the table background and the round fields reset from the options menu.
	 */
	public static GameScreen canvas;

	/**
	 * This file fills three slots on entering state 33: slot 8 and the two slots named by
	 * GraphicsUtil.randomIndices. Restarting from state 1017 nulls those same three.
	 */
	public static Image[] portraitImages = new Image[9];
	private static String[] logoNames = { "logo_1", "logo_2" };
	private static Image[] logoImages = new Image[logoNames.length]; // splash screen logo frames
	/**
	 * Index of the logo drawn on each splash frame. It advances every 2000 ms and stays on the
	 * last logo once splashDone is set.
	 */
	private static int logoIndex;
	/**
	 * splashStartMillis marks when the current logo appeared. frameMillis is stamped after each
	 * splash draw, so the timing test in render compares the previous frame's time with that
	 * start.
	 */
	private static long splashStartMillis, // splash screen animation timing
			frameMillis;
	/**
	 * splashFirst is cleared on the first rendered splash frame, and nothing in this class sets it
	 * again.
	 */
	private static boolean splashDone = false, // logo animation complete flag
			splashFirst = true; // first frame flag

	/**
	 * Written at the top of every changeState call, so it names the state left by the latest
	 * transition. Help and About return to it.
	 */
	private static int previousState;
	private static String[] backgroundNames; // main menu background image
	static {
		backgroundNames = new String[] { "backGround" };
	}
	private static String[] mainMenuItems; // main menu option labels
	static {
		mainMenuItems = new String[] { "游戏体验", // "GAME EXP"
				"开始游戏", // "START GAME"
				"继续游戏", // "CONTINUE GAME"
				"声音:", // "SOUND:"
				"游戏帮助", // "GAME HELP"
				"关于游戏", // "ABOUT GAME"
				"退出游戏" // "EXIT GAME"
		};
	}
	private static Image[] backgroundImages;
	static {
		backgroundImages = new Image[backgroundNames.length];
	}
	/**
	 * Shared by the main menu (1001) and the options menu (1013). Leaving either resets it to 0,
	 * and entering 1001 sets it to 1.
	 */
	private static int menuIndex;
	/**
	 * Lowest index the main menu wraps back to. Entering 1001 sets it to 1, so wrapping keeps
	 * menuIndex in 1..6.
	 */
	private static int menuMin;
	/**
	 * Set when main-menu item 0 is chosen and cleared on entering 1001. While it is set,
	 * continuing or restarting from state 1017 uses up a hireCount entry.
	 */
	private static boolean playFlag;
	/**
	 * Compared with PaymentScreen.counts[7]. Each increment is followed by
	 * PaymentScreen.saveRecord, and reaching the limit opens payment state 1019 instead.
	 */
	static int hireCount;
	private static int soundState; // current sound state index
	private static String[] onOffLabels; // sound on/off labels
	static {
		// soundState 0 pairs with MidiPlayer volume 100 and 1 with volume 0. It also indexes
		// onOffLabels when the sound row is drawn.
		soundState = 0;
		onOffLabels = new String[] { "开", // "ON"
				"关" // "OFF"
		};
	}

	public static int stageIndex;
	/**
	 * Shared backdrop. Help and About load map frame 0, while Options and 1015 load "backGround".
	 * Leaving 1003, 1004 or 1013 nulls it.
	 */
	private static Image menuBackground;
	private static String[] helpMenuItems; // help menu option labels
	static {
		// Order matters: handleKey's 1013 switch runs resume on 0, sound on 1, help on 2, about on
		// 3 and return-to-main-menu on 4.
		helpMenuItems = new String[] {
				"返回游戏", // "CONTINUE GAME"
				"声音:", // "SOUND:"
				"帮助", // "HELP"
				"关于", // "ABOUT"
				"返回主菜单" // "GOBACK MENU"
		};
	}

	private static Image clearImage; // '清除数据'图像

	/**
	 * Chip price taken from scoreThresholds when a girl is confirmed in 1012. State 1018 shows the
	 * portrait only if Score.chips covers it, and the chips are deducted and saved when 1018 is
	 * left.
	 */
	private static int selectedPrice;

	/**
	 * Grid cell 0..7, computed as cursorCol + cursorRow * 4. Its head frame is kept when 1012 is
	 * left.
	 */
	private static int selectedGirl;

	private static String[] girlDescriptions;
	static { // 美女简介
		// Eight entries, one for each cell of the 4x2 grid, read at cursorCol + (cursorRow << 2)
		// by drawGirlGrid.
		girlDescriptions = new String[] { "清水佐纪:玉女掌门人|押一倍",
				"石村舞波:我可是你的心爱了|押两倍",
				"熊井友理奈:输了人就是你的了|押三倍",
				"须藤茉麻:天下第一大美女|押四倍",
				"菅谷梨沙子:优雅脱俗的女人|押五倍",
				"夏烧雅:性感小美人|押六倍",
				"德永千奈美:我可是乖乖女哦|押七倍",
				"嗣永桃子:没见过魔鬼身材吧|押八倍" };
	}

	private static String[] priceTexts;
	static {
		// Entry 0 is the grid title drawn at y 22. Entry 1 is placed between a girl's description
		// and her price.
		priceTexts = new String[] { "挑选美女",
				"|送花就能看美女哦。需" };
	}

	public static Image[] headImages; // 角色头像
	static {
		// Frames 0..7 are the eight grid cells. Frame 8 is drawn centred behind them as the grid
		// backdrop.
		headImages = new Image[9];
	}

	private static Image[] girlImages; // 美女外景照
	static {
		girlImages = new Image[sceneNames.length];
	}
	/**
	 * render wraps this into 0..tileData[0].length - 2. In state 1010 it indexes rewardTable and
	 * chooses the shop action.
	 */
	private static int shopIndex; // 当前选项索引
	/**
	 * Reset to screenWidth and lowered by 3 each frame. With a width of 240 it reaches 0 after 80
	 * frames and is reset on the 81st, when it drops below zero.
	 */
	private static int shopOffset; // 文字滚动效果累计量
	private static Image[] shopItemImages; // 美女头像
	static {
		shopItemImages = new Image[headNames.length];
	}
	private static Image[] girlPhotos; // 美女照片
	static {
		girlPhotos = new Image[8];
	}
	private static Image[] extraImages; // 写真馆背景图片
	static {
		extraImages = new Image[bgNames.length];
	}
	private static int cursorCol; // 光标在网格列中的位置
	private static int cursorRow; // 光标在网格行中的位置
	private static int blinkCounter; // 光标闪烁效果累计量
	/**
	 * Rectangle colour chosen by the blinkCounter cycle in render for states 1008 and 1012.
	 */
	private static int blinkColor;
	private static boolean buyPending; // purchase confirmation shown
	public static int[] girlOwned; // 1 if the girl is bought, 0 otherwise
	static {
		// Six entries indexed by cursorCol + cursorRow * 3, one for each cell of the 3x2 shop
		// grid.
		girlOwned = new int[] { 0, 0, 0, 0, 0, 0 };
	}
	private static boolean showGirlPhoto; // 显示美女照片
	/**
	 * Set to 80, 10, 20 or 40 by the shop items, or to cell + 1 (1..8) by the girl grid, where it
	 * also becomes GameTable.baseScore.
	 */
	public static int selectedMode;
	static {
		selectedMode = 10;
	}
	private static Image[] bankImages;
	static {
		// Loaded on entering 1009. Only entry 0 is drawn.
		bankImages = new Image[mapNames.length];
	}

	private static String[] girlMenuItems;
	static {
		girlMenuItems = new String[] { "送花给她",
				"继续游戏",
				"重新挑战" };
	}

	/**
	 * render wraps it into 0..2, and handlePointer sets it from the touched row. changeState reads
	 * it when 1017 is left, to decide whether to free the table images.
	 */
	private static int girlMenuIndex;

	/**
	 * Runs 1..19 in drawGirlMenu: yellow for 1..9, red for 10..19, then back to 0, a 19-frame
	 * cycle.
	 */
	private static int menuBlinkCounter;

	/**
	 * Loaded on entering 1018 only when Score.chips covers selectedPrice. render repeats that
	 * check before drawing it.
	 */
	private static Image girlPortrait;

	static {
		// Runs once when the class is initialised. The instance is not stored here, so any effect
		// comes from MidiPlayer's constructor.
		new MidiPlayer();
	}

	public GameMenu() {

	}

	/**
	 * Leaves the current state and enters newState. The first switch releases images held by the
	 * state being left, and the second loads what the new state draws. previousState is captured
	 * before the assignment so Help and About can return to the screen that opened them.
	 */
	public static final void changeState(int newState) {
		previousState = GameScreen.state;
		switch (GameScreen.state) {
		case 1003:
			menuBackground = null;
			break;

		case 1000:
			for (int i = 0; i < logoNames.length; i++) {
				logoImages[i] = null;
			}
			break;

		// Resetting menuIndex to 0 here is overridden when 1001 is entered again, because entering
		// sets it to 1.
		case 1001:
			for (int i = 0; i < backgroundNames.length; i++) {
				backgroundImages[i] = null;
			}

			menuIndex = 0;
			break;

		case 1004:
			menuBackground = null;
			break;

		case 1006:
			for (int i = 0; i < sceneNames.length; i++) {
				girlImages[i] = null;
			}

			break;

		case 1008:
			for (int i = 0; i < headNames.length; i++) {
				shopItemImages[i] = null;
			}
			break;

		// Keeps the head frames at selectedGirl and randomIndices[1] and nulls the rest, including
		// backdrop frame 8 unless it matches one of them.
		case 1012:
			for (int i = 0; i < 9; i++) {
				if ((i != selectedGirl) && (i != GraphicsUtil.randomIndices[1])) {
					headImages[i] = null;
				}
			}

			// Both cursor fields are shared with the 3x2 shop grid, so they are reset to the
			// top-left cell.
			cursorCol = (cursorRow = 0);
			break;

		case 1013:
			menuIndex = 0;
			menuBackground = null;
			break;

		case 1014:
			clearImage = null;
			break;

		case 1016:
			for (int i = 0; i < bgNames.length; i++) {
				extraImages[i] = null;
			}
			// Frees only the photo of the cell the cursor is on. The index is cursorCol +
			// cursorRow * 3, so column 2, row 1 frees photo 5.
			girlPhotos[(cursorCol + cursorRow * 3)] = null;
			break;

		case 1017:
			// Only the restart item drops the table background and both head frames. Continuing
			// keeps them for state 33.
			if (girlMenuIndex == 2) {
				canvas.background = null;
				GraphicsUtil.headImages[selectedGirl] = null;
				GraphicsUtil.headImages[GraphicsUtil.randomIndices[1]] = null;
			}
			break;

		case 1018:
			girlPortrait = null;
			GraphicsUtil.particleImage = null;
			// The price is paid on leaving the reward screen, and only when affordable. With 500
			// chips and a price of 300, 200 remain and are saved; with 200 chips nothing is taken.
			if (Score.chips >= selectedPrice) {
				Score.chips -= selectedPrice;
				SaveData.save();
			}

			break;

		case 1019:
			PaymentScreen.releaseImage();
			break;

		}

		// Set between the two switches, so the release pass sees the old state and the load pass
		// sees the new one.
		GameScreen.state = newState;

		switch (GameScreen.state) {
		case 18:
			// The splash screen moves to state 18 when its logos finish.
			GraphicsUtil.loadImages();
			break;

		case 33:
			// Slot 8 gets the "role" frame and the two player frames go to the slots named by
			// randomIndices. The restart item in state 1017 frees these same three slots, and
			// the table background is dropped there too.
			canvas.background = GraphicsUtil.loadImage("table");
			portraitImages[8] = GraphicsUtil.loadImageFrame("role", 0);
			portraitImages[GraphicsUtil.randomIndices[0]] = GraphicsUtil.loadImageFrame("players",
					GraphicsUtil.randomIndices[0]);
			portraitImages[GraphicsUtil.randomIndices[1]] = GraphicsUtil.loadImageFrame("players",
					GraphicsUtil.randomIndices[1]);
			break;

		case 1003:
			menuBackground = GraphicsUtil.loadImageFrame("map", 0);
			GraphicsUtil.needsLayout = true;
			break;

		case 1004:
			menuBackground = GraphicsUtil.loadImageFrame("map", 0);
			GraphicsUtil.needsLayout = true;
			break;

		case 1000:
			for (int i = 0; i < logoNames.length; i++) {
				logoImages[i] = GraphicsUtil.loadImage(logoNames[i]);
			}
			// Only splashDone is cleared here, so the logo timing starts from whatever logoIndex
			// and splashFirst already hold.
			splashDone = false;
			break;

		case 1001: {
			playFlag = false;
			menuMin = 1;
			menuIndex = 1;

			for (int i1 = 0; i1 < backgroundNames.length; i1++) {
				backgroundImages[i1] = GraphicsUtil.loadImage(backgroundNames[i1]);
			}

			break;
		}
		case 1006:
			// Starts the scrolling text at the right edge.
			shopOffset = GameScreen.screenWidth;

			for (int i = 0; i < sceneNames.length; i++) {
				girlImages[i] = GraphicsUtil.loadImage(sceneNames[i]);
			}
			break;

		case 1008:
			for (int i = 0; i < headNames.length; i++) {
				shopItemImages[i] = GraphicsUtil.loadImage(headNames[i]);
			}

			// Entry 0 of these is the shop backdrop drawn by drawPhotoShop.
			for (int i = 0; i < bgNames.length; i++) {
				extraImages[i] = GraphicsUtil.loadImage(bgNames[i]);
			}
			break;

		case 1009:
			for (int i = 0; i < mapNames.length; i++) {
				bankImages[i] = GraphicsUtil.loadImage(mapNames[i]);
			}

			break;

		case 1010:
			GraphicsUtil.needsLayout = true;
			break;

		case 1012: // GIRL LIST
			for (int i = 0; i < 9; i++) {
				headImages[i] = GraphicsUtil.loadImageFrame("head", i);
			}

			GraphicsUtil.needsLayout = true;
			break;

		case 1013:
			menuBackground = GraphicsUtil.loadImage("backGround");
			break;

		case 1014:
			clearImage = GraphicsUtil.loadImageFrame("clearRMS", 0);
			break;

		case 1015:

			menuBackground = GraphicsUtil.loadImage("backGround");
			break;

		case 1016:
			// The photo itself is loaded on demand in render once a purchase is shown or the cell
			// is already owned.
			showGirlPhoto = false;
			break;

		case 1017:
			break;
		case 1018:
			if (Score.chips >= selectedPrice) {
				girlPortrait = GraphicsUtil.loadImageFrame("girl", selectedGirl);
			}

			// The flower particles are started whether or not the portrait is affordable, but
			// render draws them only in the affordable branch.
			GraphicsUtil.particleImage = GraphicsUtil.loadImage("flower");
			GraphicsUtil.initParticles(GameScreen.screenWidth >> 1, 0, 0,
					GameScreen.screenHeight);
			break;

		case 1019:
			PaymentScreen.loadImage();
			break;

		}
	}

	/**
	 * The first switch corrects indices that handleKey may have pushed one past either end, so the
	 * second switch never draws with an index out of range.
	 */
	public static final void render(Graphics g) {
		switch (GameScreen.state) {
		case 1000:
			if (splashFirst) {
				splashStartMillis = System.currentTimeMillis();
				splashFirst = false;
			}

			// Once 2000 ms have passed, the next logo is shown. Past the last logo the index steps
			// back and splashDone is set. With two logos, logo 0 and logo 1 each stay about 2 s,
			// then the draw pass calls changeState(18).
			if (frameMillis - splashStartMillis > 2000L) {
				splashStartMillis = System.currentTimeMillis();
				logoIndex++;

				if (logoIndex == logoNames.length) {
					logoIndex--;
					splashDone = true;
				}
			}
			break;

		case 1001: // Main Menu
			// With menuMin 1 and seven items, index 7 wraps to 1 and index 0 wraps to 6.
			if (menuIndex > mainMenuItems.length - 1) {
				menuIndex = menuMin;
			} else if (menuIndex < menuMin) {
				menuIndex = mainMenuItems.length - 1;
			}

			break;

		case 1006: // Photo Shop
			if (shopIndex < 0) {
				// If tileData[0].length were 8, shopIndex would cycle through 0..6.
				shopIndex = tileData[0].length - 2;
			} else if (shopIndex > tileData[0].length - 2) {
				shopIndex = 0;
			}

			if ((shopOffset -= 3) < 0) {
				shopOffset = GameScreen.screenWidth;
			}
			break;

		case 1008:

			// The counter is read twice in a frame once the first test fails. Frames start at 0,
			// 1, 2, 3, 5, 7 and 9: yellow is set for 0..2 and kept at 3 and 5, magenta is set at 7
			// and 9, and 9 resets to 0, giving 5 yellow and 2 magenta frames.
			if ((blinkCounter++) < 3) {
				blinkColor = 0xFFFF00;
			} else if ((blinkCounter++) > 6) {
				blinkColor = 0xFF00FF;

				if (blinkCounter > 10) {
					blinkCounter = 0;
				}
			}

			// The shop grid is 3 columns by 2 rows, and each axis wraps around.
			if (cursorCol > 2) {
				cursorCol = 0;
			} else if (cursorCol < 0) {
				cursorCol = 2;
			}

			if (cursorRow > 1) {
				cursorRow = 0;
			} else if (cursorRow < 0) {
				cursorRow = 1;
			}
			break;

		// select girl
		case 1012:

			if ((blinkCounter++) < 3) {
				blinkColor = 0xFFFF00;
			} else if ((blinkCounter++) > 6) {
				blinkColor = 0xFF00FF;

				if (blinkCounter > 10) {
					blinkCounter = 0;
				}
			}

			// The girl grid is 4 columns by 2 rows, and each axis wraps around.
			if (cursorCol > 3) {
				cursorCol = 0;
			} else if (cursorCol < 0) {
				cursorCol = 3;
			}

			if (cursorRow > 1) {
				cursorRow = 0;
			} else if (cursorRow < 0) {
				cursorRow = 1;
			}

			break;

		case 1013: // "Options" Menu

			if (menuIndex > helpMenuItems.length - 1) {
				menuIndex = 0;
			} else if (menuIndex < 0) {
				menuIndex = helpMenuItems.length - 1;
			}

			break;

		case 1016: // Photo Window
			if ((showGirlPhoto)
					&& (girlPhotos[(cursorCol + cursorRow * 3)] == null)) {
				girlPhotos[(cursorCol + cursorRow * 3)] =
						GraphicsUtil.loadImageFrame("girl", cursorCol + cursorRow * 3);
			} else if ((girlOwned[(cursorCol + cursorRow * 3)] == 1)
					&& (girlPhotos[(cursorCol + cursorRow * 3)] == null)) {
				girlPhotos[(cursorCol + cursorRow * 3)] =
						GraphicsUtil.loadImageFrame("girl", cursorCol + cursorRow * 3);
			}
			break;

		case 1017:
			if (girlMenuIndex < 0) {
				girlMenuIndex = girlMenuItems.length - 1;
			} else if (girlMenuIndex > girlMenuItems.length - 1) {
				girlMenuIndex = 0;
			}
			break;

		case 1018:
			GraphicsUtil.updateParticles();
			break;
		}

		switch (GameScreen.state) {
		case 1000:
			// The background is cleared to 0xFFFFFF. Anchor 3 centres the logo on both axes.
			GraphicsUtil.clearScreen(g, 16777215);
			g.drawImage(logoImages[logoIndex], GameScreen.screenWidth >> 1,
					GameScreen.screenHeight >> 1, 3);
			// This stamp is read by the timing test on the next frame.
			frameMillis = System.currentTimeMillis();
			if (splashDone) {
				changeState(18);
			}

			break;

		case 1001: // 主页菜单
			GraphicsUtil.clearScreen(g, 2692381);
			g.drawImage(backgroundImages[0], GameScreen.screenWidth >> 1,
					GameScreen.screenHeight >> 1, 3);
			g.setColor(16776960);

			// Only the selected item is drawn, at y 290 with anchor 17 (centred horizontally, top
			// edge). Row 3 gets the sound label appended, so soundState 1 shows "声音:关".
			if (menuIndex != 3) {
				g.drawString(mainMenuItems[menuIndex],
						GameScreen.screenWidth >> 1, 290, 17);
			} else {
				g.drawString(mainMenuItems[menuIndex]
						+ onOffLabels[soundState],
						GameScreen.screenWidth >> 1, 290, 17);
			}

			break;

		case 1002:
			break;

		case 1003: // Help
			GraphicsUtil.clearScreen(g, 2692381);
			g.drawImage(menuBackground, GameScreen.screenWidth >> 1,
					GameScreen.screenHeight >> 1, 3);
			GraphicsUtil.drawAlignedText(g, "帮助", 0, 3, (byte) 1, 16777215);
			// The text box starts one lineHeight below the title and is two line heights shorter
			// than the backdrop.
			GraphicsUtil
					.drawWrappedText(
							g,
							"[操作说明]|<叫牌>|0键：不叫|1/2/3键：叫1分2分3分|<打牌>|4/6/左/右键：移动光标|2/上键：选择牌|8/下键：取消选择|5/确定键：出牌或过牌|右软键：调出菜单",
							3, 3 + lineHeight,
							menuBackground.getWidth(),
							menuBackground.getHeight() - (lineHeight << 1), (byte) 0,
							0xFF00FF);
			drawSoftKeys(g, false, true); // 退出

			break;

		case 1004: // About Menu
			GraphicsUtil.clearScreen(g, 2692381);
			g.drawImage(menuBackground, GameScreen.screenWidth >> 1,
					GameScreen.screenHeight >> 1, 3);
			GraphicsUtil.drawAlignedText(g, "关于", 0, 3, (byte) 1, 16777215);
			GraphicsUtil
					.drawWrappedText(
							g,
							PaymentScreen.aboutText[0],
							3,
							3 + lineHeight,
							menuBackground.getWidth(),
							menuBackground.getHeight() - (lineHeight << 1), (byte) 0,
							0xFF00FF);
			drawSoftKeys(g, false, true); // 退出

			break;

		case 1005:
			break;

		case 1006:
			break;

		case 1008:
			drawPhotoShop(g);
			break;

		case 1009:
			g.drawImage(bankImages[0], GameScreen.screenWidth >> 1,
					GameScreen.screenHeight >> 1, 3);
			// The bank rows sit at 0, 2, 3 and 4 font heights from the top.
			GraphicsUtil.drawAlignedText(g, "赌博银行", 0, 0, (byte) 1, 16711935);
			GraphicsUtil.drawAlignedText(g, "一次可充值1000两", 0,
					font.getHeight() << 1, (byte) 1, 16711935);
			GraphicsUtil.drawAlignedText(g, "确定要充值吗?", 0, font.getHeight() * 3,
					(byte) 1, 16711935);
			GraphicsUtil.drawAlignedText(g, "你的金钱：" + Score.chips, 0,
					font.getHeight() << 2, (byte) 1, 16711935);
			drawSoftKeys(g, true, true);// 确定退出

			break;

		case 1010:
			break;

		case 1011:
			break;

		case 1012:
			drawGirlGrid(g);
			break;

		case 1013:
			g.drawImage(menuBackground, GameScreen.screenWidth >> 1,
					GameScreen.screenHeight >> 1, 3);
			g.setColor(16776960);

			// Row 1 of the options menu is the sound row, so it shows the on/off label.
			if (menuIndex != 1) {
				g.drawString(helpMenuItems[menuIndex],
						GameScreen.screenWidth >> 1, 290, 17);
			} else {
				g.drawString(helpMenuItems[menuIndex]
						+ onOffLabels[soundState],
						GameScreen.screenWidth >> 1, 290, 17);
			}

			break;

		case 1014:
			g.drawImage(clearImage, GameScreen.screenWidth >> 1,
					GameScreen.screenHeight >> 1, 3);
			break;

		case 1016: // Photo Window
			// buyPending without showGirlPhoto means the last purchase failed, so the shortage
			// message is shown.
			if (buyPending) {
				if (!showGirlPhoto) {
					GraphicsUtil.drawAlignedText(g, "你的金钱不够,等有钱了再来吧", 0,
							3 * font.getHeight(), (byte) 1, 16711935);
				} else { // 显示照片
					g.drawImage(girlPhotos[(cursorCol + cursorRow * 3)],
							GameScreen.screenWidth >> 1,
							GameScreen.screenHeight >> 1, 3);
				}
			}

			// An owned cell shows its photo and returns. An unowned cell shows the purchase
			// prompt.
			if (girlOwned[(cursorCol + cursorRow * 3)] == 0) {
				GraphicsUtil.drawAlignedText(g, "确定购买她吗?", 0, 2 * font.getHeight(),
						(byte) 1, 16711935);
			} else {
				g.drawImage(girlPhotos[(cursorCol + cursorRow * 3)],
						GameScreen.screenWidth >> 1,
						GameScreen.screenHeight >> 1, 3);
				return;
			}
			break;

		case 1017:
			drawGirlMenu(g);
			return;

		case 1018:
			g.drawImage(canvas.background, GameScreen.screenWidth >> 1,
					GameScreen.screenHeight >> 1, 3);

			// This is the same affordability test that decided in changeState whether girlPortrait
			// was loaded.
			if (Score.chips >= selectedPrice) {
				g.drawImage(girlPortrait, GameScreen.screenWidth >> 1,
						GameScreen.screenHeight >> 1, 3);
				g.setColor(255, 0, 0);
				g.drawString("毛哥，你好厉害！谢谢哦。", GameScreen.screenWidth >> 1,
						GameScreen.screenHeight - font.getHeight() - 3, 17);
				GraphicsUtil.drawParticles(g);
			} else {
				g.setColor(16776960);
				g.drawString("您的钱不够，", GameScreen.screenWidth >> 1,
						GameScreen.screenHeight >> 1, 17);
				g.drawString("再接再厉吧！", GameScreen.screenWidth >> 1,
						(GameScreen.screenHeight >> 1) + lineHeight, 17);
			}
			break;

		case 1019:
			PaymentScreen.drawPayPanel(g);
			break;
		}

	}

	/**
	 * Most cases pass key codes such as -5, -6 or -7 to canvas.keyPressed, so touch input goes
	 * through the same key path. The coordinates are fixed pixel values.
	 */
	public static void handlePointer(int x, int y) {
		switch (GameScreen.state) {
		case 1000:
			break;
		case 1012:
			// Taps in the bottom band below y 290 press -6 at the left edge and -7 at the right
			// edge.
			if ((x < 52) && (y > 290)) {
				canvas.keyPressed(-6);
			} else if ((x > 186) && (y > 290)) {
				canvas.keyPressed(-7);
			}

			// The grid starts at 37,54 with 37-pixel cells, so x 120, y 100 gives column 2, row 1.
			// The box ends with the fourth column and the second row.
			if ((x > 37) && (y > 54) && (x < 185) && (y < 128)) {
				GraphicsUtil.needsLayout = true;
				cursorCol = ((x - 37) / 37);
				cursorRow = ((y - 54) / 37);
			}
			
			break;

		case 1001:
			// 0:游戏体验|1:开始游戏|2:继续游戏|3:声音:|4:游戏帮助|5:关于游戏|6:退出游戏
			handleSoftKey(x, y);
			break;

		case 1003:// HELP
			if ((x > (GameScreen.screenWidth - font.stringWidth("退出")))
					&& (y > (GameScreen.screenHeight - font.getHeight()))) {
				canvas.keyPressed(-7);
			}
			break;

		case 1004:
			if ((x > (GameScreen.screenWidth - font.stringWidth("退出")))
					&& (y > (GameScreen.screenHeight - font.getHeight()))) {
				canvas.keyPressed(-7);
			}
			break;

		case 1013:// Options
			handleSoftKey(x, y);
			break;

		case 1014: // Clear Progress Panel
			if ((x > 28) && (x < 59) && (y > 169) && (y < 193)) {
				canvas.keyPressed(-6);
			} else if ((x > 181) && (x < 212) && (y > 169) && (y < 193)) {
				canvas.keyPressed(-7);
			}
			break;

		case 1005:
			break;

		case 27:
			if ((x >= 0) && (y >= 0)) {
				// In states 27, 4 and 3, any point with non-negative coordinates counts as a tap.
				changeState(1001);
			}
			break;

		case 4:
			if ((x >= 0) && (y >= 0)) {
				// Sets the state directly rather than through changeState, so no images are
				// released or loaded.
				GameScreen.state = 1;
			}
			break;
		case 3:
			if ((x > -1) && (y > -1)) {
				canvas.keyPressed(-5);
			}
			break;

		case 1016:
			break;

		case 1017: // Girl Menu
			// ox is the top of the first item. The row is (y - ox) / font height, so with a screen
			// height of 320 and a font height of 16, ox is 130 and y 150 selects row 1.
			int ox = (GameScreen.screenHeight >> 1) - 30;
			if ((x > ((GameScreen.screenWidth - font.stringWidth(girlMenuItems[0])) >> 1))
					&& (x < (((GameScreen.screenWidth - font
							.stringWidth(girlMenuItems[0])) >> 1) + font
							.stringWidth(girlMenuItems[0])))
					&& (y > ((GameScreen.screenHeight >> 1) - 30))
					&& (y < ((GameScreen.screenHeight >> 1) - 30 + 3 * lineHeight))) {
				if ((y - ox) / font.getHeight() == 0)
					girlMenuIndex = 0;
				if ((y - ox) / font.getHeight() == 1)
					girlMenuIndex = 1;
				if ((y - ox) / font.getHeight() == 2)
					girlMenuIndex = 2;
			}
			// -5 is sent even for taps outside the item box, so any tap acts on the current item.
			canvas.keyPressed(-5);
			break;

		case 1018:
			// Any tap leaves the reward screen, and leaving is when changeState deducts the price.
			changeState(1017);
			break;

		case 1019:
			PaymentScreen.handlePointerPress(x, y);
			break;
		}

	}

	// Main Menu handler, Options
	private static void handleSoftKey(int x, int y) {
		// The band below y 280 is split at x 63 and x 175. For example, x 100, y 300 falls in the
		// middle and presses -5.
		if ((x < 63) && (y > 280)) {
			canvas.keyPressed(-3);
		} else if ((x > 175) && (y > 280)) {
			canvas.keyPressed(-4);
		} else if ((x > 62) && (y > 280) && (x < 176)) {
			canvas.keyPressed(-5);
		}
	}

	/**
	 * keyCode is used only in state 1019. Every other state reads canvas.getPendingKey, where 1,
	 * 2, 4 and 8 move, 16 or 65536 act on the current item, and 131072 (or 196608 in some states)
	 * leaves.
	 */
	public final void handleKey(int keyCode) {

		switch (GameScreen.state) {
		case 1000:
			break;

		case 1001: { // Main Menu
			int i;

			if ((i = canvas.getPendingKey()) == 1) {

				// The index may pass either end here; render wraps it before the next draw.
				menuIndex++;
				canvas.clearPendingKey();
			} else if (i == 2) {

				menuIndex--;
				canvas.clearPendingKey();
			} else if ((i == 16) || (i == 65536)) {
				switch (menuIndex) {
				case 0:
					playFlag = true;
					// Item 0 uses one limited entry per visit and goes to payment state 1019 once
					// hireCount reaches PaymentScreen.counts[7].
					if (hireCount < PaymentScreen.counts[7]) {
						hireCount++;
						PaymentScreen.saveRecord();
						changeState(1012);
					} else {
						changeState(1019);
					}
					break;
				case 1:

					// Starting and continuing both require PaymentScreen.paidAmount to reach
					// counts[5]. Otherwise the payment screen opens.
					if (PaymentScreen.paidAmount >= PaymentScreen.counts[5]) {
						stageIndex = 0;
						changeState(1014);// 游戏开始
					} else {
						changeState(1019);
					}
					break;
				case 2:
					if (PaymentScreen.paidAmount >= PaymentScreen.counts[5]) {
						SaveData.load();
						stageIndex = 0;
						changeState(1012);
					} else {
						changeState(1019);
					}
					break;
				case 3: // 声音
					if (soundState == 0) {
						soundState = 1;
						MidiPlayer.volume = 0;
					} else if (soundState == 1) {
						soundState = 0;
						MidiPlayer.volume = 100;
					}
					break;
				case 4: // 帮助
					changeState(1003);
					break;
				case 5: // 关于
					changeState(1004);
					break;
				case 6: // 退出
					canvas.midlet.notifyDestroyed();
					break;
				default:
					break;
				}
			}
			// Cleared on every pass, even when no key matched, so unused input does not carry into
			// the next frame.
			canvas.clearPendingKey();
			break;
		}

		case 1002:
			break;

		case 1003: { // Help
			int i2;

			if ((i2 = canvas.getPendingKey()) == 8) {
				// Scrolling stays within 0..GraphicsUtil.hiddenLines.
				if (GraphicsUtil.scrollTop < GraphicsUtil.hiddenLines) {
					GraphicsUtil.scrollTop++;
				}

				canvas.clearPendingKey();
			} else if (i2 == 4) {
				if (GraphicsUtil.scrollTop > 0) {
					GraphicsUtil.scrollTop--;
				}

				canvas.clearPendingKey();
			} else if ((i2 == 131072) || (i2 == 196608)) {
				// changeState reloads whatever the returned-to state needs. Back in 1001,
				// menuIndex is set to 1 again.
				changeState(previousState);
				canvas.clearPendingKey();
			}

			break;
		}

		case 1004: { // about
			int i2;

			if ((i2 = canvas.getPendingKey()) == 8) {
				if (GraphicsUtil.scrollTop < GraphicsUtil.hiddenLines) {
					GraphicsUtil.scrollTop++;
				}

				canvas.clearPendingKey();
			} else if (i2 == 4) {
				if (GraphicsUtil.scrollTop > 0) {
					GraphicsUtil.scrollTop--;
				}
				canvas.clearPendingKey();
			} else if ((i2 == 131072) || (i2 == 196608)) {
				changeState(previousState);
				canvas.clearPendingKey();
			}
			break;
		}

		case 1005:
			break;

		case 1006: { // Photo Shop
			int i;
			// getPendingKey is read twice. Keys 4 and 2 step back, 8 and 1 step forward, and each
			// step restarts the scroll at the right edge.
			if (canvas.getPendingKey() != 4 && (i = canvas.getPendingKey()) != 2) {
				if (i != 8 && i != 1) {
					if (i == 16 || i == 65536) {
						changeState(1010);
					} else if (i == 131072) {
						changeState(1001);
					}

					break;
				}
				shopIndex++;
				shopOffset = GameScreen.screenWidth;
				break;
			}
			shopIndex--;
			shopOffset = GameScreen.screenWidth;
			break;
		}

		case 1008: { // Photo Shop
			int i;

			// The 3x2 cursor may pass its bounds here; render wraps it. Confirming opens the photo
			// window for the current cell.
			if ((i = canvas.getPendingKey()) == 1) {
				cursorCol++;
			} else if (i == 2) {
				cursorCol--;
			} else if (i == 4) {
				cursorRow--;
			} else if (i == 8) {
				cursorRow++;
			} else if ((i == 16) || (i == 65536)) {
				changeState(1016);
				break;
			} else if (i == 131072) {
				changeState(1006);
			}

			break;
		}

		case 1009: { // coin panel
			int i;
			if (canvas.getPendingKey() == 16
					|| (i = canvas.getPendingKey()) == 65536) {
				// Each confirm adds 1000 chips and saves at once.
				Score.chips += 1000;
				SaveData.save();
			} else if (i == 131072) {
				changeState(1006);
			}
			canvas.clearPendingKey();
			break;
		}

		case 1010: { // Photo Shop Menu
			int i;

			if (((i = canvas.getPendingKey()) == 16) || (i == 65536)) {
				// rewardTable[shopIndex] is the least number of chips each shop item needs. With
				// fewer chips the player goes back to the shop list.
				if (Score.chips < rewardTable[shopIndex]) {
					changeState(1006);
				} else {
					switch (shopIndex) {
					case 0:
						changeState(1008);
						break;
					case 1:
						selectedMode = 80;
						pickOpponent();
						changeState(33);
						break;
					case 2:
						selectedMode = 10;
						pickOpponent();
						changeState(33);
						break;
					case 3:
						changeState(1009);
						break;
					case 4:
						selectedMode = 20;
						pickOpponent();
						changeState(33);
						break;
					case 5:
						selectedMode = 40;
						pickOpponent();
						changeState(33);
						break;
					default:
						break;
					}
				}
			}
			break;
		}

		case 1011:
			break;

		case 1012: { // Girl List
			int i;

			if ((i = canvas.getPendingKey()) == 1) {
				cursorCol++;
				GraphicsUtil.needsLayout = true;
				canvas.clearPendingKey();
			} else if (i == 2) {
				cursorCol--;
				GraphicsUtil.needsLayout = true;
				canvas.clearPendingKey();
			} else if (i == 4) {
				cursorRow--;
				GraphicsUtil.needsLayout = true;
				canvas.clearPendingKey();
			} else if (i == 8) {
				cursorRow++;
				GraphicsUtil.needsLayout = true;
				canvas.clearPendingKey();
			} else if ((i == 16) || (i == 65536)) {
				// executing battle for the girl
				GraphicsUtil.randomIndices[1] = (cursorCol + (cursorRow << 2));
				selectedMode = cursorCol + (cursorRow << 2) + 1;
				GameTable.baseScore = selectedMode;
				selectedGirl = cursorCol + (cursorRow << 2);
				selectedPrice = scoreThresholds[selectedGirl];
				canvas.resetPointValue();
				pickOpponent();
				changeState(33);
				canvas.clearPendingKey();
			} else if ((i == 131072) || (i == 196608)) {
				changeState(1001);
				canvas.clearPendingKey();
			}

			break;
		}

		case 1013: { // Options
			int i;
			if ((i = canvas.getPendingKey()) == 1) {
				menuIndex++;
				canvas.clearPendingKey();
			} else if (i == 2) {
				menuIndex--;
				canvas.clearPendingKey();
			} else if ((i == 16) || (i == 65536)) {
				switch (menuIndex) {
				case 0:
					// Sets the state directly, so menuBackground and previousState stay as they
					// were.
					GameScreen.state = 2;
					break;
				case 1: // 声音
					if (soundState == 0) {
						soundState = 1;
						MidiPlayer.volume = 0;
					} else if (soundState == 1) {
						soundState = 0;
						MidiPlayer.volume = 100;
					}
					break;
				case 2:
					changeState(1003);// 帮助
					break;
				case 3:
					changeState(1004);// 关于
					break;
				case 4:
					// Item 4 reloads the config, clears the canvas's round and bid fields, and
					// resets the player seat before returning to the main menu.
					canvas.loadConfig();
					canvas.battle = null;
					canvas.redrawNeeded = false;
					canvas.firstRound = true;
					canvas.slotsDealt = false;
					canvas.choiceMade = false;
					canvas.secondBidDone = false;
					canvas.thirdBidDone = false;
					canvas.lordChosen = false;
					canvas.currentPlayer.seat = 0;
					canvas.highestBid = 0;
					canvas.bidFlag[0] = 1;
					for (int i2 = 0; i2 < 3; i2++) {
						canvas.bidDisplay[i2] = 0;
						canvas.bidSeats[i2] = 0;
					}
					changeState(1001);
					break;
				default:
					break;
				}
				canvas.clearPendingKey();
			}
			canvas.clearPendingKey();
			break;
		}

		case 1014: { // Clear Progress Panel
			int i;

			// Only 65536 deletes the stored data and moves on to the grid; 16 does nothing here.
			if ((i = canvas.getPendingKey()) == 65536) {
				SaveData.deleteStore("JSMVDDZ");
				changeState(1012);
				canvas.clearPendingKey();
			}

			if (i == 131072) {
				changeState(1001);
				canvas.clearPendingKey();
			}

			break;
		}

		case 1015:
			break;

		case 1016: { // Photo Window
			int i;

			// On an unowned cell, the first confirm sets buyPending. If the chips cover the price
			// it deducts it, marks the cell owned, saves and shows the photo, so 1000 chips and a
			// price of 600 leave 400. Otherwise render shows the shortage message. The next
			// confirm returns to 1008.
			if (canvas.getPendingKey() != 16 && (i = canvas.getPendingKey()) != 65536) {
				if (i == 131072) {
					buyPending = false;
					changeState(1008);
				}
			} else if (girlOwned[(cursorCol + cursorRow * 3)] == 1) {
				buyPending = false;
				showGirlPhoto = false;
				changeState(1008);
			} else if (buyPending) {
				buyPending = false;
				showGirlPhoto = false;
				changeState(1008);
			} else if (!buyPending) {
				buyPending = true;
				if (Score.chips >= scoreThresholds[(cursorCol + cursorRow * 3)]) {
					if (girlOwned[(cursorCol + cursorRow * 3)] == 0) {
						Score.chips -= scoreThresholds[(cursorCol + cursorRow * 3)];// 购买
						girlOwned[(cursorCol + cursorRow * 3)] = 1;
						SaveData.save();
					}
					showGirlPhoto = true; // 显示美女照片
				} else if (girlOwned[(cursorCol + cursorRow * 3)] == 1) {
					showGirlPhoto = true; // 显示美女照片
				}
			}
			break;
		}

		case 1017: {
			int i;

			// 4 moves up and 8 moves down. 16 or 65536 acts on girlMenuIndex.
			if (canvas.getPendingKey() != 16 && (i = canvas.getPendingKey()) != 65536) {
				if (i == 4) {
					girlMenuIndex--;
				} else if (i == 8) {
					girlMenuIndex++;
				}
			} else {
				switch (girlMenuIndex) {
				case 0: // 送花给她
					changeState(1018);
					break;
				case 1: // 继续游戏
					if (playFlag) { // battle flag
						if (hireCount < PaymentScreen.counts[7]) {
							hireCount++;
							PaymentScreen.saveRecord();
							changeState(33);
						} else {
							changeState(1019);
						}
					} else {
						changeState(33);
					}
					break;
				case 2: // 重新挑战
					// Restarting frees the three portrait frames loaded for state 33. With playFlag
					// set it also uses up one limited entry, or opens the payment screen when none
					// are left.
					portraitImages[GraphicsUtil.randomIndices[0]] = null;
					portraitImages[GraphicsUtil.randomIndices[1]] = null;
					portraitImages[8] = null;
					if (playFlag) {
						if (hireCount < PaymentScreen.counts[7]) {
							hireCount++;
							PaymentScreen.saveRecord();
						} else {
							changeState(1019);
							break;
						}
					}
					changeState(1012);
					break;
				default:
					break;
				}
			}
			canvas.clearPendingKey();
			return;
		}

		case 1018:
			// Any of the three values returns to the girl menu.
			if (canvas.getPendingKey() == 16 || canvas.getPendingKey() == 65536
					|| canvas.getPendingKey() == 131072) {
				changeState(1017);
			}
			break;
		case 1019:
			PaymentScreen.handlePayKey(keyCode);
			break;
		}
	}

	private static void drawGirlGrid(Graphics g) {
		// Columns step by the frame width + 5 and rows by the frame height + 7, from origin 37,54.
		g.drawImage(headImages[8], GameScreen.screenWidth >> 1,
				GameScreen.screenHeight >> 1, 3);

		for (int index = 0; index < 4; index++) {
			g.drawImage(headImages[index],
					37 + index
							* (headImages[index].getWidth() + 5),
					54, 0);
			g.drawImage(headImages[index + 4],
					37 + index
							* (headImages[index + 4].getWidth() + 5),
					54 + headImages[index + 4].getHeight()
							+ 7, 0);
		}

		g.setColor(blinkColor);
		// The rectangle is sized from headImages[0], so it fits each cell only while all head
		// frames share that size.
		g.drawRect(37 + cursorCol
				* (5 + headImages[0].getWidth()),
				54 + cursorRow
						* (headImages[0].getHeight() + 7),
				headImages[0].getWidth(),
				headImages[0].getHeight());
		// The text joins the description, priceTexts[1], the price and a currency suffix, and is
		// wrapped into the box at 15,155 sized 210 by 115.
		GraphicsUtil.drawWrappedText(g, (new StringBuffer())
				.append(
						girlDescriptions[(cursorCol + (cursorRow << 2))]).append(
						priceTexts[1]).append(
						scoreThresholds[(cursorCol + (cursorRow << 2))]).append(
						"元。").toString(), 15, 155, 210, 115, (byte) 0,
				0xFF00FF);
		GraphicsUtil.drawAlignedText(g, priceTexts[0], 0, 22, (byte) 1,
				0xFF00FF);
	}

	private static void drawPhotoShop(Graphics g) {
		// a1 splits the leftover width into four equal gaps and b1 splits the leftover height into
		// three. With width 240 and 60-pixel thumbnails, a1 is 15 and the columns start at 15, 90
		// and 165.
		int a1 = (GameScreen.screenWidth - shopItemImages[0].getWidth() * 3) / 4;
		int b1 = (GameScreen.screenHeight - (shopItemImages[0].getHeight() << 1)) / 3;
		g.drawImage(extraImages[0], GameScreen.screenWidth >> 1,
				GameScreen.screenHeight >> 1, 3);
		for (int index = 0; index < 3; index++) {
			for (int i2 = 0; i2 < 2; i2++) {
				g.drawImage(shopItemImages[(index + i2 * 3)],
						a1 + index
								* (a1 + shopItemImages[0].getWidth()),
						b1 + i2
								* (b1 + shopItemImages[0].getHeight()), 0);
				// Each price label sits directly under its thumbnail.
				GraphicsUtil.drawOutlinedText(g, (new StringBuffer()).append("＄").append(
						String.valueOf(scoreThresholds[(index + i2 * 3)])).toString(),
						a1 + index
								* (a1 + shopItemImages[0].getWidth()),
						b1 + shopItemImages[0].getHeight() + i2
								* (b1 + shopItemImages[0].getHeight()));
			}
		}

		g.setColor(blinkColor);
		g.drawRect(a1 + cursorCol
				* (a1 + shopItemImages[0].getWidth()),
				b1 + cursorRow
						* (b1 + shopItemImages[0].getHeight()),
				shopItemImages[0].getWidth(),
				shopItemImages[0].getHeight());
		GraphicsUtil.drawAlignedText(g, "美女写真馆", 0, 0, (byte) 1, 0xFF00FF);
		GraphicsUtil.drawAlignedText(g, "您的金钱：" + String.valueOf(Score.chips), 0,
				font.getHeight(), (byte) 1, 0xFF00FF);
		drawSoftKeys(g, true, true);// 确定退出
	}

	private static void drawGirlMenu(Graphics g) {
		canvas.drawBackground(g);
		g.setColor(0xFFFFFF);
		// All three items are drawn in white, then the selected one is drawn again on top in the
		// blink colour.
		for (int index = 0; index < girlMenuItems.length; index++) {
			g.drawString(girlMenuItems[index], GameScreen.screenWidth >> 1,
					(GameScreen.screenHeight >> 1) - 30 + index * lineHeight, 17);
		}
		menuBlinkCounter++;
		if (menuBlinkCounter < 10) {
			g.setColor(0xFFFF00);
		} else if (menuBlinkCounter > 9) {
			g.setColor(0xFF0000);
			if (menuBlinkCounter > 18) {
				menuBlinkCounter = 0;
			}
		}

		g.drawString(girlMenuItems[girlMenuIndex],
				GameScreen.screenWidth >> 1,
				(GameScreen.screenHeight >> 1) - 30 + girlMenuIndex * lineHeight, 17);
	}

	private static void drawSoftKeys(Graphics g, boolean showConfirm, boolean showExit) {
		// The left label is drawn only when showConfirm is set; the right label always is.
		if (showConfirm) {
			GraphicsUtil.drawAlignedText(g, "确定", 3,
					GameScreen.screenHeight - font.getHeight(), (byte) 0, 0xFF00FF);
		}
		GraphicsUtil.drawAlignedText(g, "退出", 0,
				GameScreen.screenHeight - font.getHeight(), (byte) 2, 0xFF00FF);
	}

	private static void pickOpponent() {
		// The range passed to pickRandom runs from 1 to musicNames.length - 2.
		GraphicsUtil.pickRandom(1, musicNames.length - 2);
	}

	public GameMenu(GameScreen canvas) {
		// Replaces the shared canvas for every caller, including those holding earlier instances.
		GameMenu.canvas = canvas;
	}

}
