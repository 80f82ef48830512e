package observers;

import androidx.lifecycle.Observer;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import events.UserStateChanged;

/**
 * The reader signed in or out or bought access: the article page shows its article again, so the
 * paywall and sign-in checks are made anew.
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
            view.refresh(view.article, view.displayMode, view.service, view.issue, view.language, view.options);
        }
    }
}
