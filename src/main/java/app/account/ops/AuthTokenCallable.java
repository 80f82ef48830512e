/*
 * Fetches the auth token from the manager's service authorizer only when call runs, not at
 * construction.
 */
package app.account.ops;

import java.util.concurrent.Callable;

public final class AuthTokenCallable implements Callable
{
	public final AuthorizationManager info;

	public AuthTokenCallable(AuthorizationManager manager)
	{
		info= manager;
	}

	@Override
	public Object call()
	{
		AuthorizationManager info1 = info;
		return info1.serviceAuthorizer.getAuthToken();
	}
}
