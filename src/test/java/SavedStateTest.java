/*
 * Checks the record store round trip: the first start writes a player id of C plus eight digits
 * and default fields, and a second Main built directly reads them back. After saveState, a new
 * Main reads back every changed field, and selectedLevel follows maxLevel.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SavedStateTest {

    @Test
    public void theFirstRunsRecordAndAChangedStateReadBackWhole() {
        Main first = Phone.start();
        assertTrue(first.playerId, first.playerId.matches("C[0-9]{8}"));

        Main again = new Main();
        assertEquals(first.playerId, again.playerId);
        assertEquals("#", again.nickname);
        assertEquals(1, again.maxLevel);
        assertEquals(1, again.selectedLevel);
        assertEquals(-1, again.onlinePlace);
        assertArrayEquals(new int[20], again.levelScores);

        first.levelScores[19] = 321;
        first.maxLevel = 5;
        first.onlinePlace = 7;
        first.nickname = "ZED 9";
        first.saveState();
        again = new Main();
        assertEquals(first.playerId, again.playerId);
        assertEquals("ZED 9", again.nickname);
        assertEquals(5, again.maxLevel);
        assertEquals(5, again.selectedLevel);
        assertEquals(7, again.onlinePlace);
        assertArrayEquals(first.levelScores, again.levelScores);
    }
}
