package app.core.common.base;

import android.app.Activity;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import app.core.common.base.catalog.model.PublicationItem;
import app.core.common.base.localstore.LocalStoreNavigation;
import app.core.common.base.navigation.PublicationOpener;
import app.di2.AppContainer;

/**
 * The store screen's opener: an issue or a title picked in the store opens through the app's
 * navigator, over the store. Held only while the store is resumed; release() drops the screen.
 */
public class LocalStorePublicationOpener implements PublicationOpener {
    private Activity activity;
    private LocalStoreNavigation navigation;

    public LocalStorePublicationOpener(Activity activity, LocalStoreNavigation navigation) {
        this.activity = activity;
        this.navigation = navigation;
    }

    @Override
    public void openIssue(NewspaperFilter filter, String cid, String date) {
        if (activity == null || activity.isFinishing() || cid == null) {
            return;
        }
        AppContainer.instance.getActivityHelper().openIssue(activity, cid, null, date, -1);
    }

    @Override
    public void openPublication(NewspaperFilter filter, PublicationItem publication) {
        if (publication != null) {
            openIssue(filter, publication.cid, null);
        }
    }

    @Override
    public void release() {
        activity = null;
        navigation = null;
    }
}
