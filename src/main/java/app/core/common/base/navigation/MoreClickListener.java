package app.core.common.base.navigation;

import android.view.View;

import com.evsanor.pressreader.android.view.NavigationBarLayout;

/** The bar's More entry: opens the popup of the entries that did not fit. */
public class MoreClickListener implements View.OnClickListener {
    private final NavigationBarLayout layout;

    public MoreClickListener(NavigationBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        NavigationBarLayout.showMorePopup(layout);
    }
}
