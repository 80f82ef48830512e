package com.evsanor.pressreader.android.ui

/**
 * What IssueLayoutListener reads of the older issue screen when its cover image has loaded: whether
 * the issue shows a cover, whether the cover is centred, and the publication logo's loader.
 */
interface IssueView {
    val hasCover: Boolean
    val centerCover: Boolean
    val logoLoader: LogoLoader?

    interface LogoLoader {
        val logoState: LogoState
        fun setLogoProgressVisibility(visibility: Int)
        fun setLogoVisibility(visibility: Int)
    }

    /** Whether the logo has been loaded and may be shown. */
    class LogoState(@JvmField var isVisible: Boolean = false)
}
