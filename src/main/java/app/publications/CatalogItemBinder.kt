/*
 * Fills the publication details screen from a catalog entry. It picks what the subtitle area shows
 * and points the fragment's web viewer at the order page for that entry. When the view model's
 * presentation is paywalled, it builds a NewspaperInfo and passes it to OpenNewspaperHelper to
 * download and open. The masthead picture is the only asynchronous step: its load is registered
 * with the fragment's subscription and binds the subtitle view later, on the main thread.
 */
package app.publications

import app.catalog.ImageSizeInfo.ThumbnailFactory
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import web.ViewerPage
import app.books2.DownloadPresenter
import app.books2.OpenNewspaperHelper
import app.publications.ui.bind
import com.bumptech.glide.Glide
import io.reactivex.internal.observers.ConsumerSingleObserver
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Binds a loaded [CatalogEntry] to the publication details screen.
 *
 * Shows the subtitle or the masthead image, loads the order page into the
 * web viewer and opens the publication when the presentation flag is set.
 */
class CatalogItemBinder(
    private val fragment: PublicationDetailsFragment
) : (@JvmSuppressWildcards CatalogEntry) -> Unit {

    @SuppressLint("CheckResult")
    override fun invoke(entry: CatalogEntry) {
        val viewModel = fragment.viewModel
        val subtitleView = fragment.subtitleView

        /* Item subtitle */
        val subtitle = viewModel.subtitle
        // A subtitle from the view model is used first, with an empty first argument. If there is
        // none, a masthead replaces it with the description plus an image. With neither, the
        // description alone is bound.
        when {
            subtitle != null -> subtitleView?.bind("", subtitle)
            entry.masthead != null -> {
                val desiredWidth = fragment.resources
                    .getDimensionPixelOffset(R.dimen.publication_details_masthead_height)
                val subscription = fragment.subscription
                val single = ThumbnailFactory.create(desiredWidth, entry.masthead.whiteImageId)
                    // The factory gives the masthead's address; the picture is fetched off the main thread.
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .map { url -> Glide.with(fragment).asBitmap().load(url).submit().get(30, TimeUnit.SECONDS) }
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // On success the description is bound with the bitmap as its icon. Any failure,
                // including the 30-second timeout thrown by Glide's get, goes to the error
                // consumer and is only logged, and the subtitle view is then left unbound in this
                // branch.
                val observer = ConsumerSingleObserver<Bitmap>({ image ->
                    fragment.subtitleView?.bind(
                        text = entry.description,
                        icon = BitmapDrawable(fragment.resources, image)
                    )
                }, { Timber.w(it) })
                single.subscribe(observer)
                // ConsumerSingleObserver is a Disposable, so adding it to the fragment's
                // subscription lets the pending load be disposed along with the rest of that
                // container.
                subscription.add(observer)
            }
            else -> subtitleView?.bind("", entry.description)
        }

        /* Load data inside the web container */
        fragment.webViewer?.loadPageContent(ViewerPage.ORDER, entry, 0)

        viewModel.presentation
            ?.takeIf { it.isPaywalled }
            ?.let {
                val info = NewspaperInfo().apply {
                    title = entry.title
                    issueDate = viewModel.issueDate
                    // The service name from the view model's live data comes first. The entry's
                    // own service name is used when that value or its name is null.
                    serviceName = viewModel.serviceLiveData.value
                        ?.name ?: entry.getServiceName()
                    filters = CatalogEntry.toNames(entry.filters)
                }
                DownloadPresenter.PresentationState(info).also { p ->
                    p.showNotice = true
                    OpenNewspaperHelper.downloadAndOpen(fragment.activityAsBase, p, null)
                }
            }
    }
}
