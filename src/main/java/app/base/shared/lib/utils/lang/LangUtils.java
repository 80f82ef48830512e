package app.base.shared.lib.utils.lang;

import android.text.TextUtils;

/** Small checks the account forms make on plain values. */
public final class LangUtils {

    private LangUtils() {
    }

    public static boolean contains(int value, int[] values) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    /** Not null and not empty. */
    public static boolean hasText(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
