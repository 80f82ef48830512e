package analytics

/**
 * The radio's listening tracker. The app registers none, so getInstance() is null and the
 * player's state changes go unreported.
 */
class RadioTracker private constructor() {
    companion object {
        private val instance: RadioTracker? = null

        @JvmStatic
        fun getInstance(): RadioTracker? = instance
    }
}
