/*
 * Once Glide delivers the logo bitmap, the source title shows it as a compound drawable and its
 * text is emptied; then ArticleDetailsView.clearSourceTitleMargin runs on the view. A cleared load
 * changes nothing in the row.
 */
package articleview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** The publication's online logo, once loaded, takes the place of its name in the source row. */
public final class SourceLogoTarget extends CustomTarget<Bitmap> {
    public final ArticleDetailsView view;

    public SourceLogoTarget(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // The bitmap is wrapped with the view's resources so it scales to the screen density, and
        // is placed in the bottom slot under the emptied text.
        view.sourceTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                new BitmapDrawable(view.getResources(), resource));
        view.sourceTitleView.setText(null);
        ArticleDetailsView.clearSourceTitleMargin(view);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
