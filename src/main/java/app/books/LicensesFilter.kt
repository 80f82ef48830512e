package app.books

import bookmodel.License
import io.reactivex.functions.Predicate

/**
 * Only a non-empty list of licences leads to looking their books up.
 */
internal object LicensesFilter : Predicate<List<License>> {
    override fun test(licenses: List<License>): Boolean = licenses.isNotEmpty()
}
