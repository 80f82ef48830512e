package accountdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di2.AppContainer
import session.CurrentSession

/**
 * The account appendix of the details: a request that changes the account shows as Loading(true)
 * from its subscription (SubscriptionLambda); when it has finished (ReloadRunnable2) the account is
 * read again from the server.
 */
class AppendixViewModel : ViewModel() {

    private val stateData = MutableLiveData<AppendixState>()
    val state: LiveData<AppendixState> get() = stateData

    // Request callbacks come on Rx threads.
    fun setState(state: AppendixState) {
        stateData.postValue(state)
    }

    /** The account changed on the server: the next profile read asks the server, not the cache. */
    fun reloadAccount() {
        AppContainer.getInstance().profileManager.isRefreshRequired = true
        CurrentSession.current()?.userInfo = null
        setState(AppendixState.Loading(false))
    }
}
