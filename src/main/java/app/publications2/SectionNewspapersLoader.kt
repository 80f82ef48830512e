package app.publications2

import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

/**
 * While loading is skipped, the stand-in list itself goes on, so the result handler can tell it
 * from a real, possibly empty, answer. Otherwise the section's titles are loaded for [filter].
 */
internal class SectionNewspapersLoader(
    private val standIn: List<Newspaper>,
    private val repository: LatestIssuesRepository,
    private val filter: NewspaperFilter
) : Function<Boolean, SingleSource<List<Newspaper>>> {
    override fun apply(skip: Boolean): SingleSource<List<Newspaper>> {
        return if (skip) Single.just(standIn) else repository.issueFetcher.load(filter)
    }
}
