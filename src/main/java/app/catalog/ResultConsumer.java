package app.catalog;

import logging.Logger2;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import java.util.List;

/**
 * kind 0 applies a List of updates to a CatalogManager. Any other kind logs a Throwable and shows
 * an error on a CommentsThreadView.
 */
public final class ResultConsumer implements io.reactivex.functions.Consumer {
    public final int kind;
    public final Object target;

    public ResultConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
	public final void accept(Object p0) {
        switch (kind) {
            case 0:
                ((CatalogManager) target).applyUpdates((List) p0);
                break;
            case 4:
                // The catalogue load finished: the new rows are stored, so the cached emptiness
                // is recomputed and the next check counts from now.
                ((CatalogManager) target).onLoaded((List) p0);
                break;
            default:
                // Here target must be a CommentsThreadView, or the cast throws.
                BaseCommentsThreadView view = (CommentsThreadView) target;
                Logger2.log((Throwable) p0);
                view.showError();
                break;
        }
    }
}
