package display;

import android.graphics.Point;
import android.util.Pair;

import app.di2.AppContainer;
import utils.AccountUtils;

/** The screen's size for requests that send it to the server. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Width and height in pixels, bars included. */
    public static Pair<Integer, Integer> getScreenSize() {
        Point size = AccountUtils.getScreenSize(AppContainer.getInstance().getContext());
        return new Pair<>(size.x, size.y);
    }
}
