/*
 * Stand-in for the game's online score server, which can't be had here. It is no part of the
 * MIDlet: it runs on this machine, and the phone's JVM reaches it through the settings
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, which send the game's fixed score URL here.
 *
 * It answers /rb/rb_upload.php?score=..&code=.. as ScoreCanvas.handleResult reads it:
 * "0<place>,<code>,<place>,<best score>", where place is the player's position (1 = best) among
 * the best scores it has been sent, one per code, kept in memory. A score that is not a number
 * gets "ERROR".
 *
 * Start: java -cp target/maze-stubs.jar scoreserver.ScoreServer <port>
 */
package scoreserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class ScoreServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        final Map<String, Integer> bestScores = new HashMap<String, Integer>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rb/rb_upload.php", exchange -> {
            Map<String, String> query = new HashMap<String, String>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) query.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
            String answer;
            try {
                int score = Integer.parseInt(query.get("score"));
                String code = query.get("code");
                synchronized (bestScores) {
                    Integer old = bestScores.get(code);
                    if (old == null || score > old) bestScores.put(code, score);
                    int best = bestScores.get(code);
                    int place = 1;
                    for (int other : bestScores.values()) {
                        if (other > best) place++;
                    }
                    answer = "0" + place + "," + code + "," + place + "," + best;
                }
            } catch (NumberFormatException e) {
                answer = "ERROR";
            }
            byte[] body = answer.getBytes("ISO-8859-1");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.out.println("Score server stand-in listening on 127.0.0.1:" + port);
    }
}
