package app.thumbnail;

/**
 * A page loader over an issue's pages; the radio browses these with vertical swipes.
 */
public abstract class IssuePageLoader extends PageLoader {
}
