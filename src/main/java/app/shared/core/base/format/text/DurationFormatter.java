package app.shared.core.base.format.text;

import android.text.format.DateUtils;

/** A length of play (an audio item's duration, in milliseconds) as the cells' tagline shows it: m:ss or h:mm:ss. */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    public static String format(long millis) {
        return DateUtils.formatElapsedTime(Math.max(0L, millis) / 1000L);
    }
}
