/*
 * Dialog button handler that runs the wrapped action on click; the dialog itself is neither
 * dismissed nor cancelled here.
 */
package app.account.ops;

import android.content.DialogInterface;

import io.reactivex.functions.Action;

import logging.Logger2;

public final class RunWithLoggingClickListener implements DialogInterface.OnClickListener
{
	public final Action action;

	public RunWithLoggingClickListener(Action action)
	{
		this.action= action;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		Action timeAction = action;
		try
		{
			timeAction.run();
		}
		catch(Exception exception1)
		{
			// An exception from the action is logged under the Authorization tag instead of
			// reaching the dialog.
			Logger2.Dispatcher logger = Logger2.dispatcher;
			logger.tag("Authorization");
			logger.log(exception1);
		}
	}
}
