package app.session2;

import jc.g_2;

/**
 * Exposes the session id as a direct value and as a g_2.
 */
public interface SessionSource {
    String getSessionId();

    g_2<String> observeSessionId();

    void refreshSession();

    void clearSession();
}
