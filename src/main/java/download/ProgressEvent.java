package download;

/**
 * A download's progress as the issue cards receive it; the cards only react to its arrival.
 */
public final class ProgressEvent {
}
