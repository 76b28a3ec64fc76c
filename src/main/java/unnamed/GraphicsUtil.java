/*
 * Static drawing helpers shared by the screens: resource image loading, outlined and bordered
 * text, wrapped and scrollable text, clipped sprite and card drawing, and an eight-particle
 * falling animation. Wrapped text is laid out once into wrappedLines and redrawn from that cache
 * until a caller sets needsLayout again. scrollTop chooses the first line shown, and hiddenLines
 * reports how many lines did not fit. The particle state is set by initParticles, advanced by
 * updateParticles and drawn by drawParticles. drawCard reads pokerImages, so loadImages must have
 * run first.
 */
package unnamed;

import com.BELVEREN.engine.GameMIDlet;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil implements Constants, GameConfig {

    private static boolean vibrateEnabled = true;

    private static int alignX;
    /**
     * Lines that did not fit in the last drawWrappedText call: the total minus the lines drawn.
     */
    public static int hiddenLines;
    /**
     * First wrapped line drawn. scrollTop plus the drawn line count must stay within wrappedLines,
     * so it should not exceed hiddenLines.
     */
    public static int scrollTop = 0;

    private static Vector wrappedLines;
    /**
     * Set to true when the text or width changes so that drawWrappedText rebuilds its line cache;
     * that method clears the flag after building.
     */
    public static boolean needsLayout = true;
    private static int visibleRows;
    private static int wrapWidth;

    private static Random random = new Random();
    private static Image[] pokerImages = new Image[5];
    public static int[] randomIndices = new int[Constants.headSlots.length - 1];
    /**
     * Per particle: x, y, delay before it shows, fall step, direction (0 moves right, any other
     * value left) and the number of updates until the direction is picked again.
     */
    private static short[][] particles;
    /**
     * Respawned particles start at an x from baseX to baseX + spreadX, and a particle restarts
     * once its y passes limitY + offsetY.
     */
    private static short baseX;
    private static short offsetY;
    private static short spreadX;
    private static short limitY;
    public static Image particleImage;
    /**
     * Time of initParticles; 40 s later updateParticles sets expired.
     */
    private static long startTime;
    private static boolean animating;
    private static boolean expired;
    /**
     * Animation frame, 0 to 5, for each particle.
     */
    private static byte[] frameIndices;
    public static Image[] headImages = new Image[Constants.headSlots.length];
    public static Image bidImage;
    public static Image lordIcon;
    public static Image mouseIcon;
    public static Image heartIcon;

    private static boolean imagesNotLoaded = true;

    public static final void vibrate() {
        if (vibrateEnabled) {
            Display.getDisplay(GameMIDlet.instance).vibrate(1000);
        }
    }

    /**
     * Returns null if loading throws; the ImageLoader cache is dropped after each load.
     */
    public static Image loadImageFrame(String resourceName, int frameIndex) {
        Image img;
        img = null;
        try {
            img = ImageLoader.load(resourceName, frameIndex);
            ImageLoader.cache = null;
        } catch (Exception e1) {
        }
        return img;
    }

    /**
     * Reads /res/<name>.png and returns null on any failure.
     */
    public static Image loadImage(String resourceName) {
        Image img;
        img = null;
        try {
            img = Image.createImage("/res/" + resourceName + ".png");
        } catch (Exception e1) {
        }
        return img;
    }

    /**
     * The clip is reset to the full screen first, so an earlier setClip does not limit the fill.
     */
    public static final void clearScreen(Graphics graphics, int color) {
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        graphics.setColor(color);
        graphics.fillRect(0, 0, GameScreen.screenWidth,
                GameScreen.screenHeight);
    }

    /**
     * Alignment 0 starts the text at posX. Alignment 1 centres it, because the shift binds more
     * loosely than the minus: a screen width of 176 and a text width of 60 give 58. Alignment 2
     * right-aligns with a 3 px margin, giving 113. posX is ignored for 1 and 2, and any other
     * value reuses the previous alignX.
     */
    public static final void drawAlignedText(Graphics graphics, String text,
            int posX, int posY, byte alignment, int colorIndex) {
        if (alignment == 0) {
            alignX = posX;
        } else if (alignment == 1) {
            alignX = GameScreen.screenWidth - Constants.font.stringWidth(text)
                    >> 1;
        } else if (alignment == 2) {
            alignX = GameScreen.screenWidth - Constants.font.stringWidth(text)
                    - 3;
        }

        drawOutlinedText(graphics, text, alignX, posY);
    }

    public static final void drawWrappedText(Graphics graphics, String text,
            int startX, int startY, int maxWidth, int maxHeight, byte align,
            int flags) {
        // The split is computed only while needsLayout is set; the x used for drawing is also
        // fixed at that point, in wrapWidth.
        if (needsLayout) {
            wrappedLines = new Vector();
            wrapWidth = startX;
            int segStart = 0;
            int charIndex;

            for (charIndex = 0; charIndex < text.length(); ++charIndex) {
                // Character 124 is '|', which forces a line break and is dropped from the output.
                if (text.charAt(charIndex) == 124) {
                    wrappedLines.addElement(text.substring(segStart, charIndex));
                    segStart = charIndex + 1;
                } else if (Constants.font.substringWidth(text, segStart,
                        charIndex - segStart) > maxWidth) {
                    // The measured width covers the characters before charIndex; when it
                    // overflows, the last of them moves to the next line. With room for 10
                    // characters, an overflow at charIndex 11 gives a line of characters 0 to 9,
                    // and the next line starts at 10.
                    --charIndex;
                    wrappedLines.addElement(text.substring(segStart, charIndex));
                    segStart = charIndex;
                }
            }

            // The last character was not measured in the loop: if it overflows, it starts a line.
            if (Constants.font.substringWidth(text, segStart, charIndex - segStart) > maxWidth) {
                wrappedLines.addElement(text.substring(segStart, --charIndex));
                segStart = charIndex++;
            }
            wrappedLines.addElement(text.substring(segStart, charIndex));
            wrappedLines.trimToSize();
            needsLayout = false;
        }

        // Only as many lines as fit the height are drawn; for example, 60 px with a 15 px font
        // shows 4.
        visibleRows = maxHeight / Constants.font.getHeight();

        int drawCount;
        if (wrappedLines.size() <= visibleRows) {
            drawCount = wrappedLines.size();
            hiddenLines = wrappedLines.size() - drawCount;
        } else {
            drawCount = visibleRows;
            hiddenLines = wrappedLines.size() - drawCount;
        }

        // Draws lines scrollTop to scrollTop + drawCount - 1, one font height apart.
        for (int lineIdx = 0; lineIdx < drawCount; ++lineIdx) {
            drawOutlinedText(graphics,
                    (String) wrappedLines.elementAt(lineIdx + scrollTop),
                    wrapWidth, startY + lineIdx * Constants.font.getHeight());
        }

    }

    /**
     * Draws black copies one pixel left, up, right and down, then white on top; anchor 20 is TOP |
     * LEFT.
     */
    public static final void drawOutlinedText(Graphics graphics, String text,
            int px, int py) {
        graphics.setColor(0);
        graphics.drawString(text, px - 1, py, 20);
        graphics.drawString(text, px, py - 1, 20);
        graphics.drawString(text, px + 1, py, 20);
        graphics.drawString(text, px, py + 1, 20);
        graphics.setColor(16777215);
        graphics.drawString(text, px, py, 20);
    }

    /**
     * Runs once; later calls do nothing. GameMenu.portraitImages needs at least 9 slots and
     * GameScreen.frames at least 6.
     */
    public static final void loadImages() {
        if (imagesNotLoaded) {
            // Nine head frames fill headImages slots 0 to 8, so Constants.headSlots needs at least
            // 9 entries.
            for (int headIndex = 0; headIndex < 9; ++headIndex) {
                headImages[headIndex] = loadImageFrame("head", headIndex);
            }

            GameMenu.portraitImages[8] = loadImageFrame("role", 0);

            for (int i = 0; i < 5; ++i) {
                pokerImages[i] = loadImageFrame("poker", i);
            }

            for (int i = 0; i < 6; ++i) {
                GameScreen.frames[i] = loadImageFrame("bomb", i);
            }

            bidImage = loadImageFrame("getLord", 0);

            lordIcon = loadImage("lord");

            mouseIcon = loadImageFrame("mouse", 0);

            heartIcon = loadImage("heart");

            imagesNotLoaded = false;
        }
    }

    /**
     * Shows the cw x ch area of the image that starts at (srcX, srcY) at position (cx, cy). The
     * image is drawn offset by the source position and clipped to the target box, then the
     * caller's clip is restored. With srcX 20, column 20 of the image lands on cx.
     */
    public static final void drawImageClipped(Graphics graphics, Image image,
            int cx, int cy, int cw, int ch, int srcX, int srcY) {
        int oldX = graphics.getClipX();
        int oldY = graphics.getClipY();
        int oldW = graphics.getClipWidth();
        int oldH = graphics.getClipHeight();

        graphics.setClip(cx, cy, cw, ch);
        graphics.drawImage(image, cx - srcX, cy - srcY, 20);
        graphics.setClip(oldX, oldY, oldW, oldH);
    }

    /**
     * Draws the whole portrait with its bottom centre at (x, y).
     */
    public static final void drawCenteredImage(Graphics graphics,
            int portraitIndex, int x, int y) {
        drawImageClipped(graphics, GameMenu.portraitImages[portraitIndex],
                x - (GameMenu.portraitImages[portraitIndex].getWidth() >> 1),
                y - GameMenu.portraitImages[portraitIndex].getHeight(),
                GameMenu.portraitImages[portraitIndex].getWidth(),
                GameMenu.portraitImages[portraitIndex].getHeight(), 0, 0);
    }

    /**
     * Uses entries 1 and 2 of frameRects[frame] as source x and y, and entries 3 and 4 as width
     * and height. The frame is placed with its bottom centre at (centerX, bottomY).
     */
    public static final void drawSprite(Graphics graphics, Image image,
            int frame, short[][] frameRects, int centerX, int bottomY) {
        drawImageClipped(graphics, image, centerX - (frameRects[frame][3] >> 1),
                bottomY - frameRects[frame][4], frameRects[frame][3],
                frameRects[frame][4], frameRects[frame][1],
                frameRects[frame][2]);
    }

    /**
     * The card's bottom centre is at (cx, cy). For ids below 52, cardId 13 gives rank 3 and suit
     * 1. An even suit reads the rank glyphs from row 9 instead of row 0. Id 52 draws the right half
     * of pokerImages[3], 53 the left half, and 54 or more the back.
     */
    public static void drawCard(Graphics graphics, int cardId, int cx, int cy) {
        int rank = cardId / 4;
        int suit = cardId % 4;
        int glyphRow = 0;
        // Suits 0 and 2 take the rank glyph from row 9 of the strip, and suits 1 and 3 from row 0.
        if (suit % 2 == 0) {
            glyphRow = 9;
        }

        int drawX = cx - (pokerImages[0].getWidth() >> 1);
        int drawY = cy - pokerImages[0].getHeight();
        // Ids 0 to 53 draw the face from pokerImages[0] and overlay glyphs on it; larger ids draw
        // only the back from pokerImages[4].
        if (cardId < 54) {
            graphics.drawImage(pokerImages[0], drawX, drawY, 20);

            if (cardId < 52) {
                drawImageClipped(graphics, pokerImages[1], drawX + 3,
                        drawY + 2, rankRects[rank][2], rankRects[rank][3],
                        rankRects[rank][0], glyphRow);

                drawImageClipped(graphics, pokerImages[2], drawX + 1,
                        drawY + 12, suitRects[suit][2], suitRects[suit][3],
                        suitRects[suit][0], suitRects[suit][1]);
            } else if (cardId == 52) {
                drawImageClipped(graphics, pokerImages[3], drawX + 2,
                        drawY + 2, pokerImages[3].getWidth() >> 1,
                        pokerImages[3].getHeight(),
                        pokerImages[3].getWidth() >> 1, 0);
            } else if (cardId == 53) {
                drawImageClipped(graphics, pokerImages[3], drawX + 2,
                        drawY + 2, pokerImages[3].getWidth() >> 1,
                        pokerImages[3].getHeight(), 0, 0);
            }
        } else {
            graphics.drawImage(pokerImages[4], drawX, drawY, 20);
        }

    }

    /**
     * Only slot 0 is filled, with a value from 0 to range - 1, retried while it equals
     * randomIndices[1].
     */
    public static final void pickRandom(int start, int range) {
        Random rng = new Random();
        for (int idx = 0; idx < 1; ++idx) {
            randomIndices[idx] = Math.abs(rng.nextInt() % range);
            if (randomIndices[idx] == randomIndices[1]) {
                --idx;
            }
        }
    }

    /**
     * Fills black and leaves the clip on this rectangle, so later drawing stays confined to it
     * until the clip is reset.
     */
    public static final void fillBlack(Graphics graphics, int x, int y, int w,
            int h, int color) {
        graphics.setClip(x, y, w, h);
        graphics.setColor(0);
        graphics.fillRect(x, y, w, h);
    }

    /**
     * The stroke is drawn at all eight one-pixel offsets, then the fill on top. The anchor from
     * anchorFor(2) centres the text on cx with its top at cy.
     */
    public static final void drawBorderedText(Graphics graphics, String text,
            int cx, int cy, int strokeColor, int fillColor, int fontIndex) {
        graphics.setColor(strokeColor);
        graphics.drawString(text, cx - 1, cy + 1, anchorFor(2));
        graphics.drawString(text, cx, cy + 1, anchorFor(2));
        graphics.drawString(text, cx + 1, cy + 1, anchorFor(2));
        graphics.drawString(text, cx + 1, cy, anchorFor(2));
        graphics.drawString(text, cx + 1, cy - 1, anchorFor(2));
        graphics.drawString(text, cx, cy - 1, anchorFor(2));
        graphics.drawString(text, cx - 1, cy - 1, anchorFor(2));
        graphics.drawString(text, cx - 1, cy, anchorFor(2));
        graphics.setColor(fillColor);
        graphics.drawString(text, cx, cy, anchorFor(2));
    }

    /**
     * Graphics anchor values: 36 is BOTTOM | LEFT, 40 is BOTTOM | RIGHT and 17 is TOP | HCENTER;
     * any other selector gives -1.
     */
    private static int anchorFor(int selector) {
        switch (selector) {
            case 0:
                return 36;
            case 1:
                return 40;
            case 2:
                return 17;
            default:
                return -1;
        }
    }

    private GraphicsUtil() {
    }

    /**
     * All eight particles start at x = startX, 10 px above the top, with delays of 0 to 29
     * updates, a 6 px fall step and a random direction. spreadX is 0, so respawns also use startX,
     * and the bottom limit is endY.
     */
    public static void initParticles(int startX, int startY, int endX,
            int endY) {
        particles = new short[8][6];
        frameIndices = new byte[8];

        for (int pIdx = 0; pIdx < particles.length; ++pIdx) {
            particles[pIdx][0] = (short) randomRange(startX, startX);
            particles[pIdx][1] = -10;
            particles[pIdx][2] = (short) randomRange(0, 30);
            particles[pIdx][3] = 6;
            particles[pIdx][4] = (short) randomBelow(2);
            particles[pIdx][5] = (short) randomRange(10, 30);
            frameIndices[pIdx] = 0;
        }

        baseX = (short) startX;
        offsetY = 0;
        spreadX = 0;
        limitY = (short) endY;
        animating = true;
        expired = false;
        startTime = System.currentTimeMillis();
    }

    /**
     * Particles still waiting are skipped. Each drawn particle is clipped to a 15 x 18 cell, and
     * the strip is shifted by frame / 2 cells, so frames 0 to 5 show strip cells 0, 0, 1, 1, 2, 2.
     */
    public static void drawParticles(Graphics graphics) {
        if (!animating) {
            return;
        }
        for (int i = 0; i < particles.length; ++i) {
            if (particles[i][2] <= 0) {
                short x = particles[i][0];
                short y = particles[i][1];
                graphics.setClip(x, y, 15, 18);
                graphics.drawImage(particleImage, -frameIndices[i] / 2 * 15 + x,
                        y, 20);
                ++frameIndices[i];
                if (frameIndices[i] >= 6) {
                    frameIndices[i] = 0;
                }
            }
        }

        graphics.setClip(0, 0, GameScreen.screenWidth,
                GameScreen.screenHeight);
    }

    /**
     * While a particle waits, its delay counts down. After that it falls by its step and moves 3
     * px sideways on each update, picking a new direction when its turn counter goes below zero;
     * from y = -10 with step 6 it is at y = 2 after two updates. Past the bottom it restarts at y
     * = 0 with a fresh delay, or with delay -1 once expired, which makes it fall again at once.
     */
    public static void updateParticles() {
        if (!animating) {
            return;
        }
        if (System.currentTimeMillis() - startTime > 40000L) {
            expired = true;
        }
        for (int i = 0; i < particles.length; ++i) {
            if (particles[i][2] > 0) {
                --particles[i][2];
            } else {
                int newX = particles[i][0];
                int newY = particles[i][1] + particles[i][3];

                if (particles[i][5]-- < 0) {
                    particles[i][4] = (short) randomBelow(2);
                    particles[i][5] = (short) randomRange(10, 30);
                }

                if (particles[i][4] == 0) {
                    newX += 3;
                } else {
                    newX -= 3;
                }

                particles[i][0] = (short) newX;
                particles[i][1] = (short) newY;
                if (newY > limitY + offsetY) {
                    particles[i][0] = (short) randomRange(baseX,
                            baseX + spreadX);
                    particles[i][1] = 0;
                    if (expired) {
                        particles[i][2] = -1;
                    } else {
                        particles[i][2] = (short) randomRange(10, 30);
                    }
                    particles[i][3] = 6;
                }
            }
        }

    }

    /**
     * Returns a value from lo to hi - 1, or exactly lo when hi equals lo.
     */
    private static int randomRange(int lo, int hi) {
        int span = hi - lo;
        int offset = randomBelow(span);
        return offset + lo;
    }

    /**
     * Returns a value from 0 to bound - 1, and 0 when bound is 0.
     */
    static int randomBelow(int bound) {
        if (bound == 0) {
            return 0;
        }
        return Math.abs(random.nextInt()) % bound;
    }

}
