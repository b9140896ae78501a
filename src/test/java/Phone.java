import java.lang.reflect.InvocationTargetException;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Runs the MIDlet headless in MicroEmulator, as the phone does, and presses its keys. */
class Phone {
    static Main main;

    /** Starts the MIDlet as the phone does, with a new record store in memory. */
    static Main launch() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof Main);
        return main = (Main) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet once per JVM and waits for its main menu. */
    static Main start() {
        if (main == null) {
            launch();
            waitForMenu();
        }
        return main;
    }

    static void waitForMenu() {
        waitFor("the main menu", () -> screen() instanceof MenuScreen);
    }

    /** Starts the MIDlet if needed and opens a fresh main menu. */
    static void menu() {
        start();
        final Displayable before = screen();
        main.showMenu();
        waitFor("a new main menu", () -> screen() != before && screen() instanceof MenuScreen);
    }

    static Displayable screen() {
        return Display.getDisplay(main).getCurrent();
    }

    /** Calls the current screen's public keyPressed, which Canvas itself declares protected. */
    static void press(int keyCode) {
        Displayable screen = screen();
        try {
            screen.getClass().getMethod("keyPressed", int.class).invoke(screen, keyCode);
        } catch (InvocationTargetException e) {
            throw new AssertionError(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses the key for a game action (Canvas.FIRE, UP, DOWN, LEFT, RIGHT). */
    static void action(int gameAction) {
        press(((Canvas) screen()).getKeyCode(gameAction));
    }

    /** Moves the main menu's selection to item and opens it. */
    static Displayable open(int item) {
        menu();
        while (main.menuIndex != item) action(Canvas.DOWN);
        final Displayable menu = screen();
        action(Canvas.FIRE);
        waitFor("a screen after the menu", () -> screen() != menu);
        return screen();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
