package app.client.android.base.library;

import app.issue.parse.MyLibraryItem;

/** A title's cell tapped on My library's first page: its issues open on a page of their own. */
public class PublicationEvent {

    /** The title's newest issue, which stands for the group. */
    public final MyLibraryItem item;

    public PublicationEvent(MyLibraryItem item) {
        this.item = item;
    }
}
