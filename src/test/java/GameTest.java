/*
 * Drives level 1 through the real menu and game loop: play() opens it and waits for one frame,
 * then each test changes PuzzleCanvas's static state, presses keys through Phone and polls until
 * the loop has acted. All tests share one MIDlet per JVM and these statics, so every test opens a
 * fresh level with play() before relying on them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import org.microemu.MIDletBridge;

/**
 * Level 1, where the player starts at row 12, column 6: a crystal above, walls left and right,
 * and every enemy at least seven cells away.
 */
public class GameTest {
    /**
     * Cells are indexed row * 20 + column, so the start is 12 * 20 + 6 = 246 and the cell above it
     * is 226.
     */
    static final int START = 12 * 20 + 6;
    static final int ABOVE = 11 * 20 + 6;

    /** Opens level 1 from the menu and waits for its loop to run. */
    static PuzzleCanvas play() {
        // Menu item 1 starts the selected level, so the level is chosen before the item is opened.
        Phone.start().selectedLevel = 1;
        PuzzleCanvas game = (PuzzleCanvas) Phone.open(1);
        waitForAFrame(game);
        return game;
    }

    /**
     * The tests take a flip of blink as proof that one frame of the loop has run, so this waits
     * until blink differs from its value at the call.
     */
    static void waitForAFrame(PuzzleCanvas game) {
        boolean blink = game.blink;
        Phone.waitFor("a frame", () -> game.blink != blink);
    }

    @Test
    public void movingEatsACrystalAndMinesAndWallBreakersChangeTheMap() {
        PuzzleCanvas game = play();
        int crystals = PuzzleCanvas.dotsLeft;
        // A crystal put directly above is eaten by one UP step, and its cell is left as 'M'.
        PuzzleCanvas.grid[ABOVE] = '.';
        Phone.action(Canvas.UP);
        Phone.waitFor("the crystal", () -> PuzzleCanvas.dotsEaten == 1);
        assertEquals(1, PuzzleCanvas.score);
        assertEquals('M', PuzzleCanvas.grid[ABOVE]);
        assertTrue(PuzzleCanvas.dotsLeft < crystals);

        // A mine laid by a player who stands still takes a life and leaves a wall.
        game.bombs = 1;
        // KEY_NUM3 lays the mine; the waits and asserts show that it costs one life, uses the one
        // bomb, turns ABOVE into '#' and puts the player back at START.
        Phone.press(Canvas.KEY_NUM3);
        Phone.waitFor("the mine", () -> PuzzleCanvas.lives == 2);
        assertEquals(0, game.bombs);
        assertEquals('#', PuzzleCanvas.grid[ABOVE]);
        assertEquals(START, PuzzleCanvas.playerRow * 20 + PuzzleCanvas.playerCol);

        game.wallBreakers = 1;
        // LEFT is pressed against the wall left of START; KEY_NUM1 then spends the one wall
        // breaker, and START - 1 becomes 'M'.
        Phone.action(Canvas.LEFT);
        Phone.press(Canvas.KEY_NUM1);
        Phone.waitFor("the wall break", () -> game.wallBreakers == 0);
        assertEquals('M', PuzzleCanvas.grid[START - 1]);
    }

    @Test
    public void aGateSendsThePlayerToTheOtherGate() {
        PuzzleCanvas game = play();
        // The gate fields and tiles change under the canvas's lock, the same lock clear() takes,
        // so they are all set together.
        synchronized (game) {
            PuzzleCanvas.gateTimer = 60;
            // The old gate cells get their tiles back before the gates move to ABOVE and to row
            // 18, column 10 (cell 370).
            PuzzleCanvas.grid[PuzzleCanvas.gate1Index] = PuzzleCanvas.gate1Tile;
            PuzzleCanvas.grid[PuzzleCanvas.gate2Index] = PuzzleCanvas.gate2Tile;
            PuzzleCanvas.gate1Index = ABOVE;
            PuzzleCanvas.gate2Index = 18 * 20 + 10;
            PuzzleCanvas.grid[ABOVE] = 'G';
            PuzzleCanvas.grid[18 * 20 + 10] = 'G';
        }
        Phone.action(Canvas.UP);
        // Column 10 is reached only through the gate; from there the player goes on upwards.
        Phone.waitFor("the gate", () -> PuzzleCanvas.playerCol == 10);
        // The check runs as soon as column 10 is reached, so a row number over 10 shows the player
        // came out of the lower gate.
        assertTrue(PuzzleCanvas.playerRow > 10);
    }

    /** Clears the open level with the share of crystals eaten, and waits for the clear screen. */
    static void clear(PuzzleCanvas game, int eaten) {
        synchronized (game) {
            // With 50 crystals in all, eaten / 50 is the share that sets the score rate, and a
            // dotsLeft of 0 lets the loop end the level.
            PuzzleCanvas.totalDots = 50;
            PuzzleCanvas.dotsEaten = eaten;
            PuzzleCanvas.dotsLeft = 0;
        }
        Phone.waitFor("the level clear screen", () -> PuzzleCanvas.gameOver);
    }

    @Test
    public void clearingKeepsTheBestScoreAndUnlocksTheNextLevelOnce() {
        Main main = Phone.start();
        main.maxLevel = 1;
        main.levelScores[0] = 0;
        // 45 of 50 is 90%, paid 25 a crystal: 45 * 25 = 1125, which becomes level 1's best score
        // and unlocks level 2.
        clear(play(), 45);
        assertEquals("90% gets 25 a crystal", 1125, PuzzleCanvas.score);
        assertEquals(1125, main.levelScores[0]);
        assertEquals(2, main.maxLevel);
        assertEquals(2, main.selectedLevel);
        // The record begins id;nickname;maxLevel;onlinePlace;scores, here with '#' for no
        // nickname, -1 for no upload place, then 1125 and 0 for levels 1 and 2.
        assertTrue(new SaveStore().readData().startsWith(main.playerId + ";#;2;-1;1125;0;"));

        main.maxLevel = 3;
        // 40 of 50 is 80%, so 40 * 20 = 800, which is below 1125, and the best score stays; level
        // 1 is not the highest unlocked level (3), so maxLevel stays 3 while the next level, 2, is
        // selected.
        clear(play(), 40);
        assertEquals("80% gets 20 a crystal", 800, PuzzleCanvas.score);
        assertEquals("a lower score is not kept", 1125, main.levelScores[0]);
        assertEquals("only the highest unlocked level unlocks", 3, main.maxLevel);
        assertEquals(2, main.selectedLevel);

        // 10 of 50 is 20%, so 10 * 3 = 30; KEY_NUM7 then leaves the clear screen for the menu.
        clear(play(), 10);
        assertEquals("20% gets 3 a crystal", 30, PuzzleCanvas.score);
        Phone.press(Canvas.KEY_NUM7);
        Phone.waitForMenu();
    }

    @Test
    public void gameOverShowsTheTotalOfTheBestScoresAndAnyKeyLeaves() {
        Main main = Phone.start();
        // Only levels 1 and 20 keep scores, so the total shown is 5 + 7 = 12.
        Arrays.fill(main.levelScores, 0);
        main.levelScores[0] = 5;
        main.levelScores[19] = 7;
        play();
        PuzzleCanvas.lives = 0;
        Phone.waitFor("the game over screen", () -> PuzzleCanvas.gameOver);
        assertEquals(12, PuzzleCanvas.totalScore);
        Phone.press(Canvas.KEY_NUM9);
        Phone.waitForMenu();
        assertEquals(1, main.menuIndex);
    }

    @Test
    public void softKeyPausesFireResumesAndZeroEndsTheGame() throws InterruptedException {
        PuzzleCanvas game = play();
        // The soft key -6 pauses; half a second with no blink flip shows the loop has stopped, and
        // FIRE lets a frame run again.
        Phone.press(-6);
        boolean blink = game.blink;
        Thread.sleep(500);
        assertEquals("no frame runs while paused", blink, game.blink);
        Phone.action(Canvas.FIRE);
        waitForAFrame(game);
        Phone.press(-7);
        Phone.press(Canvas.KEY_NUM0);
        Phone.waitForMenu();
    }

    @Test
    public void thePhonePausingStopsTheLoopAndResumingKeepsTheScreen() throws Exception {
        PuzzleCanvas game = play();
        // The first 300 ms let the loop see the pause before blink is sampled; the next 500 ms
        // must show no flip.
        MIDletBridge.getMIDletAccess(Phone.main).pauseApp();
        Thread.sleep(300);
        boolean blink = game.blink;
        Thread.sleep(500);
        assertEquals("the loop has stopped", blink, game.blink);
        // After startApp, the same canvas must still be shown, and the level must not be marked
        // cleared.
        MIDletBridge.getMIDletAccess(Phone.main).startApp();
        Thread.sleep(300);
        assertSame(game, Phone.screen());
        assertFalse(PuzzleCanvas.levelCleared);
    }
}
