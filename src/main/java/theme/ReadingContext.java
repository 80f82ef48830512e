package theme;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * A context with the reading screens' theme over whatever context a popup or dialog is built from,
 * so it is styled like the reader even when opened from elsewhere.
 */
public class ReadingContext extends ContextThemeWrapper {

    public ReadingContext(Context base, int themeResId) {
        super(base, themeResId);
    }
}
