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
		// The device list opens in the account dialog flow, on the router of the asking screen.
		info.sessionInfo.openDialog(ActivityHelper.getRouterFragment(info.context), bundle, -1);
		dialogInterface.dismiss();
	}
}
