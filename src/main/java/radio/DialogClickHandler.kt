/*
 * Dialog click listener whose kind picks the action. Kind 0 dismisses the dialog and finishes the
 * radio fragment. Any other kind treats the target as settings: it stores the clicked index as the
 * selection and shows the matching title on the selection item.
 */
package radio

import android.content.DialogInterface
import zr.FragmentBinding
import collections.CollectionUtils
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView
import reader.BaseFragment
import es.AppSettings

internal class DialogClickHandler(
    private val target: BaseFragment,
    private val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val owner = target as RadioFragment
                // The dialog is dismissed before the fragment finishes.
                dialog.dismiss()
                owner.finish()
            }
            else -> {
                val fragment = target as AppSettings
                // The selection is stored first, so the title lookup below reads the clicked
                // choice.
                fragment.viewModel().store.setSelection(which)
                val viewBinding = (fragment.binding() as FragmentBinding)
                val textItemView: SettingsItemView = viewBinding.content.selectionItem
                val settingsViewModel = fragment.viewModel()
                val title = CollectionUtils.lookup(settingsViewModel.store.selection(), settingsViewModel.titles) as Int?
                textItemView.setDescription(fragment.getString(title ?: R.string.navigation_my_library))
                dialog.dismiss()
            }
        }
    }
}
