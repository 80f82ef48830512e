package app.article;

import static testing.Ui.openFirstStory;
import static testing.Ui.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Store;
import testing.Ui;

/** Sharing the open article: the tools' share button hands the system chooser the article's link. */
@RunWith(RobolectricTestRunner.class)
public class ShareArticleTest extends Ui.StandInTest {

    @Test
    public void shareButtonOffersArticleLink() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        Main main = openFirstStory(server);
        View root = main.getWindow().getDecorView();
        waitFor(() -> shows(root, article.paragraphs.get(1)));

        ArticleToolsBlock tools = toolsBlock(root);
        assertNotNull("article tools shown", tools);
        // The share button is taken by position, as the tools block's second child.
        tools.getChildAt(1).performClick();

        Intent[] chooser = new Intent[1];
        // The test polls the activity's recorded start requests until one appears.
        waitFor(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertNotNull("share chooser started", chooser[0]);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue("shares the article's link", send.getStringExtra(Intent.EXTRA_TEXT).contains(server.url() + "/articles/" + article.id));
    }

    /**
     * Searches depth-first from view and returns the first ArticleToolsBlock that is shown,
     * skipping hidden ones; it returns null if none is found.
     */
    static ArticleToolsBlock toolsBlock(View view) {
        if (view instanceof ArticleToolsBlock && view.isShown()) {
            return (ArticleToolsBlock) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ArticleToolsBlock found = toolsBlock(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
