/*
 * Runs off the main thread. It reads the items from the page's LibraryController when the data
 * source is one, otherwise from the library store. It keeps the items that pass the title and
 * search tests and passes them to the adapter's filter, which sorts and groups them. onPostExecute
 * runs on the main thread, clears the adapter's loadTask and installs the cells through setItems.
 */
package app.shared.core.base.mylibrary;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.client.android.base.library.LibraryController;
import app.di2.AppContainer;
import app.issue.parse.MyLibraryItem;

/** Loads a My library page's cells: the library's items through the page's filter (and search text). */
public class MyLibraryLoadTask extends AsyncTask<Void, Void, List<MyLibraryGroup>> {

    private final MyLibraryAdapter adapter;
    private final MyLibraryItem item;

    public MyLibraryLoadTask(MyLibraryAdapter adapter, MyLibraryItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    protected List<MyLibraryGroup> doInBackground(Void... params) {
        DataSource dataSource = adapter.getDataSource();
        List<MyLibraryItem> items = dataSource instanceof LibraryController
                ? ((LibraryController) dataSource).getItems()
                : AppContainer.getInstance().getLibraryStore().getItems();
        String query = adapter.getQuery();
        List<MyLibraryItem> matching = new ArrayList<>();
        for (MyLibraryItem candidate : items) {
            // With a page item set, only issues sharing its cid stay; an item whose cid is null
            // filters nothing out.
            if (item != null && item.getCid() != null && !item.getCid().equals(candidate.getCid())) {
                continue;
            }
            // Case-insensitive substring match, so the query "news" keeps "Morning News". An empty
            // or null query keeps everything, but once a query is given, items without a title are
            // dropped.
            if (!TextUtils.isEmpty(query) && (candidate.title == null
                    || !candidate.title.toLowerCase().contains(query.toLowerCase()))) {
                continue;
            }
            matching.add(candidate);
        }
        return adapter.filter.apply(matching);
    }

    @Override
    protected void onPostExecute(List<MyLibraryGroup> groups) {
        adapter.loadTask = null;
        adapter.setItems(groups);
    }
}
