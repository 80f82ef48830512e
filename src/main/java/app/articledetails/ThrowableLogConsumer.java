package app.articledetails;

public final class ThrowableLogConsumer implements vv.e_2 {

    public ThrowableLogConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        // A non-Throwable argument throws ClassCastException.
        h20.a_2.a((Throwable) obj);
    }
}
