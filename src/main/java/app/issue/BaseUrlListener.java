/*
 * At the end of a text element, stores its text with spaces escaped as %20 as the shared entry's
 * relative path, then passes baseUrl plus that path to Holder.handleUrl.
 */
package app.issue;

import android.sax.EndTextElementListener;

public final class BaseUrlListener implements EndTextElementListener {
    public final Holder.ParseState holder;

    public BaseUrlListener(Holder.ParseState state) {
        holder = state;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String string) {
        Holder.ParseState state = this.holder;
        state.entry.relativePath = string.replace(" ", "%20");
        Holder.handleUrl(state.entry.baseUrl + state.entry.relativePath);
    }
}
