/*
 * Applies a loaded bitmap to an interest cell only while the cell's tag still equals tagId,
 * skipping results for a cell since reused.
 */
package app.publications.ui

import android.graphics.Bitmap
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell
import kotlin.jvm.functions.Function1

class InterestCellImageAction(private val cell: SearchResultsInterestCell, private val tagId: Int) : Function1<Bitmap, Unit> {
    override fun invoke(bitmap: Bitmap) {
        if (cell.tag == tagId) {
            cell.setBitmap(bitmap)
        }
    }
}
