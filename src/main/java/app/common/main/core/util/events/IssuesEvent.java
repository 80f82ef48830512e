package app.common.main.core.util.events;

/** Posted on the event bus when the issues the account may read changed (a purchase elsewhere). */
public final class IssuesEvent {
}
