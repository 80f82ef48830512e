package app.di2;

import android.content.Context;

public final class ApplicationContextProvider implements dagger.internal.Factory {
    public final ContextHolder module;

    @Override
    public final Object get() {
        // Reads module.context on each call rather than once at construction.
        Context context = module.context;
        dagger.internal.Preconditions.checkNotNullFromProvides(context);
        return context;
    }

    public ApplicationContextProvider(ContextHolder module) {
        this.module = module;
    }
}
