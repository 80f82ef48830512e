package app.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.find;
import static testing.Ui.openFirstStory;
import static testing.Ui.shows;
import static testing.Ui.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;

import app.di2.AppContainer;
import app.issue.ShadowXml;
import session.CurrentSession;

import stubs.server.Store;
import testing.Ui;

/** Reading an article: from the start's home feed, a tap on a story opens it with its text. */
@RunWith(RobolectricTestRunner.class)
public class ReadArticleTest extends Ui.StandInTest {

    @Test
    public void tapOnFeedStoryShowsArticleText() throws Exception {
        // The store's first story in feed order is the one whose text the assertions expect on
        // screen.
        Store.Article article = server.store.feedOrder().get(0);
        View root = openFirstStory(server).getWindow().getDecorView();
        String paragraph = article.paragraphs.get(0);
        // Rendering is asynchronous, so the test polls until the paragraph appears; the assert
        // after it restates the expectation with a message.
        waitFor(() -> shows(root, paragraph));
        assertTrue("article shows its text", shows(root, paragraph));
        // Its text is its paragraphs; the title shows above it, not again in it.
        ArticleDetailsView page = PaywallArticleTest.articleView(find(root, paragraph));
        // The whole paragraph list is compared in order, so an extra entry (such as the title
        // repeated) or a missing or reordered paragraph fails.
        assertEquals(article.paragraphs, Ui.texts(page.textContainer));
        // Opened from the feed, not from a search: nothing is highlighted.
        android.text.Spanned title = (android.text.Spanned) page.titleView.getText();
        // The cast needs the title view to hold styled text; a count of zero background-colour
        // spans means no search match is highlighted.
        assertEquals(0, title.getSpans(0, title.length(), android.text.style.BackgroundColorSpan.class).length);
    }

    @Test
    public void nextArrowPagesToTheFeedsNextStory() throws Exception {
        // Index 1 needs the feed to hold at least two stories.
        Store.Article second = server.store.feedOrder().get(1);
        View root = openFirstStory(server).getWindow().getDecorView();
        // Waiting on the second paragraph needs the first story to have at least two paragraphs.
        waitFor(() -> shows(root, server.store.feedOrder().get(0).paragraphs.get(1)));
        View next = root.findViewById(com.evsanor.arkansas.android.R.id.b_next);
        // The test waits until the next button is enabled, and only then taps it to page forward.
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
        // Robolectric's application shadow returns the most recently shown popup, or null if none
        // was shown, hence the null check.
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("article menu shown", menu != null && menu.isShowing());
        // The label is read from resources rather than written out, so the check holds in any
        // locale the test runs under.
        String open = root.getContext().getString(com.evsanor.arkansas.android.R.string.menu_issue_open);
        assertTrue("menu offers the issue", find(menu.getContentView(), open) != null);
    }

    @Test
    public void largestFontSizeRestylesTheOpenStory() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        Main main = openFirstStory(server);
        View root = main.getWindow().getDecorView();
        waitFor(() -> shows(root, article.paragraphs.get(0)));
        // The size before restyling is the baseline from which the expected larger size is
        // derived.
        float before = find(root, article.paragraphs.get(0)).getTextSize();
        // The home feed's tools under the story: Font size, then the largest size.
        FlowFragment flow = Ui.flow(main.getSupportFragmentManager(), FlowFragment.class);
        flow.requireView().findViewById(com.evsanor.arkansas.android.R.id.menu).performClick();
        android.widget.ListView tools = flow.getActionWindow().getListView();
        // The last row of the tools list is the one tapped, which opens the font size dialog.
        tools.getAdapter().getView(tools.getCount() - 1, null, tools).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        // The largest size is expected to be 6 sp above the current one, converted to pixels with
        // the display metrics: at a scale of 2, a 16 px text should become 28 px.
        float larger = before + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, root.getResources().getDisplayMetrics());
        waitFor(() -> find(root, article.paragraphs.get(0)).getTextSize() == larger);
        // The 0.01 tolerance absorbs float rounding in the sp-to-pixel conversion.
        assertEquals(larger, find(root, article.paragraphs.get(0)).getTextSize(), 0.01f);
    }

    @Test
    public void mastheadOfAPaidStoryShowsTheOrderScreen() throws Exception {
        // The first story's title is paid and the reader anonymous: its issue's order asks to buy.
        Main main = openFirstStory(server);
        tapMasthead(main);
        // An order screen at the top of the router is the sign that the paid issue asked to be
        // bought rather than opened.
        waitFor(() -> main.routerFragment.getTopFragment() instanceof app.orders.OemOrderFragment);
    }

    @Test
    @Config(shadows = ShadowXml.class)
    public void mastheadOpensTheStorysIssue() throws Exception {
        // The first story's issue granted to the reader (the test's own call): it downloads and opens.
        Store.Issue issue = server.store.feedOrder().get(0).issue;
        Main main = openFirstStory(server);
        // Both the client's session and the store's record of it must exist, because the next line
        // needs the store's account id for the current token.
        waitFor(() -> CurrentSession.current() != null && server.store.session(CurrentSession.current().token) != null);
        // computeIfAbsent creates the account's order list on its first grant; adding the issue id
        // makes the server treat the issue as owned.
        server.store.orders.computeIfAbsent(server.store.session(CurrentSession.current().token).account.id, id -> new ArrayList<>()).add(issue.id);
        // The download service is bound so the issue can download; it is destroyed once the test
        // ends.
        ServiceController<DownloadService> downloads = Ui.bindDownloads();
        tapMasthead(main);
        // On mobile data it warns of a large download: Proceed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.checkbox) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The issue's calendar date becomes a Date at local midnight in the system zone, the form
        // findIssue is given.
        Date date = Date.from(issue.date.atStartOfDay(ZoneId.systemDefault()).toInstant());
        waitFor(() -> AppContainer.getInstance().getReadingEvents().findIssue(issue.publication.cid, date) != null
                && AppContainer.getInstance().getReadingEvents().findIssue(issue.publication.cid, date).isDownloaded());
        // The one-element array lets the lambda keep the intent it read.
        Intent[] opened = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so polling skips over other
        // started activities until one targets NewspaperView.
        waitFor(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null
                && NewspaperView.class.getName().equals(opened[0].getComponent().getClassName()));
        downloads.destroy();
    }

    /** Taps the shown story's masthead in its toolbar, once the catalogue knows its title. */
    private void tapMasthead(Main main) throws InterruptedException {
        Store.Article article = server.store.feedOrder().get(0);
        // The toolbar masthead is only tapped after the story's text is on screen.
        waitFor(() -> shows(main.getWindow().getDecorView(), article.paragraphs.get(1)));
        // The catalogue must know the publication's cid before the tap, since opening the issue or
        // its order is driven from that entry.
        waitFor(() -> AppContainer.getInstance().newspaperProvider().findCatalogEntry(null, article.issue.publication.cid) != null);
        Ui.flow(main.getSupportFragmentManager(), ArticleFragment.class).getArticleContent().getToolbar().findViewById(R.id.article_title_img).performClick();
    }
}
