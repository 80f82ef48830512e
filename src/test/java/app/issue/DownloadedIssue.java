package app.issue;

import android.sax.RootElement;
import android.util.Xml;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.di2.AppContainer;
import app.issue.parse.LibraryIssue;

/**
 * A two-page issue (page 1 with an article and its picture, a web link and a link to page 2) left on the device as a finished download leaves it: the library row, the
 * "layout" marker, the "archive" zip (layout.xml and one article's JSON by its long key), layout
 * flag 8, its publication in the catalogue, and the redaction boxes the activation answer carried, stored by the app's ExpungeParser.
 */
public final class DownloadedIssue {

    static final String LAYOUT = "<issue ID=\"hd0120261215\" title=\"Harbour Daily\" language=\"en\" version=\"1\">"
            + "<page number=\"1\" name=\"A1\" section=\"News\" width=\"1000\" height=\"1400\">"
            + "<article id=\"a1\" uuid=\"9b2e7c1d-0000-4000-8000-0000000000a1\" key=\"k1\" longKey=\"L1\" section=\"News\"><rect>100 100 400 300</rect>"
            + "<image regionguid=\"3f1c2a4e-0000-4000-8000-000000000001\" id=\"7\"><rect>100 100 400 150</rect></image></article>"
            + "<link type=\"Url\" target=\"example.org/harbour\"><rect>100 1000 400 100</rect></link>"
            + "<link type=\"Page\" target=\"2\"><rect>600 1000 300 100</rect></link>"
            + "</page>"
            + "<page number=\"2\" name=\"A2\" section=\"Sport\" width=\"1000\" height=\"1400\"/>"
            + "</issue>";

    static final String ARTICLE = "{\"title\":\"Harbour opens\",\"blocks\":[{\"text\":\"The new harbour opened on Monday.\",\"role\":\"text\"}]}";

    // One red box on page 2 (FillColor 0xFF0000 = 16711680), as the activation's DocumentInfo holds it.
    static final String EXPUNGES = "<Expunges xmlns=\"http://tempuri.org/\"><Page PageNumber=\"2\">"
            + "<Expunge Label=\"\" LabelOrientation=\"0\" FontName=\"Arial\" FontSize=\"10\" FontColor=\"0\""
            + " BorderStyle=\"None\" BorderThickness=\"Thin\" BorderColor=\"0\" FillColor=\"16711680\">"
            + "<Rect>0 0 1000 1400</Rect></Expunge></Page></Expunges>";

    // Four plain pages of another issue: pages 2 and 3 make a spread.
    static final String FOUR_PAGES = "<issue ID=\"hd0120261216\" title=\"Harbour Daily\" language=\"en\" version=\"1\">"
            + "<page number=\"1\" name=\"A1\" section=\"News\" width=\"1000\" height=\"1400\"/>"
            + "<page number=\"2\" name=\"A2\" section=\"News\" width=\"1000\" height=\"1400\"/>"
            + "<page number=\"3\" name=\"A3\" section=\"News\" width=\"1000\" height=\"1400\"/>"
            + "<page number=\"4\" name=\"A4\" section=\"News\" width=\"1000\" height=\"1400\"/>"
            + "</issue>";

    public static LibraryIssue install() throws Exception {
        LibraryIssue item = install("hd0120261215", LAYOUT, 2);
        RootElement root = new RootElement("http://tempuri.org/", "Expunges");
        new ExpungeParser(item, root);
        Xml.parse(new StringReader(EXPUNGES), root.getContentHandler());
        return item;
    }

    /** The two-page issue whose article is the server's article of this id. */
    public static LibraryIssue install(long articleId) throws Exception {
        // The server knows it by the same key (the text view in a picked language asks by key).
        return install("hd0120261215", LAYOUT.replace("id=\"a1\"", "id=\"" + articleId + "\"")
                .replace("key=\"k1\"", "key=\"" + articleId + "\""), 2);
    }

    public static LibraryIssue installFourPages() throws Exception {
        return install("hd0120261216", FOUR_PAGES, 4);
    }

    private static LibraryIssue install(String issueId, String layout, int pages) throws Exception {
        // The publication is in the catalogue, as the catalogue sync leaves it.
        CatalogEntry publication = new CatalogEntry();
        publication.cid = "hd01";
        publication.title = "Harbour Daily";
        publication.slug = "harbour-daily";
        Service service = AppContainer.getInstance().getAppProvider().getCurrentService();
        publication.serviceId = service != null ? service.getId() : 0L;
        AppContainer.getInstance().getAccountProvider().saveEntries(null, Collections.singletonList(publication));

        LibraryIssue item = new LibraryIssue();
        item.issueId = issueId;
        item.key = "harbour-daily-" + issueId;
        item.cid = "hd01";
        item.title = "Harbour Daily";
        item.pageCount = pages;
        item.issueVersion = 1;
        item.issueDate = new GregorianCalendar(2026, Calendar.DECEMBER, 15).getTime();
        item.flags.set(8);
        AppContainer.getInstance().getReadingEvents().add(item, true);

        File dir = item.getDataDirectory(true);
        new File(dir, "layout").createNewFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(item.getArchiveFile()))) {
            zip.putNextEntry(new ZipEntry("layout.xml"));
            zip.write(layout.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("L1.json"));
            zip.write(ARTICLE.getBytes(StandardCharsets.UTF_8));
        }
        return item;
    }
}
