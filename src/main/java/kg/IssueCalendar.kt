package kg

/** The days a title has issues on, as the server's calendar lists them. */
data class IssueCalendar(val articles: List<Article>)
