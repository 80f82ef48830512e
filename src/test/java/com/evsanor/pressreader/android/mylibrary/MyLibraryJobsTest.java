package com.evsanor.pressreader.android.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.client.android.base.core.TransferManager;
import app.client.android.base.library.DeleteListener;
import app.client.android.base.library.ItemAdapter;
import app.common.StorageUtils;
import app.di2.AppContainer;
import app.issue.parse.ActionListener;
import app.issue.parse.Article2;
import app.issue.parse.ReadingEvents;
import app.shared.core.base.dialogs.OptionDialogs;
import app.shared.core.base.mylibrary.ItemFilter;
import app.shared.core.base.mylibrary.MyLibraryGroup;

/**
 * My library's jobs, by the calls its page and screen make: the clean-up dialog's choice (keep N
 * back issues of each title), grouping by title, the edit toolbar (lock, select all, delete) and
 * the move of the downloaded issues to internal memory when the memory card stops being writable.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryJobsTest {

    private final List<TransferManager.Listener> listeners = new ArrayList<>();

    @After
    public void tearDown() {
        TransferManager.listeners.removeAll(listeners);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static Article2 downloaded(String cid, int daysAgo) throws Exception {
        Article2 issue = new Article2();
        issue.cid = cid;
        issue.issueDate = new Date(System.currentTimeMillis() - daysAgo * 86_400_000L);
        issue.issueId = cid + issue.issueDate.getTime();
        issue.key = issue.issueId;
        issue.title = cid;
        AppContainer.getInstance().getReadingEvents().add(issue, false);
        File folder = issue.getDataDirectory(true);
        assertTrue(new File(folder, "layout.xml").createNewFile());
        return issue;
    }

    @Test
    public void cleanupKeepsTheChosenBackIssuesOfEachTitle() throws Exception {
        Article2 newest = downloaded("cw03", 0);
        Article2 back = downloaded("cw03", 7);
        Article2 old = downloaded("cw03", 14);
        Article2 other = downloaded("cc02", 30);

        // The dialog's choice "keep 1 back issue", as the page stores it, then the library refresh.
        OptionDialogs.CleanupOptions options = new OptionDialogs.CleanupOptions();
        int which = options.indexOfLowerBoundary(1);
        assertEquals("Keep 1 back issues", options.labels[which]);
        AppContainer.getInstance().settings().setKeepBackIssues(options.values[which - 1]);
        List<ActionListener> deleted = AppContainer.getInstance().getLibraryStore().refresh().blockingGet();

        assertEquals(deleted.toString(), 1, deleted.size());
        assertEquals(old.getKey(), deleted.get(0).getKey());
        assertFalse("its files are gone", old.getFolder().exists());
        ReadingEvents library = AppContainer.getInstance().getReadingEvents();
        assertNull(library.findByKey(old.getKey()));
        assertNotNull(library.findByKey(newest.getKey()));
        assertNotNull(library.findByKey(back.getKey()));
        assertNotNull("a title's only issue stays", library.findByKey(other.getKey()));

        // "Never delete back issues" keeps everything.
        AppContainer.getInstance().settings().setKeepBackIssues(-1);
        assertEquals(0, options.indexOfLowerBoundary(-1));
        assertTrue(AppContainer.getInstance().getLibraryStore().refresh().blockingGet().isEmpty());
    }

    @Test
    public void rootPageGroupsIssuesByTitleAndAGroupPageListsItsIssues() throws Exception {
        // Titles of this test only: the library outlives each test's application.
        Article2 first = downloaded("gw01", 14);
        Article2 other = downloaded("gc02", 3);
        Article2 latest = downloaded("gw01", 0);
        List<ActionListener> library = new ArrayList<>();
        for (ActionListener item : AppContainer.getInstance().getReadingEvents().getItems()) {
            if (item.getCid().startsWith("g")) {
                library.add(item);
            }
        }

        // The root page: one cell per title, the issue got last standing for its title, first.
        ItemFilter root = new ItemFilter(ItemFilter.SortOrder.OrderDate);
        List<MyLibraryGroup> groups = root.apply(library);
        assertEquals(2, groups.size());
        assertEquals(latest.getKey(), groups.get(0).item.getKey());
        assertEquals(other.getKey(), groups.get(1).item.getKey());

        // The group page a title's cell opens (its cid as the group key): that title's issues.
        ItemFilter group = new ItemFilter(ItemFilter.SortOrder.OrderDate);
        group.groupKey = groups.get(0).item.getCid();
        List<MyLibraryGroup> issues = group.apply(library);
        assertEquals(2, issues.size());
        assertEquals(latest.getKey(), issues.get(0).item.getKey());
        assertEquals(first.getKey(), issues.get(1).item.getKey());
    }

    @Test
    public void editModeLocksIssuesFromTheCleanupAndDeletesTheSelection() throws Exception {
        Article2 newest = downloaded("ew03", 0);
        Article2 locked = downloaded("ew03", 7);
        Article2 old = downloaded("ew03", 14);
        ItemFilter filter = new ItemFilter(ItemFilter.SortOrder.OrderDate);
        filter.groupKey = "ew03";
        ItemAdapter page = new ItemAdapter(AppContainer.getInstance().getContext()) {
            @Override
            public void reloadItems() {
                items.clear();
                for (MyLibraryGroup group : filter.apply(AppContainer.getInstance().getReadingEvents().getItems())) {
                    items.add(group);
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        page.reloadItems();

        // The back issue tapped in edit mode, then the toolbar's lock: a clean-up keeping no back
        // issue leaves it.
        page.selection.add(page.items.get(1));
        assertEquals(locked.getKey(), page.getSelectedItems().get(0).getKey());
        page.setLocked(true);
        AppContainer.getInstance().settings().setKeepBackIssues(0);
        List<ActionListener> cleaned = AppContainer.getInstance().getLibraryStore().refresh().blockingGet();
        AppContainer.getInstance().settings().setKeepBackIssues(-1);
        // Other tests' titles share the library: only this title's issues are counted.
        List<String> cleanedHere = new ArrayList<>();
        for (ActionListener item : cleaned) {
            if ("ew03".equals(item.getCid())) {
                cleanedHere.add(item.getKey());
            }
        }
        assertEquals(java.util.Collections.singletonList(old.getKey()), cleanedHere);

        // Select all, delete, confirmed: the page reloads empty and the toolbar follows.
        page.reloadItems();
        page.setAllSelected(true);
        assertEquals(2, page.getSelectedItems().size());
        boolean[] after = new boolean[1];
        new DeleteListener(page, () -> after[0] = true).onClick(new DialogInterface() {
            @Override
            public void cancel() {
            }

            @Override
            public void dismiss() {
            }
        }, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> after[0]);
        assertEquals(0, page.getItemTotal());
        assertNull(AppContainer.getInstance().getReadingEvents().findByKey(newest.getKey()));
        assertFalse(locked.getFolder().exists());
    }

    @Test
    public void issuesMoveToInternalMemoryWhenTheCardIsNoLongerWritable() throws Exception {
        Article2 issue = downloaded("mw03", 0);
        File onCard = new File(issue.getDataDirectory(false), "layout.xml");
        assertTrue(onCard.exists());
        List<boolean[]> asked = new ArrayList<>();
        TransferManager.Listener screen = (moveToInternal, stillInitializing) -> asked.add(new boolean[]{moveToInternal, stillInitializing});
        listeners.add(screen);
        TransferManager.listeners.add(screen);
        ShadowStatFs.registerStats(StorageUtils.getInternalDataDirectory(StorageUtils.context), 1000, 1000, 1000);

        // The card turns read-only: the system's broadcast reaches the app's storage receiver.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        StorageUtils.receiver.onReceive(StorageUtils.context, new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        assertEquals(1, asked.size());
        assertTrue("the screen is asked to move", asked.get(0)[0] && asked.get(0)[1]);
        assertTrue(TransferManager.canTransferToInternal());

        // The reader said yes: the screen moves the content from the current storage to internal memory.
        TransferManager.moveContent(TransferManager.getCurrentStorage(), TransferManager.getStorage(true));
        File moved = new File(issue.getDataDirectory(false), "layout.xml");
        assertTrue("the issue's files are read from internal memory now: " + moved,
                moved.exists() && moved.getPath().startsWith(StorageUtils.getInternalDataDirectory(StorageUtils.context).getPath()));
        assertFalse("and left the card", onCard.exists());
        assertFalse("no question is pending", TransferManager.stillInitializing);
    }
}
