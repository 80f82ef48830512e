package app.status

import app.common.Resource
import com.evsanor.pressreader.android.view.LoadingStatusView

/**
 * Shows a list's state in its status view: the spinner while loading, the error's message (or
 * [message] when given) on failure, nothing once there is data.
 */
fun Resource<*>.handleError(view: LoadingStatusView, message: String?) {
    when (this) {
        is Resource.Loading, is Resource.NotLoaded -> view.showLoading()
        is Resource.Error -> view.showError(message ?: this.message)
        is Resource.Empty -> view.showEmptyView(message)
        else -> view.hide()
    }
}
