/*
 * Session id access: current value, Observable stream, refresh and clear.
 */
package app.session2;

import io.reactivex.Observable;

public interface SessionSource {
    String getSessionId();

    Observable<String> observeSessionId();

    void refreshSession();

    void clearSession();
}
