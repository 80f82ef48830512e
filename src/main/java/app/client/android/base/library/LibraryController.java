package app.client.android.base.library;

import android.app.Activity;
import android.view.Menu;

import androidx.appcompat.view.ActionMode;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.client.android.base.core.DeviceUtils;
import app.core.common.base.catalog.model.PublicationItem;
import app.di2.AppContainer;
import app.issue.parse.MyLibraryItem;
import app.shared.core.base.mylibrary.DataSource;
import app.shared.core.base.mylibrary.ItemFilter;
import app.shared.core.base.mylibrary.MyLibraryGroup;

/**
 * My library window's controller, shared by its pages: it opens a tapped cell (a title's page, or
 * the issue), holds the edit mode and its action bar, keeps the library's items the pages load,
 * and the window's page callbacks, which the window overrides.
 */
public abstract class LibraryController extends DataSource implements DataSource.Provider {

    public final Activity activity;
    public boolean editMode;
    public ActionMode actionMode;
    public Menu menu;
    private List<MyLibraryItem> items;

    public LibraryController(Activity activity) {
        this.activity = activity;
    }

    /** A title's cell on the first page: its issues open on a page of their own. */
    public abstract void onGroupSelected(PublicationEvent event);

    /** update: only the pages' items load again; else each page is rebuilt. */
    public abstract void onItemsChanged(boolean update);

    public abstract void onLibraryReloaded(boolean clear);

    public abstract void onRefreshRequested();

    @Override
    public void onEntryOpened(MyLibraryGroup entry) {
        if (entry == null || entry.item == null) {
            return;
        }
        MyLibraryItem item = entry.item;
        if (editMode) {
            return;
        }
        // A title with several issues opens its own page (the first page's cells stand for titles).
        if (item.getCid() != null && AppContainer.getInstance().getLibraryStore().findItemsByCid(item.getCid()).size() > 1) {
            onGroupSelected(new PublicationEvent(item));
            return;
        }
        openIssue(item);
    }

    public void openIssue(MyLibraryItem item) {
        DeviceUtils.openIssue(activity, IssueIntents.create(item), true);
    }

    /** The library's items (read once, until reset). */
    public synchronized List<MyLibraryItem> getItems() {
        if (items == null) {
            items = new ArrayList<>(AppContainer.getInstance().getLibraryStore().getItems());
        }
        return items;
    }

    @Override
    public DataSource.Provider getProvider() {
        return this;
    }

    @Override
    public synchronized void reset(ItemFilter filter) {
        items = null;
    }

    /** An issue of a title asked for by its catalogue entry (a link, a notification): it is ordered and opened. */
    public void orderIssue(Service service, PublicationItem template, Date issueDate, String source, int flags) {
        if (template == null) {
            return;
        }
        DeviceUtils.openIssue(activity, template.cid, issueDate);
    }

    public void setMenu(ActionMode mode, Menu menu) {
        this.actionMode = mode;
        this.menu = menu;
        showDetails = mode != null;
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public void release() {
        actionMode = null;
        menu = null;
    }
}
