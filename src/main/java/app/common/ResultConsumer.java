/*
 * Rx consumer whose mode picks its job. Mode 0 treats the target as an OrderHelper and the value
 * as an error for handleResponse. Any other mode treats the target as an ArticleDetailsView and
 * the value as an ArticleResult. It stores the article and refreshes the header, and the title and
 * action buttons only while the view is attached to a window.
 */
package app.common;

import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import io.reactivex.functions.Consumer;
import app.session3.ArticleResult;

public final class ResultConsumer implements Consumer {
    public final int mode;
    public final Object target;

    public ResultConsumer(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.mode;
        if (i == 0) {
            OrderHelper orderHelper = (OrderHelper) this.target;
            Throwable th = (Throwable) obj;
            orderHelper.getClass();
            // A ResponseException is passed on; any other Throwable reaches handleResponse with
            // both arguments null.
            if (th instanceof ResponseException) {
                orderHelper.handleResponse(null, (ResponseException) th);
            } else {
                orderHelper.handleResponse(null, null);
            }
        } else {
            ArticleDetailsView articleDetailsView = (ArticleDetailsView) this.target;
            ArticleResult articleResult = (ArticleResult) obj;
            ColorDrawable colorDrawable = ArticleDetailsView.placeholderDrawable;
            articleDetailsView.getClass();
            articleDetailsView.article = articleResult.article;
            articleDetailsView.updateHeader();
            if (articleDetailsView.isAttachedToWindow()) {
                articleDetailsView.updateTitle();
                articleDetailsView.updateActionButtons();
            }
        }
    }
}
