package app.common;

import factory.Provider;

public final class ServiceProvider implements Provider {
    public static final class InstanceHolder {
        public static final ServiceProvider instance = new ServiceProvider();
    }

    @Override
    public final Object get() {
        // Returns a new DialogBuilder on every call; nothing is cached.
        return new DialogBuilder();
    }
}
