/*
 * Starts an interest cell's image load just before the cell is drawn, once its width is known. It
 * first unregisters itself so it runs a single time, and skips the load if the cell's tag no
 * longer equals tagId. The cell is retagged with the interest id's hash, which the bitmap callback
 * receives to check, and the subscription is added to the view model's disposables.
 */
package app.publications.ui

import android.view.ViewTreeObserver
import com.evsanor.pressreader.android.publications.view.ArticleMenuView
import com.evsanor.pressreader.android.publications.view.InterestCellBitmapAction
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell
import fl.Interest
import fl.InterestImageFunc
import fl.InterestImageLoader
import app.onboarding2.ConsumerAdapter
import images.ImageServerConfig
import io.reactivex.android.schedulers.AndroidSchedulers

class InterestCellPreDrawListener(
    private val cell: SearchResultsInterestCell,
    private val tagId: Int,
    private val viewModel: ArticleMenuView,
    private val interest: Interest
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        cell.viewTreeObserver.removeOnPreDrawListener(this)
        if (cell.tag != tagId) {
            return true
        }

        val tag = interest.id.hashCode()

        cell.tag = tag

        if (interest.image != null) {
            // The cell width becomes the requested image size; at pre-draw, layout has already set
            // it.
            val imageSize = cell.width

            val observable = ImageServerConfig.getServer().take(1)
                .map(InterestImageFunc(0, InterestImageLoader(interest, imageSize)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ConsumerAdapter(
                        1,
                        InterestCellBitmapAction(cell, tag, viewModel, imageSize)
                    ))
            viewModel.disposables.add(observable)
        }

        // Returning true lets the current frame draw.
        return true
    }


}
