package app.catalog

import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single

/**
 * The categories of [service]'s catalogue, after CatalogManager2 has brought the catalogue up to
 * date (with every issue date when [includeAllDates]). The list is a new one the caller may change.
 */
fun getOrUpdate(service: Service, includeAllDates: Boolean): Single<MutableList<Category>> =
    Single.fromCallable {
        CatalogManager2.getOrUpdate(service, includeAllDates)
        val filter = NewspaperFilter()
        filter.setService(service)
        ArrayList(AppContainer.getInstance().accountProvider.getItems(filter, false, false))
    }
