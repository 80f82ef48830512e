package com.evsanor.pressreader.android.core.net;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Opens the HTTP connections the requests of the app are sent over.
 */
public interface NetworkClient {

    HttpURLConnection open(String url) throws IOException;
}
