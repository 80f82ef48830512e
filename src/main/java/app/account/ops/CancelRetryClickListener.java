/*
 * Dialog button handler that cancels the dialog and then asks the manager to cancel its pending
 * request, whichever button was pressed.
 */
package app.account.ops;

import android.content.DialogInterface;

public final class CancelRetryClickListener implements DialogInterface.OnClickListener
{
	public final AuthorizationManager info;

	public CancelRetryClickListener(AuthorizationManager manager)
	{
		info= manager;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		AuthorizationManager info1 = info;
		dialogInterface.cancel();
		info1.cancelRequest();
	}
}
