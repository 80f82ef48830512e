package app.articledetails;

public final class IntArrayConsumer implements vv.e_2 {

    public IntArrayConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        // Only casts. A non-int[] argument throws ClassCastException.
        int[] values = (int[]) obj;
    }
}
