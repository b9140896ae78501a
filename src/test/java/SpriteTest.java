/*
 * Sets PuzzleCanvas.grid from level 1's map directly and updates one enemy placed on a cell
 * holding 'b'. The first update changes the cell to 'c'; within 40 updates the enemy is converted,
 * the cell is '#', and the enemy has not moved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpriteTest {

    @Test
    public void anEnemyOnAMineStopsAndItsCellTurnsToWall() {
        Main main = Phone.start();
        PuzzleCanvas.grid = new LevelData().getLevelMap(1).toCharArray();
        int cell = 11 * 20 + 6;
        PuzzleCanvas.grid[cell] = 'b';
        Sprite enemy = new Sprite(6, 11, main);
        enemy.update();
        assertEquals('c', PuzzleCanvas.grid[cell]);
        for (int i = 0; i < 40 && !enemy.converted; i++) enemy.update();
        assertTrue(enemy.converted);
        assertEquals('#', PuzzleCanvas.grid[cell]);
        assertEquals(cell, enemy.row * 20 + enemy.col);
    }
}
