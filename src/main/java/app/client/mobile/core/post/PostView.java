package app.client.mobile.core.post;

import app.client.mobile.core.post.model.PostData;

/** The post editor as its presenter drives it. */
public interface PostView {

    void showPost(PostData post);

    void showProgress();

    void hideProgress();

    void showError(String message);

    void close();
}
