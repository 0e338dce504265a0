/*
 * Calls the game's rules directly. An offscreen Graphics sized to the screen stands in for a
 * frame, and the statics are set up by hand. Each test arranges items at known positions or times,
 * makes one draw call, and checks the counters, states or power it changes. Positions in time come
 * from GameSettings speeds at level 0, which level() restores before each test along with the
 * paddle at x 100 and full power.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules play rests on, called with an offscreen Graphics while the canvas shows the main
 * menu, so the paint thread leaves the game's statics alone.
 */
class RulesTest {
    static Graphics g;
    static int height;

    @BeforeAll
    static void startPhone() {
        Phone.start();
        Phone.firstRunToMenu();
        height = GameScreen.screenHeight;
        g = Image.createImage(GameScreen.screenWidth, height).getGraphics();
    }

    @BeforeEach
    void level() {
        GameScreen.level = 0;
        Paddle.x = 100;
        Paddle.power = 100;
    }

    @Test
    void wrapLinesBreaksAtNewlinesAndWidth() {
        // Glyphs are 8 px wide, a space 4.
        assertArrayEquals(new short[] {0, 3, 5}, TileFont.wrapLines(new byte[] {10, 10, -2, 11, 11}, 0, 5, 100));
        byte[] words = {10, 10, 10, -1, 11, 11, 11, -1, 12, 12, 12};
        // Byte -1 is a space. Counting 24 + 4 + 24 = 52 px fits in 60, but the next space and word
        // reach 80, so the second line starts at 8.
        assertArrayEquals(new short[] {0, 8, 11}, TileFont.wrapLines(words, 0, words.length, 60));
        assertArrayEquals(new short[] {0, 2}, TileFont.wrapLines(new byte[] {10, 10}, 0, 2, 100));
        // Empty text still yields one empty line, {0, 0}, while null text yields null.
        assertArrayEquals(new short[] {0, 0}, TileFont.wrapLines(new byte[0], 0, 0, 100));
        assertNull(TileFont.wrapLines(null, 0, 0, 100));
    }

    @Test
    void encodeTextMapsSpaceNewlineAndUnknownCharacters() {
        assertArrayEquals(new byte[] {10, -1, 1, -2, 36}, TileFont.encodeText("A 1\na"));
        // An unknown character is encoded as -1, the same code as a space.
        assertArrayEquals(new byte[] {-1}, TileFont.encodeText("#"));
    }

    @Test
    void missingSaveLeavesTheGameAndASaveRestoresIt() {
        // The game record does not exist yet, so loadGame must leave level and totalDefeated as
        // they were.
        assertFalse(BaseCanvas.recordExists("bobr.save"));
        GameScreen.level = 3;
        EnemyManager.totalDefeated = 7;
        BaseCanvas.instance.loadGame();
        assertEquals(3, GameScreen.level);
        assertEquals(7, EnemyManager.totalDefeated);

        BaseCanvas.instance.saveGame();
        GameScreen.level = 5;
        // A second save replaces the first, so loading yields level 5, and loading also puts the
        // game on the level intro, state 59.
        BaseCanvas.instance.saveGame();
        assertTrue(BaseCanvas.recordExists("bobr.save"));
        GameScreen.level = 0;
        EnemyManager.totalDefeated = 0;
        BaseCanvas.instance.loadGame();
        assertEquals(5, GameScreen.level);
        assertEquals(7, EnemyManager.totalDefeated);
        assertEquals(59, GameScreen.state);
    }

    /** A paddle shot that has risen to y. */
    static void shotAt(int x, int y) {
        FallingItems.dropCount = 0;
        FallingItems.spawn(x);
        // Moves the spawn time back by the time taken to rise from the paddle's top to y. For
        // example, 100 px at 180 px/s is 100*1000/180 = 555 ms.
        FallingItems.spawnTimes[0] -= (long) (height - Paddle.images[0].getHeight() - y) * 1000 / GameSettings.paddleShotSpeeds[0];
    }

    @Test
    void shotKillsAnEnemyAndHurtsTheBossOnlyAfterTheQuota() {
        int row = EnemyManager.yPositionTable[0][0];
        EnemyManager.enemyCount = 2;
        EnemyManager.enemySlots[0] = 2;
        EnemyManager.enemyXPositions[0] = 83;
        EnemyManager.enemyStates[0] = 48;
        EnemyManager.enemySlots[1] = 1;
        EnemyManager.enemyXPositions[1] = 23;
        EnemyManager.enemyStates[1] = 48;
        EnemyManager.defeatedCount = 0;
        // Placing the boss far off keeps these shots from hitting it instead of the enemies.
        EnemyManager.drawX = -100;
        EnemyList.grenadeCount = 0;
        RisingStars.starCount = 0;
        // Aims at a point three quarters of the enemy's height above its row.
        shotAt(83, row - EnemyManager.standingImage.getHeight() * 3 / 4);
        FallingItems.spawn(23);
        // Both shots share one spawn time, so they reach the same height in the same frame.
        FallingItems.spawnTimes[1] = FallingItems.spawnTimes[0];
        FallingItems.updateAndDraw(g);
        assertEquals(56, EnemyManager.enemyStates[0]);
        assertEquals(56, EnemyManager.enemyStates[1], "the shot after a hit one is tested in the same frame");
        // Each kill releases a star, and both shots are used up.
        assertEquals(2, RisingStars.starCount);
        assertEquals(0, FallingItems.dropCount);

        EnemyManager.enemyCount = 0;
        EnemyManager.slotIndex = 2;
        EnemyManager.drawX = 83;
        EnemyManager.bossHealth = 100;
        EnemyManager.bossState = 48;
        int bossChest = row - EnemyManager.bossShootImages[0][0].getHeight() * 3 / 4;
        shotAt(83, bossChest);
        FallingItems.updateAndDraw(g);
        // The boss takes no damage until defeatedCount reaches the level's enemiesPerLevel.
        assertEquals(100, EnemyManager.bossHealth, "the quota is not met");

        EnemyManager.defeatedCount = GameSettings.enemiesPerLevel[0];
        shotAt(83, bossChest);
        FallingItems.updateAndDraw(g);
        assertEquals(100 - GameSettings.bossDamage[0], EnemyManager.bossHealth);
        assertEquals(0, FallingItems.dropCount);
        // At 80 health the boss remains in state 48.
        assertEquals(48, EnemyManager.bossState);

        // With health equal to one hit's damage, the next hit puts the boss in the death state 56.
        EnemyManager.bossHealth = GameSettings.bossDamage[0];
        shotAt(83, bossChest);
        FallingItems.updateAndDraw(g);
        assertEquals(56, EnemyManager.bossState);
    }

    @Test
    void aShotDelayThatEndsWhileThePaddleStandsDropsAnItem() {
        FallingItems.dropCount = 0;
        Paddle.movingLeft = false;
        Paddle.movingRight = false;
        // The shot delay has already ended because hitTime is 0, and the paddle is not moving.
        Paddle.shooting = true;
        Paddle.hitTime = 0;
        Paddle.drawPaddle(g);
        assertFalse(Paddle.shooting);
        assertEquals(1, FallingItems.dropCount);
    }

    @Test
    void fontDataIsReadWholeFromAStreamThatDeliversItInPieces() throws Exception {
        InputStream pieces = new ByteArrayInputStream(new byte[] {1, 2, 3, 4}) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Returns at most one byte per read, so readBytes must keep reading until it has
                // all 3 bytes.
                return super.read(b, off, Math.min(len, 1));
            }
        };
        Method readBytes = TileFont.class.getDeclaredMethod("readBytes", DataInputStream.class, int.class);
        readBytes.setAccessible(true);
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) readBytes.invoke(null, new DataInputStream(pieces), 3));
    }

    @Test
    void bulletsAndGrenadesThatReachThePaddleCostPower() {
        Bullets.count = 0;
        // This bullet reaches the bottom at x 10, away from the paddle at x 100, so it disappears
        // without costing power.
        Bullets.addBullet(10, height, 10, height + 10);
        Bullets.drawBullets(g);
        assertEquals(0, Bullets.count, "a bullet at the bottom beside the paddle is gone");
        assertEquals(100, Paddle.power);

        // This bullet lands on the paddle and costs bulletDamage[0], 5 points.
        Bullets.addBullet(100, height - 10, 100, height);
        Bullets.drawBullets(g);
        assertEquals(0, Bullets.count);
        int power = 100 - GameSettings.bulletDamage[0];
        assertEquals(power, Paddle.power);

        EnemyList.grenadeCount = 0;
        EnemyList.throwGrenade(100, height);
        EnemyList.drawGrenades(g);
        assertEquals(0, EnemyList.grenadeCount);
        assertEquals(power - GameSettings.grenadeDamage[0], Paddle.power);
    }

    @Test
    void caughtStarScoresAndCaughtKitRestoresPower() {
        RisingStars.starCount = 0;
        RisingStars.score = 0;
        RisingStars.spawnStar(100, height - 10);
        // A second after the hit, the star has fallen back to where it rose from.
        RisingStars.spawnTimes[0] -= 1000;
        RisingStars.drawStars(g);
        assertEquals(GameSettings.starPoints[0], RisingStars.score);
        assertEquals(0, RisingStars.starCount);

        Paddle.power = 40;
        Bomb.falling = true;
        Bomb.x = 100;
        // Sets the start time to when the bomb would have fallen the screen's height at
        // bombSpeeds[0], so it reaches the paddle in this frame.
        Bomb.startTime = System.currentTimeMillis() - (long) height * 1000 / GameSettings.bombSpeeds[0];
        Bomb.drawBomb(g);
        // Catching it restores power from 40 to 100 and stops its fall.
        assertEquals(100, Paddle.power);
        assertFalse(Bomb.falling);
    }

    @Test
    void bossDeathEndsTheLevel() {
        GameScreen.state = 60;
        GameScreen.loadBarriers();
        GameScreen.bonus = 0;
        GameScreen.levelStartTime = System.currentTimeMillis() - 5000;
        EnemyManager.defeatedCount = GameSettings.enemiesPerLevel[0];
        EnemyManager.slotIndex = 2;
        EnemyManager.bossState = 56;
        // The boss died one ms more than deathDuration ago, so its death has just run out.
        EnemyManager.stateStartTime = System.currentTimeMillis() - GameSettings.deathDuration[0] - 1;
        EnemyManager.drawEnemies(g);
        assertEquals(63, GameScreen.state);
        // With the level started 5000 ms earlier, the bonus comes to 5, and the level ends in
        // state 63.
        assertEquals(5, GameScreen.bonus);
    }
}
