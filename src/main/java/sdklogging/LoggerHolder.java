package sdklogging;

import java.util.logging.Logger;

/**
 * The logger the analytics SDK writes to. Held here so the app can silence it, together with the
 * handlers already attached, before the SDK starts.
 */
public final class LoggerHolder {
    public static final Logger logger = Logger.getLogger("sdk");

    private LoggerHolder() {
    }
}
