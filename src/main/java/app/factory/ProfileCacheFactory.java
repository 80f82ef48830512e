/*
 * Dagger factory that builds a new ProfileCache on every get call, while one shared factory
 * instance lives in InstanceHolder.
 */
package app.factory;

import dagger.internal.Factory;

public final class ProfileCacheFactory implements Factory {

    public static final class InstanceHolder {
        public static final ProfileCacheFactory instance = new ProfileCacheFactory();
    }

    @Override
    public final Object get() {
        return new ProfileCache();
    }
}
