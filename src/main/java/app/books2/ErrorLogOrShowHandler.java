package app.books2;

import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/**
 * Error consumer. Mode 0 passes the error to the logger under the "MyLibraryController" tag; any
 * other mode hands it straight to h20.a_2.a.
 */
public final class ErrorLogOrShowHandler implements vv.e_2 {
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
                h20.a_2.a_3 logger = h20.a_2.a;
                logger.n("MyLibraryController");
                logger.d(err);
                return;
            }
            default: {
                // Reading this static field makes sure ArticleDetailsView is initialized before
                // the error is handled.
                ColorDrawable colorDrawable = ArticleDetailsView.placeholderDrawable;
                h20.a_2.a(err);
                return;
            }
        }
    }
}
