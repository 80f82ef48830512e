package app.articledetails;

import android.widget.FrameLayout;

import app.session3.ArticleResult;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

/**
 * RxJava consumer shared by two callbacks and selected by the mode given at construction. In mode
 * 0 the stored layout is cast to ArticleDetailsView and receives an ArticleResult. In any other
 * mode it is cast to BaseCommentsThreadView and receives a load error. The mode must match both
 * the layout's actual type and the emitted value, or a cast throws.
 */
public final class ViewActionConsumer implements io.reactivex.functions.Consumer {

    public final FrameLayout t;
    public final int mode;

    public ViewActionConsumer(FrameLayout t, int mode) {
        this.mode = mode;
        this.t = t;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0: {
                ArticleDetailsView articleDetailsView = (ArticleDetailsView) this.t;
                ArticleResult articleResult = (ArticleResult) obj;
                // The result is stored and the text style applied even when the view is not ready.
                // Binding and control updates happen only once isReady returns true.
                articleDetailsView.loadedResult = articleResult.result;
                articleDetailsView.applyTextStyle();
                if (articleDetailsView.isReady()) {
                    articleDetailsView.bindContent();
                    articleDetailsView.updateControls();
                    return;
                }
                return;
            }
            default: {
                // The error is logged before the comments load is marked as failed.
                BaseCommentsThreadView baseCommentsThreadView = (BaseCommentsThreadView) this.t;
                Throwable th = (Throwable) obj;
                timber.log.Timber.e(th);
                baseCommentsThreadView.onLoadFailed();
                return;
            }
        }
    }
}
