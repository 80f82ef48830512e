/*
 * Error handler that ignores the error value. Only when the service manager has no services, it
 * asks the authorizer to revert to the given service's URL and token.
 */
package app.account.ops;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.functions.Consumer;

import logging.Logger2;

public final class ServiceCacheErrorConsumer implements Consumer
{
	public final AuthorizationManager manager;
	public final Service service;

	public ServiceCacheErrorConsumer(AuthorizationManager info, Service service)
	{
		manager= info;
		this.service= service;
	}

	@Override
	public void accept(Object obj)
	{
		Throwable thr = (Throwable)obj;
		AuthorizationManager info = manager;

		Service selected = service;
		// URL and token are read from the service when the error arrives, not when the consumer is
		// built.
		final String serviceUrl1= selected.url, serviceToken= selected.getToken();
		if(info.serviceManager.getServices().isEmpty())
		{
			try
			{
				DeviceAuthorizationManager fileproxy= info.serviceAuthorizer;
				fileproxy.revertService(serviceUrl1, serviceToken);
			}
			catch(Exception exception)
			{
				Logger2.error(exception);
			}
		}
	}
}
