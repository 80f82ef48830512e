/*
 * Observes text-style change events and has the bound article view restyle its text for each
 * non-null event.
 */
package observers;

import androidx.lifecycle.Observer;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import articleui.ArticleTextStyles;

/** The reader changed the text size: the article page restyles its text. */
public final class TextStyleObserver implements Observer<ArticleTextStyles.Changed> {
    public final ArticleDetailsView view;
    public final int kind;

    public TextStyleObserver(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onChanged(ArticleTextStyles.Changed changed) {
        // A null emission is ignored, so the view restyles only when an actual change event
        // arrives.
        if (changed != null) {
            view.applyTextStyle();
        }
    }
}
