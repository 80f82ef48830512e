/*
 * Sets the entry's file path to the prefix given at construction, a slash and the element's text,
 * so prefix media with text page.xml gives media/page.xml.
 */
package app.issue;

import android.sax.EndTextElementListener;

public final class PathEndListener implements EndTextElementListener {
    public final Holder.ParseState holder;
    public final String prefix;

    public PathEndListener(Holder.ParseState state, String str) {
        holder = state;
        prefix = str;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        this.holder.entry.filePath = this.prefix + "/" + str;
    }
}
