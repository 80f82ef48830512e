package navigation;

import android.view.View;

import app.common.AlertDialogFactory;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/**
 * The info icon of a translated article's disclaimer: the translation disclaimer text is shown
 * in a dialog with an empty title, as the feed's disclaimer does.
 */
public final class TranslationInfoClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;
    public final int kind;

    public TranslationInfoClickListener(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        AlertDialogFactory.create(view.getContext(), "",
                view.getContext().getString(R.string.translation_disclaimer)).show();
    }
}
