package app.core.common.base.navigation;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.evsanor.pressreader.android.view.NavigationBarLayout;

/**
 * The More popup's window. It covers the whole screen, as its content is placed against the bar
 * by RelativeLayout rules; once closed, the bar forgets it.
 */
public class PopupDialog extends Dialog {
    private final NavigationBarLayout layout;

    public PopupDialog(NavigationBarLayout layout, Context context, int theme) {
        super(context, theme);
        this.layout = layout;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (layout.popupDialog == this) {
            layout.popupDialog = null;
        }
    }
}
