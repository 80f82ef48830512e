package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ViewAnimator;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedList;
import com.evsanor.pressreader.android.localstore.LocalStoreMainPhone;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.base.common.localstore.NewspapersAdapter;
import app.core.common.base.catalog.model.PublicationItem;
import app.di2.AppContainer;
import app.shared.common.base.localstore.PublicationAdapter;
import stubs.server.Store;
import testing.Ui;

/**
 * The older store window, started by intent with a search: once the services and the catalogue
 * from the stand-in are in, it opens a list page of the store's titles that match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalStoreActivityTest.FrameworkViewAnimator.class)
public class LocalStoreActivityTest extends Ui.StandInTest {

    /**
     * Robolectric's own ViewAnimator shadow keeps its displayed child apart from the framework's and
     * does not wrap it: the hub page inserted at 0 under a lone page leaves it at 1, so the pushed
     * list page is never shown, never laid out and never loads. This shadow lets the framework's
     * ViewAnimator code run as on a device.
     */
    @Implements(ViewAnimator.class)
    public static class FrameworkViewAnimator extends ShadowViewGroup {
    }

    @Before
    public void start() throws Exception {
        Ui.startAuthorized(service -> AppContainer.getInstance().getCatalog().countPublications(Collections.singletonList(service)) > 0);
    }

    @Test
    public void searchListsTheStoresMatchingTitles() throws Exception {
        String name = server.store.publications.values().iterator().next().name;
        Intent intent = new Intent(AppContainer.getInstance().getContext(), LocalStoreActivity.class)
                .putExtra("search_text", name);
        LocalStoreActivity store = Robolectric.buildActivity(LocalStoreActivity.class, intent).setup().get();

        waitFor(() -> {
            View page = store.getViewFlipper().getCurrentView();
            if (!(page instanceof LocalStoreDetailedList)) {
                return false;
            }
            NewspapersAdapter adapter = (NewspapersAdapter) ((LocalStoreDetailedList) page).getAdapter();
            return adapter != null && adapter.getItemCount() > 0;
        });
        NewspapersAdapter adapter = (NewspapersAdapter) ((LocalStoreDetailedList) store.getViewFlipper().getCurrentView()).getAdapter();
        boolean listed = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            PublicationItem item = adapter.getItem(i);
            listed |= name.equals(item.title);
        }
        assertTrue("the search list shows " + name, listed);
    }

    // The toolbar's more button opens the list's view menu: a sort re-orders the titles, a view mode
    // turns the list into a grid; both choices are kept.
    @Test
    public void viewMenuSortsTheListAndSwitchesToGrid() throws Exception {
        LocalStoreActivity store = Robolectric.buildActivity(LocalStoreActivity.class,
                new Intent(AppContainer.getInstance().getContext(), LocalStoreActivity.class).putExtra("search_text", "e")).setup().get();
        waitFor(() -> store.getViewFlipper().getCurrentView() instanceof LocalStoreDetailedList
                && ((LocalStoreDetailedList) store.getViewFlipper().getCurrentView()).getAdapter() != null
                && ((LocalStoreDetailedList) store.getViewFlipper().getCurrentView()).getAdapter().getItemCount() == 3);
        LocalStoreDetailedList list = (LocalStoreDetailedList) store.getViewFlipper().getCurrentView();
        NewspapersAdapter adapter = (NewspapersAdapter) list.getAdapter();
        // Each cover shows its status: the free title has the free ribbon, the paid ones not.
        waitFor(() -> list.listView.getCurrentList().getChildCount() > 1);
        for (int i = 0; i < list.listView.getCurrentList().getChildCount(); i++) {
            com.evsanor.pressreader.android.localstore.LocalStoreNewspaperView cover =
                    (com.evsanor.pressreader.android.localstore.LocalStoreNewspaperView) list.listView.getCurrentList().getChildAt(i);
            String title = ((app.core.common.base.catalog.thumbnail.PublicationThumbnailItem) cover.item).publication.title;
            assertEquals(title, "Harbour Weekly".equals(title), cover.showsFreeIcon());
        }

        pick(store, list, store.getString(com.evsanor.arkansas.android.R.string.most_current));
        waitFor(() -> "Harbour Weekly".equals(adapter.getItem(2).title));
        pick(store, list, store.getString(com.evsanor.arkansas.android.R.string.sort_alphabet));
        waitFor(() -> "Harbour Weekly".equals(adapter.getItem(0).title) && "The Loopback Times".equals(adapter.getItem(2).title));
        assertEquals("Title", AppContainer.getInstance().settings().preferences.getString("localstore_sort", null));

        pick(store, list, store.getString(com.evsanor.arkansas.android.R.string.grid));
        waitFor(() -> ((androidx.recyclerview.widget.GridLayoutManager) list.listView.getCurrentList().getLayoutManager()).getSpanCount() > 1);
    }

    private static void pick(LocalStoreActivity store, LocalStoreDetailedList list, String row) throws Exception {
        store.catalogState.toolbar.getMoreView().performClick();
        waitFor(() -> list.popupMenu != null && list.popupMenu.isShowing());
        View content = Shadows.shadowOf(store.getApplication()).getLatestPopupWindow().getContentView();
        android.widget.ListView rows = content instanceof android.widget.ListView ? (android.widget.ListView) content
                : (android.widget.ListView) ((android.view.ViewGroup) content).getChildAt(0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (row.equals(((app.core.base.common.menu.items.ActionItem) rows.getAdapter().getItem(i)).title)) {
                rows.performItemClick(null, i, i);
            }
        }
    }

    // A tall screen: the featured row above it must not push the favourites row out of sight.
    @Test
    @Config(qualifiers = "h1200dp")
    public void favouritesRowListsOnlyTheReadersFavourites() throws Exception {
        Store.Publication favourite = server.store.publications.values().iterator().next();
        AppContainer.getInstance().getCatalog().findCatalogEntry(null, favourite.cid).favorite = true;
        LocalStoreActivity store = Robolectric.buildActivity(LocalStoreActivity.class,
                new Intent(AppContainer.getInstance().getContext(), LocalStoreActivity.class)).setup().get();

        List<String> listed = new ArrayList<>();
        waitFor(() -> {
            listed.clear();
            if (!(store.hubPage instanceof LocalStoreMainPhone)) {
                return false;
            }
            for (LocalStoreMainPhone.SectionViewHolder row : ((LocalStoreMainPhone) store.hubPage).sectionAdapter.holders) {
                ListLayoutRecyclerView list = (ListLayoutRecyclerView) row.itemView;
                if (((NewspaperFilter) list.getTag()).mode == NewspaperFilter.FilterMode.Favorites
                        && list.getAdapter() instanceof PublicationAdapter) {
                    PublicationAdapter adapter = (PublicationAdapter) list.getAdapter();
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        listed.add(adapter.getItem(i).title);
                    }
                }
            }
            return !listed.isEmpty();
        });
        assertEquals(Collections.singletonList(favourite.name), listed);
    }

    // A Downloaded row's title hands the store its filter; the downloaded issues are the My library window.
    @Test
    public void downloadedEntryOpensMyLibraryWindow() {
        LocalStoreActivity store = Robolectric.buildActivity(LocalStoreActivity.class,
                new Intent(AppContainer.getInstance().getContext(), LocalStoreActivity.class)).setup().get();

        store.onFilterSelected(new NewspaperFilter(NewspaperFilter.FilterMode.Downloaded, 0));

        Intent next = Shadows.shadowOf(store).getNextStartedActivity();
        assertEquals(MyLibraryAcivity.class.getName(), next.getComponent().getClassName());
    }
}
