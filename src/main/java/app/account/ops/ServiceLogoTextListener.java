/*
 * SAX end-of-text callback that stores the element's text in the shared reference, replacing any
 * earlier value.
 */
package app.account.ops;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class ServiceLogoTextListener implements EndTextElementListener
{
	public final MutableRef sr;

	public ServiceLogoTextListener(MutableRef ref)
	{
		sr= ref;
	}

	@Override
	public void end(String body)
	{
		sr.value = body;
	}
}
