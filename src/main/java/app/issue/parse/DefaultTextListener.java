/*
 * Keeps the first non-empty text seen for an element in a shared string reference.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.common.MutableRef;

public final class DefaultTextListener implements EndTextElementListener
{
    public final MutableRef<String> ref;

    public DefaultTextListener(MutableRef<String> ref)
    {
        this.ref = ref;
    }

    @Override
    public void end(String body)
    {
        // Once a non-empty value is stored, later bodies are ignored; an empty body is stored but
        // can still be replaced by the next one.
        if (TextUtils.isEmpty(ref.value))
        {
            ref.value = body;
        }
    }
}
