/*
 * Animates up to 40 thrown grenades held in parallel arrays indexed by grenade. throwGrenade
 * appends an entry with its start x, vertical offset, direction and launch time. drawGrenades,
 * called each frame, derives each grenade's position from the time since launch and draws it. When
 * one falls near the bottom of the screen, it starts the missile effect there, lowers Paddle.power
 * and clears all grenades. loadFrames must run first, because drawGrenades reads frames.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EnemyList {

  public static int grenadeCount = 0;
  public static long[] launchTimes = new long[40];
  public static int[] startX = new int[40];
  public static int[] offsets = new int[40];
  
  public static int[] xs = new int[40];
  public static int[] ys = new int[40];
  
  public static int[] directions = new int[40];
  public static Image[] frames;

  public static void drawGrenades(Graphics graphics) {
    int y = 0;
    int x = 0;
    int frame = 0;
    for(int i = 0; i < grenadeCount; i++) {
      if(startX[i] <= 0 || startX[i] >= GameScreen.screenWidth) {
        // The entry at i now holds the next grenade, so the index steps back to take it.
        removeGrenade(i--);
        continue;
      }
      int xOffset;
      // Horizontal travel grows linearly with elapsed time at the level's grenadeSpeed: to the
      // right for direction 0 and to the left for 1.
      if(directions[i] == 0) xOffset = (int)(GameSettings.grenadeSpeed[GameScreen.level] * (System.currentTimeMillis() - launchTimes[i]) / 2000) / 2;
      else xOffset = - (int)(GameSettings.grenadeSpeed[GameScreen.level] * (System.currentTimeMillis() - launchTimes[i]) / 2000) / 2;
      // Height is a parabola in speed times elapsed ms, peaking at 40000. For example, speed 100
      // gives y = offset at launch, offset - 25 at 400 ms, and offset again at 800 ms.
      int yOffset = (int)((GameSettings.grenadeSpeed[GameScreen.level] * (System.currentTimeMillis() - launchTimes[i]) - 40000) * (GameSettings.grenadeSpeed[GameScreen.level] * (System.currentTimeMillis() - launchTimes[i]) - 40000) / 64000000) - 25 + offsets[i];
      y = yOffset;
      x = xOffset + startX[i];      
      // Advances one frame every 100 ms, cycling through the five slots.
      frame = (int)((System.currentTimeMillis() - launchTimes[i]) / 100 % frames.length);
      xs[i] = x;
      ys[i] = y;
      // A grenade reaching screenHeight - 15 hits, and its position becomes the effect's origin.
      // Setting grenadeCount to 0 removes every grenade and ends the loop.
      if(y >= GameScreen.screenHeight - 15) {
        MissileEffect.originX = xs[i];
        MissileEffect.originY = ys[i];
        MissileEffect.resetTime = System.currentTimeMillis();
        Paddle.power -= GameSettings.grenadeDamage[GameScreen.level];
        grenadeCount = 0;
      }
      else {
        drawFrame(graphics, x, y, frame);
      }
    }
  }
  
  /**
   * Five slots over three images, duplicated so the first two images each show for 200 ms and the
   * third for 100 ms.
   */
  public static void loadFrames() {
    frames = new Image[5];
    try {
      frames[0] = Image.createImage("/granade1.png");
      frames[2] = Image.createImage("/granade2.png");
      frames[4] = Image.createImage("/granade3.png");
      frames[1] = frames[0];
      frames[3] = frames[2];
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Sets direction 1 (leftward) when starting right of centre. The arrays hold 40 entries, so at
   * most 40 grenades may be active after a throw.
   */
  public static void throwGrenade(int startX, int yOffset) {
    grenadeCount++;
    EnemyList.startX[grenadeCount - 1] = startX;
    EnemyList.offsets[grenadeCount - 1] = yOffset;
    if(EnemyList.startX[grenadeCount - 1] > GameScreen.screenWidth / 2) directions[grenadeCount - 1] = 1;
    else directions[grenadeCount - 1] = 0;
    launchTimes[grenadeCount - 1] = System.currentTimeMillis();
  }

  /**
   * Shifts later entries down one place. xs and ys are not shifted, because drawGrenades rewrites
   * them for each index it reaches.
   */
  private static void removeGrenade(int index) {
    for (int i = index; i < grenadeCount - 1; i++) {
      startX[i] = startX[i + 1];
      offsets[i] = offsets[i + 1];
      launchTimes[i] = launchTimes[i + 1];
      directions[i] = directions[i + 1];
    }
    grenadeCount--;
  }
  
  /**
   * Anchored at bottom centre, so x and y mark the bottom middle of the image.
   */
  private static void drawFrame(Graphics graphics, int x, int y, int frame) {
    graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    graphics.drawImage(frames[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);
  }

}
