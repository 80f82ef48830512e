package reader;

/** Each get() builds a new RalraRoState; only the factory is shared, through SingletonHolder. */
public final class RalraRoStateFactory implements dagger.internal.Factory {
    @Override
    public Object get() {
        return new RalraRoState();
    }

    public static final class SingletonHolder {
        public static final RalraRoStateFactory INSTANCE = new RalraRoStateFactory();
    }
}
