/*
 * Shows any throwable's message in a long toast using the application context held by
 * AppContainer, so it needs no view or activity.
 */
package app.comments.handlers;

import android.content.Context;
import android.widget.Toast;

import app.di2.AppContainer;
import io.reactivex.functions.Consumer;

public final class ToastErrorConsumer implements Consumer {

    @Override
    public void accept(Object payload) {
        Throwable ex = (Throwable) payload;

        Context appContext = AppContainer.getInstance().context.getApplicationContext();
        Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
    }
}
