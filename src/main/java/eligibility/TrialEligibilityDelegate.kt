package eligibility

import app.api.TrialEligibilityRepository
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The hub's service-side trial check: asks the server whether the current account may start a
 * trial. Requests in flight belong to the current view and end with it.
 */
class TrialEligibilityDelegate(private val serviceManager: ServiceManager) {
    val disposables = ViewDisposables()

    /** Without a current service, or when the request fails, the answer is "not eligible". */
    fun fetchEligibility(): Single<TrialEligibilityResponse> {
        val service = serviceManager.currentService ?: return Single.just(TrialEligibilityResponse())
        return TrialEligibilityRepository.fetchTrialEligibility(service)
            .doOnSubscribe { disposables.add(it) }
    }

    /** A set that the view starts in onViewCreated and disposes in onDestroyView. */
    class ViewDisposables {
        private var set = CompositeDisposable()

        fun start() {
            // A disposed CompositeDisposable disposes whatever is added later, so each view
            // gets a fresh one.
            if (set.isDisposed) {
                set = CompositeDisposable()
            }
        }

        fun add(disposable: Disposable) {
            set.add(disposable)
        }

        fun dispose() {
            set.dispose()
        }
    }
}
