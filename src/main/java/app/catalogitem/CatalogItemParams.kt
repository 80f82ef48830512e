package app.catalogitem

import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast
import app.books2.DownloadPresenter
import app.books2.OpenNewspaperHelper
import app.catalog.hub.PublicationDetailsViewModel
import app.issues.BaseActivity
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import io.reactivex.disposables.CompositeDisposable
import java.text.DateFormat
import java.util.Date

/**
 * One issue cell of a publication's details grid: what the cover cell shows and what a tap
 * orders. serviceId is the publication the grid belongs to (its cid); the issue is ordered
 * through the service the details screen has chosen.
 */
class CatalogItemParams(
    val compact: Boolean,
    val viewModel: PublicationDetailsViewModel,
    val newspaper: CatalogEntry,
    val subscription: CompositeDisposable,
    val serviceId: String?,
    val width: Int,
    val height: Int,
    val showDate: Boolean,
    val thumbnailsEnabled: Boolean,
    val showLock: Boolean,
) {
    /** The issue the cell stands for: the row's latest issue, else its own date. */
    val issueDate: Date? get() = newspaper.latestDate ?: newspaper.date

    val title: String get() = newspaper.title ?: newspaper.name.orEmpty()

    val dateText: String get() = issueDate?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) }.orEmpty()

    /**
     * Orders the issue as the program's other orders do (the access check is the order's): a
     * granted issue joins My library on the chosen service, downloads and opens.
     */
    fun open(context: Context) {
        val service = viewModel.service
        val date = issueDate
        val cid = newspaper.cid ?: serviceId
        val activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<BaseActivity>().firstOrNull()
        if (service == null || date == null || cid == null || activity == null) {
            Toast.makeText(context, R.string.error_contacting_server, Toast.LENGTH_SHORT).show()
            return
        }
        val info = NewspaperInfo().also {
            it.issueCode = cid
            it.issueDate = date
            it.serviceName = service.name
            it.title = title
        }
        OpenNewspaperHelper.downloadAndOpen(activity, DownloadPresenter.PresentationState(info).apply {
            showNotice = true
            forceReload = true
        }, null)
    }
}
