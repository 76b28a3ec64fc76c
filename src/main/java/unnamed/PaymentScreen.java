/*
 * Gates the full game behind a charge. handlePayKey asks the billing service for counts[5] and, on
 * success, adds that to paidAmount. It then writes paidAmount and GameMenu.hireCount as two ints
 * to record 1 of its own store, and checkStatus reads them back in the same order. loadImage must
 * run before drawPayPanel, since it supplies the panel image and clears the last message. Taps
 * near the bottom corners become soft-key presses on the canvas.
 */
package unnamed;

import billing.BillingService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * State 1019: start and continue open the game only once paidAmount reaches counts[5]. What was
 * paid and GameMenu.hireCount live in a store of their own, so that a new game's delete of
 * "JSMVDDZ" keeps them.
 */
public final class PaymentScreen implements Constants {

    private static final String STORE = "JSMVDDZPAY";
    /**
     * [5] the amount that unlocks main-menu items 1 and 2, [7] the plays of item 0.
     */
    public static int[] counts = {0, 0, 0, 0, 0, 4, 0, 3};
    /**
     * handlePayKey adds counts[5] to this on each successful charge.
     */
    public static int paidAmount;
    public static String[] aboutText = new String[1];
    private static Image panel;
    private static String answer = "";

    public final void init() {
        // The text is built in init, so the price it names follows counts[5]; with the default of
        // 4 it names 4.
        aboutText[0] = "三人斗地主|叫分抢地主，与两位电脑对手过招，赢取筹码送花给美女。|开始游戏和继续游戏需付费"
                + counts[5] + "元开通。|版本 1.0.0";
    }

    public static void checkStatus() {
        try {
            // With false, a missing store throws, and the catch leaves paidAmount and hireCount
            // unchanged, so a first run stays unpaid.
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            paidAmount = input.readInt();
            GameMenu.hireCount = input.readInt();
            input.close();
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static void saveRecord() {
        try {
            // The layout matches checkStatus: paidAmount, then hireCount, each as a 4-byte
            // big-endian int.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(baos);
            output.writeInt(paidAmount);
            output.writeInt(GameMenu.hireCount);
            output.close();
            byte[] data = baos.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // In a new store the first added record gets id 1, which is the id that checkStatus
            // and later saves use.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static void loadImage() {
        panel = GraphicsUtil.loadImage("pay");
        // Opening the screen clears the message from an earlier attempt.
        answer = "";
    }

    public static void releaseImage() {
        panel = null;
    }

    public static void drawPayPanel(Graphics g) {
        GraphicsUtil.clearScreen(g, 0);
        // Anchor 3 is HCENTER | VCENTER, so the panel is centred on the screen.
        g.drawImage(panel, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 3);
        GraphicsUtil.drawAlignedText(g, "开通完整游戏", 0, 40, (byte) 1, 16777215);
        // The lines are spaced by lineHeight: the title is at 40, the price two lines lower and
        // the answer four lines lower.
        GraphicsUtil.drawAlignedText(g, "需支付" + counts[5] + "元", 0, 40 + (lineHeight << 1), (byte) 1,
                16777215);
        GraphicsUtil.drawAlignedText(g, answer, 0, 40 + lineHeight * 4, (byte) 1, 16777215);
        GraphicsUtil.drawAlignedText(g, "确定", 3, GameScreen.screenHeight - lineHeight, (byte) 0, 16777215);
        GraphicsUtil.drawAlignedText(g, "返回", 0, GameScreen.screenHeight - lineHeight, (byte) 2, 16777215);
    }

    /**
     * Left soft or fire asks billing for counts[5]; right soft returns to the main menu.
     */
    public static void handlePayKey(int rawKey) {
        // 53 is the '5' key. Every press charges again, even after an earlier success.
        if (rawKey == -6 || rawKey == -5 || rawKey == 53) {
            if (BillingService.charge(counts[5])) {
                paidAmount += counts[5];
                // The amount is written at once, so it survives a restart without a later save.
                saveRecord();
                answer = "支付成功，谢谢！";
            } else {
                answer = "支付未成功，请稍后再试";
            }
        } else if (rawKey == -7) {
            // -7, the right soft key, leaves without charging.
            GameMenu.changeState(1001);
        }
    }

    /**
     * The bottom corners act as the soft keys.
     */
    public static void handlePointerPress(int x, int y) {
        // The band is the bottom 30 pixels. On a 240-wide screen, x 0 to 51 is the left soft key
        // and x 189 to 239 the right; the middle does nothing.
        if (y > GameScreen.screenHeight - 30) {
            if (x < 52) {
                GameMenu.canvas.keyPressed(-6);
            } else if (x > GameScreen.screenWidth - 52) {
                GameMenu.canvas.keyPressed(-7);
            }
        }
    }
}
