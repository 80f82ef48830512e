package app.core.common.base.navigation;

import com.evsanor.pressreader.android.view.NavigationBarLayout;

/**
 * After the bar's size changed, the open More popup is built again, so that it sits against the
 * More entry where the new layout put it and lists what overflows now.
 */
public class PopupReposition implements Runnable {
    private final NavigationBarLayout layout;

    public PopupReposition(NavigationBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.popupDialog != null && layout.popupDialog.isShowing()) {
            NavigationBarLayout.showMorePopup(layout);
        }
    }
}
