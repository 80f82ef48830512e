package app.client.shared.base.trial

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.events.TrialCompletedEvent
import app.trial.TrialPresenter
import com.bluelinelabs.conductor.Router
import events.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Starts the free trial from a store page: the account's eligibility is checked and, when it
 * allows a trial, the confirmation is shown and the trial ordered (TrialPresenter). The callback
 * hears when the trial flow has ended, so the page can reload what the trial changed.
 */
class TrialDialog(private val activity: Activity?, private val router: Router) {

    /** Told once the trial flow ends; the page decides what to refresh. */
    interface Callback {
        fun onTrialFinished()
    }

    var callback: Callback? = null

    private var presenter: TrialPresenter? = null
    private var completion: Disposable? = null

    fun start() {
        // The presenter needs a fragment activity; a page that has left its activity shows nothing.
        val host = activity as? FragmentActivity ?: return
        if (host.isFinishing || !router.hasRootController()) {
            return
        }
        val trial = TrialPresenter(host)
        presenter = trial
        completion = EventBus.listen(TrialCompletedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .take(1)
            .subscribe {
                // The flow is over either way: its subscriptions (the account and session
                // listeners) are released with it.
                trial.clearSubscriptions()
                callback?.onTrialFinished()
            }
        trial.disposables.add(completion!!)
        trial.onTrialClicked()
    }
}
