package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers for the app's private files.
 */
public final class Streams {
    private Streams() {
    }

    /**
     * The whole stream as UTF-8 text; the stream is closed. A read error ends the text where it
     * happened.
     */
    public static StringBuilder readAll(InputStream stream) {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        } catch (IOException e) {
            timber.log.Timber.e(e);
        }
        return text;
    }
}
