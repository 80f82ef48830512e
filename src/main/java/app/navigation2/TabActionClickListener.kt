/*
 * One click listener serves two roles, chosen by type. A type of 0 opens the home screen through a
 * MainNavigation's router, and any other value toggles following a social profile from an
 * ArticleDetailsView. Because target and argument are untyped, each role casts them, and passing
 * the wrong kinds throws ClassCastException on click.
 */
package app.navigation2

import android.view.View
import app.api.SocialProfileRequests
import app.articledetails.ErrorLogConsumer
import app.articledetails.IgnoreResultConsumer
import app.books2.ErrorLogOrShowHandler
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

class TabActionClickListener(
    private val type: Int,
    private val target: Any,
    private val argument: Any?
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> (target as MainNavigation).navigation.openHome(argument as RouterFragment?)
            else -> {
                val view = target as ArticleDetailsView
                // Nothing happens when profile is null.
                view.profile?.run {
                    // The request sent depends on the state before the toggle. The unfollow
                    // request ignores its result and logs errors, while the follow request uses a
                    // handler constructed with 1.
                    if (followedByCurrentUser) {
                        SocialProfileRequests.socialProfileRequest(
                            view.service,
                            argument as String?,
                            "unfollow"
                        ).subscribe(IgnoreResultConsumer(), ErrorLogConsumer())
                    } else {
                        SocialProfileRequests.socialProfileRequest(
                            view.service,
                            argument as String?,
                            "follow"
                        ).subscribe(io.reactivex.internal.functions.Functions.emptyConsumer<Any>(), ErrorLogOrShowHandler(1))
                    }
                    // The flag is flipped and the button redrawn here, right after subscribing,
                    // not in the result consumers.
                    followedByCurrentUser = !followedByCurrentUser
                    view.updateFollowButton()
                }
            }
        }
    }
}
