package app.issue;

/**
 * A blank page that fills an empty side of a spread; the page reader draws no overlay, icon or
 * menu for it, and it ends no issue.
 */
public class PlaceholderPage extends Page {
}
