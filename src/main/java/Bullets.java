/*
 * Moves up to 30 shots, each flying in a straight line from a start point toward a target, and
 * takes power from the paddle when one hits it. Shots live in parallel arrays indexed 0 to
 * count-1. addBullet appends a shot with its spawn time and its isqrt distance, and drawBullets
 * moves, tests and draws each shot every frame. removeBullet closes gaps so live entries stay
 * packed and in order.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bullets
{

    public static void drawBullets(Graphics g)
    {
        for(int i = 0; i < count; i++)
        {
            // Shots whose start lies on or beyond a side edge are dropped before they are moved.
            if(startX[i] <= 0 || startX[i] >= GameScreen.screenWidth)
            {
                // The entry at i now holds the next bullet, so the index steps back to take it.
                removeBullet(i--);
                continue;
            }
            // Position advances along the start-to-target line at bulletSpeeds pixels per second
            // and keeps going past the target: start (100,0), target (100,200), distance 200,
            // speed 100 and 1000 ms give ypos 100.
            int xpos = startX[i] + (int)((targetX[i] - startX[i])
                    * GameSettings.bulletSpeeds[GameScreen.level] * (System.currentTimeMillis() - spawnTimes[i]) / distances[i] / 1000L);
            int ypos = startY[i] + (int)((targetY[i] - startY[i])
                    * GameSettings.bulletSpeeds[GameScreen.level] * (System.currentTimeMillis() - spawnTimes[i]) / distances[i] / 1000L);
            // Two boxes approximate the paddle's shape, both raised 3 px above the screen bottom:
            // the top third of its height is a third of its width wide, and the lower two thirds
            // are half its width wide.
            if((xpos > Paddle.x - Paddle.images[0].getWidth() / 6 
                    && xpos < Paddle.x + Paddle.images[0].getWidth() / 6 
                    && ypos > GameScreen.screenHeight - Paddle.images[0].getHeight() - 3 
                    && ypos < (GameScreen.screenHeight - Paddle.images[0].getHeight() * 2 / 3) - 3) 
                    || (xpos > Paddle.x - Paddle.images[0].getWidth() / 4 
                    && xpos < Paddle.x + Paddle.images[0].getWidth() / 4
                    && ypos > GameScreen.screenHeight - Paddle.images[0].getHeight() * 2 / 3 - 3
                    && ypos < GameScreen.screenHeight - 3))
            {
            	// A hit costs the level's damage and removes the shot.
            	Paddle.power -= GameSettings.bulletDamage[GameScreen.level];
                removeBullet(i--);
            } else
            if(ypos >= GameScreen.screenHeight)
                removeBullet(i--);
            else
                drawBullet(g, xpos, ypos);
        }

    }

    // Integer square root by Newton's iteration
    private static int isqrt(int n)
    {
        // Starting from 1, Newton steps stop once a step changes the estimate by less than 2, so
        // the result can be one off. For n = 25 the estimates go 1, 13, 7, 5, 5 and 5 is returned;
        // n = 0 gives 0 after one step.
        int i = 1;
        do
        {
            if(i <= 0)
                break;
            int k = (i + n / i) / 2;
            int diff = Math.abs(k - i);
            i = k;
            if(diff < 2)
                break;
        } while(true);
        return i;
    }

    public static void addBullet(int sx, int sy, int tx, int ty)
    {
        count++;
        targetX[count - 1] = tx;
        targetY[count - 1] = ty;
        startX[count - 1] = sx;
        startY[count - 1] = sy;
        spawnTimes[count - 1] = System.currentTimeMillis();
        // The straight-line distance is stored. A bullet whose target equals its start gets
        // 0 here, and drawBullets then divides by it.
        distances[count - 1] = isqrt((targetX[count - 1] - startX[count - 1]) * (targetX[count - 1] - startX[count - 1]) + (targetY[count - 1] - startY[count - 1]) * (targetY[count - 1] - startY[count - 1]));
    }

    private static void removeBullet(int index)
    {
        // Shifts every later entry down one slot, so order is kept and index now holds the next
        // shot.
        for(int i = index; i < count - 1; i++)
        {
            targetX[i] = targetX[i + 1];
            startX[i] = startX[i + 1];
            targetY[i] = targetY[i + 1];
            startY[i] = startY[i + 1];
            distances[i] = distances[i + 1];
            spawnTimes[i] = spawnTimes[i + 1];
        }

        count--;
    }

    private static void drawBullet(Graphics g, int xpos, int ypos)
    {
        // Clips to the bullet image centred on the point, matching the centred anchor.
        g.setClip(xpos - (images[0].getWidth() >> 1), ypos - (images[0].getHeight() >> 1), images[0].getWidth(), images[0].getHeight());
        g.drawImage(images[0], xpos, ypos, Graphics.VCENTER | Graphics.HCENTER);
    }

    public static void loadImages()
    {
        images = new Image[1];
        try
        {
            images[0] = Image.createImage("/bullet1.png");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static int count = 0;
    public static long spawnTimes[] = new long[30];
    public static int startX[] = new int[30];
    public static int startY[] = new int[30];
    public static int targetX[] = new int[30];
    public static int targetY[] = new int[30];
    public static int distances[] = new int[30];
    public static Image images[];

}
