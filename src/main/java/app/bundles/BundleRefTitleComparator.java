/*
 * Orders BundleListState groups by the title of each group's first bundle. Because the second
 * title is compared with the first, the order is descending, and compareValues puts null titles
 * after the others.
 */
package app.bundles;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;

import java.util.Comparator;

import bundlelist.BundleListState;

import collections.CollectionUtils;

public final class BundleRefTitleComparator<T> implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((Bundle) CollectionUtils.first(((BundleListState.Group) second).bundles)).getTitle(), ((Bundle) CollectionUtils.first(((BundleListState.Group) first).bundles)).getTitle());
    }

}
