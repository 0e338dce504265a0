import static org.junit.jupiter.api.Assertions.fail;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Test helper: runs the MIDlet in MicroEmulator without a display, in this JVM, and drives it with
 * the key codes BaseCanvas handles.
 */
final class Phone {
    /**
     * Negative codes are the arrow, fire and soft keys. Digit keys are sent as their character
     * codes (see typeDigits).
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static void start(String... deviceArgs) {
        String[] args = new String[deviceArgs.length + 2];
        System.arraycopy(deviceArgs, 0, args, 0, deviceArgs.length);
        // The MIDlet is loaded by the test's class loader, so the statics the tests read are the
        // running game's.
        args[deviceArgs.length] = "--usesystemclassloader";
        args[deviceArgs.length + 1] = "Mid";
        Thread emulator = new Thread(() -> Headless.main(args));
        // A daemon thread lets the JVM exit when the tests end, although the emulator loop never
        // returns.
        emulator.setDaemon(true);
        emulator.start();
        // Keys sent before the canvas exists would find BaseCanvas.instance null.
        waitFor("the canvas", () -> BaseCanvas.instance != null);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 2 ms for up to 20 s, then fails with the awaited description.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitState(int state) {
        waitFor("canvas state " + state, () -> BaseCanvas.state == state);
    }

    static void waitGame(int state) {
        waitFor("game state " + state, () -> GameScreen.state == state);
    }

    /** Holds the key until the paint thread has seen it, as a finger would. */
    static void tap(int keyCode, String what, BooleanSupplier result) {
        BaseCanvas.instance.keyPressed(keyCode);
        waitFor(what, result);
        BaseCanvas.instance.keyReleased(keyCode);
    }

    static void typeDigits(String digits) {
        for (char c : digits.toCharArray()) {
            // No wait between keys. Each digit is pressed and released at once, as in typed cheat
            // codes.
            BaseCanvas.instance.keyPressed(c);
            BaseCanvas.instance.keyReleased(c);
        }
    }

    /** The first run's screens: language list, then the sound prompt answered No. */
    static void firstRunToMenu() {
        waitState(10);
        tap(FIRE, "the sound prompt", () -> BaseCanvas.state == 3);
        tap(SOFT_RIGHT, "the main menu", () -> BaseCanvas.state == 0);
    }

    /** Moves down the list to the item with this label and selects it. */
    static void select(int label) {
        while (BaseCanvas.items[BaseCanvas.cursor * 2] != label) {
            int cursor = BaseCanvas.cursor;
            tap(DOWN, "the next menu item", () -> BaseCanvas.cursor != cursor);
        }
        int state = BaseCanvas.state;
        tap(FIRE, "the item's screen", () -> BaseCanvas.state != state);
    }

    /** From the main menu, New game and the first level's intro, into play. */
    static void newGame() {
        select(2);
        // New game opens the game screen as state 8. Continue opens it as state 9 (PlayTest,
        // SavedGameTest).
        waitFor("the first level's intro", () -> BaseCanvas.state == 8 && GameScreen.state == 59);
        tap(SOFT_LEFT, "play", () -> GameScreen.state == 60);
    }
}
