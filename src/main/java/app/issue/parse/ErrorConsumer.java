/*
 * Rx error consumer paired with DispatchingConsumer: kind 0 handles a failure for a library item
 * download, and any other kind shows the error in a bookmark dialog.
 */
package app.issue.parse;

import app.translation.EditBookmarkDialog;

public final class ErrorConsumer implements io.reactivex.functions.Consumer
{
    public final int kind;
    public final Object payload;

    public ErrorConsumer(int kind, Object payload)
    {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void accept(Object value)
    {
        switch (kind)
        {
            case 0:
            {
                MyLibraryItemDownloader loader = (MyLibraryItemDownloader) payload;
                Throwable error = (Throwable) value;

                // Clearing cidTask lets a later DispatchingConsumer run claim that slot again.
                loader.cidTask.set(null);
                break;
            }

            default:
            {
                // The payload must be an EditBookmarkDialog, and the value the Throwable that is
                // handed to it for display.
                EditBookmarkDialog dialog = (EditBookmarkDialog) payload;
                Throwable error = (Throwable) value;
                dialog.showError(error);
                break;
            }
        }
    }
}
