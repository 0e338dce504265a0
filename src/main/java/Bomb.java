/*
 * Runs a single falling pickup that refills the paddle's power when it is caught. Each frame,
 * drawBomb first lets maybeSpawn start a drop. It then derives the drop's height from elapsed time
 * and the level's bomb speed, and ends the drop on a catch or once it falls below the screen. The
 * static fields falling, startTime and x are the drop's whole state, and loadImage must set image
 * before the first draw.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bomb
{

    public static void drawBomb(Graphics g)
    {
        maybeSpawn();
        if(!falling)
            return;
        // Height in pixels grows linearly with time: 1500 ms at a speed of 120 gives y = 180.
        int y = (int)(((System.currentTimeMillis() - startTime) * GameSettings.bombSpeeds[GameScreen.level]) / 1000L);
        if(x >= Paddle.x - (Paddle.images[0].getWidth() >> 1) && x <= Paddle.x + (Paddle.images[0].getWidth() >> 1) && y <= GameScreen.screenHeight + (image.getHeight() >> 1) && y >= GameScreen.screenHeight - Paddle.images[0].getHeight())
        {
            Paddle.power = 100;
            falling = false;
            return;
        }
        if(y >= GameScreen.screenHeight + image.getHeight())
        {
            falling = false;
            return;
        } else
        {
            g.setClip(x - (image.getWidth() >> 1), y - image.getHeight(), image.getWidth(), image.getHeight());
            // The bottom-centre anchor makes y the bomb's bottom edge.
            g.drawImage(image, x, y, Graphics.HCENTER | Graphics.BOTTOM);
            return;
        }
    }

    private static void maybeSpawn()
    {
        if(falling)
            return;
        // A new drop waits one full-screen fall time after the last start; a height of 320 at
        // speed 160 means 2000 ms.
        if(System.currentTimeMillis() - startTime < (long)(1000 * GameScreen.screenHeight) / (long) (GameSettings.bombSpeeds[GameScreen.level]))
            return;
        int chance = EnemyManager.randomInt(100);
        // Power at or below 30 always spawns, power from 31 to 70 spawns only when chance is below
        // 50, and power above 70 never spawns.
        if(Paddle.power > 30 && Paddle.power <= 70)
        {
            if(chance >= 50)
                return;
        }
        else if(Paddle.power > 70)
            return;
        x = EnemyManager.randomInt(GameScreen.screenWidth - Paddle.images[0].getWidth()) + (Paddle.images[0].getWidth() >> 1);
        startTime = System.currentTimeMillis();
        falling = true;
    }

    public static void loadImage()
    {
        try
        {
            image = Image.createImage("/kit.png");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean falling = false;
    public static long startTime;
    public static int x;
    public static Image image;

}
