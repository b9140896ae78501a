/*
 * Quits from the main menu: UP on item 1 wraps to item 5, FIRE opens it, and the test waits until
 * the current MIDlet is no longer this one.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void quitDestroysTheMidlet() {
        Main main = Phone.start();
        Phone.menu();
        main.menuIndex = 1;
        Phone.action(Canvas.UP);
        Phone.action(Canvas.FIRE);
        Phone.waitFor("the MIDlet to be destroyed", () -> MIDletBridge.getCurrentMIDlet() != main);
    }
}
