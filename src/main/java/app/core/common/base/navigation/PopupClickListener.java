package app.core.common.base.navigation;

import android.view.View;

import com.evsanor.pressreader.android.view.NavigationBarLayout;

/** A tap on the More popup's backdrop (outside its list) closes it. */
public class PopupClickListener implements View.OnClickListener {
    private final NavigationBarLayout layout;

    public PopupClickListener(NavigationBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.closeMoreDialog();
    }
}
