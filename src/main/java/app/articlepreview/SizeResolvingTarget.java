/*
 * Glide target for the small size probe that CoverImageConsumer starts. When its drawable arrives
 * and the holder's cover size is still unknown, it stores the drawable's intrinsic width and
 * height in coverBounds and calls updateLayout. It does not display the drawable.
 */
package app.articlepreview;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

public final class SizeResolvingTarget extends SimpleTarget {

    public final PublicationViewHolder holder;

    public SizeResolvingTarget(PublicationViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        Drawable bitmapDrawable;
        bitmapDrawable = (Drawable) resource;
        // If the full cover already set the size, the probe result is ignored and the bounds are
        // not overwritten.
        if (this.holder.coverBounds.width() == 0 || this.holder.coverBounds.height() == 0) {
            this.holder.coverBounds.right = bitmapDrawable.getIntrinsicWidth();
            this.holder.coverBounds.bottom = bitmapDrawable.getIntrinsicHeight();
            this.holder.updateLayout();
        }
    }

}
