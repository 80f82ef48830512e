package app.articledetails;

/**
 * RxJava consumer that casts each value to int[] and discards it.
 */
public final class IntArrayConsumer implements io.reactivex.functions.Consumer {

    public IntArrayConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        int[] values = (int[]) obj;
    }
}
