import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void firstRunShowsSplashLoadingLanguagesSoundPromptThenMenu() {
        Phone.start();
        Phone.waitState(5);
        Phone.waitFor("the splash image", () -> BaseCanvas.currentImage != null);
        Phone.waitState(4);
        Phone.waitState(10);
        assertEquals(1, TileFont.pageCount());
        assertArrayEquals(new int[] {-10, -10}, BaseCanvas.items);
        Phone.tap(Phone.FIRE, "the sound prompt", () -> BaseCanvas.state == 3);
        Phone.tap(Phone.SOFT_RIGHT, "the main menu", () -> BaseCanvas.state == 0);
        assertFalse(GameSettings.soundEnabled);
        assertArrayEquals(BaseCanvas.menuLists[0], BaseCanvas.items);
    }
}
