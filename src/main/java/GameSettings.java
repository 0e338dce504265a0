/**
 * Player options and the tuning tables, one entry per level (GameScreen.level 0..11). Speeds are
 * in pixels per second, durations in ms, damage in points of the paddle's 100 power.
 */
public final class GameSettings {

    /**
     * Off until the first-run sound prompt is answered Yes or saved options turn it on.
     * BaseCanvas.loadOptions overwrites both flags.
     */
    public static boolean soundEnabled = false;
    public static boolean vibrationEnabled = true;

    /**
     * Enemies to defeat before the boss comes; also shown as the level's target.
     */
    public static final int[] enemiesPerLevel = {6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 18};
    /**
     * At most 9, the size of EnemyManager's arrays.
     */
    public static final int[] maxEnemiesOnScreen = {2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6};
    /**
     * Every table is indexed by GameScreen.level, so each needs all 12 entries. A shorter one
     * throws only when play reaches the missing level.
     */
    public static final int[] walkSpeed = {40, 42, 44, 46, 48, 50, 52, 54, 56, 58, 60, 62};
    public static final int[] standDuration = {1200, 1150, 1100, 1050, 1000, 950, 900, 850, 800, 750, 700, 650};
    public static final int[] blinkDuration = {600, 580, 560, 540, 520, 500, 480, 460, 440, 420, 400, 380};
    public static final int[] upDuration = {800, 780, 760, 740, 720, 700, 680, 660, 640, 620, 600, 580};
    public static final int[] jumpDuration = {600, 590, 580, 570, 560, 550, 540, 530, 520, 510, 500, 490};
    public static final int[] shootSitDuration = {1000, 980, 960, 940, 920, 900, 880, 860, 840, 820, 800, 780};
    /**
     * A boss in state 56 for longer than this ends the level.
     */
    public static final int[] deathDuration = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};

    public static final int[] bossMaxHealth = {100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100};
    /**
     * Health the boss loses per item that hits it.
     */
    public static final int[] bossDamage = {20, 20, 17, 17, 15, 15, 13, 13, 11, 11, 10, 10};
    public static final int[] bossFirePeriod = {1500, 1450, 1400, 1350, 1300, 1250, 1200, 1150, 1100, 1050, 1000, 1000};
    public static final int[] bossShotsPerPeriod = {2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5};

    public static final int[] bulletSpeeds = {80, 85, 90, 95, 100, 105, 110, 115, 120, 125, 130, 135};
    public static final int[] bulletDamage = {5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8};
    /**
     * Speed of the flamer boss's shots (ShotEffects); the gunner's use bulletSpeeds.
     */
    public static final int[] bossShotSpeeds = {70, 74, 78, 82, 86, 90, 94, 98, 102, 106, 110, 114};
    public static final int[] hitDamage = {8, 8, 8, 9, 9, 9, 10, 10, 10, 11, 11, 12};
    public static final int[] grenadeSpeed = {20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};
    public static final int[] grenadeDamage = {10, 10, 10, 11, 11, 11, 12, 12, 12, 13, 13, 14};
    public static final int[] missileSpeeds = {80, 84, 88, 92, 96, 100, 104, 108, 112, 116, 120, 124};

    public static final int[] paddleSpeeds = {120, 120, 125, 125, 130, 130, 135, 135, 140, 140, 145, 145};
    /**
     * At 180 px/s a paddle shot rises 90 px in 500 ms. RulesTest.shotAt places shots by this
     * speed.
     */
    public static final int[] paddleShotSpeeds = {180, 180, 180, 180, 180, 180, 180, 180, 180, 180, 180, 180};
    /**
     * A falling Bomb that reaches the paddle refills power to 100.
     */
    public static final int[] bombSpeeds = {160, 160, 160, 160, 160, 160, 160, 160, 160, 160, 160, 160};
    public static final int[] riseSpeeds = {100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100};
    /**
     * Added to RisingStars.score for each star caught.
     */
    public static final int[] starPoints = {10, 10, 15, 15, 20, 20, 25, 25, 30, 30, 35, 40};
}
