/*
 * Consumer that casts each emitted item to Service and takes no further action with it.
 */
package app.account.ops;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.functions.Consumer;

public final class ServiceConsumer implements Consumer
{
	public ServiceConsumer()
	{
	}

	@Override
	public void accept(Object obj)
	{
		Service service = (Service)obj;
	}
}
