package subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import reader.BaseFragment

/**
 * Accounts come from the publisher's own sign-in (the primary provider), so there is nothing to
 * register here: the screen sends the reader to that sign-in.
 */
class SubscriptionOnlyFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_subscription_only, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.subscription_only_sign_in).setOnClickListener {
            AppContainer.getInstance().activityHelper.openSignIn(routerFragment)
        }
    }
}
