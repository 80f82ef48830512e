/*
 * Runs an authorization against the manager's custom URL with the stored user id and the given key
 * and secret. When a service is supplied, it first updates that service through the authorizer. It
 * returns the authorizer's result.
 */
package app.account.ops;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;

import java.util.concurrent.Callable;

public final class ServiceLoadCallable implements Callable
{
	public final AuthorizationManager info;
	public final Service service;
	public final String key;
	public final String secret;

	public ServiceLoadCallable(AuthorizationManager info, Service service, String key, String secret)
	{
		this.info= info;
		this.service= service;
		this.key= key;
		this.secret= secret;
	}
	@Override
	public Object call() throws InvalidResponseException
	{
		AuthorizationManager info1= info;
		Service selected= service;
		if(selected != null)
		{
			DeviceAuthorizationManager fileproxy1 = info1.serviceAuthorizer;
			fileproxy1.updateService(selected, false);
		}
		// Authorization runs whether or not the update happened; an InvalidResponseException
		// propagates to whoever runs the callable.
		DeviceAuthorizationManager fileproxy= info1.serviceAuthorizer;
		return fileproxy.authorize(info1.customUrl, info1.settingsStore.userId, key, secret);
	}
}
