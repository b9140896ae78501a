/*
 * Drives the main menu and menu items 2 to 4 through Phone, pressing keys and reading the screens'
 * fields after each press.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The menu and the screens it opens, other than the game and the upload. */
public class ScreensTest {

    @Test
    public void menuMovesWrapAndLevelChoiceStaysWithinTheUnlockedLevels() {
        Main main = Phone.start();
        main.maxLevel = 3;
        main.selectedLevel = 1;
        Phone.menu();
        // Setting menuIndex to 1 and pressing UP shows the wrap to the last item, 5; KEY_NUM8
        // moves down just as DOWN does.
        main.menuIndex = 1;
        Phone.action(Canvas.UP);
        assertEquals(5, main.menuIndex);
        Phone.action(Canvas.DOWN);
        assertEquals(1, main.menuIndex);
        Phone.press(Canvas.KEY_NUM8);
        assertEquals(2, main.menuIndex);
        // On item 2, LEFT must leave the level alone; back on item 1 (KEY_NUM2), LEFT from level 1
        // wraps to maxLevel 3, RIGHT from 3 wraps to 1, and KEY_NUM6 and KEY_NUM4 step right and
        // left.
        Phone.action(Canvas.LEFT);
        assertEquals("level choice only on the Level item", 1, main.selectedLevel);
        Phone.press(Canvas.KEY_NUM2);
        Phone.action(Canvas.LEFT);
        assertEquals(3, main.selectedLevel);
        Phone.action(Canvas.RIGHT);
        assertEquals(1, main.selectedLevel);
        Phone.press(Canvas.KEY_NUM6);
        assertEquals(2, main.selectedLevel);
        Phone.press(Canvas.KEY_NUM4);
        assertEquals(1, main.selectedLevel);
    }

    @Test
    public void instructionsScrollAndStopAtTheFirstLine() {
        HelpScreen help = (HelpScreen) Phone.open(2);
        // UP at the first line stays at 1, and DOWN scrolls to 2.
        Phone.action(Canvas.UP);
        assertEquals(1, help.firstLine);
        Phone.action(Canvas.DOWN);
        assertEquals(2, help.firstLine);
        Phone.action(Canvas.UP);
        assertEquals(1, help.firstLine);
        Phone.press(-7);
        Phone.waitForMenu();
    }

    @Test
    public void topScorePagesWrap() {
        ScoreCanvas scores = (ScoreCanvas) Phone.open(3);
        assertEquals(0, scores.page);
        // LEFT from page 0 wraps to the last page, 3.
        Phone.action(Canvas.LEFT);
        assertEquals(3, scores.page);
        Phone.action(Canvas.RIGHT);
        assertEquals(0, scores.page);
        Phone.action(Canvas.RIGHT);
        assertEquals(1, scores.page);
        Phone.press(-7);
        Phone.waitForMenu();
    }

    @Test
    public void nicknameSlotsCycleBothWaysAndABlankNameSavesAsNoNickname() {
        Main main = Phone.start();
        main.nickname = "#";
        NicknameScreen about = (NicknameScreen) Phone.open(4);
        String up = "", down = "";
        // Starting from a blank slot, 37 UP presses run the whole 37-character cycle back to the
        // blank, and 37 DOWN presses run it in reverse.
        for (int i = 0; i < 37; i++) {
            Phone.action(Canvas.UP);
            up += about.nameChars[0];
        }
        for (int i = 0; i < 37; i++) {
            Phone.action(Canvas.DOWN);
            down += about.nameChars[0];
        }
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ", up);
        assertEquals("9876543210ZYXWVUTSRQPONMLKJIHGFEDCBA ", down);

        // With slot 0 blank, slot 1 gets 'A'; the nickname is saved as "A" without the blank, and
        // reopening lays it from slot 0 across 12 slots.
        Phone.action(Canvas.RIGHT);
        Phone.action(Canvas.UP);
        Phone.press(-6);
        assertEquals("A", main.nickname);
        Phone.waitForMenu();

        about = (NicknameScreen) Phone.open(4);
        assertEquals("A           ", String.valueOf(about.nameChars));
        // DOWN turns that 'A' back into a blank, and leaving with -7 stores '#' both in memory and
        // in the record's second field.
        Phone.action(Canvas.DOWN);
        Phone.press(-7);
        assertEquals("#", main.nickname);
        assertEquals("#", new SaveStore().readData().split(";")[1]);
    }
}
