/*
 * Kotlin Function0 that opens the reader for a stored issue, adding the article id and page number
 * from NewspaperInfo, then runs the optional completion.
 */
package app.books2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.di2.AppContainer;
import app.issue.parse.MyLibraryItem;

public final class StartArticleCallable implements kotlin.jvm.functions.Function0 {
    private final MyLibraryItem document;
    private final NewspaperInfo info;
    private final Activity activity;
    private final Runnable onComplete;

    public StartArticleCallable(MyLibraryItem document, NewspaperInfo info, Activity activity, Runnable onComplete) {
        this.document = document;
        this.info = info;
        this.activity = activity;
        this.onComplete = onComplete;
    }

    @Override
    public final Object invoke() {
        Intent intent = AppContainer.getInstance().getNavigationController().createReaderIntent(document);
        NewspaperInfo newspaperInfo = info;
        // article_id is added only when non-empty, so an empty id counts as none.
        if (!TextUtils.isEmpty(newspaperInfo.articleId)) {
            intent.putExtra("article_id", newspaperInfo.articleId);
        }
        int page = newspaperInfo.pageNumber;
        // Only positive page numbers are sent; zero or below leaves the extra out.
        if (page > 0) {
            intent.putExtra("page_number", page);
        }
        activity.startActivity(intent);
        // onComplete runs right after startActivity returns, before the reader has necessarily
        // appeared.
        Runnable runnable = onComplete;
        if (runnable != null) {
            runnable.run();
        }
        // Function0 needs a return value; null is returned since callers get nothing back.
        return null;
    }
}
