package app.publications2

import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import app.common.Resource
import app.di2.AppContainer
import java.util.ArrayList

class NewspaperListLoader2 {
    val disposables = uv.a_2()
    var result: Resource<List<CatalogEntry>> = Resource.Loading<List<CatalogEntry>>(false)
    val catalogManager by lazy { AppContainer.getInstance().getAccountProvider() }
    var pendingRefresh: Boolean = false

    fun loadNewspapers(
        completion: (Resource<List<CatalogEntry>>) -> Unit
    ): Resource<List<CatalogEntry>> {
        // An Empty result starts no request. It only marks a refresh as pending.
        if (result is Resource.Empty) {
            pendingRefresh = true
        } else if (result is Resource.Loading) {
            val service
                    = AppContainer.getInstance().getAppProvider().getDefaultService()
            // With no default service, result stays as it was.
            if (service != null) {
                val oldValue = result
                result = Resource.copyResource(oldValue, false, 3)
                val items = ArrayList<CatalogEntry>()
                val source = fw.p_2(ServiceNewspapersCallable(service))
                val request = fw.m_2(source, ServiceNewspapersMapper(items, service, this))
                    .r(ow.a_2.b)
                    .k(tv.a_2.a())
                val observer = zv.g_2(
                    NewspaperListSuccessHandler(items, this, oldValue, completion),
                    NewspaperListErrorHandler(this, completion)
                )
                request.c(observer)
                // The observer is kept in disposables so it can be disposed with the loader.
                disposables.a(observer)
            }
        }
        // The current state is returned at once. completion receives the final result later.
        return result
    }
}
