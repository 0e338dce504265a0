/*
 * Keeps up to 40 items that start at the paddle top and move upward, each one tested against
 * enemies, the boss and grenade targets. xPositions and spawnTimes are parallel arrays indexed
 * together, and dropCount marks how many entries are live. An item's height is not stored;
 * updateAndDraw recomputes it each frame from its spawn time and the level's speed. Removal
 * compacts the arrays in order, so the update loop steps its index back after each removal.
 */
import javax.microedition.lcdui.Graphics;

public final class FallingItems {

    /**
     * Only indices below this count hold live items. spawn appends at this index, and remove
     * shifts the later entries down over the removed one.
     */
    public static int dropCount = 0;
    public static long[] spawnTimes = new long[40];
    public static int[] xPositions = new int[40];

    public static void updateAndDraw(Graphics graphics) {
        items: for(int dropIndex = 0; dropIndex < dropCount; ++dropIndex) {
            // The height is recomputed from the elapsed time, and the long cast keeps speed times
            // milliseconds from overflowing an int. For example, a speed of 200 and 500 ms elapsed
            // give 200*500/1000 = 100, so the item is 100 pixels above the paddle top.
            int itemY = -(int)((long)GameSettings.paddleShotSpeeds[GameScreen.level] * (System.currentTimeMillis() - spawnTimes[dropIndex]) / 1000L) + GameScreen.screenHeight - Paddle.images[0].getHeight();

            for(int enemyIndex = 0; enemyIndex < EnemyManager.enemyCount; ++enemyIndex) {
                // Enemies in states 56, 55 or 52 are skipped. A hit needs x strictly within half
                // the enemy image width on either side, and y between the enemy's top and its mid
                // height. The row height comes from yPositionTable[level % 3][slot / 5]. On a hit
                // the enemy enters state 56 with a fresh timestamp and a star appears at its top.
                if (EnemyManager.enemyStates[enemyIndex] != 56 && EnemyManager.enemyStates[enemyIndex] != 55 && EnemyManager.enemyStates[enemyIndex] != 52 && xPositions[dropIndex] > EnemyManager.enemyXPositions[enemyIndex] - (EnemyManager.standingImage.getWidth() >> 1) && xPositions[dropIndex] < EnemyManager.enemyXPositions[enemyIndex] + (EnemyManager.standingImage.getWidth() >> 1) && itemY > EnemyManager.yPositionTable[GameScreen.level % 3][EnemyManager.enemySlots[enemyIndex] / 5] - EnemyManager.standingImage.getHeight() && itemY < EnemyManager.yPositionTable[GameScreen.level % 3][EnemyManager.enemySlots[enemyIndex] / 5] - EnemyManager.standingImage.getHeight() / 2) {
                    EnemyManager.enemyStateTimes[enemyIndex] = System.currentTimeMillis();
                    EnemyManager.enemyStates[enemyIndex] = 56;
                    RisingStars.spawnStar(EnemyManager.enemyXPositions[enemyIndex], EnemyManager.yPositionTable[GameScreen.level % 3][EnemyManager.enemySlots[enemyIndex] / 5] - EnemyManager.standingImage.getHeight());
                    // After removal the next item shifts into dropIndex, so the index steps back and
                    // the next item is taken in turn.
                    remove(dropIndex--);
                    continue items;
                }
            }

            // The boss can only be hit once defeatedCount equals the level's enemiesPerLevel. The
            // horizontal window is 30% of the boss image width on each side, so a width of 100
            // gives ±30.
            if (xPositions[dropIndex] > EnemyManager.drawX - EnemyManager.bossShootImages[0][0].getWidth() * 3 / 10 && xPositions[dropIndex] < EnemyManager.drawX + EnemyManager.bossShootImages[0][0].getWidth() * 3 / 10 && itemY > EnemyManager.yPositionTable[GameScreen.level % 3][EnemyManager.slotIndex / 5] - EnemyManager.bossShootImages[0][0].getHeight() && itemY < EnemyManager.yPositionTable[GameScreen.level % 3][EnemyManager.slotIndex / 5] - EnemyManager.bossShootImages[0][0].getHeight() / 2 && EnemyManager.defeatedCount == GameSettings.enemiesPerLevel[GameScreen.level]) {
                EnemyManager.bossHealth -= GameSettings.bossDamage[GameScreen.level];
                // Checking bossState keeps later hits from resetting stateStartTime once the boss
                // is already in state 56.
                if (EnemyManager.bossHealth <= 0 && EnemyManager.bossState != 56) {
                    EnemyManager.stateStartTime = System.currentTimeMillis();
                    EnemyManager.bossState = 56;
                }

                remove(dropIndex--);
                continue items;
            }

            // These bounds are inclusive. The first overlapping target sets the effect origin,
            // kills all enemies and clears every target. The item itself is not removed here and
            // goes on to the top check.
            for(int targetIndex = 0; targetIndex < EnemyList.grenadeCount; ++targetIndex) {
                if (xPositions[dropIndex] >= EnemyList.xs[targetIndex] - (EnemyList.frames[0].getWidth() >> 1) && xPositions[dropIndex] <= EnemyList.xs[targetIndex] + (EnemyList.frames[0].getWidth() >> 1) && itemY >= EnemyList.ys[targetIndex] - EnemyList.frames[0].getHeight() && itemY <= EnemyList.ys[targetIndex]) {
                    MissileEffect.originX = EnemyList.xs[targetIndex];
                    MissileEffect.originY = EnemyList.ys[targetIndex];
                    MissileEffect.resetTime = System.currentTimeMillis();
                    SoundPlayer.vibrate2();
                    EnemyManager.killAllEnemies();
                    EnemyList.grenadeCount = 0;
                    break;
                }
            }

            // An item at or above the top edge is dropped rather than drawn.
            if (itemY <= 0) {
                remove(dropIndex--);
            } else {
                drawItem(graphics, xPositions[dropIndex], itemY);
            }
        }

    }

    public static void spawn(int xPos) {
        ++dropCount;
        xPositions[dropCount - 1] = xPos;
        spawnTimes[dropCount - 1] = System.currentTimeMillis();
    }

    private static void remove(int index) {
        for(int i = index; i < dropCount - 1; ++i) {
            xPositions[i] = xPositions[i + 1];
            spawnTimes[i] = spawnTimes[i + 1];
        }

        --dropCount;
    }

    private static void drawItem(Graphics graphics, int x, int y) {
        // Clip to the sprite box centred on (x, y); the anchor centres the image on that point.
        graphics.setClip(x - (Bullets.images[0].getWidth() >> 1), y - (Bullets.images[0].getHeight() >> 1), Bullets.images[0].getWidth(), Bullets.images[0].getHeight());
        graphics.drawImage(Bullets.images[0], x, y, Graphics.VCENTER | Graphics.HCENTER);
    }
}
