package oq;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;

import app.issue.Article;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import model.CommentsThread;

/** Loads an article's comment thread from the service's Opinions endpoint. */
public final class CommentsRepository {

    /** Runs on the io scheduler; callers pick the thread they observe on. */
    public Single<CommentsThread> fetchComments(Service service, Article article) {
        ApiRequest request = new ApiRequest(service, "Opinions/");
        request.uriBuilder.appendQueryParameter("articleId", article.id);
        // Comments change often, so a cached answer is not used.
        request.setUseCache(false);
        return request.get().map(CommentsThread::fromJson).subscribeOn(Schedulers.io());
    }
}
