/*
 * Inflates the device management layout and keeps its status view and its device list, each looked
 * up once.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.arkansas.android.R
import devicemanagement.DataStatusView

/** Views of layout/device_management.xml, looked up once (view binding is not generated in this build). */
class DeviceManagementBinding private constructor(val root: View) {
    val dataStatusView: DataStatusView = root.findViewById(R.id.device_management_status)
    val list: RecyclerView = root.findViewById(R.id.device_management_list)

    companion object {
        // Always inflates detached: the parent only supplies layout params, and the caller adds
        // the root itself.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): DeviceManagementBinding =
            DeviceManagementBinding(inflater.inflate(R.layout.device_management, parent, false))
    }
}
