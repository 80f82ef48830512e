package callbacks;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import java.util.ArrayList;

import app.issue.Article;
import io.reactivex.functions.Consumer;
import language.LanguageModel;

/**
 * The translated article arrived: the page shows its text in place of the original's (which it
 * keeps as currentArticle, to go back to) under the translation notice, its badge marked translated.
 */
public final class TranslationLoadedConsumer implements Consumer<Article> {
    public final ArticleDetailsView view;
    public final LanguageModel.ArticleItem language;
    public final int kind;

    public TranslationLoadedConsumer(ArticleDetailsView view, LanguageModel.ArticleItem language, int kind) {
        this.view = view;
        this.language = language;
        this.kind = kind;
    }

    @Override
    public void accept(Article translated) {
        view.article = translated;
        view.images = new ArrayList<>(translated.images);
        view.flowImages = null;
        view.updateHeader();
        view.buildContent();
        view.translationDisclaimer.setVisibility(View.VISIBLE);
        view.setTranslationBadge(new app.common.Resource.ResourceSuccess<>(true, false));
    }
}
