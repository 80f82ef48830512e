package app.themes;

/** Builds a new ThemeRepository per get(); only the factory is shared, through InstanceHolder. */
public final class ThemeRepositoryFactory implements dagger.internal.Factory<ThemeRepository> {
    @Override
    public ThemeRepository get() {
        return new ThemeRepository();
    }

    public static final class InstanceHolder {
        public static final ThemeRepositoryFactory INSTANCE = new ThemeRepositoryFactory();
    }
}
