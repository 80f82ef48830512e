/*
 * Maps each emitted XML node to a Single that runs a CatalogUpdateTask on the IO scheduler. Each
 * task receives the tree builder, the node and all six collections by reference, so every task
 * this mapper creates shares the same maps and lists. The constructor takes orderedList before
 * byGroup, but the task receives byGroup and byIndex before orderedList.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class SectionMapper implements io.reactivex.functions.Function {
    public final CategoryTreeBuilder service;
    public final HashMap byId;
    public final HashMap byName;
    public final List orderedList;
    public final HashMap byGroup;
    public final HashMap byIndex;
    public final List ordered;

    public SectionMapper(CategoryTreeBuilder service, HashMap byId, HashMap byName, ArrayList orderedList, HashMap byGroup, HashMap byIndex, LinkedList ordered) {
        this.service = service;
        this.byId = byId;
        this.byName = byName;
        this.orderedList = orderedList;
        this.byGroup = byGroup;
        this.byIndex = byIndex;
        this.ordered = ordered;
    }

    @Override
	public final Object apply(Object p0) {
        xml.XmlNode json = (xml.XmlNode) p0;
        CatalogUpdateTask loader = new CatalogUpdateTask(service, json, byId, byName, byGroup, byIndex, orderedList, ordered);
        // fromCallable defers the work until subscription, and subscribeOn runs it on the IO
        // thread pool.
        return io.reactivex.Single.fromCallable(loader).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
}
