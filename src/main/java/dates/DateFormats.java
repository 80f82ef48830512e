package dates;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's shared date format: the one the install date is stored in ("version|date"), so what
 * is written can be read back with the same pattern.
 */
public final class DateFormats {
    // SimpleDateFormat is not thread-safe; it is read on the main thread at start only.
    public static final SimpleDateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    private DateFormats() {
    }
}
