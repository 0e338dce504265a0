/*
 * Runs the regular enemies and the boss of a level, and drawEnemies is the single entry point each
 * frame. While fewer enemies than the level's quota have finished dying, drawEnemies adds at most
 * one enemy at a free row edge and draws every live enemy; each draw also advances that enemy's
 * timed state machine. Once the quota is met, the boss takes over with its own walk, stand and
 * fire cycle. Enemies and boss share a grid of 15 slots, three rows of five columns, whose pixel
 * positions come from xPositionTable and yPositionTable by level % 3. All state is static and
 * shared, and loadImages must run before any drawing because it also builds those tables.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EnemyManager
{

    public static Image walkLeftImages[];  // 0,1: img1 swapne jer ga gore gledamo 2,3:
    public static Image walkRightImages[];
    public static Image standingImage;     // instead of 4 frames (all are the same)
    public static Image upImages[];
    public static Image shootImages[];
    public static Image standingImageAlt;
    public static Image deadImages[];

    public static Image bossShootImages[][]; // Flamer, Gunner and animation1 animation2
    public static Image bossDeadImages[][];  // Flamer, Gunner and 5 frames
    public static Image bossWalkImages[][];  // Flamer, Gunner and 5 frames

    /**
     * Number of live entries in the four parallel enemy arrays below; entries at index enemyCount
     * and above are stale. The arrays hold 9 entries, so a level's maxEnemiesOnScreen has to stay
     * at 9 or less.
     */
    public static short enemyCount = 0;
    /**
     * State code of each enemy, one of the values 48 to 58 handled in drawEnemy; 57 marks a fresh
     * spawn and 56 a dying enemy.
     */
    public static short enemyStates[] = new short[9];
    /**
     * Time in ms at which each enemy entered its current state; every duration check, walk offset
     * and animation frame is measured from it.
     */
    public static long  enemyStateTimes[] = new long[9];
    /**
     * Grid slot of each enemy, 5 * row + column. While an enemy walks it already holds the
     * destination slot, so isSlotFree treats the destination as taken from the moment the walk
     * starts.
     */
    public static int   enemySlots[] = new int[9];
    /**
     * Current pixel x of each enemy, updated during walks and used for drawing, bullets and the
     * stars in killAllEnemies.
     */
    public static int   enemyXPositions[] = new int[9];

    /**
     * Boss state, using the enemy codes: 57 spawn, 56 dying, 48 standing, 49 and 50 walking.
     * drawEnemies sets it to 57 once the enemy quota is met.
     */
    public static short bossState;
    public static long  stateStartTime;
    /**
     * Boss slot; drawEnemies draws the boss in row slotIndex / 5. Like enemySlots, it holds the
     * destination while walking.
     */
    public static int   slotIndex;
    /**
     * Boss pixel x, shared by the walk animation, the health bar and the boss shots.
     */
    public static int   drawX;
    public static int   bossType;
    /**
     * Set to the level's bossMaxHealth on spawn; the health bar width and colour are scaled from
     * it.
     */
    public static int   bossHealth = 100;
    /**
     * Firing cycle used by updateBlink: blinking is true during a firing period, blinkStartTime
     * marks the start of the current idle or firing period, and blinkCount counts shots fired in
     * it.
     */
    public static boolean blinking = false;
    public static long  blinkStartTime;
    public static int   blinkCount = 0;

    /**
     * Per level % 3, the x of each of the 15 slots in slot order; yPositionTable gives the
     * baseline y of each of the three rows.
     */
    public static int xPositionTable[][];
    public static int yPositionTable[][];

    /**
     * Enemies whose death animation has finished this level; enemies that walk out through an edge
     * are removed without being counted here.
     */
    public static int defeatedCount;
    public static int totalDefeated;

    /**
     * Seeded from the clock, so enemy and boss choices differ from run to run.
     */
    public static Random random = new Random(System.currentTimeMillis());

    public static void loadImages()
    {
        // These sizes fix the frame counts the draw code indexes: 4 walk and up frames, 5 death
        // frames, 3 sit-shoot frames, and per boss type 2 shoot frames and 5 walk and death
        // frames.
        walkLeftImages = new Image[4];
        walkRightImages = new Image[4];
        deadImages = new Image[5];
        shootImages = new Image[3];
        upImages = new Image[4];
        bossShootImages = new Image[2][2];
        bossDeadImages = new Image[2][5];
        bossWalkImages = new Image[2][5];

        try
        {
            walkLeftImages[0] = Image.createImage("/nemec_walkL1.png"); 
            walkLeftImages[3] = Image.createImage("/nemec_walkL4.png");
            // Only frames 0 and 3 are loaded; 1 repeats 0 and 2 repeats 3. A 4-frame cycle at 100
            // ms per frame therefore shows each picture for 200 ms.
            walkLeftImages[1] = walkLeftImages[0];
            walkLeftImages[2] = walkLeftImages[3];

            walkRightImages[0] = Image.createImage("/nemec_walkR1.png"); 
            walkRightImages[3] = Image.createImage("/nemec_walkR4.png");
            walkRightImages[1] = walkRightImages[0];
            walkRightImages[2] = walkRightImages[3];

            upImages[0] = Image.createImage("/nemec_up_1.png"); 
            upImages[3] = Image.createImage("/nemec_up_4.png");			
            upImages[1] = upImages[0];
            upImages[2] = upImages[3];

            standingImage = Image.createImage("/nemec_standing.png"); 
            shootImages[2] = Image.createImage("/nemec_shootsit3.png");
            // All three sit-shoot entries are one image, so the five-step sequence of state 55
            // shows the same picture throughout.
            shootImages[0] = shootImages[2];
            shootImages[1] = shootImages[2];

            deadImages[0] = Image.createImage("/nemec_dead1.png"); 
            deadImages[2] = Image.createImage("/nemec_dead3.png");
            deadImages[4] = Image.createImage("/nemec_dead5.png");
            // Death frames 0 and 1 share an image, as do 3 and 4, giving three distinct pictures
            // over the five stages.
            deadImages[1] = deadImages[0];
            deadImages[3] = deadImages[4];

            standingImageAlt = standingImage; 
            
            // Row 0 holds the flamer frames and row 1 the gunner frames, matching the bossType
            // values chosen at spawn.
            for (int i = 0; i < 2; i++)
            {
            	bossShootImages[0][i] = Image.createImage("/boss_flamer_" + (i + 1) + ".png");
            	bossShootImages[1][i] = Image.createImage("/boss_gunner_" + (i + 1) + ".png");
            }

            bossDeadImages[0][0] = Image.createImage("/boss_flamer_dead_1.png");
            bossDeadImages[0][2] = Image.createImage("/boss_flamer_dead_3.png");
            bossDeadImages[0][4] = Image.createImage("/boss_flamer_dead_5.png");
            // The boss death and walk frames follow the same sharing pattern as the enemy death
            // frames: three loaded images over five entries.
            bossDeadImages[0][1] = bossDeadImages[0][0];
            bossDeadImages[0][3] = bossDeadImages[0][4];

            bossDeadImages[1][0] = Image.createImage("/boss_gunner_dead_1.png");
            bossDeadImages[1][2] = Image.createImage("/boss_gunner_dead_3.png");
            bossDeadImages[1][4] = Image.createImage("/boss_gunner_dead_5.png");
            bossDeadImages[1][1] = bossDeadImages[1][0];
            bossDeadImages[1][3] = bossDeadImages[1][4];

            bossWalkImages[0][0] = Image.createImage("/boss_flamer_walk_1.png");
            bossWalkImages[0][2] = Image.createImage("/boss_flamer_walk_3.png");
            bossWalkImages[0][4] = Image.createImage("/boss_flamer_walk_5.png");
            bossWalkImages[0][1] = bossWalkImages[0][0];
            bossWalkImages[0][3] = bossWalkImages[0][4];

            bossWalkImages[1][0] = Image.createImage("/boss_gunner_walk_1.png");
            bossWalkImages[1][2] = Image.createImage("/boss_gunner_walk_3.png");
            bossWalkImages[1][4] = Image.createImage("/boss_gunner_walk_5.png");
            bossWalkImages[1][1] = bossWalkImages[1][0];
            bossWalkImages[1][3] = bossWalkImages[1][4];

        }
        catch (Exception e)
        {
            // A failed load is only printed; entries after the failing one stay null, and
            // initTables below still runs so the position tables exist.
            e.printStackTrace();
        }

        // The tables must exist before the first draw, since every draw, spawn and health bar
        // indexes them.
        initTables();
    }

    private static void initTables()
    {
        // One row per level % 3, each with 15 x values in slot order; columns 0 and 4 of every row
        // are the edge slots at -20 and 260, where enemies enter and leave. All three rows hold
        // the same values.
        xPositionTable = new int[][] {
                { -20,  23,  83, 145, 260,
                  -20,  37,  85, 150, 260,
                  -20,  38,  71, 142, 260 },
                { -20,  23,  83, 145, 260,
                  -20,  37,  85, 150, 260,
                  -20,  38,  71, 142, 260 },
                { -20,  23,  83, 145, 260,
                  -20,  37,  85, 150, 260,
                  -20,  38,  71, 142, 260 }
        };

        // Baseline y of rows 0, 1 and 2; sprites are drawn with BOTTOM anchoring, so this is where
        // their lower edge sits.
        yPositionTable = new int[][] {
                {  78, 122, 156 },
                {  78, 122, 156 },
                {  78, 122, 156 }
        };
    }

    /**
     * Rows are drawn top to bottom, and each row's barrier is drawn after that row's sprites. The
     * barrier therefore covers its own row, and the sprites of a lower row cover the barrier
     * above.
     */
    public static void drawEnemies(Graphics g)
    {
        if (defeatedCount < GameSettings.enemiesPerLevel[GameScreen.level])   // not all enemies have been killed at the begining
        {
            // At most one enemy is added per frame, and only while spawnEnemy's limits allow it.
            spawnEnemy();

            for (int i = 0; i < 3; i++)
            {
                for (int j = 0; j < 5; j++)
                {
                    // Within a row, enemies are drawn in column order rather than array order, so
                    // the scan over all enemies repeats for each of the 15 slots. drawEnemy may
                    // remove entries, shifting the arrays while this loop runs.
                    for (int k = 0; k < enemyCount; k++)
                    {
                        if (enemySlots[k] == 5 * i + j)
                            drawEnemy(g, k);
                    }
                }
                GameScreen.drawBarrier(g, i);
            }

            // Checked after drawing because drawEnemy raises defeatedCount when a death animation
            // ends. Setting 57 makes the next frame take the boss branch, where state 57 spawns
            // the boss.
            if (defeatedCount == GameSettings.enemiesPerLevel[GameScreen.level])  // all enemies animated deaths ended
                bossState = 57;
        }
        else
        {
            for (int i = 0; i < 3; i++)
            {
                if (slotIndex / 5 == i)     // populated line where boss is
                    drawBoss(g);

                GameScreen.drawBarrier(g, i);
            }
        }
    }

    // draws the boss and advances its state
    private static void drawBoss(Graphics g)
    {
        int x1 = 0;

        // Firing is handled before the switch, so the boss fires on the same schedule whether it
        // stands or walks; updateBlink does nothing once the boss is dying.
        updateBlink();  // handle blink

        if (bossState != 56)  // dont draw health bar in case of death
            drawHealthBar(g);

        switch (bossState)
        {
        case 57:    // spawn
        {
            // The row is level / 6 and the column is 0 or 4 at random. Example: level 7 gives 5 *
            // 1 + 4 * 1 = 9, the right edge of row 1. The tables have three rows, so this holds a
            // valid row only while level / 6 is at most 2.
            slotIndex = 5 * (GameScreen.level / 6) + 4 * randomInt(2); 
            stateStartTime = System.currentTimeMillis();
            blinkStartTime = System.currentTimeMillis();
            blinkCount = 0;
            bossHealth = GameSettings.bossMaxHealth[GameScreen.level];
            // drawX starts at the edge x; the walk set up below then moves the boss one slot
            // inward.
            drawX = xPositionTable[GameScreen.level % 3][slotIndex];

            // The boss enters by walking from its edge slot to the neighbouring slot, so from then
            // on it sits in columns 1 to 3. slotIndex becomes the destination, as the walk states
            // expect.
            if (slotIndex == 0 || slotIndex == 5 || slotIndex == 10)
            {
                bossState = 50;
                slotIndex++;
            }
            else if (slotIndex == 4 || slotIndex == 9 || slotIndex == 14)
            {
                bossState = 49;
                slotIndex--;
            }
            stateStartTime = System.currentTimeMillis();

            // bossType 0 uses the flamer images and ShotEffects, 1 uses the gunner images and
            // Bullets.
            bossType = randomInt(2);
            // Nothing is drawn on the spawn frame.
            return;
        }

        case 56:    // dead
        {
            // Five death stages are spread evenly over deathDuration; because elapsed time is
            // below the duration, the stage is 0 to 4. Example: a duration of 1000 ms with 450 ms
            // elapsed gives stage 2.
            if (System.currentTimeMillis() - stateStartTime < GameSettings.deathDuration[GameScreen.level])
            {
                int stage = (int)((System.currentTimeMillis() - stateStartTime) * 5 / GameSettings.deathDuration[GameScreen.level]);	// delta_t * nb_frames / anim_duration
                g.drawImage(bossDeadImages[bossType][stage], drawX, yPositionTable[GameScreen.level % 3][slotIndex / 5], Graphics.BOTTOM | Graphics.HCENTER); 
            }
            else
            {
            	// After the animation, GameScreen is moved to state 63, and the play time in whole
            	// seconds is added to the bonus; for example, 83500 ms adds 83.
            	GameScreen.state = 63;
            	GameScreen.playTime = System.currentTimeMillis() - GameScreen.levelStartTime;
            	GameScreen.bonus += GameScreen.playTime / 1000;
                drawX = -30;
            	GameScreen.updateHud();
                GameScreen.loadBarriers();
            }
            return;
        }

        case 48:    // standing shooting
        {
            if (System.currentTimeMillis() - stateStartTime < GameSettings.standDuration[GameScreen.level])
            {
                // Drawn at the slot's table x, which equals drawX because each walk ends by
                // setting drawX to that value.
                g.drawImage(bossShootImages[bossType][0], xPositionTable[GameScreen.level % 3][slotIndex], yPositionTable[GameScreen.level % 3][slotIndex / 5], Graphics.BOTTOM | Graphics.HCENTER);
            }
            else
            {
                g.drawImage(bossShootImages[bossType][0], xPositionTable[GameScreen.level % 3][slotIndex], yPositionTable[GameScreen.level % 3][slotIndex / 5], Graphics.BOTTOM | Graphics.HCENTER);
                // Once standDuration has passed, chooseNextAction picks the next state and
                // restarts stateStartTime.
                chooseNextAction();
            }
            return;
        }
        case 49:    // walking left
        {
            g.setClip(0,0, GameScreen.screenWidth, GameScreen.screenHeight);
            // Pixels walked so far, with walkSpeed in pixels per second. Walking left goes from
            // slot + 1 to slot; for example, from x 145 to 83 (62 px) at 40 px/s, after 1000 ms x1
            // is 40 and drawX is 105.
            x1 = (int)(((System.currentTimeMillis() - stateStartTime) * GameSettings.walkSpeed[GameScreen.level]) / 1000);
            if (x1 < (xPositionTable[GameScreen.level % 3][slotIndex + 1] - xPositionTable[GameScreen.level % 3][slotIndex]))
            {
                // The walk frame changes every 100 ms and cycles through 5 frames; 730 ms into the
                // walk gives 7 % 5 = 2.
                int index = (int)((System.currentTimeMillis() - stateStartTime) / 100) % 5;
                drawX = xPositionTable[GameScreen.level % 3][slotIndex + 1] - x1;
                g.drawImage(bossWalkImages[bossType][index], drawX, yPositionTable[GameScreen.level % 3][slotIndex / 5], Graphics.BOTTOM | Graphics.HCENTER);
            }
            else
            {
                // On arrival drawX snaps to the exact destination x, which is where the standing
                // state draws.
                drawX = xPositionTable[GameScreen.level % 3][slotIndex]; 
                g.drawImage(bossWalkImages[bossType][0], drawX, yPositionTable[GameScreen.level % 3][slotIndex / 5], Graphics.BOTTOM | Graphics.HCENTER);
                chooseNextAction();
            }
            return;
        }

        case 50: // walking right 
        {
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            x1 = (int)(((System.currentTimeMillis() - stateStartTime) * GameSettings.walkSpeed[GameScreen.level]) / 1000);
            // Mirror of the left walk: it starts at slot - 1 and adds x1 to that x until the gap
            // between the two slots is covered.
            if (x1 < (xPositionTable[GameScreen.level % 3][slotIndex] - xPositionTable[GameScreen.level % 3][slotIndex - 1]))
            {
                int index = (int)((System.currentTimeMillis() - stateStartTime )/ 100) % 5;
                drawX = (xPositionTable[GameScreen.level % 3][slotIndex - 1] +  x1);
                g.drawImage(bossWalkImages[bossType][index], drawX, yPositionTable[GameScreen.level % 3][slotIndex / 5], Graphics.BOTTOM | Graphics.HCENTER);
            }
            else
            {
                drawX = xPositionTable[GameScreen.level % 3][slotIndex];
                g.drawImage(bossWalkImages[bossType][0], drawX, yPositionTable[GameScreen.level % 3][slotIndex / 5], Graphics.BOTTOM | Graphics.HCENTER);
                chooseNextAction();
            }
            return;
        }
        }
    }

    /**
     * Draws a black frame and a coloured bar above the boss, both scaled by bossHealth /
     * bossMaxHealth against the width of the flamer's first shoot frame, which is used for both
     * boss types. The frame is 2 px wider and 2 px taller than the bar and starts 1 px further
     * left and up, leaving a 1 px border.
     */
    private static void drawHealthBar(Graphics g)
    {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);    // full level is clipping area
        g.setColor(0x00000000);
        // Example: with a maximum of 100, a 30 px wide image at health 50 gives a 15 px bar inside
        // a 17 px frame.
        g.fillRect(drawX - bossShootImages[0][0].getWidth() / 2 - 1, yPositionTable[GameScreen.level % 3][slotIndex / 5] - bossShootImages[0][0].getHeight() - 4, bossShootImages[0][0].getWidth() * bossHealth / GameSettings.bossMaxHealth[GameScreen.level] + 2, 4);

        // boss health bar
        if (bossHealth > (60 * GameSettings.bossMaxHealth[GameScreen.level] / 100))
        {
            // The thresholds are integer percentages of the maximum: above 60 % is green, above 30
            // % is yellow, and the rest is red. With a maximum of 25 the cut-offs are 15 and 7, so
            // a health of 15 is already yellow.
            g.setColor(0x0000FF00);
        }
        else if (bossHealth <= (60 * GameSettings.bossMaxHealth[GameScreen.level] / 100) && bossHealth > (30 * GameSettings.bossMaxHealth[GameScreen.level] / 100))
        {
        	g.setColor(0x00FFFF00);
        }
        else
        {
        	g.setColor(0x00FF0000);
        }
        g.fillRect(drawX - bossShootImages[0][0].getWidth() / 2, yPositionTable[GameScreen.level % 3][slotIndex / 5] - bossShootImages[0][0].getHeight() - 3, bossShootImages[0][0].getWidth() * bossHealth / GameSettings.bossMaxHealth[GameScreen.level], 2);
    }

    /**
     * Starts a new boss state from now. With equal odds the boss either stands and fires (48) or
     * moves one slot. Column 3 always moves left and column 1 always moves right, while column 2
     * goes either way, so the boss stays within columns 1 to 3.
     */
    private static void chooseNextAction()
    {
        stateStartTime = System.currentTimeMillis();
        int choice;

        switch (choice = randomInt(2))
        {
        case 1:     // move
            // This parses as column 3 || (column != 1 && coin). For example, slot 7 (column 2)
            // walks left to 6 only when the second coin is nonzero.
            if (slotIndex % 5 == 3 || slotIndex % 5 != 1 && randomInt(2) != 0)
            {
                bossState = 49;
                // Decrementing makes slotIndex the destination, because the walking-left state
                // starts from slotIndex + 1.
                slotIndex--;
            }
            else
            {
                bossState = 50;
                slotIndex++;
            }
            break;

        case 0:
        	bossState = 48;
        	break;
        }
    }

    /**
     * Boss firing alternates between an idle period and a firing period, each lasting
     * bossFirePeriod ms. During the firing period, shots are spread evenly: shot n+1 fires once
     * elapsed * shotsPerPeriod / (n+1) exceeds the period. Example: with a period of 1000 and 4
     * shots, shots go out just after 250, 500, 750 and 1000 ms; the firing period ends once the
     * last has gone.
     */
    private static void updateBlink()
    {
        if (bossState == 56)    // dead
            return;

        if (blinking)
        {
            // A firing period ends only when its time has passed and the full count of shots has
            // gone out, so slow frames stretch the period rather than drop shots.
            if (System.currentTimeMillis() - blinkStartTime >= GameSettings.bossFirePeriod[GameScreen.level] && blinkCount >= GameSettings.bossShotsPerPeriod[GameScreen.level])
            {
                blinking = false;
                blinkCount = 0;
                blinkStartTime = System.currentTimeMillis();
                return;
            }
            // At most one shot goes out per call, so shots delayed by slow frames come one per
            // frame. Example: with a 600 ms period and 3 shots, the second shot (blinkCount 1)
            // needs elapsed * 3 / 2 > 600, which first holds at 401 ms.
            if ((System.currentTimeMillis() - blinkStartTime) * GameSettings.bossShotsPerPeriod[GameScreen.level] / (blinkCount + 1) > GameSettings.bossFirePeriod[GameScreen.level])
            {
            	// Shots start at drawX, half the flamer image height above the row baseline, and
            	// are aimed at Paddle.x at the bottom of the screen. The gunner adds Bullets and
            	// the flamer adds ShotEffects.
            	if (bossType == 1)
            		Bullets.addBullet(drawX, yPositionTable[GameScreen.level % 3][slotIndex / 5] - bossShootImages[0][0].getHeight() / 2, Paddle.x, GameScreen.screenHeight);
            	else if (bossType == 0)
            		ShotEffects.add(drawX, yPositionTable[GameScreen.level % 3][slotIndex / 5] - bossShootImages[0][0].getHeight() / 2, Paddle.x, GameScreen.screenHeight);

                blinkCount++;
            }
        }
        else
        {
            // Idle period: nothing happens until bossFirePeriod has passed since the last period
            // ended; then firing starts with a fresh timer and the first shot comes on a later
            // call.
            if (System.currentTimeMillis() - blinkStartTime < GameSettings.bossFirePeriod[GameScreen.level])
                return;

            blinking = true;
            blinkStartTime = System.currentTimeMillis();
            return;
        }
    }

    // draws one enemy and advances its state
    private static void drawEnemy(Graphics g, int index)
    {
        int xOff = 0, yOff = 0;
        // An enemy on a left edge slot is kept only while spawning, walking left (that is, walking
        // out) or dying; on a right edge slot the walk must be rightward. Any other state there is
        // removed at once, without counting as defeated.
        if ((enemySlots[index] == 0 || enemySlots[index] == 5 || enemySlots[index] == 10) &&
            enemyStates[index] != 57 && enemyStates[index] != 49 && enemyStates[index] != 56)
        {
            removeEnemy(index);
            return;
        }
        if ((enemySlots[index] == 4 || enemySlots[index] == 9 || enemySlots[index] == 14) &&
            enemyStates[index] != 57 && enemyStates[index] != 50 && enemyStates[index] != 56)
        {
            removeEnemy(index);
            return;
        }

        switch (enemyStates[index])
        {
        case 57: // spawn
        {
            // A new enemy enters by walking from its edge into the neighbouring slot. x starts at
            // the edge value so the walk begins there.
            if (enemySlots[index] == 0 || enemySlots[index] == 5 || enemySlots[index] == 10)
            {
                if (isSlotFree(enemySlots[index] + 1))
                {
                    enemyXPositions[index] = xPositionTable[GameScreen.level % 3][enemySlots[index]];
                    enemySlots[index] = enemySlots[index] + 1;
                    enemyStates[index] = 50;
                    enemyStateTimes[index] = System.currentTimeMillis();
                }
                else
                {
                    // If the neighbour is no longer free, the spawn is dropped. It never counted
                    // toward defeatedCount, so spawnEnemy can add another later.
                    removeEnemy(index);
                    return;
                }
            }
            else if (enemySlots[index] == 4 || enemySlots[index] == 9 || enemySlots[index] == 14)
            {
                if (isSlotFree(enemySlots[index] - 1))
                {
                    enemyXPositions[index] = xPositionTable[GameScreen.level % 3][enemySlots[index]];
                    enemySlots[index] = enemySlots[index] - 1;
                    enemyStates[index] = 49;
                    enemyStateTimes[index] = System.currentTimeMillis();
                }
                else
                {
                    removeEnemy(index);
                    return;
                }
            }
            else
            {
                // A spawn state away from any edge slot is discarded.
                removeEnemy(index);
                return;
            }

            // The spawn frame draws nothing; the walk appears from the next frame.
            return;
        }

        case 56:    // dead (animated)
        {
            // Uses the same five-stage timing as the boss death, with the enemy's own start time.
            if (System.currentTimeMillis() - enemyStateTimes[index] < GameSettings.deathDuration[GameScreen.level])
            {
                int stage = (int)((System.currentTimeMillis() - enemyStateTimes[index]) * 5 / GameSettings.deathDuration[GameScreen.level]);	// delta_t * nb_frames / anim_duration
                g.drawImage(deadImages[stage], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER); 
            }
            else
            {
                // An enemy counts toward the level quota only here, once its death animation has
                // ended.
                removeEnemy(index);
                defeatedCount++;
            }
            return;
        }

        case 48:    // standing shooting
        {
            if (System.currentTimeMillis() - enemyStateTimes[index] < GameSettings.standDuration[GameScreen.level])
            {
                g.drawImage(standingImage, enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
            }
            else
            {
            	g.drawImage(standingImage, enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
                // After standDuration, updateEnemyState picks the next state at random and
                // restarts the timer.
                updateEnemyState(index);
            }
            return;
        }
           
        case 51:    // standing blinking
        {
            if ((enemySlots[index] == 0 || enemySlots[index] == 4 || enemySlots[index] == 5 || enemySlots[index] == 9 || enemySlots[index] == 10 || enemySlots[index] == 14))
                return;

            // After blinkDuration a bullet is fired from half the standing height above the
            // baseline toward Paddle.x, aimed 5 px above the screen bottom.
            if (System.currentTimeMillis() - enemyStateTimes[index] < GameSettings.blinkDuration[GameScreen.level])
            {
                g.drawImage(standingImageAlt, enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
            }
            else
            {
                g.drawImage(standingImage, enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
                Bullets.addBullet(enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5] - standingImage.getHeight() / 2, Paddle.x, GameScreen.screenHeight - 5);
                updateEnemyState(index);
            }
            return;
        }

        case 49: // walking to left
        {
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            // Walk offset in pixels since the state began, at walkSpeed pixels per second. The
            // walk runs from the slot right of the destination down to the destination.
            xOff = (int)(((System.currentTimeMillis() - enemyStateTimes[index]) * GameSettings.walkSpeed[GameScreen.level]) / 1000);
            if (xOff < (xPositionTable[GameScreen.level % 3][enemySlots[index] + 1] - xPositionTable[GameScreen.level % 3][enemySlots[index]]))
            {
                // The frame changes every 100 ms; 350 ms into the walk shows frame 3.
                int index1 = (int)((System.currentTimeMillis() - enemyStateTimes[index]) / 100) % walkLeftImages.length;
                enemyXPositions[index] = xPositionTable[GameScreen.level % 3][enemySlots[index] + 1] - xOff;
                g.drawImage(walkLeftImages[index1], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
            }
            else
            {
                // On arrival x snaps to the destination slot's table value before the next state
                // is chosen.
                enemyXPositions[index] = xPositionTable[GameScreen.level % 3][enemySlots[index]];
                g.drawImage(walkLeftImages[0], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
                updateEnemyState(index);
            }
            return;
        }

        case 50: // walking to right
        {
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            xOff = (int)(((System.currentTimeMillis() - enemyStateTimes[index]) * GameSettings.walkSpeed[GameScreen.level]) / 1000);
            // Mirror of the left walk, starting from slot - 1. With the first table row, walking
            // from slot 0 (x -20) to slot 1 (x 23) covers 43 px; at 60 px/s, xOff first reaches 43
            // at 717 ms.
            if (xOff < (xPositionTable[GameScreen.level % 3][enemySlots[index]] - xPositionTable[GameScreen.level % 3][enemySlots[index] - 1]))
            {
                int index2 = (int)((System.currentTimeMillis() - enemyStateTimes[index]) / 100) % 4;
                enemyXPositions[index] = (xPositionTable[GameScreen.level % 3][enemySlots[index] - 1] +  xOff);
                g.drawImage(walkRightImages[index2], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
            }
            else
            {
                enemyXPositions[index] = xPositionTable[GameScreen.level % 3][enemySlots[index]];
                g.drawImage(walkRightImages[0], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
                updateEnemyState(index);
            }
            return;
        }

        case 58:    // standing shooting (more rarely)
        {
            // This state lasts a single frame. Grenades go out only from columns 1 and 3 of rows 0
            // and 1, and then the enemy switches to standing. The timer is not reset, so the
            // standing period counts from when updateEnemyState chose state 58.
            g.drawImage(standingImage, enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
            if (enemySlots[index] == 1 || enemySlots[index] == 6)
            {
                EnemyList.throwGrenade(enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5]);
            }
            else if (enemySlots[index] == 3 || enemySlots[index] == 8)
            {
                EnemyList.throwGrenade(enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5]);
            }
            enemyStates[index] = 48;    // shooting
            return;
        }

        case 52:    // shooting, jumping up (not visible)
        {
            // Holds the first up frame for upDuration, then lets updateEnemyState choose between
            // the down states.
            if (System.currentTimeMillis() - enemyStateTimes[index] < GameSettings.upDuration[GameScreen.level])
            {
                g.drawImage(upImages[0], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
            }
            else
            {
                g.drawImage(upImages[0], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
                updateEnemyState(index);
            }
            return;
        }

        case 53:    // jumping up (not visible)
        {
            if (System.currentTimeMillis() - enemyStateTimes[index] < GameSettings.jumpDuration[GameScreen.level])
            {
                // Plays the up frames backwards, 3 to 0, over jumpDuration; with 400 ms and 150 ms
                // elapsed, the frame is 3 - 150 * 4 / 400 = 2.
                g.drawImage(upImages[3 - (int)(((System.currentTimeMillis() - enemyStateTimes[index]) * 4) / GameSettings.jumpDuration[GameScreen.level])], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
            }
            else
            {
                g.drawImage(upImages[0], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
                updateEnemyState(index);
            }
            return;
        }

        case 54:    // down
        {
            if (System.currentTimeMillis() - enemyStateTimes[index] < GameSettings.jumpDuration[GameScreen.level])
            {
                // Same frames played forwards, 0 to 3, ending on frame 3 when the time is up.
                g.drawImage(upImages[(int)(((System.currentTimeMillis() - enemyStateTimes[index]) * 4) / GameSettings.jumpDuration[GameScreen.level])], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
            }
            else
            {
                g.drawImage(upImages[3], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
                updateEnemyState(index);
            }
            return;
        }

        case 55:    // shooting, jumping down (not visible)
        {
            if ((enemySlots[index] == 0 || enemySlots[index] == 4 || enemySlots[index] == 5 || enemySlots[index] == 9 || enemySlots[index] == 10 || enemySlots[index] == 14))
            {
                return;
            }

            // The sit-shoot time is cut into five equal parts showing frames 0, 1, 2, 1 and 0. At
            // the end a single bullet is fired the same way as in the blink state.
            if (System.currentTimeMillis() - enemyStateTimes[index] < GameSettings.shootSitDuration[GameScreen.level])
            {
                if (System.currentTimeMillis() - enemyStateTimes[index] < GameSettings.shootSitDuration[GameScreen.level] / 5)
                    g.drawImage(shootImages[0], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
                else if (System.currentTimeMillis() - enemyStateTimes[index] < (GameSettings.shootSitDuration[GameScreen.level] * 2) / 5)
                    g.drawImage(shootImages[1], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
                else if (System.currentTimeMillis() - enemyStateTimes[index] < (GameSettings.shootSitDuration[GameScreen.level] * 3) / 5)
                    g.drawImage(shootImages[2], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
                else if (System.currentTimeMillis() - enemyStateTimes[index] < (GameSettings.shootSitDuration[GameScreen.level] * 4) / 5)
                    g.drawImage(shootImages[1], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
                else if (System.currentTimeMillis() - enemyStateTimes[index] < GameSettings.shootSitDuration[GameScreen.level])
                    g.drawImage(shootImages[0], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
            }
            else
            {
                g.drawImage(shootImages[0], enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5], Graphics.BOTTOM | Graphics.HCENTER);
                Bullets.addBullet(enemyXPositions[index], yPositionTable[GameScreen.level % 3][enemySlots[index] / 5] - standingImage.getHeight() / 2, Paddle.x, GameScreen.screenHeight - 5);
                updateEnemyState(index);
            }
            return;
        }
        }
    }

    /**
     * Picks the next state for an enemy whose current state has run out, using per-state random
     * odds. The timer is restarted first, so the next state's duration and walk offset count from
     * this call. A walk moves enemySlots to the destination at once, reserving it. A state with no
     * case here, such as 56 or 57, keeps its value and only gets a fresh timer.
     */
    private static void updateEnemyState(int index)
    {
        int choice;

        enemyStateTimes[index] = System.currentTimeMillis();

        // enemies on an edge slot are removed unless they are spawning or walking
        if ((enemySlots[index] == 0 || enemySlots[index] == 4 || enemySlots[index] == 5 || enemySlots[index] == 9 || enemySlots[index] == 10 || enemySlots[index] == 14) &&
        		enemyStates[index] != 57 && enemyStates[index] != 49 && enemyStates[index] != 50)
        {
                // Removal here does not raise defeatedCount.
                removeEnemy(index);
        }
        else
        {
            switch (enemyStates[index])
            {
            case 48:	// standing shooting
            {
            	// Only enemies in row 0 can reach state 58 from standing; other rows draw from the
            	// first three choices.
            	if (enemySlots[index] / 5 == 0)
            		choice = randomInt(4);
            	else
            		choice = randomInt(3);

                switch (choice)
                {
                case 0: // walk to right
                {
                    // Prefers a step right, falls back to a step left, and jumps up when both
                    // neighbours are taken. A step into an edge slot makes the enemy walk out and
                    // be removed when it arrives.
                    if (isSlotFree(enemySlots[index] + 1))
                    {
                        enemyStates[index] = 50;
                        enemySlots[index] = enemySlots[index] + 1;
                    }
                    else if (isSlotFree(enemySlots[index] - 1))
                    {
                        enemyStates[index] = 49;
                        enemySlots[index] = enemySlots[index] - 1;
                    }
                    else
                    {
                        enemyStates[index] = 53; // jumping up
                    }
                    break;
                }

                case 1: // blink
                {
                    enemyStates[index] = 51;
                    break;
                }

                case 2: // jumping up
                {
                    enemyStates[index] = 53;
                    break;
                }

                case 3: // leteci - shackal
                {
                    enemyStates[index] = 58;
                    break;
                }
                }
                break;
            }

            case 49: // walk left or standing shooting
            {
                // A left walk that ended on an edge slot has walked out, so the enemy is removed
                // without counting as defeated.
                if (enemySlots[index] == 0 || enemySlots[index] == 5 || enemySlots[index] == 10)
                {
                    removeEnemy(index);
                    return;
                }

                // Five equal choices; the walk choice prefers to continue left.
                switch (choice = randomInt(5))
                {
                case 0: // standing shooting
                {
                    enemyStates[index] = 48;
                    break;
                }

                case 1: // blink
                {
                    enemyStates[index] = 51;
                    break;
                }

                case 2:  // jumping up
                    enemyStates[index] = 53;
                    break;

                case 3: // walk left
                {
                    if (isSlotFree(enemySlots[index] - 1))
                    {
                        enemyStates[index] = 49;
                        enemySlots[index] = enemySlots[index] - 1;
                    }
                    else if (isSlotFree(enemySlots[index] + 1))
                    {
                        enemyStates[index] = 50;
                        enemySlots[index] = enemySlots[index] + 1;
                    }
                    else
                    {
                        // Stays standing when both neighbours are taken.
                        enemyStates[index] = 48;
                    }
                    break;
                }

                case 4: // leteci - shackal
                {
                    enemyStates[index] = 58;
                    break;
                }
                }
                break;
            }

            case 50: // walk right or standing shooting
            {
                // A right walk that ended on an edge slot has walked out, so the enemy is removed
                // without counting as defeated.
                if (enemySlots[index] == 4 || enemySlots[index] == 9 || enemySlots[index] == 14)
                {
                    removeEnemy(index);
                    return;
                }

                // Four equal choices; the walk choice prefers to continue right.
                switch (choice = randomInt(4))
                {
                case 0: // standing shooting
                {
                    enemyStates[index] = 48;
                    break;
                }

                case 1: // blink
                {
                    enemyStates[index] = 51;
                    break;
                }

                case 2: // jumping up
                {
                    enemyStates[index] = 53;
                    break;
                }

                case 3: // walk to right
                {
                    if (isSlotFree(enemySlots[index] + 1))
                    {
                        enemyStates[index] = 50;
                        enemySlots[index] = enemySlots[index] + 1;
                    }
                    else if (isSlotFree(enemySlots[index] - 1))
                    {
                        enemyStates[index] = 49;
                        enemySlots[index] = enemySlots[index] - 1;
                    }
                    else
                    {
                        enemyStates[index] = 48;
                    }
                    break;
                }
                }
                break;
            }

            case 51: // blink or standing shooting
            {
                // Four equal choices after blinking; the walk tries right first, then left.
                switch (choice = randomInt(4))
                {
                case 0: // standing shooting
                {
                    enemyStates[index] = 48;
                    break;
                }

                case 1: // walk to right
                {
                    if (isSlotFree(enemySlots[index] + 1))
                    {
                        enemyStates[index] = 50;
                        enemySlots[index] = enemySlots[index] + 1;
                    }
                    else if (isSlotFree(enemySlots[index] - 1))
                    {
                        enemyStates[index] = 49;
                        enemySlots[index] = enemySlots[index] - 1;
                    }
                    else
                    {
                        enemyStates[index] = 48;
                    }
                    break;
                }

                case 2: // jumping up
                {
                    enemyStates[index] = 53;
                    break;
                }

                case 3: // leteci - shackal
                {
                    enemyStates[index] = 58;
                    break;
                }
                }
                break;
            }

            case 58:	// standing shooting (requested rarely)
            {
                // Same odds as after blinking, with blinking taking the place of state 58.
                switch (choice = randomInt(4))
                {
                case 0: // standing shooting
                {
                    enemyStates[index] = 48;
                    break;
                }

                case 1: // walk to right
                {
                    if (isSlotFree(enemySlots[index] + 1))
                    {
                        enemyStates[index] = 50;
                        enemySlots[index] = enemySlots[index] + 1;
                    }
                    else if (isSlotFree(enemySlots[index] - 1))
                    {
                        enemyStates[index] = 49;
                        enemySlots[index] = enemySlots[index] - 1;
                    }
                    else
                    {
                        enemyStates[index] = 48;
                    }
                    break;
                }

                case 2: // jumping up
                {
                    enemyStates[index] = 53;
                    break;
                }

                case 3: // blink
                {
                    enemyStates[index] = 51;
                    break;
                }
                }
                break;
            }

            case 52: // down or shooting jumping down
            {
                // The up states always lead to a down state or to the other up state: 52 goes to
                // 54 or 55, and 53 goes to 52 or 55.
                switch (choice = randomInt(2))
                {
                case 0: // down
                {
                    enemyStates[index] = 54;
                    break;
                }

                case 1: // shooting jumping down
                {
                    enemyStates[index] = 55;
                    break;
                }
                }
                break;
            }

            case 53: // shooting jumping up or shooting jumping down
            {
                switch (choice = randomInt(2))
                {
                case 0: // shooting jumping up
                {
                    enemyStates[index] = 52;
                    break;
                }
                    
                case 1: // shooting jumping down
                {
                    enemyStates[index] = 55;
                    break;
                }
                }
                break;
            }

            case 54: // down or shooting jumping down
            {
                // After coming down, the enemy returns to the ground choices, and state 58 is open
                // to every row here, unlike from standing.
                switch (choice = randomInt(4))
                {
                case 0: // standing shooting
                {
                    enemyStates[index] = 48;
                    break;
                }

                case 1: // walk to right
                {
                    if (isSlotFree(enemySlots[index] + 1))
                    {
                        enemyStates[index] = 50;
                        enemySlots[index] = enemySlots[index] + 1;
                    }
                    else if (isSlotFree(enemySlots[index] - 1))
                    {
                        enemyStates[index] = 49;
                        enemySlots[index] = enemySlots[index] - 1;
                    }
                    else
                    {
                        enemyStates[index] = 48;
                    }
                    break;
                }

                case 2: // jumping up          
                {
                    enemyStates[index] = 53;
                    break;
                }

                case 3: // leteci - shackal
                {
                    enemyStates[index] = 58;
                    break;
                }
                }
                break;
            }
            case 55: // down or shooting jumping up
            {
                // 55 goes to 54 or 52 with equal odds, so an enemy can loop through the jump
                // states for several rounds.
                switch (choice = randomInt(2))
                {
                case 0: // down
                {
                    enemyStates[index] = 54;
                    break;
                }

                case 1: // shooting jumping up
                {
                    enemyStates[index] = 52;
                    break;
                }
                }
                break;
            }
            }
        }
    }

    /**
     * Deletes entry index by shifting every later entry of the four arrays down one place, which
     * keeps the live entries in 0 to enemyCount - 1 without gaps. Indexes above the removed one
     * refer to different enemies afterwards. Example: with 3 enemies, removing index 0 moves entry
     * 1 to 0 and entry 2 to 1.
     */
    private static void removeEnemy(int index)
    {
        // The last entry needs no shifting; only the count drops.
        if (index != enemyCount - 1)
        {
            for (int i = index; i < enemyCount - 1; i++)
            {
                enemyStates[i] = enemyStates[i + 1];
                enemySlots[i] = enemySlots[i + 1];
                enemyStateTimes[i] = enemyStateTimes[i + 1];
                enemyXPositions[i] = enemyXPositions[i + 1];
            }
        }
        enemyCount--;
    }

    /**
     * Adds at most one enemy, in spawn state 57, at a random free row edge, and only if both the
     * on-screen limit and the level quota allow it.
     */
    private static void spawnEnemy()
    {
        // This limit is the only thing keeping enemyCount within the 9 array entries.
        if (enemyCount >= GameSettings.maxEnemiesOnScreen[GameScreen.level])
            return;
        if (enemyCount + defeatedCount >= GameSettings.enemiesPerLevel[GameScreen.level])	// for spawning hasnt to exceed nb of enemies
            return;

        int counter = 0;
        // Up to six candidates, one per row edge. The value 20 fills unused entries, and only the
        // first counter entries are read.
        int[] slots = new int[6];

        for (int i = 0; i < 6; i++)
            slots[i] = 20;

        // An edge counts only if it and its inner neighbour are both free, so the new enemy's
        // first walk has room.
        if (isSlotFree(0) && isSlotFree(1))
        {
            slots[0] = 0;
            counter++;
        }
        if (isSlotFree(3) && isSlotFree(4))
        {
            slots[counter] = 4;
            counter++;
        }
        if (isSlotFree(5) && isSlotFree(6))
        {
            slots[counter] = 5;
            counter++;
        }
        if (isSlotFree(8) && isSlotFree(9))
        {
            slots[counter] = 9;
            counter++;
        }
        if (isSlotFree(10) && isSlotFree(11))
        {
            slots[counter] = 10;
            counter++;
        }
        if (isSlotFree(13) && isSlotFree(14))
        {
            slots[counter] = 14;
            counter++;
        }

        // With no free edge nothing spawns this frame; this check also keeps randomInt from being
        // called with zero.
        if (counter == 0)
            return;

        // For example, with free edges 0, 9 and 14, counter is 3 and randomInt(3) selects one of
        // them.
        int i = randomInt(counter);

        enemyCount++;
        enemySlots[enemyCount - 1] = slots[i];
        // The new entry is appended at the end of the live range, starting at its edge x with a
        // fresh timer.
        enemyXPositions[enemyCount - 1] = xPositionTable[GameScreen.level % 3][enemySlots[enemyCount - 1]];

        enemyStates[enemyCount - 1] = 57;
        enemyStateTimes[enemyCount - 1] = System.currentTimeMillis();
    }

    /**
     * Puts every on-screen enemy into the death animation with a fresh timer and spawns a star at
     * each one. They join defeatedCount only when drawEnemy finishes their animations.
     */
    public static void killAllEnemies()
    {
        for (int i = 0; i < enemyCount; i++)
        {
            enemyStateTimes[i] = System.currentTimeMillis();
            enemyStates[i] = 56; // dead

            RisingStars.spawnStar(enemyXPositions[i], yPositionTable[GameScreen.level % 3][enemySlots[i] / 5]);
        }
    }

    /**
     * Masks the random int to 15 bits, 0 to 32767, before taking the remainder, so the result is
     * never negative and lies in 0 to bound - 1. Example: nextInt() of -1 masks to 32767, and
     * 32767 % 3 = 1. A bound of zero throws ArithmeticException.
     */
    public static int randomInt(int bound)    //  bound doesnt have to be power of +2
    {
    	return (random.nextInt() & 0x7FFF) % bound;
    }

    /**
     * A slot is taken when any live entry holds it, including dying enemies and walkers heading to
     * it.
     */
    private static boolean isSlotFree(int index)
    {
        for (int i = 0; i < enemyCount; i++)
            if (enemySlots[i] == index)
                return false;
        return true;
    }

}
