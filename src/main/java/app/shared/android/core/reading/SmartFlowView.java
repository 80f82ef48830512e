/*
 * Declares what a screen hosting the reading flow calls on it. The calls set the flow up with a
 * mode, a container and settings, move it between modes, search, profiles and links, load
 * articles, go back or hide, pause it, and pass on activity results. Implementations decide how
 * each call reaches the flow page.
 */
package app.shared.android.core.reading;

import android.content.Intent;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;

import java.util.List;

import app.issue.Article;
import app.shared.android.core.domain.article.ArticleEntry;
import app.reader.client.main.web.server.ImageServer;
import app.shared.android.core.reading.html.ArticleController;
import io.reactivex.Completable;
import modes.ModeParams;
import viewer.pdf.PdfController;

/**
 * The reading flow as the screens hosting it drive it.
 */
public interface SmartFlowView {

    void setup(ArticleController.Mode mode, ViewGroup container, SmartFlowSettings settings);

    void setListener(ArticleHtmlWebViewRoot.SmartFlowListener listener);

    ArticleController.Mode getMode();

    Article getArticle();

    ImageServer getImageServer();

    void openMode(ArticleController.Mode mode, ModeParams params);

    void openSearch(ModeParams params);

    void openProfile(String profileId);

    void openProfile(String profileId, String bookmarkId);

    void openUrl(String url);

    /**
     * Returns a Completable instead of loading at once. ArticleController.loadArticles has the
     * same shape and builds its script only when its Completable is subscribed.
     */
    Completable loadArticles(List<ArticleEntry> list);

    void goBack();

    void hide(boolean finish, boolean fromDialog);

    void hideSmartFlow();

    void hideAllDialogs();

    void setPaused(boolean paused);

    void resumeWebTimers();

    void setPdfController(PdfController pdfController);

    void setTranslationEnabled(boolean enabled);

    void setMyLibraryClickFinish(boolean finish);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
