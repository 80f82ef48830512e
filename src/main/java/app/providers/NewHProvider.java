/*
 * Factory that returns a new SparseArrayMapper on each get; its holder class keeps one shared
 * factory.
 */
package app.providers;

import dagger.internal.Factory;

public final class NewHProvider implements Factory {

    @Override
    public final Object get() {
        return new SparseArrayMapper();
    }

    public static final class HProviderHolder {
        public static final NewHProvider instance = new NewHProvider();
    }
}
