/*
 * Forwards every click, from whichever view it is set on, to the one article view given at
 * construction, which is asked to close.
 */
package navigation;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** The article toolbar's navigation (back) button closes the article. */
public final class NavigationClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;
    public final int kind;

    public NavigationClickListener(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        view.onCloseRequested();
    }
}
