package app.shared.main.common.core.events;

/** Posted on the event bus when the account's trial began or ended: trial offers are checked again. */
public class TrialStatusChangedEvent {
}
