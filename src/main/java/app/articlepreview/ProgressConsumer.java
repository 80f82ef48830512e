/*
 * Consumer of download progress events. accept casts each value to ProgressEvent, so a value of
 * any other type throws ClassCastException.
 */
package app.articlepreview;

import download.ProgressEvent;

import io.reactivex.functions.Consumer;

public final class ProgressConsumer implements Consumer {

    @Override
    public final void accept(Object progress) {
        ProgressEvent event = (ProgressEvent) progress;
        int position = SharedPagesHolder.DEFAULT_POSITION;
    }

}
