/*
 * Dagger factory whose get() builds a new AppStateViewModel on each call; SingletonHolder keeps
 * one shared factory instance.
 */
package app.startup2;

public final class AppStateViewModelFactory implements dagger.internal.Factory {
    @Override
    public Object get() {
        return new AppStateViewModel();
    }

    public static final class SingletonHolder {
        public static final AppStateViewModelFactory INSTANCE = new AppStateViewModelFactory();
    }
}
