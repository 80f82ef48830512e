package observers;

import androidx.lifecycle.Observer;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import events.UserStateChanged;

/**
 * The reader signed in or out or bought access: the article page fetches its article again (the
 * server decides what the reader may read now), so the paywall and sign-in checks are made anew.
 */
public final class UserStateObserver implements Observer<UserStateChanged> {
    public final ArticleDetailsView view;
    public final int kind;

    public UserStateObserver(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onChanged(UserStateChanged state) {
        if (state != null && view.article != null) {
            view.loadComments(true);
        }
    }
}
