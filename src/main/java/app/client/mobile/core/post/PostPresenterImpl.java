package app.client.mobile.core.post;

import java.io.InputStream;
import java.util.List;

import app.client.mobile.core.arch.presenter.BasePresenter;
import app.client.mobile.core.post.model.PostData;
import app.client.mobile.core.post.model.content.PostBlock;
import app.client.mobile.core.post.model.content.PostContent;
import app.client.mobile.core.post.model.content.PostTitle;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import session.CurrentSession;

/** Loads, keeps and publishes the post the editor shows. */
public class PostPresenterImpl extends BasePresenter<PostView> implements PostPresenter {

    /** How far an upload is: bytes sent of the picture's size. */
    public interface ProgressListener {
        void onProgress(int progress, int max);
    }

    public final PostRepository repository = new PostRepository();
    public PostData post = new PostData();
    // Once published, the editor's last views are no draft any more.
    private boolean published;

    public PostPresenterImpl(PostView view) {
        super(view);
    }

    public void onPostLoaded(PostData result) {
        view.hideProgress();
        post = result;
        view.showPost(result);
    }

    /** A published post to edit; publishing it again replaces it. */
    public void loadArticle(String articleId) {
        view.showProgress();
        disposables.add(repository.loadArticle(CurrentSession.getService(), articleId)
                .map(PostResultMapper.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The post keeps its article, so publishing edits it.
                    result.setArticleId(articleId);
                    onPostLoaded(result);
                }, this::onError));
    }

    public void updatePost(PostTitle title, List<PostBlock> blocks) {
        if (!published) {
            post.setContent(new PostContent(title, blocks));
        }
    }

    public Single<PostBlock> uploadImage(InputStream in, ProgressListener listener) {
        return repository.uploadImage(CurrentSession.getService(), in, listener);
    }

    public void onPublished() {
        published = true;
        post = new PostData();
        view.hideProgress();
        view.close();
    }

    public void onError(Throwable error) {
        view.hideProgress();
        view.showError(error.getMessage());
    }
}
