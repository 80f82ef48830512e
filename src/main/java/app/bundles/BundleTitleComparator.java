/*
 * Sorts bundles by title in descending order, comparing the second title with the first; null
 * titles sort last.
 */
package app.bundles;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;

import java.util.Comparator;

public final class BundleTitleComparator<T> implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((Bundle) second).getTitle(), ((Bundle) first).getTitle());
    }

}
