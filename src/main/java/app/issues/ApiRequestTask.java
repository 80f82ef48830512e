/*
 * Runs one of two jobs, chosen by kind. Kind 0 marks a NewspaperView's library item as started,
 * saves it and posts a reading-state event. Any other kind sends an ApiRequest over
 * HttpURLConnection and returns the parsed JSON. The request object carries state between the
 * steps: error is cleared on entry, set by each failure path and rethrown at the end. prepared is
 * set after the first run, and headers, method and body are written only while it is false.
 * Callers get a JsonElement (JsonNull when nothing was parsed) or the stored exception.
 */
package app.issues;

import android.net.TrafficStats;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.exception.JsonException;
import app.common.NetworkUtils;
import app.di2.AppContainer;
import app.issue.parse.ReadingEvents;
import errors.ApiErrors;
import events.EventBus;
import logging.Logger2;
import storage.SessionStore;
import kotlin.Unit;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class ApiRequestTask implements Callable<Object> {
    /**
     * Selects the branch in call: 0 for the reading-started update, any other value for an HTTP
     * request.
     */
    public final int kind;

    /**
     * Cast in call to NewspaperView or ApiRequest depending on kind; a mismatched pair fails with
     * ClassCastException.
     */
    public final Object target;

    public ApiRequestTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object call() throws Exception {
        switch (kind) {
            case 0: {
                final var newspaperView = (NewspaperView) target;
                final var libraryItem = newspaperView.libraryItem;
                // The guard makes the save and the event happen only on the first call for an
                // item; later calls just return Unit.
                if (!libraryItem.started) {
                    libraryItem.started = true;
                    SessionStore.save(libraryItem);
                    EventBus.instance.post(new ReadingEvents.ReadingStateEvent());
                }

                return Unit.INSTANCE;
            }
            default: {
                final var request = (ApiRequest) target;
                final var requestId = request.tag;
                JsonElement result = null;

                // Tags sockets opened on this thread with 2, so traffic statistics group this
                // request's bytes under that tag.
                TrafficStats.setThreadStatsTag(2);

                // Clears any error left from an earlier run of the same request, since the throw
                // at the end checks this field.
                request.error = null;

                if (NetworkUtils.isNetworkConnected()) {
                    String url = request.buildUrl();

                    // An empty URL skips the request; with no error set, the call then returns
                    // JsonNull.
                    if (!TextUtils.isEmpty(url)) {
                        HttpURLConnection connection = null;
                        JsonParser jsonParser = new JsonParser();

                        try {
                            URL requestUrl = new URL(url);
                            connection = (HttpURLConnection) requestUrl.openConnection();
                            // Allows 5 seconds to connect and 60 seconds to read the response.
                            connection.setConnectTimeout(5000);
                            connection.setReadTimeout(60000);

                            // A request already marked prepared skips headers, method and body on
                            // later runs.
                            if (!request.prepared) {
                                connection.setRequestProperty("User-Agent",
                                        AppContainer.getInstance().getGeneralInfo().userAgent);
                                connection.setRequestProperty("Accept-Language",
                                        ApiRequest.getAcceptLanguage(Locale.getDefault()));
                                connection.setRequestMethod(request.method);

                                if (request.useCustomHeaders) {
                                    request.applyHeaders(connection);
                                }

                                // The body is sent only when non-empty, with the request's content
                                // type. The writer is closed before the stream so the buffered
                                // UTF-8 text is flushed first.
                                if (!TextUtils.isEmpty(request.body)) {
                                    connection.setRequestProperty("Content-Type", request.contentType);
                                    OutputStream outputStream = connection.getOutputStream();
                                    OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
                                    writer.write(request.body);
                                    writer.close();
                                    outputStream.close();
                                }
                            }

                            Logger2.channel.tag("REST API");
                            Logger2.channel.debug(requestId + " [RQ]:\n " + request.method + " " + requestUrl + "\n" + request.body);

                            // Set after logging and before the response is read, so it stays true
                            // even when the exchange fails below.
                            request.prepared = true;

                            long startTime = System.currentTimeMillis();
                            // getResponseCode sends the request and blocks until the status
                            // arrives; startTime gives the elapsed milliseconds in the logs.
                            int responseCode = connection.getResponseCode();

                            // success codes
                            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                                // Only 200 has its body parsed. Other 2xx codes such as 204 leave
                                // result null, so they return JsonNull.
                                if (responseCode == HttpURLConnection.HTTP_OK) {
                                    // try-with-resources closes the stream even when parsing
                                    // throws; a parse failure reaches the catch below and becomes
                                    // request.error.
                                    try (InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream())) {
                                        result = jsonParser.parse(inputStreamReader);
                                        Logger2.channel.tag("REST API");
                                        Logger2.channel.debug(requestId + " [RS]:" + " Code:" + responseCode + "(ws:" + connection.getHeaderFields().get("ws") + "), " + (System.currentTimeMillis() - startTime) + "ms\n" + result.toString());
                                    }

                                    // For content-proxy URLs the JSON is an envelope with Status
                                    // and Data. A status other than success (case ignored) becomes
                                    // the error through ApiErrors; otherwise Data replaces the
                                    // whole result. Example: {"Status":"Success","Data":[1]}
                                    // returns [1].
                                    if (url.contains("useContentProxy") && result.isJsonObject()) {
                                        JsonObject json = result.getAsJsonObject();
                                        String status = json.get("Status").getAsString();
                                        JsonElement data = json.get("Data");
                                        if (!"success".equalsIgnoreCase(status)) {
                                            request.error = ApiErrors.parseError(data);
                                        } else {
                                            result = data;
                                        }
                                    }
                                } else {
                                    Logger2.channel.tag("REST API");
                                    Logger2.channel.debug(requestId + " [RS]:" + " Code:" + responseCode + "(ws:" + connection.getHeaderFields().get("ws") + "), " + (System.currentTimeMillis() - startTime) + "ms");
                                }

                            } else {
                                // A 404 on a request with tolerateNotFound is only logged at debug
                                // level and leaves error null, so the call returns JsonNull
                                // instead of throwing.
                                if (responseCode == HttpURLConnection.HTTP_NOT_FOUND && request.tolerateNotFound) {
                                    String errorMessage = ApiRequest.readErrorBody(connection);
                                    Logger2.channel.tag("REST API");
                                    Logger2.channel.debug(requestId + " [RS]:" + " Code:" + responseCode + "(ws:" + connection.getHeaderFields().get("ws") + "), " + (System.currentTimeMillis() - startTime) + "ms" + "\n Content: " + errorMessage);
                                } else {
                                    // Any other non-2xx status stores a JsonException holding the
                                    // error body and the code, for example 500 with the server's
                                    // text.
                                    String errorMessage = ApiRequest.readErrorBody(connection);
                                    Logger2.channel.tag("REST API");
                                    Logger2.channel.warning(requestId + " [RS]:" + " Code:" + responseCode + "(ws:" + connection.getHeaderFields().get("ws") + "), " + (System.currentTimeMillis() - startTime) + "ms" + "\n Content: " + errorMessage);
                                    request.error = new JsonException(errorMessage, responseCode);
                                }
                            }
                        } catch (Exception exception) {
                            // An exception from connecting, writing, reading or parsing is logged
                            // and kept on the request rather than thrown here, so finally still
                            // disconnects.
                            Logger2.channel.tag("REST API");
                            Logger2.channel.error(exception);
                            request.error = exception;
                        } finally {
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }
                } else {
                    request.error = new IOException("No network connection");
                }

                // Offline, HTTP and I/O failures all reach the caller as one exception thrown from
                // this point.
                if (request.error != null) {
                    throw request.error;
                }

                // Calls that produced no JSON, such as an empty URL, a non-200 success or a
                // tolerated 404, return JsonNull instead of null.
                if (result == null) {
                    result = JsonNull.INSTANCE;
                }

                return result;
            }
        }
    }
}
