/*
 * SAX end-of-text callback that stores the element's text in the shared reference, replacing any
 * earlier value.
 */
package app.account.ops;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class ServiceNameTextListener implements EndTextElementListener
{
	public final MutableRef sr1;

	public ServiceNameTextListener(MutableRef ref)
	{
		sr1= ref;
	}

	@Override
	public void end(String body)
	{
		sr1.value = body;
	}
}
