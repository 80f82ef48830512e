/*
 * A newspaper thumbnail source tied to a GiftHolder; GiftHolder.bind creates one to load the
 * gift's cover into its thumbnail view.
 */
package app.articlepreview;

import android.view.View;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.thumbnails.NewspaperThumbnailSource;

public final class CoverThumbnailSource extends NewspaperThumbnailSource {

    public final GiftHolder holder;

    public CoverThumbnailSource(GiftHolder holder, NewspaperInfo newspaper) {
        super(newspaper);
        this.holder = holder;
    }

    @Override
    public com.bumptech.glide.RequestBuilder getImageRequest(View view) {
        // Ignores the view it is passed and builds the request against the holder's item view.
        return buildRequest(80, holder.itemView);
    }
}
