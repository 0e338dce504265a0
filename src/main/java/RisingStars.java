/*
 * Animates score stars that appear at a point, rise for 400 ms and then fall, and that the paddle
 * collects for points. xPositions, yPositions and spawnTimes are parallel arrays sharing an index,
 * with starCount live entries. Like the falling items, a star's height is recomputed each frame
 * from its spawn time. loadImages must run before spawnStar or drawStars, since both read
 * starImages.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RisingStars {

    public static int starCount = 0;
    public static long[] spawnTimes = new long[40];
    public static int[] xPositions = new int[40];
    public static int[] yPositions = new int[40];
    /**
     * Each caught star adds the level's starPoints here.
     */
    public static int score;
    public static int totalScore;
    public static Image[] starImages;

    public static void drawStars(Graphics graphics) {
        for(int starIndex = 0; starIndex < starCount; ++starIndex) {
            int starY;
            int frame;
            // For the first 400 ms the star rises at riseSpeeds pixels per second, with frame =
            // elapsed/100, which is at most 4. After that it moves downward from y - speed. With a
            // speed of 100 and 1000 ms elapsed, 100 + y - 100 puts it back at its spawn height.
            if (System.currentTimeMillis() - spawnTimes[starIndex] <= 400L) {
                starY = -(int)((long)GameSettings.riseSpeeds[GameScreen.level] * (System.currentTimeMillis() - spawnTimes[starIndex]) / 1000L) + yPositions[starIndex];
                frame = (int)((System.currentTimeMillis() - spawnTimes[starIndex]) / 100L);
            } else {
                starY = (int)((long)GameSettings.riseSpeeds[GameScreen.level] * (System.currentTimeMillis() - spawnTimes[starIndex]) / 1000L) + yPositions[starIndex] - GameSettings.riseSpeeds[GameScreen.level];
                frame = (int)((System.currentTimeMillis() - spawnTimes[starIndex]) / 100L % (long)starImages.length);
            }

            // The catch box is the paddle width widened by half a star width on each side.
            // Vertically it runs from 3 pixels above the paddle top to a star height below
            // screenHeight - 3. A caught star scores and is removed.
            if (xPositions[starIndex] > Paddle.x - Paddle.images[0].getWidth() / 2 - starImages[0].getWidth() / 2 && xPositions[starIndex] < Paddle.x + Paddle.images[0].getWidth() / 2 + starImages[0].getWidth() / 2 && starY > GameScreen.screenHeight - Paddle.images[0].getHeight() - 3 && starY < GameScreen.screenHeight - 3 + starImages[0].getHeight()) {
                score += GameSettings.starPoints[GameScreen.level];
                removeStar(starIndex--);
            } else if (starY >= GameScreen.screenHeight + starImages[0].getHeight() - 3) {
                removeStar(starIndex--);
            } else {
                drawStar(graphics, xPositions[starIndex], starY, frame % starImages.length);
            }
        }

    }

    /**
     * Only one image is loaded, and it fills all five frames, so every animation frame looks the
     * same. If loading throws, the trace is printed and the slots are left unfilled.
     */
    public static void loadImages() {
        starImages = new Image[5];

        try {
            starImages[0] = Image.createImage("/star0.png");

            for(int i = 1; i < 5; ++i) {
                starImages[i] = starImages[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * x is clamped so the whole star stays on screen horizontally; y is not clamped. For example,
     * a width of 16 on a 240-pixel screen keeps x within 8 to 232.
     */
    public static void spawnStar(int xPos, int yPos) {
        ++starCount;
        xPositions[starCount - 1] = xPos;
        if (xPositions[starCount - 1] < starImages[0].getWidth() / 2) {
            xPositions[starCount - 1] = starImages[0].getWidth() / 2;
        }

        if (xPositions[starCount - 1] > GameScreen.screenWidth - starImages[0].getWidth() / 2) {
            xPositions[starCount - 1] = GameScreen.screenWidth - starImages[0].getWidth() / 2;
        }

        yPositions[starCount - 1] = yPos;
        spawnTimes[starCount - 1] = System.currentTimeMillis();
    }

    /**
     * This keeps the remaining stars in order. The caller steps its loop index back so the
     * shifted-in star is not skipped.
     */
    private static void removeStar(int index) {
        for(int i = index; i < starCount - 1; ++i) {
            xPositions[i] = xPositions[i + 1];
            yPositions[i] = yPositions[i + 1];
            spawnTimes[i] = spawnTimes[i + 1];
        }

        --starCount;
    }

    private static void drawStar(Graphics graphics, int xPos, int yPos, int frame) {
        graphics.setClip(xPos - (starImages[frame].getWidth() >> 1), yPos - starImages[frame].getHeight(), starImages[frame].getWidth(), starImages[frame].getHeight());
        // The anchor places the image bottom-centre at (xPos, yPos), matching the clip above.
        graphics.drawImage(starImages[frame], xPos, yPos, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
