package app.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Ui.idle;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.oem.Main;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.catalog.IssueSource;
import app.di2.AppContainer;
import app.issue.parse.LibraryIssue;
import images.ImageServerConfig;
import stubs.server.Store;
import testing.Ui;

/**
 * What the reader asks the server about an issue: its page sets (the pages the reader's
 * collections hold), the masthead and cover addresses on the service's image server, and the
 * addresses of the issue's pictures.
 */
// The container lives as long as the JVM, so only the first test is a first launch: the masthead
// test, which needs the image server loaded on registration, runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class IssuePageSetsTest extends Ui.StandInTest {

    @Before
    public void startApp() throws Exception {
        Robolectric.buildActivity(Main.class).setup();
    }

    @Test
    public void pageSetsAreThePagesTheReadersCollectionsHold() throws Exception {
        Service service = registeredService();
        Store.Issue issue = server.store.publications.get("hw03").latest();
        Store.Article article = issue.pages.get(1).articles.get(0);
        // The reader saved one article of the issue into a collection.
        JsonObject name = new JsonObject();
        name.addProperty("name", "Saved");
        ApiRequest create = new ApiRequest(service, "collections");
        create.setBody(name);
        String collection = create.post().blockingGet().getAsJsonObject().get("id").getAsString();
        ApiRequest add = new ApiRequest(service, "collections/" + collection);
        JsonObject bookmark = new JsonObject();
        bookmark.addProperty("articleId", article.id);
        add.setBody(bookmark);
        add.post().blockingGet();

        LibraryIssue item = new LibraryIssue();
        item.issueId = String.valueOf(issue.id);
        item.serviceName = service.getName();
        IssueLayout layout = new IssueLayout(item);
        layout.requestPageSets(null);
        for (int i = 0; i < 100 && layout.pageSets == null; i++) {
            idle();
        }
        assertEquals(1, layout.pageSets.size());
        IssueSource set = (IssueSource) layout.pageSets.get(0);
        assertEquals(collection, set.id);
        assertTrue(set.pageNumbers.toString(), set.pageNumbers.contains(article.page.number));
    }

    @Test
    public void mastheadAndCoverAddressesAreOnTheImageServer() throws Exception {
        registeredService();
        // The image server's address comes with the service's client configuration, loaded when
        // the device's registration makes its service current.
        for (int i = 0; i < 100 && ImageServerConfig.observe().getValue() == null; i++) {
            idle();
        }
        JsonObject json = new JsonObject();
        json.addProperty("Id", "hw0320240115");
        JsonObject mastheads = new JsonObject();
        mastheads.addProperty("ColorImageId", "mh-color");
        mastheads.addProperty("WhiteImageId", "mh-white");
        json.add("Mastheads", mastheads);
        Issue issue = Issue.fromJson(json);
        for (int i = 0; i < 100 && issue.fullImageUrl == null; i++) {
            idle();
        }
        String images = server.url() + "/images/";
        assertEquals(images + "mh-color?encoding=png", issue.fullImageUrl);
        assertEquals(images + "mh-white?encoding=png", issue.previewImageUrl);
        assertEquals(images + "mh-color?encoding=png&height=120", issue.getThumbnailUrl(120));
    }

    @Test
    @Config(shadows = ShadowXml.class)
    public void pictureAddressesAreOnTheThumbnailAndImageServers() throws Exception {
        registeredService();
        // A picture of a downloaded issue's article: its region on the service's thumbnail server.
        Picture region = IssueLayout.load(DownloadedIssue.install()).getPage(1).articles.get(0).images.get(0);
        assertEquals(server.url() + "/thumbnails?regionguid=3f1c2a4e-0000-4000-8000-000000000001&file=hd0120261215", region.getUrl());

        // A picture known only by its id (a feed's): on the image server (the stand-in's of the
        // first launch, which the container keeps).
        for (int i = 0; i < 100 && ImageServerConfig.observe().getValue() == null; i++) {
            idle();
        }
        Picture feed = new Picture();
        feed.pictureId = "pic-9";
        assertTrue(feed.getUrl(), feed.getUrl().matches("http://127\\.0\\.0\\.1:\\d+/services/images/pic-9"));
    }

    private static Service registeredService() throws Exception {
        for (int i = 0; i < 200; i++) {
            Service service = AppContainer.getInstance().getServiceManager().getDefaultService();
            if (service != null && service.token != null && !service.token.isEmpty()) {
                return service;
            }
            idle();
        }
        throw new AssertionError("no registered service");
    }
}
