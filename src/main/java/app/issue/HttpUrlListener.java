/*
 * Stores an element's text as the shared entry's link, with spaces escaped as %20.
 */
package app.issue;

import android.sax.EndTextElementListener;

public final class HttpUrlListener implements EndTextElementListener {
    public final Holder.ParseState holder;

    public HttpUrlListener(Holder.ParseState parseState) {
        holder = parseState;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        Holder.ParseState state = this.holder;
        state.entry.link = str.replace(" ", "%20");
        if (!state.entry.link.startsWith("http")) {
            state.entry.link = "http://" + state.entry.link;
        }
    }
}
