/*
 * Turns each emitted list into a Single that loads the manager's updates for it. ListCombiner
 * applies those updates to the manager, and the Single then re-emits the original list.
 */
package app.catalog;

import java.util.List;

public final class CatalogSource implements io.reactivex.functions.Function {
    public final CatalogManager manager;

    public CatalogSource(CatalogManager manager) {
        this.manager = manager;
    }

    @Override
	public final Object apply(Object p0) {
        List list = (List) p0;
        return io.reactivex.Single.zip(io.reactivex.Single.just(list), manager.loadUpdates(list), new ListCombiner(manager));
    }
}
