package devicemanagement

import com.evsanor.arkansas.android.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * A class for collecting and handling data status.
 */
class StatusCollector(val viewModel: DeviceManagementFragment): FlowCollector<DataStatus> {
    /**
     * Collects a data status and handles the view and dialog.
     */
    override suspend fun emit(value: DataStatus) {
        when (value) {
            DataStatus.Idle -> viewModel.binding.dataStatusView.clear()
            is DataStatus.Error -> {
                // The context is null once the fragment is detached, and the error is then shown
                // with an empty message.
                val msg = viewModel.context?.getString(R.string.error_contacting_server) ?: ""
                viewModel.binding.dataStatusView.setError(message = msg, forced = value.forced)
            }
            DataStatus.Loading -> viewModel.binding.dataStatusView.setBusy(message = null)
        }
        // Runs after every status, including Loading, so the progress dialog never outlives a
        // status update.
        viewModel.hideProgressDialog()
    }
}
