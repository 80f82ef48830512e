package app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.idle;
import static testing.Ui.texts;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.catalog.CatalogManager;
import app.catalog.CatalogManager2;
import app.di2.AppContainer;
import app.di2.ComponentHolder2;
import app.di2.DaggerAppComponent;
import app.issue.IssueLayout;
import com.evsanor.pressreader.android.core.catalog.AppSettings;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.BookParams;
import library.LibraryBookItem;
import app.issue.ShadowXml;
import app.issue.parse.MyLibraryItem;
import app.issue.parse.LibraryIssue;
import stubs.server.Store;
import testing.Ui;

/**
 * My library from the started app: an issue ordered and downloaded from the home feed's shared page
 * of it joins the library and shows on the library tab's shelf;
 * a long press on it starts edit mode, whose toolbar deletes it from the library and the shelf.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class MyLibraryTest extends Ui.StandInTest {

    private Main main;
    private ServiceController<DownloadService> downloads;

    @Before
    public void startApp() throws Exception {
        // A page set another reader shared, on the home feed: its page opens the free title's newest issue.
        server.store.feedPageSets.add(new Store.SharedPages("Ann Reader", "hw03", 1));
        main = Robolectric.buildActivity(Main.class).setup().get();
        downloads = Ui.bindDownloads();
    }

    @After
    public void stop() {
        downloads.destroy();
    }

    /** The current service once registered, with its catalogue loaded. */
    private Service catalogueLoaded() throws Exception {
        Service service = null;
        for (int i = 0; i < 200 && (service == null || service.token == null || service.token.isEmpty()); i++) {
            idle();
            service = AppContainer.getInstance().getAppProvider().getCurrentService();
        }
        CatalogManager manager = CatalogManager2.getOrUpdate(service, false);
        for (int i = 0; i < 200 && manager.getCatalogs().isEmpty(); i++) {
            idle();
        }
        return service;
    }

    /** The issue ordered and downloaded as the program does it: a tap on the home feed's shared page of it. */
    private MyLibraryItem orderAndDownload(Service service, Store.Issue issue, Date date) throws Exception {
        TextView owner = null;
        for (int i = 0; i < 100 && owner == null; i++) {
            idle();
            owner = Ui.find(main.getWindow().getDecorView(), "Ann Reader");
        }
        View card = owner;
        while (!(card.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            card = (View) card.getParent();
        }
        androidx.recyclerview.widget.RecyclerView feed = (androidx.recyclerview.widget.RecyclerView) card.getParent();
        ((app.articlepreview.SharedPagesHolder) feed.getChildViewHolder(card)).pagesView.pageSet.getChildAt(0).performClick();
        MyLibraryItem item = null;
        for (int i = 0; i < 200 && item == null; i++) {
            idle();
            item = AppContainer.getInstance().getReadingEvents().findIssue(issue.publication.cid, date);
        }
        return item;
    }

    @Test
    public void orderedIssueDownloadsIntoMyLibrary() throws Exception {
        Service service = catalogueLoaded();
        Store.Issue issue = server.store.publications.get("hw03").latest();
        Date date = Date.from(issue.date.atStartOfDay(ZoneId.systemDefault()).toInstant());
        MyLibraryItem item = orderAndDownload(service, issue, date);

        assertNotNull("the ordered issue is in the library", item);
        assertTrue("its download is under way", item.downloadStarted);
        assertEquals(service.getName(), item.getServiceName());
        assertTrue("the order is kept for the account",
                server.store.orders.get(server.store.session(service.token).account.id).contains(issue.id));

        main.findViewById(R.id.tab_my_library).performClick();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 60 && !shown.contains(issue.publication.name); i++) {
            idle();
            shown = texts(main.getWindow().getDecorView());
        }
        assertTrue("the library shelf shows " + issue.publication.name + " in " + shown, shown.contains(issue.publication.name));
        // The download service outlives this test (the app stays bound to it) and keeps its
        // downloader for the item's id: the download ends here, not in the next test.
        for (int i = 0; i < 2400 && !item.isDownloaded(); i++) {
            idle();
        }
    }

    @Test
    public void orderedIssueDownloadsAndActivatesForOfflineReading() throws Exception {
        Service service = catalogueLoaded();
        // A client of the download service, as the library screen registers: progress comes as what 5.
        List<Integer> progress = new ArrayList<>();
        android.os.Message register = android.os.Message.obtain(null, 1);
        register.replyTo = new android.os.Messenger(new android.os.Handler(Looper.getMainLooper(), m -> progress.add(m.arg2)));
        // The service the app's client is bound to (the one of the first test in this process).
        android.os.Messenger bound = ((app.download.DownloadServiceClient) AppContainer.getInstance().downloadControl).messenger;
        (bound != null ? bound : downloads.get().messenger).send(register);
        Store.Issue issue = server.store.publications.get("hw03").latest();
        Date date = Date.from(issue.date.atStartOfDay(ZoneId.systemDefault()).toInstant());
        MyLibraryItem item = orderAndDownload(service, issue, date);
        // Every part of the issue comes from the stand-in: on a loaded machine that takes a while.
        for (int i = 0; i < 2400 && !item.isDownloaded(); i++) {
            idle();
        }
        // Activated through the device's activation address, its parts stored, progress at 100,
        // and the issue-available notification posted.
        assertTrue("the download finished (at " + item.getProgress() + "%)", item.isDownloaded());
        assertEquals(100, item.getProgress());
        assertEquals(Integer.valueOf(0), ((LibraryIssue) item).activationStatus);
        // The service's last progress message may still be on its way to the client.
        for (int i = 0; i < 50 && !progress.contains(100); i++) {
            idle();
        }
        assertTrue("progress as parts arrive " + progress, progress.size() > 1 && progress.get(0) < 100 && progress.contains(100));
        NotificationManager notifications = (NotificationManager) AppContainer.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        testing.Ui.waitFor(() -> shadowOf(notifications).getNotification(item.getKey().hashCode()) != null);
        assertNotNull(shadowOf(notifications).getNotification(item.getKey().hashCode()));
        // Opened from the library tab's shelf, the issue goes to the page reader.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // What opened before the shelf's tap does not count.
        }
        main.findViewById(R.id.tab_my_library).performClick();
        TextView title = null;
        for (int i = 0; i < 60 && title == null; i++) {
            idle();
            title = Ui.find(main.getWindow().getDecorView(), issue.publication.name);
        }
        ((View) title.getParent()).performClick();
        idle();
        android.content.Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(com.evsanor.pressreader.android.NewspaperView.class.getName(), reader.getComponent().getClassName());
        // With the server gone, the reader's layout comes from the device: pages and article text.
        server.stop();
        IssueLayout layout = IssueLayout.load(item);
        Store.Article first = issue.pages.get(0).articles.get(0);
        assertEquals(first.title, layout.getPage(1).articles.get(0).title.text);
    }

    @Test
    public void readLaterBookmarksShowOnTheLibraryTab() throws Exception {
        Service service = catalogueLoaded();
        Store.Article article = server.store.publications.get("cl02").latest().pages.get(1).articles.get(0);
        server.store.readLater(server.store.session(service.token).account, article);

        main.findViewById(R.id.tab_my_library).performClick();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 60 && !shown.contains(article.title); i++) {
            idle();
            shown = texts(main.getWindow().getDecorView());
        }
        assertTrue("the library shows the read-later article in " + shown, shown.contains(article.title));
    }

    @Test
    public void libraryBookDeletedInEditModeLeavesTheLibraryWithItsFiles() throws Exception {
        Store.Account account = server.store.session(catalogueLoaded().token).account;
        // The installation's books server setting points at the stand-in; a licensed book joins the library.
        AppContainer.instance.getSubscriptionProvider().preferences.edit().putString("login.books_url", server.url() + "/booksapi/").commit();
        server.store.grantBook(account, "303");
        ((DaggerAppComponent.AppComponentImpl) ComponentHolder2.getComponent()).authProvider.get().searchPublications(null, 1,
                AppSettings.booksFilter(new BookParams(BookParams.Mode.FEATURED, null, null, null, null, null), 1)).blockingGet();
        LibraryBookItem item = (LibraryBookItem) AppContainer.instance.getStorageProvider().findByKey("book_id_303");
        java.io.File file = new java.io.File(item.getDirectory(true), "file");
        assertTrue(file.createNewFile());

        // My library's shelf: a long press starts edit mode; its toolbar selects all and deletes, confirmed.
        main.findViewById(R.id.tab_my_library).performClick();
        TextView title = null;
        for (int i = 0; i < 60 && title == null; i++) {
            idle();
            title = Ui.find(main.getWindow().getDecorView(), "A Field Guide to Rivers");
        }
        assertTrue(((View) title.getParent()).performLongClick());
        View toolbar = main.findViewById(R.id.toolbar_actions);
        ViewGroup actions = (ViewGroup) ((ViewGroup) toolbar).getChildAt(0);
        assertTrue(actions.getChildAt(0).performClick());
        assertTrue(actions.getChildAt(1).performClick());
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && (file.exists() || toolbar.getVisibility() == View.VISIBLE); i++) {
            idle();
        }
        assertFalse(file.exists());
        assertEquals("edit mode ended", View.GONE, toolbar.getVisibility());
        assertNull(AppContainer.instance.getStorageProvider().findByKey("book_id_303"));
        android.database.Cursor row = AppContainer.instance.getDatabaseHelper().getDatabase().query("books", null, "cid=?", new String[]{"303"}, null, null, null);
        assertEquals(0, row.getCount());
        row.close();
    }

    @Test
    public void editModeDeletesSelectedIssues() throws Exception {
        Service service = catalogueLoaded();
        Store.Issue issue = server.store.publications.get("hw03").latest();
        Date date = Date.from(issue.date.atStartOfDay(ZoneId.systemDefault()).toInstant());
        MyLibraryItem item = orderAndDownload(service, issue, date);
        main.findViewById(R.id.tab_my_library).performClick();
        TextView title = null;
        for (int i = 0; i < 60 && title == null; i++) {
            idle();
            title = Ui.find(main.getWindow().getDecorView(), issue.publication.name);
        }

        // A long press on the shelf's issue starts edit mode; its toolbar selects all and deletes
        // (after a confirmation).
        assertTrue(((View) title.getParent()).performLongClick());
        View toolbar = main.findViewById(R.id.toolbar_actions);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        ViewGroup actions = (ViewGroup) ((ViewGroup) toolbar).getChildAt(0);
        assertTrue(actions.getChildAt(0).performClick());
        assertTrue(actions.getChildAt(1).performClick());
        idle();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && Ui.find(main.getWindow().getDecorView(), issue.publication.name) != null; i++) {
            idle();
        }
        assertNull("the shelf no longer shows the issue", Ui.find(main.getWindow().getDecorView(), issue.publication.name));
        assertEquals("edit mode ended", View.GONE, toolbar.getVisibility());
        assertNull("the deleted issue left the library", AppContainer.getInstance().getReadingEvents().findIssue(issue.publication.cid, date));
        assertTrue(item.deleted);
        assertFalse("its download stopped", item.isDownloading());
    }
}
