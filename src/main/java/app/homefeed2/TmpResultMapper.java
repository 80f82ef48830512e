/*
 * Runs a Kotlin function and casts its result by index: an ObservableSource for index 0 and Unit
 * for any other. A result of another type fails with ClassCastException.
 */
package app.homefeed2;


public final class TmpResultMapper implements io.reactivex.functions.Function {
    public final int index;
    public final kotlin.jvm.functions.Function1 mapper;

    public TmpResultMapper(int index, kotlin.jvm.functions.Function1 mapper) {
        this.index = index;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object obj) {
        int index = this.index;
        Object result = this.mapper.invoke(obj);
        switch (index) {
            case 0:
                return (io.reactivex.ObservableSource) result;
            default:
                return (kotlin.Unit) result;
        }
    }
}
