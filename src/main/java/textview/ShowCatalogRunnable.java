/*
 * Handles the page's showCatalog command on the handler: it releases the text view dialog first,
 * which disposes its subscriptions and blanks its page, then opens the catalog in a router
 * fragment built from that dialog's context.
 */
package textview;

import com.evsanor.pressreader.android.core.RouterFragment;

import app.di2.AppContainer;
import navigation.ActivityHelper;

public final class ShowCatalogRunnable implements Runnable
{
    public final TextViewDialog.JsBridge textViewDialog;

    public ShowCatalogRunnable(TextViewDialog.JsBridge jsBridge) {
        this.textViewDialog = jsBridge;
    }

    @Override
    public final void run() {
        this.textViewDialog.dialog.release();
        RouterFragment fragment = ActivityHelper.ActivityLauncher.createFragment(this.textViewDialog.dialog.getContext());
        AppContainer.getInstance().getNavigationController().openCatalog(fragment);
    }
}
