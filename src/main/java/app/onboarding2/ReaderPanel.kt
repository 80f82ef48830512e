package app.onboarding2

/** A panel of the reader's onboarding that acts on a tap itself (its click listener hands it on). */
interface ReaderPanel {
    fun handleClick()
}
