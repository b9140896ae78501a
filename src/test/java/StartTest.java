/*
 * Launches the MIDlet afresh so the splash screen can be caught, waits for the menu, then checks
 * that every image in the three arrays and each single image is loaded.
 */
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashLoadsEveryImageThenShowsTheMenu() {
        Phone.launch();
        Phone.waitFor("the splash", () -> Phone.screen() instanceof SplashCanvas);
        Phone.waitForMenu();
        for (Object image : Main.playerImages) assertNotNull(image);
        for (Object image : Main.gameImages) assertNotNull(image);
        for (Object image : Main.enemyImages) assertNotNull(image);
        assertNotNull(Main.digitsImage);
        assertNotNull(Main.cornerImage);
        assertNotNull(Main.recordImage);
    }
}
