package app.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Ui.find;
import static testing.Ui.openFirstStory;
import static testing.Ui.shows;
import static testing.Ui.waitFor;

import android.util.TypedValue;
import android.view.View;

import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;
import testing.Ui;

/** Reading an article: from the start's home feed, a tap on a story opens it with its text. */
@RunWith(RobolectricTestRunner.class)
public class ReadArticleTest extends Ui.StandInTest {

    @Test
    public void tapOnFeedStoryShowsArticleText() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        View root = openFirstStory(server).getWindow().getDecorView();
        String paragraph = article.paragraphs.get(0);
        waitFor(() -> shows(root, paragraph));
        assertTrue("article shows its text", shows(root, paragraph));
        // Its text is its paragraphs; the title shows above it, not again in it.
        ArticleDetailsView page = PaywallArticleTest.articleView(find(root, paragraph));
        assertEquals(article.paragraphs, Ui.texts(page.textContainer));
        // Opened from the feed, not from a search: nothing is highlighted.
        android.text.Spanned title = (android.text.Spanned) page.titleView.getText();
        assertEquals(0, title.getSpans(0, title.length(), android.text.style.BackgroundColorSpan.class).length);
    }

    @Test
    public void nextArrowPagesToTheFeedsNextStory() throws Exception {
        Store.Article second = server.store.feedOrder().get(1);
        View root = openFirstStory(server).getWindow().getDecorView();
        waitFor(() -> shows(root, server.store.feedOrder().get(0).paragraphs.get(1)));
        View next = root.findViewById(com.evsanor.arkansas.android.R.id.b_next);
        waitFor(next::isEnabled);
        next.performClick();
        waitFor(() -> shows(root, second.paragraphs.get(1)));
        assertTrue("next story shown", shows(root, second.paragraphs.get(1)));
    }

    @Test
    public void badgeOpensTheArticleMenu() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        View root = openFirstStory(server).getWindow().getDecorView();
        waitFor(() -> shows(root, article.paragraphs.get(1)));
        View badge = root.findViewById(com.evsanor.arkansas.android.R.id.article_translation_badge_view);
        badge.findViewById(com.evsanor.arkansas.android.R.id.badge_container).performClick();
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("article menu shown", menu != null && menu.isShowing());
        String open = root.getContext().getString(com.evsanor.arkansas.android.R.string.menu_issue_open);
        assertTrue("menu offers the issue", find(menu.getContentView(), open) != null);
    }

    @Test
    public void largestFontSizeRestylesTheOpenStory() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        Main main = openFirstStory(server);
        View root = main.getWindow().getDecorView();
        waitFor(() -> shows(root, article.paragraphs.get(0)));
        float before = find(root, article.paragraphs.get(0)).getTextSize();
        // The home feed's tools under the story: Font size, then the largest size.
        FlowFragment flow = Ui.flow(main.getSupportFragmentManager(), FlowFragment.class);
        flow.requireView().findViewById(com.evsanor.arkansas.android.R.id.menu).performClick();
        android.widget.ListView tools = flow.getActionWindow().getListView();
        tools.getAdapter().getView(tools.getCount() - 1, null, tools).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        float larger = before + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, root.getResources().getDisplayMetrics());
        waitFor(() -> find(root, article.paragraphs.get(0)).getTextSize() == larger);
        assertEquals(larger, find(root, article.paragraphs.get(0)).getTextSize(), 0.01f);
    }
}
