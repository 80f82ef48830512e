/*
 * Orders Pairs by the title of the NewspaperBundleInfo in their second slot, descending with null
 * titles last. An element of any other shape throws ClassCastException.
 */
package app.bundles;

import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo;

import java.util.Comparator;

import kotlin.Pair;

public final class NewspaperBundleInfoComparator<T> implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((NewspaperBundleInfo) ((Pair) second).getSecond()).title, ((NewspaperBundleInfo) ((Pair) first).getSecond()).title);
    }

}
