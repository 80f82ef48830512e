/*
 * SAX end-of-text callback that overwrites the shared reference's value with the element's text.
 */
package app.account.ops;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class ServiceIdTextListener implements EndTextElementListener
{
	public final MutableRef sr;

	public ServiceIdTextListener(MutableRef ref)
	{
		sr= ref;
	}

	@Override
	public void end(String body)
	{
		sr.value = body;
	}
}
