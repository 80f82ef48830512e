/*
 * Consumer that opens what a catalog lookup returned for a search source. It unwraps the
 * CatalogEntry from a NullableHolder and does nothing when that entry is null. If the entry has
 * results, a search-results fragment is opened with the constructor's entry title and cid.
 * Otherwise the returned issue is opened through the navigation controller by its cid and a
 * yyyyMMdd date.
 */
package app.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.di2.AppContainer;
import app.common.NullableHolder;
import reader.BaseFragment;
import navigation.ActivityHelper;
import io.reactivex.functions.Consumer;

public final class SearchResultOpener implements Consumer {
    public final SearchAdapter adapter;
    public final CatalogEntry catalogItem;

    public SearchResultOpener(SearchAdapter adapter, CatalogEntry catalogEntry) {
        this.adapter = adapter;
        this.catalogItem = catalogEntry;
    }

    @Override
    public void accept(Object result) {
        CatalogEntry item = (CatalogEntry) ((NullableHolder) result).value;
        SearchAdapter adapter = this.adapter;
        if (item != null) {
            int resultCount = item.resultCount;
            View view = adapter.searchView;
            // For example, a resultCount of 3 opens the results screen, while 0 or a negative
            // count falls through to opening the issue directly.
            if (resultCount > 0) {
                Intent intent = new Intent();
                intent.putExtra("search_text", catalogItem.title);
                intent.putExtra("issue_cid", catalogItem.cid);
                intent.putExtra("requestForResult", 511);
                ActivityHelper billingClientProvider = AppContainer.getInstance().getNavigationController();
                RouterFragment routerFragment = ActivityHelper.ActivityLauncher.getRouterFragment(view.getContext());
                billingClientProvider.getClass();
                Bundle extras = intent.getExtras();
                BaseFragment fragment = billingClientProvider.fragmentFactory.createSearchResults(extras);
                // If there is no router fragment for the search view's context, the fragment is
                // built but never shown.
                if (routerFragment != null) {
                    RouterFragment.openFragment(routerFragment, fragment, null, null, 6);
                    return;
                }
                return;
            }
            // Locale.US keeps the formatted date in ASCII digits whatever the device locale is.
            AppContainer.getInstance().getNavigationController().openIssue(ActivityHelper.ActivityLauncher.getActivity(view.getContext()), item.cid, null, new SimpleDateFormat("yyyyMMdd", Locale.US).format(item.date), 511);
        }
    }
}
