/*
 * Dagger factory that builds a new ProfileStore on every get call, while one shared factory
 * instance lives in InstanceHolder.
 */
package app.factory;

import dagger.internal.Factory;

public final class ProfileStoreFactory implements Factory {

    public static final class InstanceHolder {
        public static final ProfileStoreFactory instance = new ProfileStoreFactory();
    }

    @Override
    public final Object get() {
        return new ProfileStore();
    }
}
