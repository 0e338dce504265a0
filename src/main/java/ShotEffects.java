/*
 * Keeps a pool of enemy shots in parallel arrays, with count marking how many leading slots are
 * live. add records a shot's start, target, creation time and path length. drawAll, called each
 * frame, recomputes every shot's position from elapsed time. It removes shots that strike the
 * paddle, taking power off it, or that pass the screen bottom, and draws the rest as part of the
 * shared explosion image. removeAt keeps live slots packed at the front.
 */
import javax.microedition.lcdui.Graphics;

public final class ShotEffects
{
    /**
     * Number of live shots; slots 0 to count-1 of every array below are valid and no others.
     */
    public static int count = 0;
    
    /**
     * Per shot, kinds/2 picks the horizontal half of the explosion image that drawHit shows and
     * kinds%2 the vertical half.
     */
    public static int kinds[] = new int[30];
    public static long tstamp[] = new long[30];
    public static int origX[] = new int[30];
    public static int origY[] = new int[30];
    public static int destX[] = new int[30];
    public static int destY[] = new int[30];
    public static int distances[] = new int[30]; 

    public static void drawAll(Graphics graphics)
    {
        for(int k = 0; k < count; k++)
        {
            // distances[k] is the path length, so a shot covers bossShotSpeeds pixels per second
            // along its path. For example, a path of 100 at speed 50 is at its midpoint after 1000
            // ms. The position keeps extrapolating past the destination until the shot hits or
            // reaches the ground.
            int x = (int) (((destX[k] - origX[k]) * GameSettings.bossShotSpeeds[GameScreen.level] * (System.currentTimeMillis() - tstamp[k])) / distances[k] / 1000L) + origX[k];
            int y = (int) (((destY[k] - origY[k]) * GameSettings.bossShotSpeeds[GameScreen.level] * (System.currentTimeMillis() - tstamp[k])) / distances[k] / 1000L) + origY[k];
            
            // The hit area is two stacked boxes. The top third of the paddle image's height is
            // only ±width/6 wide, and the lower two thirds span ±width/4, all lifted 3 pixels
            // above the screen bottom.
            if((x > Paddle.x - Paddle.images[0].getWidth() / 6 && x < Paddle.x + Paddle.images[0].getWidth() / 6 && y > GameScreen.screenHeight - Paddle.images[0].getHeight() - 3 && y < (GameScreen.screenHeight - ((Paddle.images[0].getHeight() * 2) / 3) - 3)) || (x > Paddle.x - Paddle.images[0].getWidth() / 4 && x < Paddle.x + Paddle.images[0].getWidth() / 4 && y > (GameScreen.screenHeight - ((Paddle.images[0].getHeight() * 2) / 3) - 3) && y < (GameScreen.screenHeight - 3)))
            {
                Paddle.power -= GameSettings.hitDamage[GameScreen.level];
                // The post-decrement makes the next pass re-examine slot k, which removeAt has
                // just filled with the following shot.
                removeAt(k--);
            }
            else if(y >= GameScreen.screenHeight)
            {
                removeAt(k--);
            }
            else
            {
                drawHit(graphics, x, y, k);
            }  
        }
    }


    /**
     * Newton's method from a first guess of 1, stopping once two estimates differ by less than 2;
     * for 100 it goes 50, 26, 14, 10, 10 and returns 10.
     */
    private static int integerSqrt(int x)
    {    
        int sqrt = 1;
        int lastSqrt = 0;
        
        while (sqrt > 0)
        {
            lastSqrt = sqrt;
            sqrt = (sqrt + x / sqrt) / 2;
            
            if (Math.abs(sqrt - lastSqrt) < 2) return sqrt;        
        }

        return sqrt;
    }
    
    public static void add(int fromX, int fromY, int toX, int toY)
    {
        // Appends at the current end; the arrays have 30 slots.
        count++;
        destX[(count - 1)] = toX;
        destY[(count - 1)] = toY;
        origX[(count - 1)] = fromX;
        origY[(count - 1)] = fromY;
        tstamp[(count - 1)] = System.currentTimeMillis();
        distances[(count - 1)] = integerSqrt((destX[(count - 1)] - origX[(count - 1)]) * (destX[(count - 1)] - origX[(count - 1)]) + (destY[(count - 1)] - origY[(count - 1)]) * (destY[(count - 1)] - origY[(count - 1)]));
        kinds[(count - 1)] = EnemyManager.randomInt(4);
    }
    
    private static void removeAt(int k)
    {
        for(int k1 = k; k1 < count - 1; k1++)
        {
            destX[k1] = destX[k1 + 1];
            origX[k1] = origX[k1 + 1];
            destY[k1] = destY[k1 + 1];
            origY[k1] = origY[k1 + 1];
            distances[k1] = distances[k1 + 1];
            tstamp[k1] = tstamp[k1 + 1];
            kinds[k1] = kinds[k1 + 1];
        }

        count--;
    }
    
    private static void drawHit(Graphics g, int x, int y, int index)
    {
        // The clip is a square half the image height wide around (x, y). The draw then offsets the
        // image so the half chosen by kinds lies under that clip, using half the width as the cell
        // size on both axes.
        g.setClip(x - (MissileEffect.explosionImage.getWidth() >> 2),  y - (MissileEffect.explosionImage.getHeight() >> 2), MissileEffect.explosionImage.getHeight() >> 1, MissileEffect.explosionImage.getHeight() >> 1);
        g.drawImage(MissileEffect.explosionImage,  x + (MissileEffect.explosionImage.getWidth() >> 2) - ((kinds[index] / 2) * (MissileEffect.explosionImage.getWidth() >> 1)), y + (MissileEffect.explosionImage.getWidth() >> 2) - ((kinds[index] % 2) * (MissileEffect.explosionImage.getWidth() >> 1)), Graphics.VCENTER | Graphics.HCENTER);
    }
}
