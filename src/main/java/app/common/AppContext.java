package app.common;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The application context as the graph hands it out, so that code without a view or activity at
 * hand can reach resources and strings. Wrapping keeps an activity from being held by mistake:
 * the wrapped context is always the application's.
 */
public class AppContext extends ContextWrapper {

    public AppContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
