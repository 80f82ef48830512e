/*
 * Dialog button handler that cancels the dialog first and only then tells the manager through
 * onCancel; the button index is ignored.
 */
package app.account.ops;

import android.content.DialogInterface;

public final class CancelAndHandleClickListener implements DialogInterface.OnClickListener
{
	public final AuthorizationManager info;

	public CancelAndHandleClickListener(AuthorizationManager manager)
	{
		info= manager;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		AuthorizationManager info2= info;
		dialogInterface.cancel();
		info2.onCancel();
	}
}
