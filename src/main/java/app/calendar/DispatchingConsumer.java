package app.calendar;

import android.graphics.Bitmap;

import app.common.NullableHolder;
import app.thumbnail.PageLoader;
import io.reactivex.functions.Consumer;

/**
 * Result consumer shared by several callers, chosen by kind. Kind 2 is a radio page loader's
 * thumbnail: a found bitmap is published to the loader's bitmapSubject, an empty result is not.
 */
public final class DispatchingConsumer implements Consumer<Object> {
    public final int kind;
    public final Object target;

    public DispatchingConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        if (kind == 2) {
            PageLoader loader = (PageLoader) target;
            Object bitmap = ((NullableHolder<?>) value).value;
            if (bitmap != null) {
                loader.bitmapSubject.onNext((Bitmap) bitmap);
            }
        }
    }
}
