/*
 * Dialog button handler whose only effect is to dismiss the dialog, whichever button was pressed.
 */
package app.account.ops;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener
{
	public DismissDialogClickListener()
	{
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.dismiss();
	}
}
