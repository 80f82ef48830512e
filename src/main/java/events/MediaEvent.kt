package events

/** Playback events of a page's media player; Kind tells the trackers audio from video. */
class MediaEvent {
    enum class Kind {
        audio,
        video
    }
}
