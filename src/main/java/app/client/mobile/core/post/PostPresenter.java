package app.client.mobile.core.post;

/** The post editor's presenter; the editor reaches its work through PostPresenterImpl. */
public interface PostPresenter {
}
