package app.shared.android.core.navigation;

import com.evsanor.pressreader.android.core.RouterFragment;

/**
 * A screen that hosts the navigator's fragments.
 */
public interface NavigationActivity {
    RouterFragment getRouter();
}
