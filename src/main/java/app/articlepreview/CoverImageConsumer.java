/*
 * Receives the thumbnail base URL that ImageSources returns for a PublicationViewHolder and starts
 * the Glide loads for its cover. An empty URL does nothing. When the card's cover size is unknown,
 * it first starts a 1 dp-wide probe into a SizeResolvingTarget, which fills coverBounds. It also
 * builds an 80 dp-wide preview request that is attached as the Glide thumbnail. The full cover,
 * sized by the options that loadCover passes in, is always loaded into a new AnimatedCoverTarget.
 * Both targets are stored on the holder so that the next loadCover or recycle can clear them.
 */
package app.articlepreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import executors.TaskExecutors;

import io.reactivex.functions.Consumer;

import imaging.PageSetNavigator;

import zj.UrlBuilder;

import yj.DateUtils2;

import thumbnails.ImageOptions;

public final class CoverImageConsumer implements Consumer {

    public final PublicationViewHolder holder;

    public final Context context;

    public final ImageOptions options;

    public final boolean animate;

    public CoverImageConsumer(PublicationViewHolder holder, Context context, ImageOptions options, boolean animate) {
        this.holder = holder;
        this.context = context;
        this.options = options;
        this.animate = animate;
    }

    @Override
    public final void accept(Object thumbnail) {
        String str = (String) thumbnail;
        PublicationViewHolder holder = this.holder;
        if (!TextUtils.isEmpty(str)) {
            // Drops any size probe left from an earlier call before a new one may start; nulling
            // the field keeps recycle from clearing it a second time.
            PageSetNavigator.clearTarget(this.context, holder.sizeTarget);
            holder.sizeTarget = null;
            int width = holder.coverBounds.width();
            TaskExecutors.MainThreadExecutor executor = TaskExecutors.MAIN_THREAD;
            UrlBuilder thumbnailUrl;
            if (width == 0) {
                // The cover size is not known yet: load a tiny image first to measure it.
                ImageOptions thumbnailOptions = (ImageOptions) this.options.clone();
                // A 1 dp width is enough because SizeResolvingTarget only needs the drawable's
                // width and height ratio for updateLayout.
                thumbnailOptions.width = DateUtils2.toPixels(1);
                RequestBuilder<Drawable> request = Glide.with(this.context).load(UrlBuilder.create(str, thumbnailOptions.build()));
                SizeResolvingTarget sizeTarget = new SizeResolvingTarget(holder);
                request.into(sizeTarget);
                holder.sizeTarget = sizeTarget;
                // The same cloned options, now at 80 dp, give the low-resolution preview URL
                // attached to the full request below.
                thumbnailOptions.width = DateUtils2.toPixels(80);
                thumbnailUrl = UrlBuilder.create(str, thumbnailOptions.build());
            } else {
                // With the size already known there is no preview, and the thumbnail request is
                // given this null URL.
                thumbnailUrl = null;
            }
            RequestBuilder<Drawable> coverRequest = Glide.with(this.context).load(UrlBuilder.create(str, this.options.build()))
                    .thumbnail(Glide.with(this.context).load(thumbnailUrl));
            AnimatedCoverTarget coverTarget = new AnimatedCoverTarget(holder, this.animate);
            coverRequest.into(coverTarget);
            // Kept on the holder so that loadCover and recycle can clear this request later.
            holder.coverTarget = coverTarget;
        }
    }

}
