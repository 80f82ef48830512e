package app.bundles;

import com.google.android.gms.internal.ads.fy_2;
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo;

import java.util.Comparator;

import tuples.Pair2;

public final class NewspaperBundleInfoComparator<T> implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        // Elements are pairs; only the title in each second slot is compared, second-then-first.
        return fy_2.b(((NewspaperBundleInfo) ((Pair2) second).second).title, ((NewspaperBundleInfo) ((Pair2) first).second).title);
    }

}
