package com.evsanor.pressreader.android.core.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A NetworkClient over the platform's HttpURLConnection.
 */
public class HttpConnectionClient implements NetworkClient {

    // 5 s to connect; reads may wait up to a minute, as the server builds some answers slowly.
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 60000;

    @Override
    public HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(escape(url)).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        String agent = System.getProperty("http.agent");
        if (agent != null) {
            connection.setRequestProperty("User-Agent", agent);
        }
        return connection;
    }

    /**
     * Percent-encodes the characters a URI may not hold (the activation address carries "|"), as
     * the platform's own client does; what is already encoded stays as it is.
     */
    static String escape(String url) {
        StringBuilder out = new StringBuilder(url.length());
        url.codePoints().forEach(c -> {
            if (c <= ' ' || c >= 0x7f || "|^{}\"<>\\`".indexOf(c) >= 0) {
                for (byte b : new String(Character.toChars(c)).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                    out.append('%').append(String.format("%02X", b & 0xff));
                }
            } else {
                out.appendCodePoint(c);
            }
        });
        return out.toString();
    }
}
