package app.di2;

import android.content.Context;

public final class ApplicationContextProvider implements kv.d_2 {
    public final ContextHolder module;

    @Override
    public final Object get() {
        // Reads module.context on each call rather than once at construction.
        Context context = module.context;
        v1.g_2.d(context);
        return context;
    }

    public ApplicationContextProvider(ContextHolder module) {
        this.module = module;
    }
}
