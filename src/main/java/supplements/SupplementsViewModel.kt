package supplements

import androidx.lifecycle.ViewModel
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

/**
 * The issue the supplements dialog offers. It outlives the dialog's recreation, so an issue opened
 * once is not opened again from the same dialog.
 */
class SupplementsViewModel : ViewModel() {
    var newspaper: NewspaperInfo? = null

    /** Set once the issue was opened from the dialog. */
    var opened = false

    /** Something to open: an issue with its title's code. */
    fun isSelectionValid(): Boolean = !newspaper?.issueCode.isNullOrEmpty()
}
