/*
 * Sends the score upload over HTTP to a local ScoreServer on a free port, with http.proxyHost and
 * http.proxyPort pointing the game's fixed URL there, then checks the screen and the saved place.
 * A second test leaves the port unbound and expects the error screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

import scoreserver.ScoreServer;

/** The upload, sent through the http.proxyHost setting to the score server stand-in. */
public class SendScoreTest {

    static int freePort() throws Exception {
        // Port 0 makes the system pick a free port; the socket closes on return so the server can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Opens Top Score with a nickname and no upload yet, and sends after the confirmation. */
    static ScoreCanvas send(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
        Main main = Phone.start();
        main.nickname = "TESTER";
        main.onlinePlace = -1;
        main.levelScores[0] = 1125;
        ScoreCanvas scores = (ScoreCanvas) Phone.open(3);
        // The first -6 shows the confirmation (state 4), the second sends the score, and state 2
        // is the answer.
        Phone.press(-6);
        assertEquals("the confirmation is painted", 4, scores.state);
        Phone.press(-6);
        Phone.waitFor("the answer", () -> scores.state == 2);
        return scores;
    }

    @Test(timeout = 30000)
    public void aSendSavesThePlaceTheServerAnswers() throws Exception {
        int port = freePort();
        // The server holds only this code's score, so it answers place 1, which is saved as the
        // record's fourth field.
        ScoreServer.main(new String[] {Integer.toString(port)});
        ScoreCanvas scores = send(port);
        assertTrue(scores.ok);
        assertEquals(1, Phone.main.onlinePlace);
        assertEquals("1", new SaveStore().readData().split(";")[3]);
    }

    @Test(timeout = 30000)
    public void withNothingListeningTheScreenShowsConnectionError() throws Exception {
        ScoreCanvas scores = send(freePort());
        assertFalse(scores.ok);
        assertEquals("Connection Error!", scores.message);
        assertEquals(-1, Phone.main.onlinePlace);
    }
}
