package app.books2;

import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/**
 * Error consumer. Mode 0 passes the error to the logger under the "MyLibraryController" tag; any
 * other mode hands it straight to Timber.
 */
public final class ErrorLogOrShowHandler implements io.reactivex.functions.Consumer {
    private final int mode;

    public ErrorLogOrShowHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public final void accept(Object data) {
        int mode = this.mode;
        Throwable err = (Throwable) data;
        switch (mode) {
            case 0: {
                timber.log.Timber.Tree logger = timber.log.Timber.asTree();
                timber.log.Timber.tag("MyLibraryController");
                logger.d(err);
                return;
            }
            default: {
                // Reading this static field makes sure ArticleDetailsView is initialized before
                // the error is handled.
                ColorDrawable colorDrawable = ArticleDetailsView.overlayDrawable;
                timber.log.Timber.e(err);
                return;
            }
        }
    }
}
