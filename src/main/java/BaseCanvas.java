/*
 * Runs the application's front end on one canvas. A thread started by the constructor repaints
 * about every 20 ms, and each paint advances the current screen through updateState and then draws
 * it with drawScreen. Screens are rows of stateTable chosen by setState, which clears keys,
 * switches sound, saves options when leaving state 6 or 10, and loads the row's title, labels,
 * image and list through enterState. Key events only set flags in keyStates, which updateState and
 * handleActions consume on the next frame. Rows of type -3 hand drawing to drawOverlay and the
 * empty game hooks, and settings and progress persist as single records in the record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class BaseCanvas extends Canvas implements Runnable {

    /**
     * Pressed flags indexed by the UP..SOFT_RIGHT constants below. keyPressed and keyReleased set
     * them, and the code that acts on a flag clears it, so one press acts only once.
     */
    public static boolean[] keyStates = new boolean[7];
    public static int UP = 0;
    public static int DOWN = 1;
    public static int LEFT = 2;
    public static int RIGHT = 3;
    public static int FIRE = 4;
    public static int SOFT_LEFT = 5;
    public static int SOFT_RIGHT = 6;
    /**
     * Milliseconds between splash frames in type -2 states.
     */
    private static long frameDelay = 3000;
    /**
     * Time the last splash frame was loaded. enterState resets it to 0, so the first frame loads
     * at once.
     */
    private static long lastFrameTime;
    /**
     * Set by requestBack when state 8 is entered. Once set, state 0 shows the longer menu list,
     * and entering state 9 resumes instead of loading the save.
     */
    public static boolean backRequested = false;
    public static boolean needsRedraw = false;

    /**
     * Leaves the clip set to the box, so later drawing in the same pass stays inside it until
     * another setClip.
     */
    private static void drawBox(Graphics graphics, int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.setColor(0x28241D);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0x000000);
        graphics.drawRect(x, y, width, height);
    }

    /**
     * Draws one menu row of height rowHeight, highlighted when selected, with its label drawn by
     * TileFont at the row's centre point.
     */
    private static void drawListItem(Graphics graphics, int x, int y, boolean selected, int width, int textRef) {
        graphics.setClip(x, y, width, rowHeight);
        graphics.setColor(selected ? 0x898a8a : 0x3b3b3a);
        graphics.fillRect(x, y, width, rowHeight);
        graphics.setColor(selected ? 0xc6c5c5 : 0x2b1a11);
        graphics.drawRect(x, y, width - 1, rowHeight - 1);
        TileFont.drawGlyph(graphics, textRef, x + width / 2, y + rowHeight / 2, 5);
    }

    private static void drawTitleBar(Graphics graphics, int textRef) {
        graphics.setClip(0, 0, screenWidth, rowHeight);
        graphics.setColor(0x3b3b3a);
        graphics.fillRect(0, 0, screenWidth, rowHeight);
        graphics.setColor(0x3b3b3a);
        graphics.drawRect(0, 0, screenWidth - 1, rowHeight - 1);
        TileFont.drawGlyph(graphics, textRef, screenWidth / 2, 0, 1);
    }

    /**
     * Draws the splash image with a progress bar whose length is cursor / (maxStep + 2) of the
     * width. For example, width 240, maxStep 5 and cursor 3 give 240*3/7 = 102 pixels. The bar is
     * full once the last loadStep has raised cursor to maxStep + 2.
     */
    public static void drawLoadingBar(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(currentImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0x000000);
        graphics.fillRect(0, screenHeight - 4, screenWidth, 4);
        graphics.setColor(0xFF, 0xBF, 0x00);
        graphics.fillRect(0, screenHeight - 3, screenWidth * cursor / (maxStep + 2), 3);
    }

    /**
     * Passing -1 for either label leaves that side blank.
     */
    public static void drawSoftKeys(Graphics graphics, int leftText, int rightText) {
        graphics.setClip(0, screenHeight - rowHeight, screenWidth, screenHeight);
        graphics.setColor(0x000000);
        graphics.fillRect(0, screenHeight - rowHeight, screenWidth, screenHeight);
        graphics.setColor(0x000000);
        graphics.drawRect(0, screenHeight - rowHeight, screenWidth - 1, screenHeight - 1);
        if (leftText != -1) {
            drawLeftLabel(graphics, leftText);
        }
        if (rightText != -1) {
            drawRightLabel(graphics, rightText);
        }
    }

    public static void drawLeftLabel(Graphics graphics, int textRef) {
        TileFont.drawGlyph(graphics, textRef, 0, screenHeight, 0x08);
    }

    public static void drawRightLabel(Graphics graphics, int textRef) {
        TileFont.drawGlyph(graphics, textRef, screenWidth, screenHeight, 0x0a);
    }

    private static boolean isBackRequested() {
        return backRequested;
    }

    /**
     * Hook called once per loading frame with 0..maxStep-1; empty here.
     */
    public void loadStep(int step) {
    }

    public void requestBack() {
        backRequested = true;
    }

    public void pauseGame() {
    }

    public void resumeGame() {
    }

    public void onHide() {
    }
    /**
     * The last constructed canvas; static code reaches the hooks and getWidth through it.
     */
    public static BaseCanvas instance;

    /**
     * Keeps the run loop going. Selecting in state 7 clears it, which ends the loop.
     */
    private static boolean running;
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Sets instance before starting the thread, because run and the static methods reach the
     * canvas through it.
     */
    public BaseCanvas() {
        instance = this;
        setFullScreenMode(true);
        new Thread(this).start();
    }

    /**
     * Does nothing until run has read the screen size and entered the first state. For type -3
     * states only drawOverlay runs, so menu logic and key handling here are skipped. All other
     * states advance once per paint.
     */
    public void paint(Graphics graphics) {
        if (!running) {
            return;
        }
        if (stateTable[state][0] == -3) {
            drawOverlay(graphics);
            return;
        }
        updateState();
        clearScreen(graphics);
        drawScreen(graphics);
    }

    /**
     * Reads the size before setState(5), because enterState's list layout uses screenHeight. State
     * 5 is the type -2 splash sequence. serviceRepaints waits for paint to finish, so each frame
     * is one paint plus a 20 ms sleep.
     */
    public void run() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        setState(5);
        running = true;
        while (running) {
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(20);
            } catch (Exception e) {
            }
        }
        // Reached only after running goes false.
        try {
            Mid.ins.destroyApp(true);
        } catch (Exception e) {
        }
    }

    /**
     * Called on every state change, so a key held on the previous screen doesn't act on the new
     * one.
     */
    private static void clearKeys() {
        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
        }
    }

    /**
     * The number keys are passed on as digits 0..9. The negative codes are device keys mapped
     * onto the same directions. '#' is ignored.
     */
    public void keyReleased(int keyCode) {
        if (keyCode == KEY_NUM6 || keyCode == -4) {
            keyStates[RIGHT] = false;
            releaseKey(6);
        } else if (keyCode == KEY_NUM4 || keyCode == -3) {
            keyStates[LEFT] = false;
            releaseKey(4);
        } else if (keyCode == KEY_NUM2 || keyCode == -1) {
            keyStates[UP] = false;
            releaseKey(2);
        } else if (keyCode == KEY_NUM8 || keyCode == -2) {
            keyStates[DOWN] = false;
            releaseKey(8);
        } else if (keyCode == KEY_NUM9) {
            releaseKey(9);
        } else if (keyCode == KEY_NUM3) {
            releaseKey(3);
        } else if (keyCode == KEY_NUM1) {
            releaseKey(1);
        } else if (keyCode == KEY_NUM0) {
            releaseKey(0);
        } else if (keyCode == KEY_POUND) {
        } else if (keyCode == KEY_NUM7) {
            releaseKey(7);
        } else if (keyCode == KEY_NUM5 || keyCode == -5) {
            keyStates[FIRE] = false;
            releaseKey(5);
        } else if (keyCode == -6) {
            keyStates[SOFT_LEFT] = false;
        } else if (keyCode == -7) {
            keyStates[SOFT_RIGHT] = false;
        }
    }

    public void keyPressed(int keyCode) {
        // Mirrors keyReleased. Direction and fire keys set their flag and pass the digit, other
        // digits only pass the digit, and soft keys only set a flag.
        if (keyCode == KEY_NUM6 || keyCode == -4) {
            keyStates[RIGHT] = true;
            pressKey(6);
        } else if (keyCode == KEY_NUM4 || keyCode == -3) {
            keyStates[LEFT] = true;
            pressKey(4);
        } else if (keyCode == KEY_NUM2 || keyCode == -1) {
            keyStates[UP] = true;
            pressKey(2);
        } else if (keyCode == KEY_NUM8 || keyCode == -2) {
            keyStates[DOWN] = true;
            pressKey(8);
        } else if (keyCode == KEY_NUM9) {
            pressKey(9);
        } else if (keyCode == KEY_NUM3) {
            pressKey(3);
        } else if (keyCode == KEY_NUM1) {
            pressKey(1);
        } else if (keyCode == KEY_NUM0) {
            pressKey(0);
        } else if (keyCode == KEY_POUND) {
        } else if (keyCode == KEY_NUM7) {
            pressKey(7);
        } else if (keyCode == KEY_NUM5 || keyCode == -5) {
            keyStates[FIRE] = true;
            pressKey(5);
        } else if (keyCode == -6) {
            keyStates[SOFT_LEFT] = true;
        } else if (keyCode == -7) {
            keyStates[SOFT_RIGHT] = true;
        }
    }

    public static void clearScreen(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0x222222);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Hook that receives the digit 0..9 of each released key, including the mapped device keys;
     * empty here.
     */
    public void releaseKey(int key) {
    }

    public void pressKey(int key) {
    }

    /**
     * Index of the current stateTable row. Only setState changes it, and only after enterState has
     * run for the new row.
     */
    public static int state = 0;
    /**
     * Image of the current screen: the row's column-4 picture, the splash while loading, or the
     * latest splash frame.
     */
    public static Image currentImage;

    /**
     * Loads the row's title, soft-key labels and image "/<n>.png" from column 4. If that image
     * fails to load, the stack trace is printed and the previous image stays.
     */
    public static void enterState(int targetState) {
        short type = stateTable[targetState][0];
        header = stateTable[targetState][1];
        leftLabel = stateTable[targetState][2];
        rightLabel = stateTable[targetState][3];
        if (stateTable[targetState][4] != -1) {
            try {
                currentImage = Image.createImage("/" + stateTable[targetState][4] + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            currentImage = null;
        }
        switch (type) {
            case -3:
                // Type -3 is the game screen. Entering 8 sets backRequested through requestBack.
                // Entering 9 resumes if it is already set, and otherwise loads the saved record.
                if (targetState == 8) {
                    instance.requestBack();
                } else if (isBackRequested()) {
                    instance.resumeGame();
                } else {
                    instance.loadGame();
                }
                break;
            case -2:
                // Type -2 splash: a lastFrameTime of 0 makes updateState load frame l0 on its
                // first pass.
                cursor = 0;
                lastFrameTime = 0;
                break;
            case -1:
                // Type -1 loading: cursor counts steps from 0.
                cursor = 0;
                try {
                    currentImage = Image.createImage("/splash.png");
                } catch (Exception e) {
                }
                break;
            case 0:
                try {
                    // Type 0 list: first works out how many rows fit below the title and image,
                    // then recentres the list vertically.
                    listTop = rowHeight;
                    if (currentImage != null) {
                        listTop += currentImage.getHeight();
                    }
                    cursor = 0;
                    scrollOffset = 0;
                    // A column-8 value of -1 builds one entry per font page, with label and target
                    // both set to -10 - page. For example, three pages give
                    // {-10,-10,-11,-11,-12,-12}. State 10 selects by cursor, not by target.
                    if (stateTable[targetState][8] == -1) {
                        items = new int[TileFont.pageCount() * 2];
                        for (int i = 0; i < items.length; i++) {
                            items[i] = -10 - i / 2;
                        }
                    } else {
                        items = menuLists[stateTable[targetState][8]];
                        // State 0 switches to the next list, which adds one leading entry, when a
                        // save record exists or backRequested is set.
                        if ((recordExists("bobr.save") || isBackRequested()) && targetState == 0) {
                            items = menuLists[stateTable[targetState][8] + 1];
                        }
                    }
                    // items holds pairs of label and target state, so the count is half its
                    // length.
                    itemCount = items.length / 2;
                    visibleCount = Math.min(itemCount, (screenHeight - rowHeight - listTop) / (rowHeight + 3));
                    // For example, height 320 with no image gives listTop 20 and room for
                    // (320-20-20)/23 = 12 rows. Five items then show in full, starting at 160 -
                    // 115/2 = 103.
                    listTop = screenHeight / 2 - visibleCount * (rowHeight + 3) / 2;
                } catch (Exception e) {
                }
                break;
            case 2:
                // Type 2 text screen: wraps the row's column-7 page to the screen width and starts
                // at the top.
                textData = TileFont.wrapCurrentPage(stateTable[targetState][7], screenWidth);
                textScroll = 0;
                break;
        }
        System.gc();
    }

    /**
     * A target of -1 changes nothing but side effects: keys are cleared, sound stops, and options
     * may be saved, but the state stays.
     */
    public static void setState(int targetState) {
        clearKeys();
        if (targetState == 0) {
            // Only the main menu plays sound 0; any other target stops sound.
            SoundPlayer.requestSound(0);
        } else {
            SoundPlayer.stopSound();
        }
        // Checked before state changes, so it tests the state being left.
        if (state == 0x06 || state == 0x0a) {
            saveOptions();
        }
        if (targetState == -1) {
            return;
        }
        enterState(targetState);
        state = targetState;
    }
    // Row layout: type, title, left label, right label, image, back target,
    // select target, text page, menu list index
    public static final short stateTable[][] = {
        {0x00, 0x09, 0x17, 0x07, -1, 0x07, -1, -1, 0x00},
        {0x02, 0x04, -1, 0x09, -1, 0x00, -1, 0x1A},
        {0x02, 0x05, -1, 0x09, -1, 0x00, -1, 0x1B},
        {0x02, 0x0b, 0x15, 0x16, -1, 0x00, -1, 0x1C},
        {-1, -1, -1, -1, -1, -1, -1, -1},
        {-2, -1, -1, -1, -1, -1, -1, -1},
        {0x00, 0x03, 0x17, 0x0a, -1, 0x00, -1, -1, 0x02},
        {0x02, 0x07, 0x15, 0x16, -1, 0x00, -1, 0x07},
        {-3, -1, -1, -1, -1, -1, -1},
        {-3, -1, -1, -1, -1, -1, -1},
        {0x00, 0x0e, 0x17, -1, -1, -1, -1, -1, -1},
    };
    /**
     * Each list holds pairs of label and target state. List 1 is list 0 with one extra leading
     * pair, label 8 leading to state 9. List 2 is the options list; its -1 targets are never used,
     * because handleActions deals with state 6 itself.
     */
    public final static int[][] menuLists = {
        {0x02, 0x08, 0x03, 0x06, 0x05, 0x02, 0x04, 0x01, 0x07, 0x07},
        {0x08, 0x09, 0x02, 0x08, 0x03, 0x06, 0x05, 0x02, 0x04, 0x01, 0x07, 0x07},
        {-2, -1, -3, -1, 0x0e, -1},};
    public static int visibleCount = 0;
    public static int itemCount = 0;
    /**
     * Selected row in type 0, step counter in type -1, splash frame number in type -2.
     */
    public static int cursor = 0;
    /**
     * Index of the first visible list row.
     */
    public static int scrollOffset = 0;
    public static int items[];
    /**
     * Y of the first visible list row.
     */
    public static int listTop = 0;
    public static int header = 0;
    public static int leftLabel = 0;
    public static int rightLabel = 0;
    public static short[] textData;
    public static byte[] dataBuffer;
    /**
     * Scroll position returned by TileFont.drawMenu, kept across frames.
     */
    public static int textScroll;
    /**
     * Height in pixels of the title bar, the soft-key bar and each list row.
     */
    public static int rowHeight = 0x14;
    /**
     * setMaxStep(n) stores n + 2, so updateState calls loadStep with 0..n+1 before leaving the
     * loading state.
     */
    public static int maxStep = 0;

    /**
     * Common frame for non-game states: background, a title if header isn't -1, and the soft-key
     * bar. For non-negative types the row image goes under the title, followed by the type's own
     * content.
     */
    public static void drawScreen(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0x636364);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        int i = rowHeight;
        if (header != -1) {
            drawTitleBar(graphics, header);
        }
        drawSoftKeys(graphics, leftLabel, rightLabel);
        if (currentImage != null && stateTable[state][0] >= 0) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(currentImage, screenWidth / 2, i + 2, Graphics.TOP | Graphics.HCENTER);
        }
        switch (stateTable[state][0]) {
            // Splash frame centred on white, covering the bars drawn above.
            case -2:
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(currentImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                break;
            case -1:
                drawLoadingBar(graphics);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0xFFFFFF);
                break;
            case 0:
                // Row i shows item i + scrollOffset at x = screenWidth/40 with 19/20 of the width,
                // rows spaced rowHeight + 3 apart.
                for (i = 0; i < visibleCount; i++) {
                    drawListItem(graphics, screenWidth / 40, listTop + i * (rowHeight + 3), i + scrollOffset == cursor, screenWidth * 19 / 20, items[(i + scrollOffset) * 2]);
                }
                break;
            case 2:
                drawBox(graphics, 0, rowHeight, screenWidth, screenHeight - rowHeight * 2);
                // Stores drawMenu's returned scroll position so the text keeps its place across
                // frames.
                textScroll = TileFont.drawMenu(graphics, textData, textScroll, new int[]{0, rowHeight, screenWidth, screenHeight - rowHeight}, 5);
                break;
        }
    }

    public static void updateState() {
        if (stateTable[state][0] == -1) {
            // Runs one loading step per frame, so the bar redraws between steps. Step 0 loads the
            // font, step 1 the text pages, then loadStep runs for each remaining step. For
            // example, maxStep 5 calls loadStep(0..4) at cursor 2..6 and leaves at cursor 7.
            switch (cursor) {
                case 0:
                    TileFont.load("f");
                    break;
                case 1:
                    TileFont.loadPages("t");
                    break;
                default:
                    // With a saved options record, loads it and opens the main menu. Without one,
                    // goes to state 10 to choose a page first.
                    if (cursor > maxStep + 1) {
                        if (recordExists("bobr.save.opt")) {
                            loadOptions();
                            setState(0);
                        } else {
                            setState(10);
                        }
                        return;
                    }
                    instance.loadStep(cursor - 2);
                    break;
            }
            cursor++;
            return;
        } else if (stateTable[state][0] == -2) {
            // Reads the size again each frame. A new frame "/l<cursor>.png" loads once frameDelay
            // has passed. When the next frame is missing, createImage throws and the sequence ends
            // in state 4, the loading screen. Only on that path does control fall through to
            // handleActions.
            try {
                screenWidth = instance.getWidth();
                screenHeight = instance.getHeight();
                long now = System.currentTimeMillis();
                if (now - lastFrameTime > frameDelay) {
                    currentImage = Image.createImage("/l" + cursor + ".png");
                    cursor++;
                    lastFrameTime = now;
                }
                return;
            } catch (Exception e) {
                setState(4);
            }
        } else if (stateTable[state][0] == 0) {
            // Each move clears its flag, so one press moves one row. Up from the top visible row
            // scrolls the window. From the first item it wraps to the last with the window at the
            // end; for example, 6 items with 4 visible give cursor 5 and scrollOffset 2.
            if (keyStates[UP]) {
                keyStates[UP] = false;
                if (cursor <= scrollOffset) {
                    if (scrollOffset > 0) {
                        scrollOffset--;
                        cursor--;
                    } else {
                        cursor = itemCount - 1;
                        scrollOffset = Math.max(itemCount - visibleCount, 0);
                    }
                } else {
                    cursor--;
                }
            } else if (keyStates[DOWN]) {
                keyStates[DOWN] = false;
                if (cursor < visibleCount + scrollOffset - 1) {
                    if (cursor < itemCount - 1) {
                        cursor++;
                    } else {
                        cursor = 0;
                    }
                } else if (scrollOffset < itemCount - visibleCount) {
                    scrollOffset++;
                    cursor++;
                } else {
                    cursor = 0;
                    scrollOffset = 0;
                }
            }
        }
        handleActions();
    }

    public static void handleActions() {
        // The right soft key goes to the row's back target in column 5.
        if (keyStates[SOFT_RIGHT]) {
            keyStates[SOFT_RIGHT] = false;
            setState(stateTable[state][5]);
            return;
        }
        // The left soft key and fire both select, and both flags are cleared.
        if (keyStates[SOFT_LEFT] || keyStates[FIRE]) {
            keyStates[FIRE] = false;
            keyStates[SOFT_LEFT] = false;
            // Selecting in state 3 turns sound on, then opens the main menu.
            if (state == 3) {
                GameSettings.soundEnabled = true;
                setState(0);
                return;
            }
            // State 10 stores the chosen page index. Without an options record yet, it continues
            // to state 3.
            if (state == 10) {
                TileFont.currentPage = cursor;
                if (recordExists("bobr.save.opt")) {
                    setState(0);
                } else {
                    setState(3);
                }
                return;
            }
            // Rows 0 and 1 of the options list toggle sound and vibration, and any other row opens
            // state 10. Options are saved after every selection here.
            if (state == 6) {
                if (cursor == 0) {
                    GameSettings.soundEnabled = !GameSettings.soundEnabled;
                } else if (cursor == 1) {
                    GameSettings.vibrationEnabled = !GameSettings.vibrationEnabled;
                } else {
                    setState(10);
                }
                saveOptions();
                return;
            }
            // Stops the run loop, which then calls destroyApp.
            if (state == 7) {
                try {
                    running = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Other states go to column 6, or, for lists, to the target stored after the selected
            // label.
            int targetState = stateTable[state][6];
            if (stateTable[state][0] == 0) {
                targetState = items[cursor * 2 + 1];
            }
            setState(targetState);
        }
    }

    /**
     * Draws type -3 states in place of the normal screen; empty here.
     */
    public void drawOverlay(Graphics graphics) {
    }

    /**
     * For example, setMaxStep(3) gives maxStep 5.
     */
    public static void setMaxStep(int step) {
        maxStep = step + 2;
    }

    /**
     * Reads fields in the order saveGame writes them; the level is written as an int and narrowed
     * to a byte here. If readRecord returns null, the exception is caught and printed, and the
     * fields keep their values.
     */
    public void loadGame() {
        DataInputStream stream = readRecord("bobr.save");
        try {
            GameScreen.level = (byte) stream.readInt();
            EnemyManager.totalDefeated = stream.readInt();
            GameScreen.bonus = stream.readLong();
            RisingStars.totalScore = stream.readInt();
            GameSettings.soundEnabled = stream.readBoolean();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field order must match loadGame: int level, int defeated count, long bonus, int score,
     * boolean sound.
     */
    public void saveGame() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(baos);
        try {
            stream.writeInt(GameScreen.level);
            stream.writeInt(EnemyManager.totalDefeated);
            stream.writeLong(GameScreen.bonus);
            stream.writeInt(RisingStars.totalScore);
            stream.writeBoolean(GameSettings.soundEnabled);
            writeRecord(baos, "bobr.save");
            stream.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same format as saveOptions: two booleans, then the page as a byte. A missing record is
     * caught and printed, and the current settings stay.
     */
    public static void loadOptions() {
        try {
            DataInputStream stream = readRecord("bobr.save.opt");
            GameSettings.soundEnabled = stream.readBoolean();
            GameSettings.vibrationEnabled = stream.readBoolean();
            TileFont.currentPage = stream.readByte();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveOptions() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(baos);
        try {
            stream.writeBoolean(GameSettings.soundEnabled);
            stream.writeBoolean(GameSettings.vibrationEnabled);
            stream.writeByte(TileFont.currentPage);
            writeRecord(baos, "bobr.save.opt");
            stream.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each store here keeps its data as record 1. Any failure, including a missing store, returns
     * null.
     */
    private static final DataInputStream readRecord(String recordName) {
        try {
            RecordStore store = RecordStore.openRecordStore(recordName, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Opens without creating, so a missing store throws and gives false.
     */
    public static final boolean recordExists(String recordName) {
        try {
            RecordStore store = RecordStore.openRecordStore(recordName, false);
            store.closeRecordStore();
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Opens or creates the store and replaces record 1. If that fails, as it does in a new empty
     * store, the data is added as a new record, which in a fresh store gets ID 1. Returns false if
     * opening, adding or closing fails.
     */
    public static boolean writeRecord(ByteArrayOutputStream baos, String recordName) {
        boolean result = false;
        try {
            RecordStore store = RecordStore.openRecordStore(recordName, true);
            try {
                store.setRecord(1, baos.toByteArray(), 0, baos.size());
            } catch (Exception e) {
                store.addRecord(baos.toByteArray(), 0, baos.size());
                e.printStackTrace();
            }
            store.closeRecordStore();
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * True when the path resolves through the class of Mid.ins; the stream is closed at once.
     */
    public static boolean resourceExists(String resourcePath) {
        boolean result = false;
        try {
            InputStream stream;
            stream = Mid.ins.getClass().getResourceAsStream(resourcePath);
            if (stream != null) {
                result = true;
                stream.close();
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Pauses through the hook and stops sound whenever the canvas leaves the screen.
     */
    public void hideNotify() {
        pauseGame();
        SoundPlayer.stopSound();
    }

    /**
     * Coming back while in a game state opens the main menu instead.
     */
    public void showNotify() {
        if (stateTable[state][0] == -3) {
            setState(0);
        }
    }
}
