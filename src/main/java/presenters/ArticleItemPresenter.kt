package presenters

import android.content.Context
import android.view.View
import app.catalog.CatalogItemPresenter
import app.catalog.items.ItemBadge
import app.catalog.items.NewspaperDownloadPresenter
import app.common.IssueDetails
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.publications.thumbnail.model.ThumbnailModel
import io.reactivex.disposables.CompositeDisposable
import thumbnails.DownloadProgressModel
import java.util.Date

/**
 * A featured row's cover cell (oem ThumbnailView) for one catalogue title. width and height are
 * the row's page size; showFeatured keeps the sponsor's mark on featured titles.
 */
class ArticleItemPresenter(
    newspaper: CatalogEntry,
    subscription: CompositeDisposable,
    baseUrl: String,
    width: Int,
    height: Int,
    val showInfo: Boolean,
    val showFeatured: Boolean,
) : CatalogItemPresenter(EntryDetails(newspaper), subscription, baseUrl, width, height), ThumbnailModel {

    override val item: IssueDetails get() = newspaper

    // A featured title carries the sponsor's mark only in rows that show it.
    override fun getBadge(): ItemBadge.Kind =
        super.getBadge().takeIf { showFeatured || it != ItemBadge.Kind.Sponsored } ?: ItemBadge.Kind.None

    override fun imageSource(): Any? = loadPreview()

    // A catalogue title is not on the device yet: the state icon's tap opens it like the cover.
    override fun downloadState() = DownloadProgressModel(newspaper,
        NewspaperDownloadPresenter(newspaper, subscription, null) { activity, _, _ -> open(activity) },
        false, Runnable { })

    override fun open(context: Context) = bind(context, View(context), false)

    // The presenters take issue details; a catalogue title gives those of its latest issue.
    private class EntryDetails(val entry: CatalogEntry) : IssueDetails {
        override fun getCid(): String? = entry.cid
        override fun getIssueDate(): Date? = entry.latestDate ?: entry.date
        override fun getTitle(): String? = entry.title ?: entry.name
        override fun isFree(): Boolean = entry.free
        override fun isSponsored(): Boolean = entry.isFeatured
        override fun getServiceName(): String? = entry.serviceName
        override fun getPreviewUrl(): String? = entry.coverPath
        override fun getSchedule(): String? = entry.schedule
        override fun isRadioSupported(): Boolean = entry.radioDisabled == 0
        override fun hasSupplements(): Boolean = false
        override fun getEnableSmart(): Boolean = entry.smartEnabled
        override fun getExpungeVersion(): String? = entry.expungeVersion
        override fun getIssueVersion(): Int = entry.issueVersion
    }
}
