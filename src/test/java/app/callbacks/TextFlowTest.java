package app.callbacks;

import static testing.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.NewspaperView;

import language.LanguageModel;
import stubs.server.Store;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.article.ArticleFragment;
import app.di2.AppContainer;
import app.issue.DownloadedIssue;
import app.issue.ShadowXml;
import app.issue.parse.LibraryIssue;
import testing.Ui;

/**
 * A downloaded issue read as a text flow (slice-7 J7): the reader's text-view button opens the
 * issue's articles as text over the pages, from its library row and at the page shown; its
 * contents pick the page to read, its favourite button follows the publication, its listen button opens the first article shown;
 * a language picked with its translate button shows the issue's articles translated by the server,
 * then the auto-translate prompt (slice-8 J4) offers to keep translating that language, or says its limit is reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class TextFlowTest extends Ui.StandInTest {

    @Test
    public void textViewShowsTheIssueAsText() throws Exception {
        LibraryIssue item = DownloadedIssue.install();
        TextFlowFragment flow = openTextView(item);
        NewspaperView reader = (NewspaperView) flow.requireActivity();

        assertEquals(item.id, flow.requireArguments().getLong("my_library_item_id"));
        assertEquals("Harbour opens", flow.getState().getArticles().get(0).title());

        // Its contents list the issue's pages; picking page 2 makes it the issue's current page.
        flow.requireView().findViewById(R.id.toolbar_toc).performClick();
        PopupWindow contents = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView pages = (ListView) contents.getContentView();
        assertEquals(2, pages.getCount());
        pages.performItemClick(null, 1, 1);
        idle(2);
        assertEquals(2, AppContainer.getInstance().getStorageProvider().findItem(item.id).getCurrentPage());
        assertTrue(!contents.isShowing());

        // Its favourite button makes the publication a favourite, and the reader stores it.
        waitFor(() -> reader.catalogEntry != null);
        boolean before = reader.catalogEntry.favorite;
        flow.requireView().findViewById(R.id.tools_favorite).performClick();
        waitFor(() -> AppContainer.getInstance().getAccountProvider().findCatalogEntry(null, "hd01").favorite != before);
        idle(10);
        assertEquals(!before, AppContainer.getInstance().getAccountProvider().findCatalogEntry(null, "hd01").favorite);

        // Listen opens the first article shown, over the flow.
        flow.requireView().findViewById(R.id.iv_tools_listen).performClick();
        waitFor(() -> reader.router.getTopFragment() instanceof ArticleFragment);
        assertEquals("Harbour opens", ((ArticleFragment) reader.router.getTopFragment()).getInitialArticle().title());
    }

    @Test
    public void textViewToolsShowTheFontButtonWhichOpensTheFontSizes() throws Exception {
        org.robolectric.android.controller.ActivityController<com.evsanor.pressreader.android.oem.Main> main =
                Robolectric.buildActivity(com.evsanor.pressreader.android.oem.Main.class).setup();
        waitFor(() -> session.CurrentSession.current() != null && server.store.session(session.CurrentSession.current().token) != null);
        try {
            LibraryIssue item = DownloadedIssue.install();
            // The issue was ordered on the reader's service, so its text view shows the reading tools.
            item.serviceName = AppContainer.getInstance().getAppProvider().getCurrentService().getName();
            TextFlowFragment flow = openTextView(item);

            // Beside the more button the tools show the font button; it offers the text sizes.
            assertEquals(View.VISIBLE, flow.requireView().findViewById(R.id.tools_more).getVisibility());
            View font = flow.requireView().findViewById(R.id.iv_tools_font);
            assertEquals(View.VISIBLE, font.getVisibility());
            font.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(flow.getString(R.string.btn_font_size), title((AlertDialog) ShadowDialog.getLatestDialog()));
        } finally {
            // The container outlives the test: the service the start registered keeps this
            // stand-in's address, so it goes with the test (as in NewspaperViewTest).
            main.destroy();
            for (com.evsanor.pressreader.android.core.Service service : AppContainer.getInstance().getAppProvider().getAll()) {
                AppContainer.getInstance().getAppProvider().remove(service);
            }
        }
    }

    @Test
    public void scrollingOnShowsThePagePreviewWhichOpensThePage() throws Exception {
        LibraryIssue item = DownloadedIssue.install();
        TextFlowFragment flow = openTextView(item);
        NewspaperView reader = (NewspaperView) flow.requireActivity();

        // Scrolling forward to the article shows its printed page over the flow.
        View preview = flow.requireView().findViewById(R.id.page_preview);
        RecyclerView list = flow.requireView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getHeight() > 0);
        // The issue's one article fits the screen: a short list makes the flow scroll.
        list.getLayoutParams().height = 10;
        list.requestLayout();
        idle(2);
        assertEquals(View.GONE, preview.getVisibility());
        list.smoothScrollBy(0, 1000);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return preview.getVisibility() == View.VISIBLE;
        });

        // Tapping the preview closes the flow and shows the article on its page.
        preview.performClick();
        waitFor(() -> !reader.router.hasFragments());
        assertEquals(1, reader.renderView.getCurrentPage().number);
    }

    @Test
    public void languagePickedInTheTextViewTranslatesAndOffersAutoTranslation() throws Exception {
        Store.Article article = translatable();
        TextFlowFragment flow = pickGerman(article);
        String translated = server.store.translate(article.title, "de");
        waitFor(() -> !flow.getState().getArticles().isEmpty()
                && translated.equals(flow.getState().getArticles().get(0).title()));
        assertEquals(1, flow.getState().getArticles().get(0).page.number);

        // The prompt offers to translate English into German from now on; yes keeps the pair.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(flow.getString(R.string.auto_translate_prompt_title_general, "English", "German"), title(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2);
        assertEquals("de", AppContainer.getInstance().deepLinkRouter.articleFilter.getAutoTranslation("en"));
    }

    @Test
    public void autoTranslationPromptTellsWhenItsLimitIsReached() throws Exception {
        Store.Article article = translatable();
        // Three other languages are already translated automatically.
        TextFlowFragment flow = pickGerman(article, "fr", "es", "it");
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(flow.getString(R.string.auto_translate_prompt_title_limit_reached), title(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2);
        assertEquals(null, AppContainer.getInstance().deepLinkRouter.articleFilter.getAutoTranslation("en"));
    }

    private Store.Article translatable() {
        return server.store.articles.values().stream()
                .filter(a -> !server.store.translate(a.title, "de").equals(a.title)).findFirst().get();
    }

    /**
     * The issue of the article read as text, in English, with auto-translation on (the build's
     * AppConfiguration.Translation.autoTranslationSupported, off by default, sets these modes); the
     * reader picks German in the picker its translate button opens. The languages named are those
     * translated automatically already (the container, with its preferences, outlives a test of
     * this class, so what an earlier test kept goes first).
     */
    private TextFlowFragment pickGerman(Store.Article article, String... automatic) throws Exception {
        LibraryIssue item = DownloadedIssue.install(article.id);
        item.language = "en";
        articles.ArticleFilter filter = AppContainer.getInstance().deepLinkRouter.articleFilter;
        filter.enabledModes.replaceAll((mode, on) -> true);
        filter.settings.preferences.edit().remove("autoTranslate.pairs").commit();
        for (String source : automatic) {
            filter.setLanguagePair(new LanguageModel.ArticleItem(source, source), new LanguageModel.ArticleItem("en", "English"));
        }
        TextFlowFragment flow = openTextView(item);
        // The reader picks once the flow has shown what it loaded.
        waitFor(() -> !flow.getAdapter().enabled);
        flow.requireView().findViewById(R.id.tools_translate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView languages = picker.getListView();
        int german = 0;
        while (!"German".equals(languages.getAdapter().getItem(german))) german++;
        languages.performItemClick(null, german, german);
        assertTrue("the prompt follows the pick", ShadowDialog.getLatestDialog() != picker);
        return flow;
    }

    /** The issue of item in the page reader, with its text view opened on the issue's articles. */
    private static TextFlowFragment openTextView(LibraryIssue item) throws InterruptedException {
        Intent intent = AppContainer.getInstance().getActivityHelper().createArticleIntent(item);
        NewspaperView reader = Robolectric.buildActivity(NewspaperView.class, intent).setup().get();
        waitFor(() -> reader.renderView != null && reader.renderView.getCurrentPage() != null);
        reader.showTextView();
        TextFlowFragment[] flow = new TextFlowFragment[1];
        waitFor(() -> (flow[0] = textFlow(reader)) != null && flow[0].getView() != null
                && !flow[0].getState().getArticles().isEmpty());
        return flow[0];
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static TextFlowFragment textFlow(NewspaperView reader) {
        for (Fragment child : reader.router.getChildFragmentManager().getFragments()) {
            if (child instanceof TextFlowFragment) {
                return (TextFlowFragment) child;
            }
        }
        return null;
    }
}
