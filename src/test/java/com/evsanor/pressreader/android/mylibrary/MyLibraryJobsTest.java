package com.evsanor.pressreader.android.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.MyLibraryAcivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Date;

import app.common.StorageUtils;
import app.di2.AppContainer;
import app.issue.parse.LibraryIssue;
import app.issue.parse.ReadingEvents;
import app.shared.core.base.mylibrary.MyLibraryAdapter;
import testing.Ui;

/**
 * My library's jobs through the My library window (started by intent, as the store window's
 * Downloaded entry starts it): its first page groups the issues by title and a title's cell opens
 * its issues; the More menu's clean-up keeps N back issues of each title; edit mode (a long press)
 * locks an issue from the clean-up and deletes the selection; and when the memory card stops being
 * writable the window asks to move the issues to internal memory.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryJobsTest extends Ui.StandInTest {

    @Before
    public void start() throws Exception {
        Ui.startAuthorized(service -> true);
    }

    @After
    public void stop() {
        // The library and its settings outlive each test's application.
        AppContainer.getInstance().settings().setKeepBackIssues(-1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** An issue of cid left on the device by a finished download, daysAgo old. */
    private static LibraryIssue downloaded(String cid, int daysAgo) throws Exception {
        LibraryIssue issue = new LibraryIssue();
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

    private static MyLibraryAcivity openLibrary() {
        Intent intent = new Intent(AppContainer.getInstance().getContext(), MyLibraryAcivity.class);
        return Robolectric.buildActivity(MyLibraryAcivity.class, intent).setup().get();
    }

    /** The shown page's adapter once it lists a cell for each of keys (an issue's key, or a title's cid on the first page). */
    private static MyLibraryAdapter shownPage(MyLibraryAcivity library, String... keys) throws Exception {
        MyLibraryAdapter[] adapter = new MyLibraryAdapter[1];
        waitFor(() -> {
            adapter[0] = ((MyLibraryLayout) library.viewFlipper.getCurrentView()).getAdapter();
            if (adapter[0] == null) {
                return false;
            }
            for (String key : keys) {
                if (position(adapter[0], key) < 0) {
                    return false;
                }
            }
            return true;
        });
        return adapter[0];
    }

    private static int position(MyLibraryAdapter adapter, String key) {
        for (int i = 0; i < adapter.items.size(); i++) {
            if (key.equals(adapter.items.get(i).item.getKey()) || key.equals(adapter.items.get(i).item.getCid())) {
                return i;
            }
        }
        return -1;
    }

    /** The cell the list shows for key. */
    private static View cell(MyLibraryAdapter adapter, String key) {
        RecyclerView list = adapter.list;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position(adapter, key));
        return holder.itemView;
    }

    /** The toolbar's More menu, then its clean-up row, then the choice labelled so. */
    private static void cleanUp(MyLibraryAcivity library, String choice) throws Exception {
        library.uiState.toolbar.getMoreView().performClick();
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        String cleanup = library.getString(R.string.pref_cleanup);
        int row = -1;
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            View view = menu.getListView().getAdapter().getView(i, null, menu.getListView());
            if (((TextView) view).getText().toString().startsWith(cleanup)) {
                row = i;
            }
        }
        assertTrue("the menu offers the clean-up", row >= 0);
        menu.performItemClick(row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int which = -1;
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (choice.equals(dialog.getListView().getAdapter().getItem(i).toString())) {
                which = i;
            }
        }
        assertTrue(choice, which >= 0);
        dialog.getListView().performItemClick(null, which, which);
    }

    @Test
    public void cleanupKeepsTheChosenBackIssuesOfEachTitle() throws Exception {
        LibraryIssue newest = downloaded("cw03", 0);
        LibraryIssue back = downloaded("cw03", 7);
        LibraryIssue old = downloaded("cw03", 14);
        LibraryIssue other = downloaded("cc02", 30);
        MyLibraryAcivity library = openLibrary();
        shownPage(library, "cw03", "cc02");

        cleanUp(library, "Keep 1 back issues");
        ReadingEvents events = AppContainer.getInstance().getReadingEvents();
        waitFor(() -> !old.getFolder().exists() && events.findByKey(old.getKey()) == null);
        assertEquals(1, AppContainer.getInstance().settings().getKeepBackIssues());
        assertNotNull(events.findByKey(newest.getKey()));
        assertNotNull(events.findByKey(back.getKey()));
        assertNotNull("a title's only issue stays", events.findByKey(other.getKey()));
    }

    @Test
    public void rootPageGroupsIssuesByTitleAndATitlesCellListsItsIssues() throws Exception {
        LibraryIssue first = downloaded("gw01", 14);
        LibraryIssue other = downloaded("gc02", 3);
        LibraryIssue latest = downloaded("gw01", 0);
        MyLibraryAcivity library = openLibrary();

        // One cell per title, the title's latest issue standing for it.
        MyLibraryAdapter root = shownPage(library, latest.getKey(), other.getKey());
        // (Other tests' titles share the library: it outlives each test's application.)
        assertEquals(1, root.items.stream().filter(group -> "gw01".equals(group.item.getCid())).count());

        cell(root, "gw01").performClick();
        waitFor(() -> library.viewFlipper.getChildCount() == 2);
        MyLibraryAdapter title = shownPage(library, latest.getKey(), first.getKey());
        assertEquals(2, title.items.size());
        assertEquals(latest.getKey(), title.items.get(0).item.getKey());
    }

    @Test
    public void editModeLocksAnIssueFromTheCleanupAndDeletesTheSelection() throws Exception {
        LibraryIssue newest = downloaded("ew03", 0);
        LibraryIssue locked = downloaded("ew03", 7);
        LibraryIssue old = downloaded("ew03", 14);
        MyLibraryAcivity library = openLibrary();
        cell(shownPage(library, "ew03"), "ew03").performClick();
        waitFor(() -> library.viewFlipper.getChildCount() == 2);
        MyLibraryAdapter page = shownPage(library, locked.getKey(), old.getKey());

        // A long press starts edit mode with the back issue chosen; the toolbar's lock keeps it.
        cell(page, locked.getKey()).performLongClick();
        assertNotNull("edit mode", library.libraryController.menu);
        assertTrue(library.libraryController.menu.performIdentifierAction(R.id.my_library_edit_toolbar_lock, 0));
        cleanUp(library, library.getString(R.string.keep_back_issues, 0));
        waitFor(() -> AppContainer.getInstance().getReadingEvents().findByKey(old.getKey()) == null);
        assertTrue("the locked issue stays", locked.getFolder().exists());

        // Select all, delete, confirmed.
        cell(page, locked.getKey()).performLongClick();
        library.libraryController.menu.performIdentifierAction(R.id.my_library_edit_toolbar_all, 0);
        library.libraryController.menu.performIdentifierAction(R.id.my_library_edit_toolbar_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReadingEvents events = AppContainer.getInstance().getReadingEvents();
        waitFor(() -> !locked.getFolder().exists() && events.findByKey(newest.getKey()) == null);
    }

    @Test
    public void theWindowMovesIssuesToInternalMemoryWhenTheCardIsNoLongerWritable() throws Exception {
        LibraryIssue issue = downloaded("mw03", 0);
        File onCard = new File(issue.getDataDirectory(false), "layout.xml");
        assertTrue(onCard.exists());
        MyLibraryAcivity library = openLibrary();
        ShadowStatFs.registerStats(StorageUtils.getInternalDataDirectory(StorageUtils.context), 1000, 1000, 1000);

        // The card turns read-only: the system's broadcast reaches the app's storage receiver,
        // which asks the shown window.
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        StorageUtils.receiver.onReceive(StorageUtils.context, new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(library.getString(R.string.dlg_confirm_transfer_internal_memory),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !onCard.exists());
        File moved = new File(issue.getDataDirectory(false), "layout.xml");
        assertTrue("the issue's files are read from internal memory now: " + moved,
                moved.exists() && moved.getPath().startsWith(StorageUtils.getInternalDataDirectory(StorageUtils.context).getPath()));
    }
}
