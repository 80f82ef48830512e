package zr

import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView

/** The settings screen's view binding: its content holds the service row and the selection row. */
class FragmentBinding(@JvmField val content: Content) {
    class Content(@JvmField val serviceView: ServiceView, @JvmField val selectionItem: SettingsItemView)

    interface ServiceView {
        fun setDescription(description: String)
    }
}
