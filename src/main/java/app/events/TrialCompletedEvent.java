package app.events;

/**
 * Posted on the event bus when a free-trial check has ended without starting a trial, once its
 * dialog is on screen.
 */
public final class TrialCompletedEvent {
    public TrialCompletedEvent() {
    }
}
