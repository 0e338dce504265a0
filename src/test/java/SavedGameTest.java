/*
 * Starts the emulator and writes an options record and a game record while the splash is still
 * shown. It then checks that the start reads both records: the language list is skipped, the
 * options take effect, the menu offers to continue, and continuing restores the saved level and
 * totals.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

/**
 * A start that finds saved options and a saved game, written while the splash shows.
 */
class SavedGameTest {

    @Test
    void savedOptionsAndGameAreReadAtStartAndContinueResumes() throws Exception {
        Phone.start();
        Phone.waitState(5);
        ByteArrayOutputStream options = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(options);
        out.writeBoolean(true);
        out.writeBoolean(false);
        out.writeByte(0);
        // The options record holds sound on, vibration off, then a byte 0.
        assertTrue(BaseCanvas.writeRecord(options, "bobr.save.opt"));
        ByteArrayOutputStream game = new ByteArrayOutputStream();
        out = new DataOutputStream(game);
        // The game fields are written in order: level, total defeated, bonus as a long, total
        // score, then a boolean.
        out.writeInt(4);
        out.writeInt(30);
        out.writeLong(120L);
        out.writeInt(450);
        out.writeBoolean(true);
        assertTrue(BaseCanvas.writeRecord(game, "bobr.save"));
        assertEquals(5, BaseCanvas.state, "written before loading ends");

        // Accepting state 10 as well makes a wrongly shown language list fail on the next
        // assertion instead of timing out.
        Phone.waitFor("the main menu, past the language list", () -> BaseCanvas.state == 0 || BaseCanvas.state == 10);
        assertEquals(0, BaseCanvas.state);
        assertTrue(GameSettings.soundEnabled);
        assertFalse(GameSettings.vibrationEnabled);
        assertArrayEquals(BaseCanvas.menuLists[1], BaseCanvas.items);

        // FIRE on the first item of menuLists[1] continues to the saved level's intro.
        Phone.tap(Phone.FIRE, "the saved level's intro", () -> BaseCanvas.state == 9 && GameScreen.state == 59);
        assertEquals(4, GameScreen.level);
        assertEquals(30, EnemyManager.totalDefeated);
        assertEquals(120L, GameScreen.bonus);
        assertEquals(450, RisingStars.totalScore);
    }
}
