package app.article;

import static app.article.ReadArticleTest.openFirstStory;
import static app.article.ReadArticleTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import language.LanguageModel;
import stubs.server.AppServer;
import stubs.server.StandIn;
import stubs.server.LoopbackNetworkClient;
import stubs.server.Store;

/** Translating the open article into the language the translation picker hands its host. */
@RunWith(RobolectricTestRunner.class)
public class TranslateArticleTest {

    private AppServer server;

    @Before
    public void pointAppAtStandIn() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stop() {
        StandIn.stop(server);
    }

    @Test
    public void pickedLanguageShowsTranslatedTextUnderNotice() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        Main main = openFirstStory(server);
        View root = main.getWindow().getDecorView();
        waitFor(() -> shows(root, article.paragraphs.get(1)));

        ArticleFragment fragment = articleFragment(main.getSupportFragmentManager());
        fragment.applyTranslation(new LanguageModel.ArticleItem("de", "Deutsch"));

        String translated = server.store.translate(article.paragraphs.get(1), "de");
        waitFor(() -> shows(root, translated));
        assertTrue("translated text shown", shows(root, translated));
        assertEquals(View.VISIBLE, fragment.getArticleDetailsView().findViewById(R.id.translation_disclaimer).getVisibility());
    }

    @Test
    public void languageTheServiceCannotTranslateKeepsOriginal() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        Main main = openFirstStory(server);
        View root = main.getWindow().getDecorView();
        waitFor(() -> shows(root, article.paragraphs.get(1)));

        ArticleFragment fragment = articleFragment(main.getSupportFragmentManager());
        fragment.applyTranslation(new LanguageModel.ArticleItem("xx", "Unknown"));
        // The refused request clears the asked language again.
        waitFor(() -> fragment.getTranslatedLanguageIso().isEmpty());

        assertEquals("", fragment.getTranslatedLanguageIso());
        assertTrue("original text stays", shows(root, article.paragraphs.get(1)));
        assertFalse("no translation notice", fragment.getArticleDetailsView().findViewById(R.id.translation_disclaimer).isShown());
    }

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
