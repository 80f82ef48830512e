package clicks;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** The sign-in button shown over an article that needs an account. */
public final class SignInClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;
    public final int kind;

    public SignInClickListener(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (view.listener != null) {
            view.listener.onSignIn();
        }
    }
}
