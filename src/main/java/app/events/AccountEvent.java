package app.events;

import com.evsanor.pressreader.android.core.Service;

/**
 * Posted on the event bus when the signed-in account changes; an open trial offer checks the
 * eligibility again, the native flow rebuilds the reader's own profile once the account is
 * authorized.
 */
public final class AccountEvent {
    // The service whose account changed.
    public final Service account;

    public AccountEvent(Service account) {
        this.account = account;
    }
}
