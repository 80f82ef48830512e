/*
 * Counts element occurrences in a shared integer, ignoring the element's text.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

public final class CounterIncrementListener implements EndTextElementListener
{
    public final MutableRef<Integer> source;

    public CounterIncrementListener(MutableRef<Integer> source)
    {
        this.source = source;
    }

    @Override
    public void end(String body)
    {
        // The value is unboxed, so the reference must hold a non-null Integer before the first
        // element ends.
        source.value++;
    }
}
