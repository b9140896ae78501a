import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Simple helper to perform blocking HTTP GET using MIDP APIs.
 * Runs synchronously; callers should invoke fetch() from a background thread.
 */
public class HttpFetcher implements Runnable {

    private ScoreCanvas request;
    private String responseText;

    public HttpFetcher(ScoreCanvas request) {
        this.request = request;
    }

    /** Perform a blocking HTTP GET */
    public void fetch() {
        // The URL is read from the request when fetch() runs, not when the fetcher is built.
        String url = request.url;
        HttpConnection connection = null;
        InputStream inputStream = null;
        StringBuffer response = new StringBuffer();

        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(HttpConnection.GET);
            inputStream = connection.openInputStream();
            int data;
            // Each byte becomes one char, so only single-byte text comes through unchanged;
            // multibyte UTF-8 characters get split.
            while ((data = inputStream.read()) != -1) {
                response.append((char) data);
            }
            responseText = response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            responseText = "ERROR";
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                responseText = "ERROR";
            }
            // Runs in finally, so handleResult gets exactly one call per fetch: the body, or
            // "ERROR" on any exception while fetching, such as a refused connection permission,
            // and on an IOException during close after a good read.
            request.handleResult(responseText);
        }
    }

    public void run() {
        fetch();
    }
}
