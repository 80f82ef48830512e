/*
 * Dagger factory that returns the Context held by its ContextHolder on each get();
 * checkNotNullFromProvides throws NullPointerException if that Context is null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

public final class ApplicationContextProvider implements Factory {
    public final ContextHolder module;

    @Override
    public final Object get() {
        Context context = module.getContext();
        Preconditions.checkNotNullFromProvides(context);
        return context;
    }

    public ApplicationContextProvider(ContextHolder module) {
        this.module = module;
    }
}
