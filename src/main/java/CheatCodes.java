// Cheat code detection system
public final class CheatCodes {
    
    /**
     * The five codes below are matched only against the newest entries of keyHistory, and each one
     * begins and ends with key 0.
     */
    public static int[] codeOne;
    public static int[] codeTwo;
    public static int[] codeThree;
    public static int[] codeFour;
    public static int[] codeFive;
    /**
     * Holds the last ten pushed keys with the oldest at index 0. Its length of 10 equals the
     * longest code, so every code can be lined up with its tail.
     */
    public static int[] keyHistory;

    /**
     * This must run before pushKey or checkSequences, because both read these arrays.
     */
    public static void initSequences() {
        codeOne = new int[]{0, 4, 6, 6, 6, 3, 0};
        codeTwo = new int[]{0, 5, 5, 5, 3, 3, 8, 8, 8, 0};
        codeThree = new int[]{0, 4, 2, 6, 3, 3, 0};
        codeFour = new int[]{0, 4, 4, 3, 3, 2, 5, 5, 5, 0};
        codeFive = new int[]{0, 4, 6, 6, 6, 5, 5, 5, 3, 0};
        keyHistory = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Shifts every entry one place left and drops the oldest. For example, a history ending 4, 6
     * becomes one ending 4, 6, 6 after pushKey(6).
     */
    public static void pushKey(int keyId) {
        for(int i = 0; i < keyHistory.length - 1; ++i) {
            keyHistory[i] = keyHistory[i+1];
        }

        keyHistory[keyHistory.length - 1] = keyId;
    }

    /**
     * Each code is lined up against the last code.length keys at offset keyHistory.length -
     * code.length. For codeOne this is 10 - 7 = 3, so codeOne[0] is compared with keyHistory[3].
     * The loop does not stop early: any mismatch clears match.
     */
    public static void checkSequences() {
        int match;

        match = 1;

        for(int i = codeOne.length - 1; i >= 0; --i) {
            if (keyHistory[i + (keyHistory.length - codeOne.length)] != codeOne[i]) {
                match = 0;
            }
        }

        if (match != 0) {
            Paddle.powerLocked = !Paddle.powerLocked;
            // Pushing 0 shifts the history so the completed code no longer sits at its tail and
            // will not match again on the next check. The codes below are then tested against this
            // shifted history.
            pushKey(0);
        }

        match = 1;

        int j;
        for(j = codeTwo.length - 1; j >= 0; --j) {
            if (keyHistory[j + (keyHistory.length - codeTwo.length)] != codeTwo[j]) {
                match = 0;
            }
        }

        if (match != 0) {
            // Elapsed level time is added to bonus in whole seconds. For example, 12,500 ms adds
            // 12.
            GameScreen.state = 63;
            GameScreen.playTime = System.currentTimeMillis() - GameScreen.levelStartTime;
            GameScreen.bonus += GameScreen.playTime / 1000L;
            GameScreen.updateHud();
            GameScreen.loadBarriers();
            pushKey(0);
        }

        match = 1;

        for(j = codeThree.length - 1; j >= 0; --j) {
            if (keyHistory[j + (keyHistory.length - codeThree.length)] != codeThree[j]) {
                match = 0;
            }
        }

        if (match != 0) {
            GameScreen.state = 65;
            GameScreen.playTime = System.currentTimeMillis() - GameScreen.levelStartTime;
            GameScreen.bonus += GameScreen.playTime / 1000L;
            GameScreen.updateHud();
            GameScreen.loadBarriers();
            pushKey(0);
        }

        match = 1;

        for(j = codeFour.length - 1; j >= 0; --j) {
            if (keyHistory[j + (keyHistory.length - codeFour.length)] != codeFour[j]) {
                match = 0;
            }
        }

        if (match != 0) {
            Paddle.power = 100;
            pushKey(0);
        }

        match = 1;

        for(j = codeFive.length - 1; j >= 0; --j) {
            if (keyHistory[j + (keyHistory.length - codeFive.length)] != codeFive[j]) {
                match = 0;
            }
        }

        if (match != 0) {
            Paddle.frozen = !Paddle.frozen;
            pushKey(0);
        }
    }
}
