package app.shared.android.core.reading.html;

import android.content.Intent;

/**
 * Receives the result of a screen the flow page started (a picker, a sign-in).
 */
public interface HtmlActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
