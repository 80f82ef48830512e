package app.account.ops;

import android.content.DialogInterface;
import android.os.Bundle;

import navigation.ActivityAction;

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
		info.sessionInfo.open(ActivityAction.Factory.from(info.activity), bundle, true);
		dialogInterface.dismiss();
	}
}
