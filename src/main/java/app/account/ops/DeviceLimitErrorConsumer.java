/*
 * Error handler for a service activation that hands any error to the manager along with a retry
 * that reruns the same activation.
 */
package app.account.ops;

import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;

import io.reactivex.functions.Consumer;

public final class DeviceLimitErrorConsumer implements Consumer
{
	public final AuthorizationManager info2;
	public final String userName;
	public final String password;
	public final String deviceName;
	public final String serviceKey;

	public DeviceLimitErrorConsumer(AuthorizationManager manager, String s, String s1, String s2, String s3)
	{
		info2= manager;
		userName= s;
		password= s1;
		deviceName= s2;
		serviceKey= s3;
	}

	@Override
	public void accept(Object obj)
	{
		Throwable thr = (Throwable)obj;
		AuthorizationManager info = info2;

		boolean flag = thr instanceof DeviceLimitException;
		String str = userName;
		// Only a DeviceLimitException gets the user name in its extras; other errors pass on
		// unchanged.
		if(flag)
		{
			((DeviceLimitException)thr).extras.putString("username", str);
		}
		String device = deviceName;
		String key = serviceKey;
		String pass = password;
		// The retry lambda captures the four stored values, so it repeats the failed call exactly.
		info.handleAuthError(thr, () -> info.activateService(str, pass, device, key));
	}
}
