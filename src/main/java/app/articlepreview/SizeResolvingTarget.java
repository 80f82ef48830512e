package app.articlepreview;

import android.graphics.drawable.Drawable;

import targets.ImageTarget;

import transitions.ImageTransition;

/**
 * Receives the small measuring image. Only its width-to-height ratio matters to updateLayout.
 */
public final class SizeResolvingTarget extends ImageTarget {

    public final PublicationViewHolder holder;

    public SizeResolvingTarget(PublicationViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onResourceReady(Object resource, ImageTransition transition) {
        Drawable bitmapDrawable;
        bitmapDrawable = (Drawable) resource;
        // Bounds already measured are kept, so a later result never resizes a laid-out card.
        if (this.holder.coverBounds.width() == 0 || this.holder.coverBounds.height() == 0) {
            this.holder.coverBounds.right = bitmapDrawable.getIntrinsicWidth();
            this.holder.coverBounds.bottom = bitmapDrawable.getIntrinsicHeight();
            this.holder.updateLayout();
        }
    }

}
