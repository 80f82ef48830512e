package app.api;

import com.evsanor.pressreader.android.core.Service;

import java.util.Collections;

import io.reactivex.Completable;
import io.reactivex.internal.operators.completable.CompletableFromSingle;

/** Article calls of the reading popup. */
public final class ArticleApi {

    /**
     * Fetches the article with its text from the service (articles/GetItems), as the popup's
     * download choice asks; completes once the server has answered.
     */
    public static Completable process(Service service, String articleId) {
        return new CompletableFromSingle<>(ArticleRequests.articleRequest(service, Collections.singleton(articleId), "text", null));
    }
}
