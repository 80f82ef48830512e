package com.evsanor.pressreader.android.publications.model

/**
 * Which titles a section takes its issues from: every title, or only the followed ones.
 */
sealed class CidFilter {
    object All : CidFilter()

    object Favorites : CidFilter()
}
