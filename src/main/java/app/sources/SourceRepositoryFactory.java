package app.sources;

/** Builds a new SourceRepository per get(); only the factory is shared, through InstanceHolder. */
public final class SourceRepositoryFactory implements dagger.internal.Factory<SourceRepository> {
    @Override
    public SourceRepository get() {
        return new SourceRepository();
    }

    public static final class InstanceHolder {
        public static final SourceRepositoryFactory INSTANCE = new SourceRepositoryFactory();
    }
}
