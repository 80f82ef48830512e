/*
 * Factory that returns a new ItemMapper on each get; its holder class keeps one shared factory.
 */
package app.providers;

import dagger.internal.Factory;

public final class NewFProvider implements Factory {

    @Override
    public final Object get() {
        return new ItemMapper();
    }

    public static final class FProviderHolder {
        public static final NewFProvider instance = new NewFProvider();
    }
}
