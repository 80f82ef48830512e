/*
 * Installs a downloaded issue, loads its layout and checks values from both pages. ShadowXml is
 * registered so the layout XML can be parsed on the JVM.
 */
package app.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.issue.parse.LibraryIssue;

/** A downloaded issue is parsed into pages and articles, with its stored redaction boxes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class IssueLayoutLoadTest {

    @Test
    public void downloadedIssueParsesIntoPagesArticlesAndExpunges() throws Exception {
        LibraryIssue item = DownloadedIssue.install();

        // load reads the layout from the installed issue's files, so the issue must be installed
        // first.
        IssueLayout layout = IssueLayout.load(item);

        assertNotNull(layout);
        assertEquals(2, layout.pages.size());
        // The layout has two pages, reached as getPage(1) and getPage(2), so page numbers start at
        // 1 rather than at a list index.
        Page first = layout.getPage(1);
        assertEquals("News", first.section);
        assertEquals(1, first.articles.size());
        Article article = first.articles.get(0);
        assertEquals("Harbour opens", article.title.text);
        assertEquals(400, article.rects.get(0).width);
        // A page with no redaction boxes leaves expunges null rather than empty, so readers of it
        // must check for null.
        assertNull(first.expunges);
        Page second = layout.getPage(2);
        assertEquals(1, second.expunges.size());
        assertEquals(Color.RED, second.expunges.get(0).fillColor);
        assertEquals(1400, second.expunges.get(0).rects.get(0).height);
    }
}
