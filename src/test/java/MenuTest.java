/*
 * Walks a first run's menus in the emulator on a 176×140 resizable screen. The tests run in @Order
 * and share one MIDlet, so each test starts where the last one left the canvas. They press keys
 * through Phone and poll the canvas statics for the result. Options are saved to a record store
 * between tests, and one test deletes that record.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

/**
 * The menus of a first run, on a screen low enough that the main menu scrolls (4 of 5 items show).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {

    @BeforeAll
    static void startPhone() {
        // At 140 px high, only 4 of the main menu's 5 items fit, which the scrolling checks in
        // test 2 rely on.
        Phone.start("--resizableDevice", "176", "140");
    }

    /**
     * SOFT_RIGHT is the back or No key on every screen these tests visit, so its expected target
     * state is passed in.
     */
    static void back(int state) {
        Phone.tap(Phone.SOFT_RIGHT, "state " + state, () -> BaseCanvas.state == state);
    }

    @Test
    @Order(1)
    void firstRunShowsSplashLoadingLanguagesSoundPromptThenMenu() {
        // The state sequence 5, 4, 10 is the splash, the loading screen and then the language
        // list. Waiting on each state in turn also checks their order.
        Phone.waitState(5);
        Phone.waitFor("the splash image", () -> BaseCanvas.currentImage != null);
        Phone.waitState(4);
        Phone.waitState(10);
        assertEquals(1, TileFont.pageCount());
        // With one font page, the language list holds a single two-int entry.
        assertArrayEquals(new int[] {-10, -10}, BaseCanvas.items);
        Phone.tap(Phone.FIRE, "the sound prompt", () -> BaseCanvas.state == 3);
        // Answering No to the sound prompt leads to the main menu.
        back(0);
        assertFalse(GameSettings.soundEnabled, "No leaves sound off");
        // Without a saved game, the menu is menuLists[0] and not the list shown when a save
        // exists.
        assertArrayEquals(BaseCanvas.menuLists[0], BaseCanvas.items);
    }

    @Test
    @Order(2)
    void mainMenuMovesWrapsScrollsAndSelects() {
        assertEquals(4, BaseCanvas.visibleCount);
        for (int i = 1; i <= 3; i++) {
            int next = i;
            Phone.tap(Phone.DOWN, "item " + i, () -> BaseCanvas.cursor == next);
        }
        // Items 0 to 3 fit in the 4 visible rows, so moving down to them does not scroll.
        assertEquals(0, BaseCanvas.scrollOffset);
        Phone.tap(Phone.DOWN, "the last item, scrolled", () -> BaseCanvas.cursor == 4 && BaseCanvas.scrollOffset == 1);
        // DOWN on the last item wraps to the first and resets the scroll, and UP on the first
        // wraps back and scrolls again.
        Phone.tap(Phone.DOWN, "the first item again", () -> BaseCanvas.cursor == 0 && BaseCanvas.scrollOffset == 0);
        Phone.tap(Phone.UP, "the last item again", () -> BaseCanvas.cursor == 4 && BaseCanvas.scrollOffset == 1);
        Phone.tap(Phone.UP, "the item above", () -> BaseCanvas.cursor == 3);
        Phone.tap(Phone.FIRE, "About", () -> BaseCanvas.state == 1);
        back(0);
        // Back from the main menu opens the exit prompt (state 7). No returns to the menu.
        back(7);
        back(0);
    }

    @Test
    @Order(3)
    void optionsToggleSoundAndVibrationAndAreSaved() {
        Phone.select(3);
        assertEquals(6, BaseCanvas.state);
        // The sound option's label must end with the glyphs of word 16 while sound is off, and
        // with those of word 15 once it is on.
        assertArrayEquals(TileFont.getGlyphData(16, 0), tail(TileFont.getGlyphData(-2, 0), 16), "sound off");
        Phone.tap(Phone.FIRE, "sound on", () -> GameSettings.soundEnabled);
        assertArrayEquals(TileFont.getGlyphData(15, 0), tail(TileFont.getGlyphData(-2, 0), 15), "sound on");
        Phone.tap(Phone.DOWN, "vibration", () -> BaseCanvas.cursor == 1);
        assertTrue(GameSettings.vibrationEnabled);
        Phone.tap(Phone.FIRE, "vibration off", () -> !GameSettings.vibrationEnabled);
        assertArrayEquals(TileFont.getGlyphData(16, 0), tail(TileFont.getGlyphData(-3, 0), 16), "vibration off");
        Phone.tap(Phone.DOWN, "language", () -> BaseCanvas.cursor == 2);
        Phone.tap(Phone.FIRE, "the language list", () -> BaseCanvas.state == 10);
        Phone.tap(Phone.FIRE, "the main menu", () -> BaseCanvas.state == 0);

        // The statics are set against the values just chosen, so they only come back if
        // loadOptions reads them from the saved record.
        GameSettings.soundEnabled = false;
        GameSettings.vibrationEnabled = true;
        BaseCanvas.loadOptions();
        assertTrue(GameSettings.soundEnabled);
        assertFalse(GameSettings.vibrationEnabled);
    }

    /**
     * Copies the last bytes of label, as many as word's glyph data has, so a test can check that a
     * label ends with that word.
     */
    static byte[] tail(byte[] label, int word) {
        int length = TileFont.getGlyphData(word, 0).length;
        byte[] end = new byte[length];
        System.arraycopy(label, label.length - length, end, 0, length);
        return end;
    }

    @Test
    @Order(4)
    void textPagesShowScrollAndGoBack() {
        Phone.select(4);
        assertEquals(1, BaseCanvas.state);
        assertNotNull(BaseCanvas.textData);
        back(0);
        Phone.select(5);
        assertEquals(2, BaseCanvas.state);
        assertEquals(0, BaseCanvas.textScroll);
        // The check asks for more than one step, so one DOWN must scroll the help text by at least
        // two.
        Phone.tap(Phone.DOWN, "the help text scrolled down", () -> BaseCanvas.textScroll > 1);
        int scrolled = BaseCanvas.textScroll;
        Phone.tap(Phone.UP, "the help text scrolled up", () -> BaseCanvas.textScroll < scrolled);
        back(0);
    }

    @Test
    @Order(5)
    void soundPromptYesTurnsSoundOn() throws Exception {
        Phone.select(3);
        Phone.tap(Phone.FIRE, "sound off", () -> !GameSettings.soundEnabled);
        // FIRE on sound left the cursor on row 0, so UP wraps it to the last of the three options,
        // language.
        Phone.tap(Phone.UP, "language", () -> BaseCanvas.cursor == 2);
        Phone.tap(Phone.FIRE, "the language list", () -> BaseCanvas.state == 10);
        // Without saved options, the choice of language leads to the sound prompt, as on a first run.
        RecordStore.deleteRecordStore("bobr.save.opt");
        Phone.tap(Phone.FIRE, "the sound prompt", () -> BaseCanvas.state == 3);
        // SOFT_LEFT is Yes on the prompt.
        Phone.tap(Phone.SOFT_LEFT, "the main menu", () -> BaseCanvas.state == 0);
        assertTrue(GameSettings.soundEnabled);
    }

    @Test
    @Order(6)
    void exitPromptNoReturnsYesEndsTheMidlet() {
        back(7);
        back(0);
        back(7);
        // Yes on the exit prompt ends the MIDlet, after which the emulator no longer reports
        // Mid.ins as its current MIDlet.
        Phone.tap(Phone.SOFT_LEFT, "the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != Mid.ins);
    }
}
