package app.articledetails;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/**
 * Glide target that shows a loaded title bitmap as the left drawable of a title view and then
 * clears the title text.
 */
public final class TextBitmapSetter extends com.bumptech.glide.request.target.SimpleTarget {

    public final ArticleDetailsView view;

    public TextBitmapSetter(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    @Override
    public final void onResourceReady(Object obj, com.bumptech.glide.request.transition.Transition transition) {
        Bitmap bitmap = (Bitmap) obj;
        ArticleDetailsView articleDetailsView = this.view;
        // The separate title image view is used when it exists; otherwise the title text view
        // itself gets the drawable. Resources always come from the title text view.
        if (articleDetailsView.articleTitleImageView != null) {
            view.articleTitleImageView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(view.articleTitleView.getResources(), bitmap), null, null, null);
        } else {
            articleDetailsView.articleTitleView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(articleDetailsView.articleTitleView.getResources(), bitmap), null, null, null);
        }
        // Text is cleared on the title text view in both cases, so even with a separate image view
        // the title text disappears.
        articleDetailsView.articleTitleView.setText("");
    }
}
