/*
 * Error handler that ignores the error value. Only when the service manager holds no services, it
 * asks the authorizer to revert using the manager's custom URL and the stored token string.
 */
package app.account.ops;

import io.reactivex.functions.Consumer;

import logging.Logger2;

public final class ErrorRetryConsumer implements Consumer
{
	public final AuthorizationManager info1;
	public final String token;

	public ErrorRetryConsumer(AuthorizationManager manager, String s)
	{
		info1= manager;
		token= s;
	}

	@Override
	public void accept(Object obj)
	{
		Throwable thr = (Throwable)obj;

		AuthorizationManager info = info1;
		String response= info.customUrl;
		String serviceUrl1= token;
		if(info.serviceManager.getServices().isEmpty())
		{
			// A failing revert is logged and not rethrown.
			try
			{
				DeviceAuthorizationManager fileproxy = info.serviceAuthorizer;
				fileproxy.revertService(response, serviceUrl1);
			}
			catch(Exception exception)
			{
				Logger2.error(exception);
			}
		}
	}
}
