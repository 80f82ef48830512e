package app.catalog;

import java.util.List;

public final class ListCombiner implements app.functions.ResultCombiner {
    public final CatalogManager target;

    public ListCombiner(CatalogManager target) {
        this.target = target;
    }

    /**
     * Hands the second result to the manager and passes the first through unchanged.
     */
    @Override
	public final Object combine(Object v1, Object v2) {
        target.applyUpdates((List) v2);
        return v1;
    }
}
