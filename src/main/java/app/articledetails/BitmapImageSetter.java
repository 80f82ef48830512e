/*
 * Glide target that takes a loaded source bitmap and shows it under the source title view as a
 * drawable, then clears that view's text so the image takes the text's place. The drawable is
 * built with resources from the article title view.
 */
package app.articledetails;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class BitmapImageSetter extends com.bumptech.glide.request.target.SimpleTarget {

    public final ArticleDetailsView view;

    public BitmapImageSetter(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    @Override
    public final void onResourceReady(Object obj, com.bumptech.glide.request.transition.Transition transition) {
        Bitmap bitmap = (Bitmap) obj;
        ArticleDetailsView articleDetailsView = this.view;
        Resources resources = articleDetailsView.articleTitleView.getResources();
        TextView textView = articleDetailsView.sourceTitleView;
        // Only the bottom drawable slot is filled; the left, top and right slots are set to null.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, new BitmapDrawable(resources, bitmap));
        articleDetailsView.sourceTitleView.setText(null);
        // Runs after the text is cleared and removes the source title margin through the view's
        // static helper.
        ArticleDetailsView.clearSourceTitleMargin(articleDetailsView);
    }
}
