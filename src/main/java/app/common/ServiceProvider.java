package app.common;

import inject.Provider;

public final class ServiceProvider implements Provider {
    public static final class InstanceHolder {
        public static final ServiceProvider instance = new ServiceProvider();
        // The graph names the holder's instance INSTANCE.
        public static final ServiceProvider INSTANCE = instance;
    }

    @Override
    public final Object get() {
        // Returns a new AlertDialogFactory on every call; nothing is cached.
        return new AlertDialogFactory();
    }
}
