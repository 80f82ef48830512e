package app.pageslider;

import com.bumptech.glide.Glide;

import app.articlepreview.GiftHolder;
import images.ImageServerConfig;
import io.reactivex.functions.Consumer;

/**
 * Loads a gift card's background cover once the image server's address is known (kind 1). A
 * cover given as a path is served by that server; a full address is loaded as it is.
 */
public final class ImageConfigConsumer implements Consumer<ImageServerConfig> {
    public final int kind;
    public final Object target;

    public ImageConfigConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(ImageServerConfig config) {
        GiftHolder holder = (GiftHolder) target;
        if (holder.gift == null) {
            return;
        }
        String cover = holder.gift.coverUrl;
        String url = cover.startsWith("http") ? cover : config.baseUrl + cover;
        // Remembered so rebinding the same gift does not load the cover again.
        holder.imageUrl = cover;
        Glide.with(holder.backgroundImage).load(url).into(holder.backgroundImage);
    }
}
