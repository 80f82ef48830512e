package app.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Opens a direct authorization link and answers with the address it finally leads to: a link
 * that redirects to a service's address names the service to register on; one that answers
 * where it is has already done its work.
 */
public final class DirectLinkCallable implements Callable<String> {
    // Redirects across servers are followed by hand, HttpURLConnection stops at a protocol change.
    private static final int MAX_REDIRECTS = 5;

    public final String url;

    public DirectLinkCallable(String url) {
        this.url = url;
    }

    @Override
    public String call() throws IOException {
        String current = url;
        for (int i = 0; i < MAX_REDIRECTS; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
            connection.setInstanceFollowRedirects(false);
            try {
                int code = connection.getResponseCode();
                if (code >= 300 && code < 400) {
                    String location = connection.getHeaderField("Location");
                    if (location == null) {
                        return current;
                    }
                    current = new URL(new URL(current), location).toString();
                    continue;
                }
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + current);
                }
                return current;
            } finally {
                connection.disconnect();
            }
        }
        return current;
    }
}
