/*
 * When the element closes, hands the entry built so far to Holder.addEntry, then resets the shared
 * parse state so the next element starts fresh.
 */
package app.issue;

import android.sax.EndElementListener;

public final class FinishListener implements EndElementListener {
    public final Holder.ParseState holder;

    public FinishListener(Holder.ParseState state) {
        holder = state;
    }

    @Override // android.sax.EndElementListener
    public final void end() {
        Holder.ParseState state = this.holder;
        Holder.addEntry(state.entry);
        state.reset();
    }
}
