package textutils;

import android.text.util.Linkify;
import android.util.Patterns;
import android.widget.TextView;

/** Makes web addresses in article text tappable. */
public final class Linkifier {
    private Linkifier() {
    }

    /**
     * The pattern form of Linkify is used because it keeps the links the text already carries
     * (the article's own link markups); the mask form would drop them. It also makes the view
     * follow taps on links once it found one.
     */
    public static void apply(TextView textView) {
        Linkify.addLinks(textView, Patterns.WEB_URL, "http://");
    }
}
