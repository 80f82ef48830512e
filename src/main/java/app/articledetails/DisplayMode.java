package app.articledetails;

/**
 * Where an article view is shown from. Passed in fragment arguments as a Serializable, which an
 * enum already is.
 */
public enum DisplayMode {
    None,
    TextView,
    SmartFlow,
    TopNews,
    Bookmarks,
    Search,
    Similar,
    Category
}
