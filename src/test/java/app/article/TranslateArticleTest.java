package app.article;

import static testing.Ui.openFirstStory;
import static testing.Ui.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import language.LanguageModel;
import stubs.server.Store;
import testing.Ui;

/** Translating the open article: the language picked in the picker its translation badge opens. */
@RunWith(RobolectricTestRunner.class)
public class TranslateArticleTest extends Ui.StandInTest {

    @Test
    public void languagePickedOnScreenShowsTranslatedTextAndBadge() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        Main main = openFirstStory(server);
        View root = main.getWindow().getDecorView();
        waitFor(() -> shows(root, article.paragraphs.get(1)));

        // The badge opens the article menu and the translation picker; the reader picks German.
        ArticleFragment fragment = articleFragment(main.getSupportFragmentManager());
        ArticleDetailsView page = fragment.getArticleDetailsView();
        // The badge's inner container is the view that carries the click listener, not the badge
        // itself.
        page.translationBadge.findViewById(R.id.badge_container).performClick();
        waitFor(() -> picker() != null);
        ListView languages = picker().getListView();
        int german = 0;
        while (!"German".equals(languages.getAdapter().getItem(german))) german++;
        languages.performItemClick(null, german, german);

        String translated = server.store.translate(article.paragraphs.get(1), "de");
        waitFor(() -> shows(root, translated));
        assertTrue("translated text shown", shows(root, translated));
        // The fragment records the picked language by its ISO code.
        assertEquals("de", fragment.getTranslatedLanguageIso());
        assertEquals(main.getString(R.string.translation_badge_translated), ((TextView) page.translationBadge.findViewById(R.id.text_view)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.translation_disclaimer).getVisibility());

        // The translated badge, tapped, shows the original again.
        page.translationBadge.findViewById(R.id.badge_container).performClick();
        // The original paragraph showing again confirms the second tap reverted the translation.
        waitFor(() -> shows(root, article.paragraphs.get(1)));
        assertFalse("original shown", shows(root, translated));
    }

    @Test
    public void languageTheServiceCannotTranslateKeepsOriginal() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        Main main = openFirstStory(server);
        View root = main.getWindow().getDecorView();
        waitFor(() -> shows(root, article.paragraphs.get(1)));

        ArticleFragment fragment = articleFragment(main.getSupportFragmentManager());
        // Calling applyTranslation skips the picker and asks for the code xx, which the service
        // does not translate.
        fragment.applyTranslation(new LanguageModel.ArticleItem("xx", "Unknown"));
        // The refused request clears the asked language again.
        waitFor(() -> fragment.getTranslatedLanguageIso().isEmpty());

        assertEquals("", fragment.getTranslatedLanguageIso());
        assertTrue("original text stays", shows(root, article.paragraphs.get(1)));
        // isShown is false when the disclaimer or any of its parents is not visible.
        assertFalse("no translation notice", fragment.getArticleDetailsView().findViewById(R.id.translation_disclaimer).isShown());
    }

    /** The shown dialog with a list: the translation picker. */
    private static AlertDialog picker() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts as the picker only while it is a showing AlertDialog that has a
        // list; otherwise the result is null, which waitFor polls on.
        return dialog instanceof AlertDialog && dialog.isShowing() && ((AlertDialog) dialog).getListView() != null ? (AlertDialog) dialog : null;
    }

    /**
     * Searches the fragments depth-first, descending into each one's child fragments, and returns
     * the first ArticleFragment, or null.
     */
    static ArticleFragment articleFragment(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ArticleFragment) {
                return (ArticleFragment) fragment;
            }
            ArticleFragment nested = articleFragment(fragment.getChildFragmentManager());
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }
}
