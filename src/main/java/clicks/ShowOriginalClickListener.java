package clicks;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** "Show original" under a translated article: the kept original comes back. */
public final class ShowOriginalClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;
    public final int kind;

    public ShowOriginalClickListener(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        view.restoreArticle();
        // The shown state is no longer a translation; the listener is told so, as loadTranslation does.
        if (view.listener != null) {
            view.listener.onBookmarkToggled(new app.common.Resource.Empty<>(), view.article);
        }
    }
}
