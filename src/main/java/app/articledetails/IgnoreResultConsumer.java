package app.articledetails;

import profile.Flag;

/**
 * RxJava consumer that casts each value to Flag and discards it. A value of any other type throws
 * ClassCastException.
 */
public final class IgnoreResultConsumer implements io.reactivex.functions.Consumer {

    public IgnoreResultConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        Flag flag = (Flag) obj;
    }
}
