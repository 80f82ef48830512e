/*
 * Zip function that passes its second value, a list of updates, to the target's applyUpdates and
 * returns the first value unchanged.
 */
package app.catalog;

import java.util.List;

public final class ListCombiner implements io.reactivex.functions.BiFunction {
    public final CatalogManager target;

    public ListCombiner(CatalogManager target) {
        this.target = target;
    }

    @Override
	public final Object apply(Object v1, Object v2) {
        target.applyUpdates((List) v2);
        return v1;
    }
}
