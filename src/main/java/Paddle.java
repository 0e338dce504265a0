/*
 * Moves and draws the player's paddle and its power bar from static state shared with the other
 * game classes. While exactly one direction flag is set, drawPaddle sets x from the time since
 * moveStart and the level's paddle speed. It then either shows the shooting image until shootDelay
 * has passed since hitTime and fires a FallingItems spawn, or cycles two walking frames and spawns
 * at x every 250 ms. drawPowerBar paints power in the bottom 3 px, under the paddle, which is
 * drawn 3 px up.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Paddle
{

    public Paddle()
    {
    }

    public static void loadImages()
    {
        images = new Image[2];
        for (int i = 0; i < images.length; i++) {
			try {
				images[i] = Image.createImage("/klint_go_" + (i * 2 + 1) + ".png");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
    }

    public static void drawPaddle(Graphics g)
    {
        // Both timings are reset on every frame, so other values put in these fields last only
        // until the next draw.
        shootDelay = 2000;
        animDuration = 350;
        int animationId = 0;
        if(movingLeft && !movingRight)
        {
            // Timed position measured from centerX: centerX 120, speed 60 px/s and 500 ms give x =
            // 90. Past the left limit, x is held at half the image width.
            if((int)(centerX - (int)(((System.currentTimeMillis() - moveStart)
            		*(long) GameSettings.paddleSpeeds[GameScreen.level]) / 1000L)) >= images[0].getWidth() >> 1)
                x = centerX - (int)((System.currentTimeMillis() - moveStart)
                		*(long)GameSettings.paddleSpeeds[GameScreen.level] / 1000L);
            else
                x = images[0].getWidth() >> 1;
        }
        else if(movingRight && !movingLeft)
        {
            if((int)(centerX + (int)(((System.currentTimeMillis() - moveStart)
            		*(long)GameSettings.paddleSpeeds[GameScreen.level] / 1000L))) <= BaseCanvas.screenWidth - (images[0].getWidth() >> 1))
                x = centerX + (int)((System.currentTimeMillis() - moveStart)*(long)GameSettings.paddleSpeeds[GameScreen.level] / 1000L);
            else
                x = GameScreen.screenWidth - (images[0].getWidth() >> 1);
        }
        if(shooting)
        {
            if(System.currentTimeMillis() - hitTime > (long)shootDelay)
            {
                shooting = false;
                // Resetting lastAnimTime restarts the walking cycle at frame 0 after the shot.
                lastAnimTime = System.currentTimeMillis();
                // The shot leaves 10 px right of the paddle's left edge.
                int px = (x - (images[0].getWidth() >> 1)) + 10;
                FallingItems.spawn(px);
                lastSparkTime = System.currentTimeMillis();
            }
            g.setClip(x - (images[1].getWidth() >> 1), BaseCanvas.screenHeight - 3 - images[1].getHeight(), images[1].getWidth(), images[1].getHeight());
            g.drawImage(images[1], x, BaseCanvas.screenHeight - 3, Graphics.HCENTER | Graphics.BOTTOM);
        } else
        {
            // With animDuration 350 the thresholds are 87, 175 and 261 ms. Frame 0 shows for the
            // first 175 ms and frame 1 up to 350 ms; after that the timer restarts and this frame
            // keeps frame 0.
            if(System.currentTimeMillis() - lastAnimTime <= (long)(animDuration >> 2))
                animationId = 0;
            else
            if(System.currentTimeMillis() - lastAnimTime <= (long)(animDuration >> 1))
                animationId = 0;
            else
            if(System.currentTimeMillis() - lastAnimTime <= (long)(3 * (animDuration >> 2)))
                animationId = 1;
            else
            if(System.currentTimeMillis() - lastAnimTime <= (long)animDuration)
                animationId = 1;
            else
                lastAnimTime = System.currentTimeMillis();
            // Widens the clip to the whole screen, replacing any narrower clip left by an earlier
            // setClip.
            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            if(movingLeft && !movingRight)
            {
                // Adds one pixel per frame on top of the timed position, stopping half an image
                // width from the edge.
                if(x > images[animationId].getWidth() >> 1)
                    x--;
                g.drawImage(images[animationId], x, BaseCanvas.screenHeight - 3, Graphics.HCENTER | Graphics.BOTTOM);
            } else
            if(movingRight && !movingLeft)
            {
                if(x < BaseCanvas.screenWidth - (images[animationId].getWidth() >> 1))
                    x++;
                g.drawImage(images[animationId], x, BaseCanvas.screenHeight - 3, Graphics.HCENTER | Graphics.BOTTOM);
            } else
            {
                g.drawImage(images[0], x, BaseCanvas.screenHeight - 3, Graphics.HCENTER | Graphics.BOTTOM);
            }
            if(System.currentTimeMillis() - lastSparkTime > 250L)
            {
                FallingItems.spawn(x);
                lastSparkTime = System.currentTimeMillis();
            }
        }
    }

    public static void drawPowerBar(Graphics g)
    {
        // While powerLocked, power is pinned to 100 on each bar draw, which undoes any damage.
        if(powerLocked)
            power = 100;
        g.setClip(0, GameScreen.screenHeight - 3, GameScreen.screenWidth, 3);
        g.setColor(0);
        g.fillRect(0, GameScreen.screenHeight - 3, GameScreen.screenWidth, 3);
        // Green above 60, yellow from 31 to 60 and red at 30 or below; amber replaces all three
        // while power is locked.
        if(power > 60)
            g.setColor(65280);
        else
        if(power <= 60 && power > 30)
            g.setColor(0xffff00);
        else
            g.setColor(0xff0000);
        if(powerLocked)
            g.setColor(0xffbf00);
        // Bar length scales with power: a width of 240 and power 45 give 108 px, drawn one pixel
        // below the top of the black strip.
        g.fillRect(0, GameScreen.screenHeight - 2, ((int)((1L * (long)GameScreen.screenWidth * (long)power)) / 100), 2);
    }

    public static Image images[];
    public static long lastAnimTime = 0L;
    public static long lastSparkTime = 0L;
    public static long hitTime = 0L;
    public static long moveStart = 0L;
    public static int centerX;
    public static boolean movingRight;
    public static boolean movingLeft;
    public static int x;
    public static boolean shooting;
    public static int power;
    public static boolean powerLocked = false;
    public static int shootDelay;
    public static int animDuration;
    public static boolean frozen;

    static 
    {
        // Runs when Paddle is first used, so GameScreen.screenWidth must already hold the real
        // width by then.
        centerX = GameScreen.screenWidth >> 1;
        movingRight = false;
        movingLeft = false;
        frozen = false;
    }
}
