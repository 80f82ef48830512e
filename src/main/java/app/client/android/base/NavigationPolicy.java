package app.client.android.base;

import app.core.common.base.DownloadedActivity;

/**
 * A window the navigation bar can take back to its first page (its entry tapped again), and take
 * out of edit mode before leaving it.
 */
public interface NavigationPolicy extends DownloadedActivity {

    void resetToRoot();
}
