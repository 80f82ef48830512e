/*
 * Shows the follow button on true, while false makes it invisible but keeps its layout space.
 */
package app.publications

import android.view.View

internal val HubFragment.visibilityLambda: (t: Any?) -> Unit get() = {
        followButton?.visibility = if (it as Boolean) View.VISIBLE else View.INVISIBLE
    }
