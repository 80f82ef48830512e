package app.shared.core.base.platform.thumbnails;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the My library cells' bind tasks on the main thread, after the list's layout pass that
 * asked for them (a cell is bound while the list lays it out).
 */
public final class ThumbnailLoader {

    private static final ThumbnailLoader INSTANCE = new ThumbnailLoader();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ThumbnailLoader() {
    }

    public static ThumbnailLoader getInstance() {
        return INSTANCE;
    }

    public void submit(ThumbnailTask task) {
        handler.post(task);
    }
}
