/*
 * Glide target that receives the full-size cover drawable for a PublicationViewHolder. If the
 * holder does not know the cover size yet, it records the drawable's intrinsic size and lays the
 * card out again. It then shows the drawable, either through the switcher's animated swap or
 * directly.
 */
package app.articlepreview;

import android.graphics.drawable.Drawable;

import app.issues.ReaderRefreshTask;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

public final class AnimatedCoverTarget extends SimpleTarget {

    public final PublicationViewHolder holder;

    public final boolean animate;

    public AnimatedCoverTarget(PublicationViewHolder holder, boolean animate) {
        super();
        this.holder = holder;
        this.animate = animate;
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        Drawable bitmapDrawable;
        bitmapDrawable = (Drawable) resource;
        // coverBounds starts at 0,0, so setting right and bottom makes its width and height equal
        // the drawable's size. For example, a 600x800 cover makes updateLayout keep a 3:4 ratio.
        if (this.holder.coverBounds.width() == 0 || this.holder.coverBounds.height() == 0) {
            this.holder.coverBounds.right = bitmapDrawable.getIntrinsicWidth();
            this.holder.coverBounds.bottom = bitmapDrawable.getIntrinsicHeight();
            this.holder.updateLayout();
        }
        if (this.animate) {
            this.holder.coverSwitcher.setDrawableAnimated(bitmapDrawable);
        } else {
            this.holder.coverSwitcher.setDrawable(bitmapDrawable);
            // post puts the ReaderRefreshTask on the switcher's message queue, so it runs after
            // the drawable has been set.
            this.holder.coverSwitcher.post(new ReaderRefreshTask(2, this.holder.coverSwitcher));
        }
    }

}
