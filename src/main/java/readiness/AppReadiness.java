package readiness;

import app.common.MutableRef;

import io.reactivex.subjects.BehaviorSubject;

/**
 * App-wide readiness streams. Behavior subjects, because readers take the current value with
 * getValue() as well as observing changes.
 */
public final class AppReadiness {
    public static final AppReadiness INSTANCE = new AppReadiness();

    public final BehaviorSubject<Boolean> settingsReady = BehaviorSubject.create();
    public final BehaviorSubject<Boolean> accountReady = BehaviorSubject.create();
    // Holds the last startup error (value may be null when cleared).
    public final BehaviorSubject<MutableRef> errorRef = BehaviorSubject.create();

    private AppReadiness() {
    }
}
