package app.issues

/**
 * What a page's media player reports about the clip it plays: the analytics trackers receive
 * these with each playback event.
 */
class VideoAnalyticsData(
    val mediaId: String,
    val title: String,
    val source: String
)
