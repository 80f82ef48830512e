/*
 * List dialog click handler that activates the service at the clicked position, using the
 * credentials and device name held by the choice action.
 */
package app.account.ops;

import android.content.DialogInterface;

import app.common.MutableRef;

public final class ItemSelectClickListener implements DialogInterface.OnClickListener
{
	public final MutableRef flag;
	public final ServiceChoiceAction choice;

	public ItemSelectClickListener(MutableRef ref, ServiceChoiceAction holder)
	{
		flag= ref;
		choice= holder;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		MutableRef loading= flag;
		// Only the first click is handled
		if(!((Boolean)loading.value).booleanValue())
		{
			loading.value = (true);
			dialogInterface.dismiss();
			ServiceChoiceAction holder1 = choice;
			AuthorizationManager info = holder1.manager;
			// The clicked index selects from serviceKeys, which must follow the order of the shown
			// items.
			String loginData = (String)holder1.serviceKeys.get(i);
			info.activateService(holder1.userName, holder1.password, holder1.deviceName, loginData);
		}
	}
}
