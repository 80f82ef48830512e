/*
 * Handles values from an RxJava stream, chosen by kind. Kind 0 logs the value as a Throwable under
 * the NewspaperView's log tag. Any other kind ignores the value and resets a MyLibraryController.
 */
package app.issues;

import com.evsanor.pressreader.android.NewspaperView;
import app.books2.MyLibraryController;
import logging.Logger2;
import io.reactivex.functions.Consumer;

public final class ErrorRouteConsumer implements Consumer<Object> {
    public final int kind;

    public final Object target;

    public ErrorRouteConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 0: {
                final var newspaperView = (NewspaperView) target;
                Logger2.channel.tag(newspaperView.logTag);
                // The value must be a Throwable in this branch, or the cast throws.
                Logger2.channel.error((Throwable) value);
                break;
            }
            default: {
                final var controller = (MyLibraryController) target;
                try {
                    // Failures from onReset are logged and swallowed, so they don't propagate out
                    // of accept.
                    controller.onReset();
                } catch (Throwable t) {
                    Logger2.log(t);
                }

                break;
            }
        }
    }
}
