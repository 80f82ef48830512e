/*
 * Factory that returns a new DataMapper on each get; its holder class keeps one shared factory.
 */
package app.providers;

import dagger.internal.Factory;

public final class NewDProvider implements Factory {

    @Override
    public final Object get() {
        return new DataMapper();
    }

    public static final class DProviderHolder {
        public static final NewDProvider instance = new NewDProvider();
    }
}
