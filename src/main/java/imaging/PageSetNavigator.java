package imaging;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * Releases the images the feed cards load, so a recycled card neither shows nor keeps a stale
 * image. Each call accepts a null view or target and a context whose activity is gone.
 */
public final class PageSetNavigator {

    private PageSetNavigator() {
    }

    public static void clear(Context context, View view) {
        if (view != null && usable(context)) {
            Glide.with(context).clear(view);
        }
    }

    public static void clearImage(Context context, ImageView view) {
        clear(context, view);
    }

    public static void clearTarget(Context context, Target<?> target) {
        if (target != null && usable(context)) {
            Glide.with(context).clear(target);
        }
    }

    // Glide refuses a destroyed activity; its requests were dropped with it anyway.
    private static boolean usable(Context context) {
        if (context == null) {
            return false;
        }
        android.app.Activity activity = navigation.ActivityHelper.findActivity(context);
        return activity == null || !activity.isDestroyed();
    }
}
