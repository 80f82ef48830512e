package app.dialog.dismiss;

import navigation.ActivityHelper;

/**
 * The owner of a dialog whose OK leaves for the app's home (VideoUrlOkListener's other kind): the
 * navigator it leaves with.
 */
public interface DismissListener {
    ActivityHelper getNavigationController();
}
