/*
 * Static helper that makes a window's decor view fit inside the system windows.
 */
package app.accounts.authorization;

import android.view.Window;

public final class WindowInsets {

    public static void fitDecorToSystemWindows (Window window) {
        window.setDecorFitsSystemWindows(true);
    }

} // WindowInsets
