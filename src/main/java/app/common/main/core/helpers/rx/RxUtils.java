package app.common.main.core.helpers.rx;

import io.reactivex.Single;
import io.reactivex.SingleSource;

/** Small conversions the payment options need around their Rx sources. */
public final class RxUtils {

    private RxUtils() {
    }

    public static <T> Single<T> toSingle(SingleSource<T> source) {
        return Single.wrap(source);
    }

    /** The number in text, or fallback when it is none. */
    public static double parseDouble(String text, double fallback) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }
}
