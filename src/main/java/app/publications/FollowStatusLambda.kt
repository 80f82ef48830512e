/*
 * Builds an observer that restyles the follow button for a new follow status and may announce the
 * change in a snackbar.
 */
package app.publications

import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.model.FavoriteStatus

internal fun HubFragment.followStatusLambda(useSecondaryColor: Boolean): (t: Any?) -> Unit = { newFollowStatus ->
        newFollowStatus as FavoriteStatus
        followButton?.let { hub ->
            hub.text = hub.resources?.getString(
                if (newFollowStatus.isFavorite) R.string.following
                else R.string.follow
            )
            hub.setTextColor(
                hub.resources.getColor(
                    if (useSecondaryColor) R.color.colorOnSecondary
                    else {
                        // Without the secondary color, a followed title gets white text and an
                        // unfollowed one the main green.
                        if (newFollowStatus.isFavorite) R.color.white
                        else R.color.pressreader_main_green
                    }
                )
            )
            // The snackbar appears only when the status asks for it, while the text and color
            // above update either way.
            if (newFollowStatus.showNotification) {
                val notify = Snackbar.make(
                    hub,
                    String.format(
                        resources.getString(
                            if (newFollowStatus.isFavorite) R.string.you_are_following
                            else R.string.you_are_no_longer_following
                        ),
                        newFollowStatus.newspaperTitle
                    ),
                    Snackbar.LENGTH_LONG
                )
                // Lets the formatted message, which includes the newspaper title, wrap to five
                // lines.
                notify.view.findViewById<TextView>(R.id.snackbar_text).maxLines = 5
                // The snackbar is anchored to anchorView only while that view is visible, and a
                // hidden or missing anchor is left out.
                if (anchorView?.visibility == View.VISIBLE)
                    notify.setAnchorView(anchorView)
                notify.show()
            }
        }
    }
