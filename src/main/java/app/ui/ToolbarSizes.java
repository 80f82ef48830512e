package app.ui;

import app.di2.AppContainer;
import com.evsanor.arkansas.android.R;

/** Heights in pixels of the reader's bars, which the page scale keeps clear of on phones. */
public final class ToolbarSizes {

    public static int getToolbarHeight() {
        return AppContainer.getInstance().context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
    }

    // The bottom bar is a toolbar of the same height, there only while a screen shows one.
    public static int getBottomBarHeight() {
        return AppContainer.getInstance().getSubscriptionProvider().hasBottomBar ? getToolbarHeight() : 0;
    }
}
