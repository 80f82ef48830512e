package app.api;

/**
 * Maps a value through the wrapped function; kind 0 is the only use (thumbnail URL lists).
 */
public final class ThumbnailResultMapper implements io.reactivex.functions.Function {
    private final int kind;
    private final kotlin.jvm.functions.Function1 target;

    public ThumbnailResultMapper(int kind, kotlin.jvm.functions.Function1 target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object data) {
        return target.invoke(data);
    }
}
