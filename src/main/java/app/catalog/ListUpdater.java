/*
 * Queues a save task for the emitted items on the shared task queue. It returns the list captured
 * at construction, not the emitted one.
 */
package app.catalog;

import java.util.List;

public final class ListUpdater implements io.reactivex.functions.Function {
    public final CatalogManager target;
    public final List list;

    public ListUpdater(CatalogManager target, List list) {
        this.target = target;
        this.list = list;
    }

    @Override
	public final Object apply(Object p0) {
        List items = (List) p0;
        app.tasks.TaskQueue.INSTANCE.submit(new CatalogStore.SaveTask(target, items));
        return list;
    }
}
