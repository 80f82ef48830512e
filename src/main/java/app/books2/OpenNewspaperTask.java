/*
 * Runnable with two actions chosen by mode, holding its three arguments as plain objects that are
 * cast per mode. Mode 0 opens a stored issue through OpenNewspaperHelper.openExisting; any other
 * mode releases a TextViewDialog and opens the purchase screen with an access token and SKU.
 */
package app.books2;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.di2.AppContainer;
import textview.TextViewDialog;
import app.issues.BaseActivity;
import navigation.ActivityHelper;

public final class OpenNewspaperTask implements Runnable {
    private final int mode;

    private final Object target;
    private final Object payload;
    private final Object extra;

    public OpenNewspaperTask(int mode, Object target, Object payload, Object extra) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Here target must be a BaseActivity, payload a NewspaperInfo and extra a Runnable
                // or null.
                OpenNewspaperHelper.openExisting((BaseActivity) target,
                        (NewspaperInfo) payload, (Runnable) extra);
                return;
            default: {
                // In this mode target must be a TextViewDialog.JsBridge and payload and extra
                // Strings; other types throw ClassCastException.
                TextViewDialog.JsBridge bridge = (TextViewDialog.JsBridge) target;
                String accessToken = (String) payload;
                String sku = (String) extra;
                TextViewDialog dialog = bridge.dialog;
                // The dialog is released before the purchase screen opens, and its context selects
                // the RouterFragment to open from.
                dialog.release();
                AppContainer.getInstance().getNavigationController()
                        .openPurchase(ActivityHelper.ActivityLauncher.getRouterFragment(dialog.getContext()), accessToken, null, sku, -1);
                return;
            }
        }
    }
}
