/*
 * Closed set of UI states that RadioViewStateCollector turns into view changes on the radio
 * screen. Object cases carry no data, and data classes hold only the values their branch in the
 * collector reads.
 */
package radio

import android.graphics.Bitmap
import app.issue.parse.MyLibraryItem
import cards.ArticleCardBinder
import radiomodel.IssueBuyingRequest
import radiomodel.RadioData
import radiomodel.RadioDataType
import radiomodel.RadioSection
import radiomodel.Region2

sealed interface RadioViewState {

    object EmptyState : RadioViewState

    data class RadioTypeDetected(val dataType: RadioDataType) : RadioViewState

    /**
     * A null bitmap hides the preview image in the collector.
     */
    data class ArticleImageChanged(val bitmap: Bitmap?) : RadioViewState

    data class ToolbarCurrentPositionLabel(val value: String) : RadioViewState

    /**
     * In the collector, radioData that is not a RadioItem is replaced by an empty RadioItem, and a
     * null radioItem skips page binding.
     */
    data class NewRadioData(val radioData: RadioData, val libraryItem: MyLibraryItem?, val pdfController: ArticleCardBinder?, val radioItem: Region2?) : RadioViewState

    data class SectionChanged(val section: RadioSection?) : RadioViewState

    data class IssueBuyingRequired(val request: IssueBuyingRequest) : RadioViewState

    companion object {
        /** The page-loader handler's name for [RadioTypeDetected]. */
        @Suppress("FunctionName")
        fun DataTypeChanged(dataType: RadioDataType): RadioViewState = RadioTypeDetected(dataType)
    }
}
