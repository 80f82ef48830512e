package app.core.common.base.catalog.thumbnail;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.thumbnail.NewspaperItemView;

import java.util.concurrent.TimeUnit;

import app.catalog.ImageSizeInfo;
import timber.log.Timber;

/**
 * Loads one cell's cover through the image server (its address waits for the client
 * configuration) at the cell's height, and hands it to the cell if the cell still shows the same
 * item (a recycled cell has moved on).
 */
public class ThumbnailLoadTask implements Runnable {

    private final NewspaperItemView view;
    private final PublicationThumbnailItem item;

    public ThumbnailLoadTask(NewspaperItemView view, PublicationThumbnailItem item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void run() {
        String key = item.getImageKey();
        if (TextUtils.isEmpty(key) || view.item != item) {
            return;
        }
        try {
            String url = ImageSizeInfo.ThumbnailFactory.create(Math.max(1, view.itemHeight), key)
                    .timeout(30, TimeUnit.SECONDS).blockingGet();
            Bitmap bitmap = Glide.with(view.getContext()).asBitmap().load(url).submit()
                    .get(30, TimeUnit.SECONDS);
            view.post(() -> {
                if (view.item == item) {
                    view.setBitmap(bitmap, true, true, item);
                }
            });
        } catch (Exception e) {
            // The cell keeps its placeholder.
            Timber.w(e, "Cover %s not loaded", key);
        }
    }
}
