package handlers;

import app.articlepreview.PublicationViewHolder;
import io.reactivex.functions.Consumer;
import logging.Logger2;

/**
 * The publication of a card could not be looked up: the card keeps the favorite state it shows,
 * and the failure is logged.
 */
public final class ErrorDispatchConsumer implements Consumer<Throwable> {
    public final int kind;
    public final PublicationViewHolder holder;

    public ErrorDispatchConsumer(int kind, PublicationViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void accept(Throwable error) {
        Logger2.logError(error);
    }
}
