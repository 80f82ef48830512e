package app.hub

import app.common.Resource
import app.mapping2.PublicationRepository
import app.publications2.PublicationsSearchManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import io.reactivex.Single

// The getter names the older search adapter (SearchResultsAdapter) reads the search manager, its
// filter and results under.

internal fun PublicationsSearchManager.getState() = state

internal fun PublicationsSearchManager.getFilter(): NewspaperFilter = filter

internal fun PublicationsSearchManager.getSortOrder(): PublicationRepository.SortOrder = sortOrder

internal fun NewspaperFilter.getServices(): List<Service> = services

internal fun NewspaperFilter.getQuery(): String? = query

internal fun <T> Resource<T>.getData(): T? = data

internal fun PublicationsSearchResult.getNewspapers() = newspapers

internal fun HubItemView<*>.getType(): Int = type

// The catalogue's search request is already a Single.
internal fun <T : Any> Single<T>.toSingle(): Single<T> = this
