package userstatus

import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class UserStatusChecker private constructor() {

    /**
     * Reads the status off the service's account away from the main thread and answers on it. The
     * check is held in disposables, so clearing them drops the callback.
     */
    fun check(service: Service?, disposables: CompositeDisposable, callback: (UserStatus) -> Unit) {
        if (service == null) {
            callback(UserStatus.UNKNOWN)
            return
        }
        disposables.add(Single.fromCallable { statusOf(service) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback(it) }, { callback(UserStatus.UNKNOWN) }))
    }

    private fun statusOf(service: Service): UserStatus = when {
        service.isLoggedIn -> UserStatus.SIGNED_IN
        service.isRegistered -> UserStatus.REGISTERED
        service.isAnonymous -> UserStatus.ANONYMOUS
        else -> UserStatus.UNKNOWN
    }

    companion object {
        private val instance = UserStatusChecker()

        @JvmStatic
        fun getInstance(): UserStatusChecker = instance
    }
}
