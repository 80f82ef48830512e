package app.tasks;

import android.os.Bundle;

import androidx.core.os.BundleKt;

import kotlin.Pair;

public final class BundleUtils {
    /**
     * Returns a new Bundle holding just this one string entry.
     */
    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /** Key-value pairs, as the screens' factories pass their arguments. */
    @SafeVarargs
    public static Bundle createBundle(Pair<String, ?>... pairs) {
        return BundleKt.bundleOf(pairs);
    }

    /** The name the analytics trackers call it by. */
    public static Bundle of(String key, String value) {
        return createBundle(key, value);
    }
}
