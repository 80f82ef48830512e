package bundlelist;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;

import java.util.List;

/**
 * The bundle list's rows: bundles of one kind are shown together, a group under its first
 * bundle's title.
 */
public final class BundleListState {

    public static final class Group {
        public final List<Bundle> bundles;

        public Group(List<Bundle> bundles) {
            this.bundles = bundles;
        }
    }

    private BundleListState() {
    }
}
