package listeners;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/** Fetching the whole article failed: the page leaves its progress state (its buttons offer a retry). */
public final class ArticleLoadErrorConsumer implements Consumer<Throwable> {
    public final ArticleDetailsView view;
    public final int kind;

    public ArticleLoadErrorConsumer(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        Timber.e(error);
        view.loadingStarted = false;
        view.updateActionButtons();
    }
}
