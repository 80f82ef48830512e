/*
 * A Robolectric test that downloads the latest issue of one publication into the library, then
 * stops the server and searches for a word from that issue. It starts the main activity, binds the
 * download service and waits for a signed-in service and a loaded catalogue. It then downloads the
 * issue and waits until the library marks it as downloaded. After the server stops and network
 * checking is turned on, it submits the first word of the first article and expects that article's
 * title among the results. The cleanup method resets the static checking flag and destroys the
 * service controller.
 */
package app.search;

import static testing.Ui.waitFor;
import static testing.Ui.texts;
import static testing.Ui.flow;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.time.ZoneId;
import java.util.Date;

import app.books2.DownloadPresenter;
import app.books2.OpenNewspaperHelper;
import app.callbacks.SearchFragment;
import app.catalog.CatalogManager2;
import app.common.NetworkUtils;
import app.di2.AppContainer;
import app.issue.ShadowXml;
import app.issue.parse.MyLibraryItem;
import stubs.server.Store;
import testing.Ui;

/**
 * Offline search: an issue downloaded into the library has its articles indexed, so with no
 * network the search box finds them on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class OfflineSearchTest extends Ui.StandInTest {

    private ServiceController<DownloadService> downloads;

    @After
    public void stop() {
        // The flag is static and outlives the test, so it is reset here.
        NetworkUtils.checking = false;
        downloads.destroy();
    }

    @Test
    public void downloadedIssueIsFoundOffline() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        downloads = Ui.bindDownloads();
        Service[] service = new Service[1];
        // The catalogue is fetched with this service, so the wait requires a non-empty token
        // first.
        waitFor(() -> (service[0] = AppContainer.getInstance().getAppProvider().getCurrentService()) != null
                && service[0].token != null && !service[0].token.isEmpty());
        waitFor(() -> !CatalogManager2.getOrUpdate(service[0], false).getCatalogs().isEmpty());

        Store.Issue issue = server.store.publications.get("hw03").latest();
        // The issue's day becomes local midnight in the JVM's time zone. The same Date builds the
        // info and later looks up the library item, so the two match.
        Date date = Date.from(issue.date.atStartOfDay(ZoneId.systemDefault()).toInstant());
        NewspaperInfo info = NewspaperInfo.create(issue.publication.cid, date);
        info.serviceName = service[0].getName();
        info.title = issue.publication.name;
        DownloadPresenter.PresentationState options = new DownloadPresenter.PresentationState(info);
        options.autoDownload = true;
        OpenNewspaperHelper.downloadAndOpen(main, options, null);
        MyLibraryItem[] item = new MyLibraryItem[1];
        // An item can be found before its download completes, so both conditions are required.
        waitFor(() -> (item[0] = AppContainer.getInstance().getReadingEvents().findIssue(info.issueCode, date)) != null
                && item[0].isDownloaded());

        // With the network and the server gone, the search box searches the device.
        server.stop();
        // Checking is switched on only after the download finishes, because the download itself
        // needs the server.
        NetworkUtils.checking = true;
        Store.Article article = issue.pages.get(0).articles.get(0);
        // The first space-separated word is taken; for example, a paragraph starting "Harbour
        // lights" gives "Harbour".
        String word = article.paragraphs.get(0).split(" ")[0];
        SearchFragment[] results = new SearchFragment[1];
        // flow returns null until the feed fragment exists, so its search view is read only after
        // this wait.
        waitFor(() -> flow(main.getSupportFragmentManager(), FlowFragment.class) != null);
        flow(main.getSupportFragmentManager(), FlowFragment.class).getSearchView().setQuery(word, true);
        waitFor(() -> (results[0] = flow(main.getSupportFragmentManager(), SearchFragment.class)) != null
                && texts(results[0].getView()).contains(article.title));
    }
}
