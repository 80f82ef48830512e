/*
 * Dialog button handler that opens device management with the stored bundle and then dismisses the
 * dialog.
 */
package app.account.ops;

import android.content.DialogInterface;
import android.os.Bundle;

import navigation.ActivityHelper;

public final class RetryBundleClickListener implements DialogInterface.OnClickListener
{
	public final AuthorizationManager info;
	public final Bundle bundle;

	public RetryBundleClickListener(AuthorizationManager info, Bundle bundle)
	{
		this.info= info;
		this.bundle= bundle;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		// The device list opens on the router of the asking screen.
		info.sessionInfo.openDeviceManagement(ActivityHelper.getRouterFragment(info.context), bundle, true);
		// Dismissal comes after the navigation call, so an exception from that call leaves the
		// dialog showing.
		dialogInterface.dismiss();
	}
}
