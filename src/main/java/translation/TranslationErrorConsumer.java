package translation;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.common.Resource;
import io.reactivex.functions.Consumer;
import language.LanguageModel;
import timber.log.Timber;

/** The translation could not be fetched: the page stays with the original text and clears its badge. */
public final class TranslationErrorConsumer implements Consumer<Throwable> {
    public final ArticleDetailsView view;
    public final LanguageModel.ArticleItem language;
    public final int kind;

    public TranslationErrorConsumer(ArticleDetailsView view, LanguageModel.ArticleItem language, int kind) {
        this.view = view;
        this.language = language;
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        Timber.e(error);
        view.translationRequest = null;
        view.setTranslationBadge(new Resource.Empty<>());
    }
}
