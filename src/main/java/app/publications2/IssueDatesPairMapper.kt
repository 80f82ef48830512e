package app.publications2

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import io.reactivex.rxjava3.functions.Function

/** Pairs the fetched issue dates with the titles they were fetched for. */
internal class IssueDatesPairMapper(
    private val newspapers: List<Newspaper>
) : Function<List<*>, Pair<List<IssueDateInfo>?, List<Newspaper>>> {
    override fun apply(dates: List<*>): Pair<List<IssueDateInfo>?, List<Newspaper>> {
        // Both date requests give IssueDateInfo rows only.
        return Pair(dates.filterIsInstance<IssueDateInfo>(), newspapers)
    }
}
