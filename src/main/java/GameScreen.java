/*
 * Runs the per-level flow as a state machine in the static state field: 59 shows a level intro, 60
 * plays, 63 shows the level's tallies, 64 is entered once Paddle.power drops to 0 or below, and 65
 * follows level index 11. drawOverlay hands each frame to drawState, whose handler reads the soft
 * keys first: the right one saves through markLeave and calls setState(0), and the left one moves
 * on. Message states draw the text that updateHud builds. Timestamps held in other classes are
 * shifted by pauseGame after markLeave.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseCanvas {
	/**
	 * Separate from BaseCanvas.state; drawState handles 59, 60, 63, 64 and 65, and any other value
	 * draws nothing.
	 */
	public static short state;
	/**
	 * Stamped when the left soft key starts play, and shifted by pauseGame.
	 */
	public static long levelStartTime;
	/**
	 * pauseGame subtracts this from the current time to get the time spent away.
	 */
	public static long leaveTime;
	public static int savedPaddleX;
	public static int offsetX;
	public static int offsetY;
	/**
	 * Shown in whole seconds on the tally screen, e.g. 45300 ms shows 45.
	 */
	public static long playTime = 0L;
	public static long bonus = 0L;
	/**
	 * Zero-based level index that selects entries in the GameSettings arrays; it is shown as level
	 * + 1.
	 */
	public static byte level;
	/**
	 * Filled only while state is 60, by loadBarriers.
	 */
	public static Image[] barrierImages = new Image[3];
	public static Image background;
	public static int[][] barrierYPositions;

	static {
		// drawBarrier reads only row 0, one y per barrier image.
		barrierYPositions = new int[][] { { 33, 80, 111 }, { 33, 80, 111 }, { 33, 80, 111 } };
	}

	public GameScreen() {
		setMaxStep(5);
		new SoundPlayer();
		SoundPlayer.preloadSounds();
	}

	/**
	 * Clears the level and the run totals, then shows the first intro; per-level counters are
	 * cleared later, when play starts in drawLevelIntro.
	 */
	public final void reset() {
		this.needsRedraw = true;
		level = 0;
		RisingStars.totalScore = 0;
		EnemyManager.totalDefeated = 0;
		bonus = 0L;
		this.startLevel();
	}

	/**
	 * Records when the game was left and where the paddle stood, so pauseGame can shift every
	 * timer by the time spent away, and saves the run for Continue.
	 */
	public final void markLeave() {
		leaveTime = System.currentTimeMillis();
		savedPaddleX = Paddle.x;
		this.saveGame();
	}

	/**
	 * Pushes every stored timestamp forward by the time since markLeave, so elapsed-time
	 * animations carry on as if no time had passed. Example: left at 10000 ms and back at 13000
	 * ms, every spawn time moves 3000 ms later. Held keys are cleared so nothing stays pressed.
	 */
	public final void pauseGame() {
		// Rebuilds the current state's text and, only in play, reloads the barrier images before
		// the timers are shifted.
		updateHud();
		loadBarriers();
		Paddle.movingLeft = false;
		Paddle.movingRight = false;

		int i;
		for (i = 0; i < keyStates.length; ++i) {
			keyStates[i] = false;
		}

		for (i = 0; i < Bullets.count; ++i) {
			Bullets.spawnTimes[i] += System.currentTimeMillis() - leaveTime;
		}

		for (i = 0; i < FallingItems.dropCount; ++i) {
			FallingItems.spawnTimes[i] += System.currentTimeMillis() - leaveTime;
		}

		for (i = 0; i < RisingStars.starCount; ++i) {
			RisingStars.spawnTimes[i] += System.currentTimeMillis() - leaveTime;
		}

		for (i = 0; i < EnemyList.grenadeCount; ++i) {
			EnemyList.launchTimes[i] += System.currentTimeMillis() - leaveTime;
		}

		// These single timestamps are shifted even when no bomb or missile is active.
		Bomb.startTime += System.currentTimeMillis() - leaveTime;
		MissileEffect.launchTime += System.currentTimeMillis() - leaveTime;
		levelStartTime += System.currentTimeMillis() - leaveTime;
		// Puts back the paddle position saved by markLeave.
		Paddle.x = savedPaddleX;
	}

	/**
	 * Always returns to the current level's intro (state 59), never straight to the play state.
	 */
	public final void resumeGame() {
		super.resumeGame();
		this.startLevel();
		this.needsRedraw = true;
	}

	/**
	 * New game from the main menu starts a run.
	 */
	public final void requestBack() {
		super.requestBack();
		this.reset();
	}

	/**
	 * Continue with a saved run shows the saved level's intro.
	 */
	public final void loadGame() {
		super.loadGame();
		this.startLevel();
		this.needsRedraw = true;
	}

	public final void onHide() {
		super.onHide();
	}

	/**
	 * Sets state 59 before updateHud so the intro text is built; loadBarriers does nothing in this
	 * state. The paddle is centred, e.g. x 120 on a 240 px screen.
	 */
	private void startLevel() {
		this.onHide();
		state = 59;
		updateHud();
		loadBarriers();
		Paddle.x = screenWidth >> 1;
	}

	/**
	 * Builds dataBuffer and textData for the current state's message screen. It must run after
	 * state changes, or the previous screen's text is still drawn. Lines wrap at 90% of the screen
	 * width, e.g. 216 px on a 240 px screen.
	 */
	public static void updateHud() {
		switch (state) {
			// Level number plus one, e.g. index 0 shows 1, then this level's enemy count from
			// GameSettings.
			case 59 :
				dataBuffer = TileFont.getGlyphData(1, TileFont.currentPage);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.encodeText("" + (level + 1)), (byte) -1);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.getGlyphData(38, TileFont.currentPage),
						(byte) -2);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.encodeText("" + GameSettings.enemiesPerLevel[level]),
						(byte) -1);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.getGlyphData(39, TileFont.currentPage),
						(byte) -1);
				textData = TileFont.wrapLines(dataBuffer, 0,
						dataBuffer.length, screenWidth * 9 / 10);
				break;
			case 60 :
			// State 60 and any unlisted state leave dataBuffer and textData as they were.
			default :
				break;
			// Per-level tally: enemies defeated, score and play time in seconds.
			case 63 :
				dataBuffer = TileFont.getGlyphData(34, TileFont.currentPage);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.encodeText("" + EnemyManager.defeatedCount),
						(byte) -2);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.getGlyphData(42, TileFont.currentPage),
						(byte) -1);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.encodeText("" + RisingStars.score),
						(byte) -2);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.getGlyphData(37, TileFont.currentPage),
						(byte) -1);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.getGlyphData(44, TileFont.currentPage),
						(byte) -2);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.encodeText("" + playTime / 1000L), (byte) -1);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.getGlyphData(46, TileFont.currentPage),
						(byte) -1);
				textData = TileFont.wrapLines(dataBuffer, 0,
						dataBuffer.length, screenWidth * 9 / 10);
				break;
			// A fixed message with no numbers.
			case 64 :
				dataBuffer = TileFont.getGlyphData(35, TileFont.currentPage);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.getGlyphData(48, TileFont.currentPage),
						(byte) -2);
				textData = TileFont.wrapLines(dataBuffer, 0,
						dataBuffer.length, screenWidth * 9 / 10);
				break;
			// Final screen showing the run totals that drawCounting added up, plus bonus.
			case 65 :
				dataBuffer = TileFont.getGlyphData(45, TileFont.currentPage);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.getGlyphData(47, TileFont.currentPage),
						(byte) -2);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.encodeText("" + EnemyManager.totalDefeated),
						(byte) -2);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.getGlyphData(42, TileFont.currentPage),
						(byte) -1);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.encodeText("" + RisingStars.totalScore),
						(byte) -2);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.getGlyphData(37, TileFont.currentPage),
						(byte) -1);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.getGlyphData(44, TileFont.currentPage),
						(byte) -2);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.encodeText("" + bonus), (byte) -1);
				dataBuffer = TileFont.concatWithMarker(dataBuffer,
						TileFont.getGlyphData(46, TileFont.currentPage),
						(byte) -1);
				textData = TileFont.wrapLines(dataBuffer, 0,
						dataBuffer.length, screenWidth * 9 / 10);
		}

	}

	public final void drawOverlay(Graphics gx) {
		this.drawState(gx);
	}

	/**
	 * Ids 0 to 2 load image groups; id 3 resets level, power and score, builds the cheat sequences
	 * and loads the background. Any other id does nothing. A failed background load is printed and
	 * leaves background unchanged.
	 */
	public final void loadStep(int id) {
		switch (id) {
			case 0 :
				EnemyManager.loadImages();
				break;
			case 1 :
				Paddle.loadImages();
				Bomb.loadImage();
				MissileEffect.initSparks();
				EnemyList.loadFrames();
				RisingStars.loadImages();
				break;
			case 2 :
				Bullets.loadImages();
				break;
			case 3 :
				level = 0;
				Paddle.power = 100;
				Paddle.powerLocked = false;
				RisingStars.score = 0;
				CheatCodes.initSequences();
				try {
					background = Image.createImage("/bckg1.png");
				} catch (Exception err) {
					err.printStackTrace();
				}
		}

	}

	/**
	 * The left soft key starts play and returns without drawing that frame; otherwise the intro
	 * text is drawn.
	 */
	private void drawLevelIntro(Graphics gx) {
		if (this.keyStates[SOFT_RIGHT]) {
			this.keyStates[SOFT_RIGHT] = false;
			this.markLeave();
			setState(0);
		} else {
			if (this.keyStates[SOFT_LEFT]) {
				this.keyStates[SOFT_LEFT] = false;
				Paddle.power = 100;
				// State must be 60 before loadBarriers, because that method loads only in the play
				// state.
				state = 60;
				levelStartTime = System.currentTimeMillis();
				loadBarriers();
				Paddle.power = 100;
				// Per-level counters and every active projectile are cleared so the level starts
				// empty, and the boss gets this level's health.
				EnemyManager.defeatedCount = 0;
				RisingStars.score = 0;
				MissileEffect.launched = false;
				Bomb.falling = false;
				Bullets.count = 0;
				FallingItems.dropCount = 0;
				RisingStars.starCount = 0;
				EnemyManager.bossState = 57;
				EnemyManager.bossHealth = GameSettings.bossMaxHealth[level];
				EnemyManager.enemyCount = 0;
				EnemyList.grenadeCount = 0;
				return;
			}

			gx.setClip(0, 0, screenWidth, screenHeight);
			gx.setColor(6513764);
			gx.fillRect(0, 0, screenWidth, screenHeight);
			// The text area stops 15 px short of the bottom edge.
			TileFont.drawMenuItems(gx, dataBuffer, textData, 0, new int[]{0,
					0, screenWidth, screenHeight - 15}, 1);
			drawStateHud(gx);
		}

	}

	/**
	 * Either switches to state 64 once power is 0 or below, or draws every layer back to front, so
	 * later calls draw on top. Any exception while drawing is printed and the frame is cut short.
	 */
	private void drawPlay(Graphics gx) {
		if (this.keyStates[SOFT_RIGHT]) {
			this.keyStates[SOFT_RIGHT] = false;
			this.markLeave();
			setState(0);
		} else {
			// During play the left soft key is consumed and ignored.
			if (this.keyStates[SOFT_LEFT]) {
				this.keyStates[SOFT_LEFT] = false;
			}

			if (Paddle.power <= 0) {
				// Set before updateHud so the state 64 message is built.
				state = 64;
				loadBarriers();
				updateHud();
			} else {
				try {
					drawBackground(gx);
					EnemyManager.drawEnemies(gx);
					EnemyList.drawGrenades(gx);
					MissileEffect.drawMissile(gx);
					Bomb.drawBomb(gx);
					Paddle.drawPaddle(gx);
					FallingItems.updateAndDraw(gx);
					Bullets.drawBullets(gx);
					ShotEffects.drawAll(gx);
					RisingStars.drawStars(gx);
					CheatCodes.checkSequences();
					Paddle.drawPowerBar(gx);
					drawStateHud(gx);
					drawScoreLine(gx);
					drawLevelLine(gx);
				} catch (Exception err) {
					err.printStackTrace();
				}

			}
		}
	}

	private void drawCounting(Graphics gx) {
		if (this.keyStates[SOFT_RIGHT]) {
			this.keyStates[SOFT_RIGHT] = false;
			this.markLeave();
			setState(0);
		} else {
			if (this.keyStates[SOFT_LEFT]) {
				this.keyStates[SOFT_LEFT] = false;
				// Both branches add this level's defeated count and score to the run totals; after
				// index 11 the final screen follows, and otherwise level advances and the next
				// intro is shown.
				if (level == 11) {
					EnemyManager.totalDefeated += EnemyManager.defeatedCount;
					RisingStars.totalScore += RisingStars.score;
					state = 65;
					updateHud();
				} else {
					EnemyManager.totalDefeated += EnemyManager.defeatedCount;
					RisingStars.totalScore += RisingStars.score;
					++level;
					this.startLevel();
				}

			} else {
				gx.setClip(0, 0, screenWidth, screenHeight);
				gx.setColor(6513764);
				gx.fillRect(0, 0, screenWidth, screenHeight);
				TileFont.drawMenuItems(gx, dataBuffer, textData, 0,
						new int[]{0, 0, screenWidth, screenHeight - 15}, 1);
				drawStateHud(gx);
			}
		}
	}

	/**
	 * The left soft key replays the same level, since level is left unchanged; startLevel then
	 * sets state 59 and rebuilds the intro text again.
	 */
	private void drawResult(Graphics gx) {
		if (this.keyStates[SOFT_RIGHT]) {
			this.keyStates[SOFT_RIGHT] = false;
			this.markLeave();
			setState(0);
		} else {
			if (this.keyStates[SOFT_LEFT]) {
				this.keyStates[SOFT_LEFT] = false;
				state = 59;
				updateHud();
				this.startLevel();
			} else {
				gx.setClip(0, 0, screenWidth, screenHeight);
				gx.setColor(6513764);
				gx.fillRect(0, 0, screenWidth, screenHeight);
				TileFont.drawMenuItems(gx, dataBuffer, textData, 0,
						new int[]{0, 0, screenWidth, screenHeight - 15}, 1);
				drawStateHud(gx);
			}
		}
	}

	/**
	 * Only the right soft key is handled here, and the fill colour differs from the other message
	 * screens.
	 */
	private void drawGameOver(Graphics gx) {
		if (this.keyStates[SOFT_RIGHT]) {
			this.keyStates[SOFT_RIGHT] = false;
			this.markLeave();
			setState(0);
		} else {
			gx.setClip(0, 0, screenWidth, screenHeight);
			gx.setColor(2236962);
			gx.fillRect(0, 0, screenWidth, screenHeight);
			TileFont.drawMenuItems(gx, dataBuffer, textData, 0, new int[]{0,
					0, screenWidth, screenHeight - 15}, 1);
			drawStateHud(gx);
		}
	}

	/**
	 * Only in state 60, each slot is cleared and gc is requested before its image is loaded, so
	 * the old image can be freed first. A failed load stops the loop, leaving that slot null and
	 * the later slots as they were.
	 */
	public static void loadBarriers() {
		if (state == 60) {
			try {
				for (int i = 0; i < 3; ++i) {
					barrierImages[i] = null;
					System.gc();
					barrierImages[i] = Image.createImage("/barrier1"
							+ (i + 1) + ".png");
				}
			} catch (Exception err) {
				err.printStackTrace();
			}

		}
	}

	private static void drawBackground(Graphics gx) {
		gx.setClip(0, 0, screenWidth, screenHeight);
		// offsetX and offsetY shift the whole background.
		gx.drawImage(background, 0 + offsetX, 0 + offsetY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * index must be 0 to 2; the y position comes from the first row of barrierYPositions.
	 */
	public static void drawBarrier(Graphics gx, int index) {
		gx.setClip(0, 0, screenWidth, screenHeight);
		gx.drawImage(barrierImages[index], 0,
				barrierYPositions[0][index], Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Score drawn in the right half of a 30 px strip along the top.
	 */
	private static void drawScoreLine(Graphics gx) {
		byte[] result = TileFont.encodeText("$" + RisingStars.score);
		short[] lines = TileFont.wrapLines(result, 0, result.length,
				screenWidth >> 1);
		TileFont.drawMenuItems(gx, result, lines, 0, new int[]{screenWidth >> 1, 0,
				screenWidth, 30}, 2);
	}

	/**
	 * Left half of the top strip shows defeated over required, e.g. 3 of 10 reads 3/10 after the
	 * leading glyph.
	 */
	private static void drawLevelLine(Graphics gx) {
		byte[] result = TileFont.encodeText("`" + EnemyManager.defeatedCount + "/"
				+ GameSettings.enemiesPerLevel[level]);
		short[] lines = TileFont.wrapLines(result, 0, result.length,
				screenWidth >> 1);
		TileFont.drawMenuItems(gx, result, lines, 0, new int[]{0, 0, screenWidth
				>> 1, 30}, 0);
	}

	private static void drawStateHud(Graphics gx) {
		switch (state) {
			case 59 :
				leftLabel = 8;
				rightLabel = 9;
				drawSoftKeys(gx, leftLabel, rightLabel);
				break;
			case 60 :
				gx.setColor(0);
				// In play, a 14 px black box in the bottom-right corner holds one glyph instead of
				// soft key labels; the missing break falls into default, which only breaks.
				gx.setClip(screenWidth - 15, screenHeight - 18, 14, 14);
				gx.fillRect(screenWidth - 15, screenHeight - 18, 14, 14);
				TileFont.drawChar(gx, 213, screenWidth - 8, screenHeight - 12, 5);
			default :
				break;
			case 63 :
				leftLabel = 8;
				rightLabel = 9;
				drawSoftKeys(gx, leftLabel, rightLabel);
				break;
			case 64 :
				leftLabel = 49;
				rightLabel = 9;
				drawSoftKeys(gx, leftLabel, rightLabel);
				break;
			// -1 is passed instead of leftLabel, and leftLabel is left as it is.
			case 65 :
				rightLabel = 9;
				drawSoftKeys(gx, -1, rightLabel);
		}

	}

	private void drawState(Graphics gx) {
		switch (state) {
			case 59 :
				drawLevelIntro(gx);
				break;
			case 60 :
				drawPlay(gx);
				break;
			case 63 :
				drawCounting(gx);
				break;
			case 64 :
				drawResult(gx);
				break;
			case 65 :
				drawGameOver(gx);
		}

	}

	/**
	 * Input is taken only in the canvas play states 8 and 9. Key 4 starts moving left and key 6
	 * moves right. moveStart and centerX record where the current movement began.
	 */
	public final void pressKey(int key) {
		if (BaseCanvas.state == 8 || BaseCanvas.state == 9) {
			CheatCodes.pushKey(key);
			if (state == 60) {  //state_play
				if (key == 4) {
					Paddle.movingLeft = true;
					Paddle.moveStart = System.currentTimeMillis();
					Paddle.centerX = Paddle.x;
				}

				if (key == 6) {
					Paddle.movingRight = true;
					Paddle.moveStart = System.currentTimeMillis();
					Paddle.centerX = Paddle.x;
				}

			}
		}
	}

	/**
	 * Any released key, not only 4 or 6, and in any state, restarts the movement reference at the
	 * current x.
	 */
	public final void releaseKey(int key) {
		if (key == 4) {
			Paddle.movingLeft = false;
		}

		if (key == 6) {
			Paddle.movingRight = false;
		}

		Paddle.moveStart = System.currentTimeMillis();
		Paddle.centerX = Paddle.x;
	}

	public final void pointerPressed(int x, int y) {
	}

	public final void pointerReleased(int x, int y) {
	}
}
