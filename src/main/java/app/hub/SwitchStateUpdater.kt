/*
 * Sets the switch from code and holds the shared flag true meanwhile, so a flag-checking listener
 * such as AutoDownloadToggleListener ignores the change.
 */
package app.hub

import androidx.appcompat.widget.SwitchCompat
import kotlin.jvm.internal.Ref

class SwitchStateUpdater(
    private val isProgrammaticChange: Ref.BooleanRef,
    private val switchView: SwitchCompat,
) : (Boolean) -> Unit {
    override fun invoke(free: Boolean) {
        isProgrammaticChange.element = true
        switchView.isChecked = free
        isProgrammaticChange.element = false
    }
}
