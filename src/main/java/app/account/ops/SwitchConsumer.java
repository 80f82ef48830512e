/*
 * Consumer with two roles chosen by kind. Kind 0 passes the emitted throwable to the manager's
 * device authorization error handler. Any other kind starts downloads on the download service,
 * passing the emitted boolean.
 */
package app.account.ops;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

import io.reactivex.functions.Consumer;

public final class SwitchConsumer implements Consumer
{
	public final int kind;
	public final Object target;

	public SwitchConsumer(int i, Object obj)
	{
		kind= i;
		target= obj;
	}

	@Override
	public void accept(Object obj)
	{
		switch(kind)
		{
		default:
			DownloadService service;
            service= (DownloadService)target;
            boolean paused = (Boolean)obj;
            service.startDownloads(paused);
            break;

		case 0:
			AuthorizationManager.handleDeviceAuthorizationError((AuthorizationManager)target, (Throwable)obj);
			break;
		}
	}
}
