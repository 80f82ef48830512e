package app.client.android.base.core.source;

/**
 * Where the reader opened an article from, as the reader screens report it; Unspecified when the
 * opener does not say.
 */
public enum LaunchSource {
    Unspecified
}
