/*
 * Shows a themed list dialog of service names and reports the tapped service to a callback. Titles
 * are built from allServices in list order, and ServiceSelectListener maps the tapped index back
 * into that same list, so the two must see the list unchanged.
 */
package app.dialog.cancel

import android.app.AlertDialog
import android.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service

object ServicePickerDialog {

    fun showServicePicker(
        context: FragmentActivity,
        allServices: List<Service>,
        callback: (Service) -> Unit,
    ) {
        val titles = allServices.map { it.name }.toTypedArray()

        AlertDialog.Builder(
            ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
        ).setTitle(R.string.authorization_select_service)
            .setItems(titles, ServiceSelectListener(allServices, callback))
            .create()
            .show()
    }
}
