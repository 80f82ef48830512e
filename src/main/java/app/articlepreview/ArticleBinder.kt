package app.articlepreview

/**
 * Fills an article template (a card, or one slot of a multi-article row) from an article.
 */
object ArticleBinder {

    // The one binder, for callers that hold it as a value.
    val shared: ArticleBinder
        get() = this
}
