package app.common;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Kind 0: from the order dialog of a limited build, opens the app's store page so the user can
 * install the full version; the order ends there.
 */
public final class InstallFullVersionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;

    public InstallFullVersionListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OrderHelper orderHelper = (OrderHelper) owner;
        dialog.dismiss();
        orderHelper.orderInProgress = false;
        String packageName = orderHelper.activity.getPackageName();
        try {
            orderHelper.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No store app: the web page of the listing.
            orderHelper.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
