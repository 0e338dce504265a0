/*
 * Draws one falling missile and the explosion that follows once it reaches the bottom. Its y is
 * the time since launchTime times the level's speed; at 10 px above the bottom edge it takes 30
 * power, clears launched and stamps resetTime. For the next second drawExplosion adds sparks and
 * drawMissile holds back any missile. initSparks must run first, since it loads the explosion
 * image and fills the four spark arrays.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MissileEffect {
	public static Image missileImage;
	public static Image explosionImage;
	public static boolean launched = false;
	public static int targetX;
	public static int targetY;
	public static long launchTime;
	public static long resetTime;
	public static int[] spreadX;
	public static int[] spreadY;
	public static int[] sparkDirX;
	public static int[] sparkDirY;
	public static int originX = 0;
	public static int originY = 0;

	public static void drawMissile(Graphics gx) {
		drawExplosion(gx);
		if (launched) {
			if (System.currentTimeMillis() - resetTime > 1000L) {
				// Example: at a speed of 120 px per second, 500 ms after launch gives y 60.
				targetY = (int) ((System.currentTimeMillis() - launchTime) * GameSettings.missileSpeeds[GameScreen.level] / 1000L);
				if (targetY >= GameScreen.screenHeight - 10) {
					Paddle.power -= 30;
					launched = false;
					resetTime = System.currentTimeMillis();
				} else {
					gx.setClip(targetX - (missileImage.getWidth() >> 1),
							targetY - missileImage.getHeight(),
							missileImage.getWidth(), missileImage.getHeight());
					gx.drawImage(missileImage, targetX, targetY, Graphics.HCENTER | Graphics.BOTTOM);
				}
			}

		}
	}

	private static void drawExplosion(Graphics gx) {
		if (System.currentTimeMillis() - resetTime <= 1000L) {
			// The spark count grows by 50 per second, e.g. 25 at 500 ms, and reaches 50 at exactly
			// 1000 ms, which still fits the 50-entry arrays.
			for (int i = 0; i < ((System.currentTimeMillis() - resetTime) * 50L) / 1000L; ++i) {
				gx.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
				gx.drawImage(explosionImage, originX
						+ GameScreen.offsetX
						+ spreadX[i] - (explosionImage.getWidth() >> 2)
						- sparkDirX[i] * (explosionImage.getWidth() >> 1),
						originY + GameScreen.offsetY + spreadY[i]
								+ sparkDirY[i] * (explosionImage.getHeight() >> 1),
						Graphics.BOTTOM | Graphics.LEFT);
			}

		}
	}

	public static void initSparks() {
		try {
			explosionImage = Image.createImage("/explosion.png");
		} catch (Exception err) {
			err.printStackTrace();
		}

		spreadX = new int[50];
		spreadY = new int[50];
		sparkDirX = new int[50];
		sparkDirY = new int[50];

		for (int index = 0; index < 50; ++index) {
			// Scaled by index/50, so spark 0 sits at the origin and later sparks spread farther
			// out; each sign is flipped at random.
			spreadX[index] = EnemyManager.randomInt(140) * index / 50;
			spreadY[index] = EnemyManager.randomInt(140) * index / 50;
			if (EnemyManager.randomInt(2) == 1) {
				spreadX[index] = -spreadX[index];
			}

			if (EnemyManager.randomInt(2) == 1) {
				spreadY[index] = -spreadY[index];
			}

			sparkDirX[index] = EnemyManager.randomInt(2);
			sparkDirY[index] = EnemyManager.randomInt(2);
		}

	}
}
