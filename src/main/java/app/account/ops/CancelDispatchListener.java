/*
 * One cancel listener shared by two owners. Kind 0 treats the target as an AuthorizationManager:
 * it dismisses the dialog and reports failure to the manager's listener if one is set. Any other
 * kind treats the target as a GiftHolder and clears its progress dialog reference.
 */
package app.account.ops;

import android.content.DialogInterface;

import app.articlepreview.GiftHolder;

import app.common.ConnectionDialogBase;

public final class CancelDispatchListener implements DialogInterface.OnCancelListener
{
	public final int kind;
	public final Object target;

	public CancelDispatchListener(int kind, Object obj)
	{
		this.kind= kind;
		this.target= obj;
	}

	public void onCancel(DialogInterface dialogInterface)
	{
		switch(kind)
		{
		default:
			GiftHolder info1;
			info1= (GiftHolder)target;
			info1.progressDialog= null;
			break;

		case 0:
			AuthorizationManager info = (AuthorizationManager)target;
			dialogInterface.dismiss();
			ConnectionDialogBase.FailureListener failurelistener= info.failureListener;
			if(failurelistener != null)
				failurelistener.onFailed();
			break;
		}
	}
}
