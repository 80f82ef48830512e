/*
 * Dismisses the dialog on any button click and does nothing else.
 */
package app.account.ops;

import android.content.DialogInterface;

public final class DismissOnlyClickListener implements DialogInterface.OnClickListener
{
	public DismissOnlyClickListener()
	{
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.dismiss();
	}
}
