package app.core.common.base.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import app.di2.AppContainer;
import app.core.common.base.util.hotspot.HotSpotData;
import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;

/**
 * The greeting a hot spot shows when the device enters it: the sponsor's name and the service
 * that opens the content. It is made for one service; the navigation bar makes a new one when
 * the service changes, and releases it when the bar leaves the window.
 */
public class WelcomeDialog extends Dialog {
    public final Service service;
    private final TextView message;

    public WelcomeDialog(Activity activity, DialogInterface.OnDismissListener onClose, Service service) {
        super(activity);
        this.service = service;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        message = new TextView(activity);
        message.setGravity(Gravity.CENTER);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height) / 2;
        message.setPadding(padding, padding, padding, padding);
        setContentView(message);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(onClose);
    }

    /** Shows the current hot spot's greeting; animate slides it in, otherwise it is only placed again. */
    public void open(boolean animate) {
        HotSpotData data = AppContainer.instance.getHotSpotManager().currentData;
        String title = getContext().getString(R.string.hotspothub_title);
        String name = data.name != null ? data.name : "";
        String serviceName = service != null && !TextUtils.isEmpty(service.getDisplayName()) ? service.getDisplayName() : "";
        message.setText(TextUtils.isEmpty(serviceName) ? title + "\n" + name : title + "\n" + name + "\n" + serviceName);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(animate ? android.R.style.Animation_Dialog : 0);
        }
        if (!isShowing()) {
            show();
        }
    }

    /** Closes it for good: nothing is told of this close, and no window stays referenced. */
    public void release() {
        setOnDismissListener(null);
        if (isShowing()) {
            dismiss();
        }
    }
}
