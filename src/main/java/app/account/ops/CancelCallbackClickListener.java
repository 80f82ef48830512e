/*
 * Dialog button handler that dismisses the dialog and then reports failure to the manager's
 * failure listener; with no listener set, the click only dismisses.
 */
package app.account.ops;

import android.content.DialogInterface;

import app.common.ConnectionDialogBase;

public final class CancelCallbackClickListener implements DialogInterface.OnClickListener
{
	public final AuthorizationManager info;

	public CancelCallbackClickListener(AuthorizationManager manager)
	{
		info= manager;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		ConnectionDialogBase base1= info;
		dialogInterface.dismiss();
		ConnectionDialogBase.FailureListener failurelistener1= base1.failureListener;
		if(failurelistener1 != null)
			failurelistener1.onFailed();
	}
}
