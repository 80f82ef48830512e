/*
 * Stores element text as an Integer in a shared reference, replacing any earlier value.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class IntegerSetterA implements EndTextElementListener
{
    public final MutableRef<Integer> source;

    public IntegerSetterA(MutableRef<Integer> source)
    {
        this.source = source;
    }

    @Override
    public void end(String body)
    {
        // Empty or non-numeric text throws NumberFormatException out of the listener; "-7" parses
        // to -7.
        source.value = Integer.parseInt(body);
    }
}
