/*
 * Forwards a switch's checked state to the profile fragment as a ProfileEvent.EditMode event.
 */
package accountdetails

import android.widget.CompoundButton

class EditModeCheckListener(
    val fragment: ProfileFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        fragment.postEvent(ProfileEvent.EditMode(checked))
    }
}
