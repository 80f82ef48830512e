package lists

import app.common.Resource
import com.evsanor.pressreader.android.view.LoadingStatusView

/**
 * Puts a list's load state in its status view: the spinner while loading, the error (or
 * [errorMessage] when given) on failure, [emptyMessage] when nothing came back, nothing once
 * there are rows.
 */
object ResultStatusHelper {

    @JvmStatic
    fun bind(resource: Resource<*>, view: LoadingStatusView?, errorMessage: String?, emptyMessage: String?) {
        view ?: return
        val data = resource.data
        when {
            resource is Resource.Loading || resource is Resource.NotLoaded -> view.showLoading()
            resource is Resource.Error -> view.showError(errorMessage ?: resource.message)
            resource is Resource.Empty -> view.showEmptyView(emptyMessage)
            data is Collection<*> && data.isEmpty() -> view.showEmptyView(emptyMessage)
            else -> view.hide()
        }
    }

    /** As [bind], with [loadingMessage] under the spinner while loading. */
    @JvmStatic
    fun showStatus(resource: Resource<*>, view: LoadingStatusView?, loadingMessage: String?) {
        bind(resource, view, null, null)
        if (resource is Resource.Loading) view?.showLoading(loadingMessage)
    }
}
