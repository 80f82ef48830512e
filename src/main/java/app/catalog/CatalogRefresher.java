/*
 * For each emitted article result, refreshes the catalog of that result's service without
 * requesting all dates.
 */
package app.catalog;

public final class CatalogRefresher implements io.reactivex.functions.Consumer {
    @Override
	public final void accept(Object p0) {
        CatalogManager2.getOrUpdate(((app.session3.ArticleResult) p0).service, false);
    }
}
