package com.evsanor.pressreader.android.publications.model

/**
 * Whether a title is followed, and whether the change should be announced to the user.
 */
data class FavoriteStatus(
    val isFavorite: Boolean,
    val newspaperTitle: String,
    val showNotification: Boolean
)
