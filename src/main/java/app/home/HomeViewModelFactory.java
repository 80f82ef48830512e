package app.home;

/** Each get() builds a new HomeViewModel; only the factory is shared, through SingletonHolder. */
public final class HomeViewModelFactory implements dagger.internal.Factory {
    @Override
    public Object get() {
        return new HomeViewModel();
    }

    public static final class SingletonHolder {
        public static final HomeViewModelFactory INSTANCE = new HomeViewModelFactory();
    }
}
