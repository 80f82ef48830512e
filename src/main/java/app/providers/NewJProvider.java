/*
 * Factory that returns a new ProfileMapper on each get; its holder class keeps one shared factory.
 */
package app.providers;

import dagger.internal.Factory;

public final class NewJProvider implements Factory {

    @Override
    public final Object get() {
        return new ProfileMapper();
    }

    public static final class JProviderHolder {
        public static final NewJProvider instance = new NewJProvider();
    }
}
