package app.catalog;

import java.util.List;

public final class CatalogSource implements app.functions.Function {
    public final CatalogManager manager;

    public CatalogSource(CatalogManager manager) {
        this.manager = manager;
    }

    @Override
	public final Object apply(Object p0) {
        List list = (List) p0;
        return app.reactive.Single.zip(app.reactive.Single.just(list), manager.loadUpdates(list), new ListCombiner(manager));
    }
}
