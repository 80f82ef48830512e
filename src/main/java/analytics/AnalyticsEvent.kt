package analytics

/** Names shared by the analytics events. */
object AnalyticsEvent {

    /** What a share event is about. */
    enum class ContentType {
        Article,
        Issue
    }
}
