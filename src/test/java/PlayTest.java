/*
 * Plays through levels, retries, continues, cheat codes and an interruption in the emulator,
 * driven only by key presses. The tests share one run and depend on @Order. Test 2 leaves a game
 * on level 1, which tests 3 to 5 continue from the menu's saved game. The digit strings are typed
 * the way a player would.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Play, as the game runs it. The cheat codes are typed on the digit keys as a player would.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayTest {
    /**
     * Typing this during play ends the level: game state 63.
     */
    static final String END_LEVEL = "0555338880";

    @BeforeAll
    static void startPhone() {
        Phone.start();
        Phone.firstRunToMenu();
    }

    static void toPlay() {
        // SOFT_LEFT on a level's intro (state 59) starts play (state 60).
        Phone.tap(Phone.SOFT_LEFT, "play", () -> GameScreen.state == 60);
    }

    @Test
    @Order(1)
    void newGamePlaysLevelsToTheFinalTotals() {
        Phone.newGame();
        assertEquals(0, GameScreen.level);
        Phone.waitFor("enemies", () -> EnemyManager.enemyCount > 0);
        int start = Paddle.x;
        // The digit keys 4 and 6 move the paddle left and right.
        Phone.tap('4', "the paddle moving left", () -> Paddle.x < start);
        int left = Paddle.x;
        Phone.tap('6', "the paddle moving right", () -> Paddle.x > left);

        int defeated = 0;
        int score = 0;
        // Each level is ended with the code. Its defeated count and score are added up before the
        // next level's intro resets them, so the sums can be checked against the final totals.
        for (int level = 0; level < 12; level++) {
            if (level > 0) {
                toPlay();
            }
            Phone.typeDigits(END_LEVEL);
            Phone.waitGame(63);
            defeated += EnemyManager.defeatedCount;
            score += RisingStars.score;
            int next = level + 1;
            if (next < 12) {
                Phone.tap(Phone.SOFT_LEFT, "the intro of level " + next, () -> GameScreen.state == 59 && GameScreen.level == next);
            }
        }
        // After level 12 ends, SOFT_LEFT shows the final totals (state 65), not another intro.
        Phone.tap(Phone.SOFT_LEFT, "the final totals", () -> GameScreen.state == 65);
        assertEquals(defeated, EnemyManager.totalDefeated);
        assertEquals(score, RisingStars.totalScore);
        Phone.tap(Phone.SOFT_RIGHT, "the main menu", () -> BaseCanvas.state == 0);
    }

    @Test
    @Order(2)
    void outOfPowerRetriesTheSameLevel() {
        Phone.newGame();
        Phone.typeDigits(END_LEVEL);
        Phone.waitGame(63);
        // Ending level 1 puts the game on level index 1.
        Phone.tap(Phone.SOFT_LEFT, "level 2's intro", () -> GameScreen.state == 59);
        toPlay();
        // Power is zeroed on every poll and not just once, so the condition holds even if the game
        // refills it before a frame notices. The retry screen is state 64.
        Phone.waitFor("the retry screen", () -> {
            Paddle.power = 0;
            return GameScreen.state == 64;
        });
        Phone.tap(Phone.SOFT_LEFT, "the level's intro", () -> GameScreen.state == 59);
        assertEquals(1, GameScreen.level);
        toPlay();
        // The retried level starts again at the full 100 power.
        assertEquals(100, Paddle.power);
    }

    @Test
    @Order(3)
    void leavingPlayOffersContinueBackToTheLevel() {
        // Leaving play saves the game, so the menu becomes menuLists[1], whose first item
        // continues.
        Phone.tap(Phone.SOFT_RIGHT, "the main menu", () -> BaseCanvas.state == 0);
        assertTrue(BaseCanvas.recordExists("bobr.save"));
        assertArrayEquals(BaseCanvas.menuLists[1], BaseCanvas.items);
        Phone.tap(Phone.FIRE, "the level's intro", () -> BaseCanvas.state == 9 && GameScreen.state == 59);
        assertEquals(1, GameScreen.level);
    }

    @Test
    @Order(4)
    void cheatCodesHaveTheirEffects() {
        toPlay();
        // This code toggles the power lock, so typing it twice turns the lock on and then off.
        Phone.typeDigits("0466630");
        Phone.waitFor("power locked", () -> Paddle.powerLocked);
        Phone.typeDigits("0466630");
        Phone.waitFor("power unlocked", () -> !Paddle.powerLocked);
        Paddle.power = 40;
        // Power is lowered first so that the full-power code has a visible effect.
        Phone.typeDigits("0443325550");
        Phone.waitFor("full power", () -> Paddle.power == 100);
        Phone.typeDigits("0466655530");
        Phone.waitFor("the paddle frozen", () -> Paddle.frozen);
        Phone.typeDigits(END_LEVEL);
        Phone.waitGame(63);
        Phone.tap(Phone.SOFT_LEFT, "level 3's intro", () -> GameScreen.state == 59 && GameScreen.level == 2);
        toPlay();
        // From level index 2, this code goes straight to the final totals.
        Phone.typeDigits("0426330");
        Phone.waitGame(65);
    }

    @Test
    @Order(5)
    void interruptionDuringPlayReturnsToTheMenu() {
        Phone.tap(Phone.SOFT_RIGHT, "the main menu", () -> BaseCanvas.state == 0);
        Phone.tap(Phone.FIRE, "the level's intro", () -> BaseCanvas.state == 9 && GameScreen.state == 59);
        toPlay();
        // Hiding and showing the canvas during play returns to the main menu.
        BaseCanvas.instance.hideNotify();
        BaseCanvas.instance.showNotify();
        Phone.waitState(0);
    }
}
