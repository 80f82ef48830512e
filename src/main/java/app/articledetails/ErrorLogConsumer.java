package app.articledetails;

public final class ErrorLogConsumer implements vv.e_2 {

    public ErrorLogConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        // A non-Throwable argument throws ClassCastException.
        h20.a_2.a((Throwable) obj);
    }
}
