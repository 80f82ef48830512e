package app.layout;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Text styles of the feed's summary cards: the title stands out in bold, the lines under it
 * (subtitle, date, summary) stay regular. Cards are recycled, so a style is cleared before the
 * next article is bound.
 */
public final class ArticlePreviewUtils {

    private ArticlePreviewUtils() {
    }

    /** Views a card lacks are passed as null and skipped. */
    public static void applyStyle(TextView title, TextView subtitle, TextView date, TextView summary) {
        if (title != null) {
            title.setTypeface(Typeface.DEFAULT_BOLD);
        }
        resetStyle(subtitle);
        resetStyle(date);
        resetStyle(summary);
    }

    public static void resetStyle(TextView view) {
        if (view != null) {
            view.setTypeface(Typeface.DEFAULT);
        }
    }

    /** Drops the last article's text and line limit along with its style. */
    public static void clearStyle(TextView view) {
        if (view == null) {
            return;
        }
        view.setTypeface(Typeface.DEFAULT);
        view.setText(null);
        view.setMaxLines(Integer.MAX_VALUE);
        view.setVisibility(android.view.View.VISIBLE);
    }
}
