package app.shared.core.base.mylibrary;

import android.os.AsyncTask;

import java.util.List;

import app.di2.AppContainer;

/** Loads the filter panel's rows: the library's titles (each by its newest issue). */
public class ItemsLoadTask extends AsyncTask<Void, Void, List<MyLibraryGroup>> {

    private final ItemsAdapter adapter;

    public ItemsLoadTask(ItemsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected List<MyLibraryGroup> doInBackground(Void... params) {
        // Titles only: the panel's filter groups by title whatever page it is on.
        ItemFilter titles = new ItemFilter(adapter.filter.sortOrder);
        return titles.apply(AppContainer.getInstance().getLibraryStore().getItems());
    }

    @Override
    protected void onPostExecute(List<MyLibraryGroup> groups) {
        adapter.loadTask = null;
        adapter.setItems(groups);
    }
}
