package events

import app.issue.Article

/**
 * Posted when an article's data changed (votes, comments, text); an open article page showing the
 * same article reloads it.
 */
class ArticleUpdated(@JvmField val article: Article)
