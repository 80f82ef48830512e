package dismiss

import com.evsanor.arkansas.android.R

/**
 * The library as a sheet from the bottom of the screen (where dialogs are not wanted).
 */
class DismissSheetFragment : DismissDialogFragment() {
    override val layout: Int
        get() = R.layout.fragment_dismiss_sheet
}
