package js;

import android.os.Bundle;

/**
 * How a form opened for a result answers its opener: an error message, closed or cancelled
 * without a result, or the result's extras.
 */
public final class ResultHelper {
    private ResultHelper() {
    }

    public interface Listener {
        void onError(String message);

        void onClose();

        void onCancel();

        void onResult(Bundle bundle);
    }
}
