package app.publications2

import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * On true (nothing to list yet) hands back [standIn] itself, which NewspaperListSuccessHandler
 * recognises by identity; otherwise the titles of [service].
 */
class ServiceNewspapersMapper(
    private val standIn: List<CatalogEntry>,
    private val service: Service,
    private val loader: NewspaperListLoader2
) : Function<Boolean, SingleSource<List<CatalogEntry>>> {
    override fun apply(skip: Boolean): SingleSource<List<CatalogEntry>> {
        if (skip) return Single.just(standIn)
        val filter = NewspaperFilter()
        filter.setService(service)
        return AppContainer.getInstance().accountProvider.getNewspapers(filter)
    }
}
