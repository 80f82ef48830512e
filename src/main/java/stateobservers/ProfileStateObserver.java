package stateobservers;

import androidx.lifecycle.Observer;

import app.common.Resource;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/**
 * The author's profile, subscriptions, bundles and subscription status arrived (or failed): the
 * article page keeps them as its content state and decides its sign-in, paywall and retry
 * buttons again. kind is the call site's tag.
 */
public final class ProfileStateObserver implements Observer<Resource> {
    public final ArticleDetailsView view;
    public final int kind;

    public ProfileStateObserver(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Resource state) {
        if (state != null) {
            view.contentState = state;
            view.updateActionButtons();
        }
    }
}
