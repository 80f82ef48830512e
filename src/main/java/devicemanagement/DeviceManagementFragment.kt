package devicemanagement

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.DeviceManagementBinding
import app.di2.ComponentHolder2
import app.di2.DaggerAppComponent.AppComponentImpl
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import devicelist.DeviceListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import reader.BaseFragment

/**
 * The account's devices ("Manage devices" of the device-limit dialog): lists the activations and
 * deactivates one after a confirmation. The arguments may carry the "username" the deactivation
 * names (without it the current service's user is used) and the "devices" a full account holds.
 */
class DeviceManagementFragment : BaseFragment() {

    lateinit var viewModelProvider: ViewModelProvider.Factory

    val viewModel: DeviceManagementViewModel by viewModels { viewModelProvider }

    private var _binding: DeviceManagementBinding? = null
    val binding: DeviceManagementBinding get() = _binding!!

    private var progressDialog: ProgressDialog? = null

    private val adapter = Article(::confirmDeactivation)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = (ComponentHolder2.Holder.instance as AppComponentImpl).viewModelFactoryProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DeviceManagementBinding.inflate(inflater, container)
        _binding = binding
        binding.list.layoutManager = LinearLayoutManager(inflater.context)
        binding.list.adapter = adapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch { ResumedListCollector(owner, viewModel.devicesFlow, adapter).collect() }
        owner.lifecycleScope.launch { ResumedStatusCollector(owner, viewModel.statusFlow, this@DeviceManagementFragment).collect() }
        // The request blocks, so it runs off the main thread; the coroutine publishes on the view
        // model's scope. A device-limit error brings the full account's devices along: those are
        // listed, as this device is not signed in to that account yet.
        @Suppress("UNCHECKED_CAST")
        val held = arguments?.getSerializable("devices") as? List<AccountDevice>
        viewModel.viewModelScope.launch(Dispatchers.IO) { LoadDeviceListCoroutine(viewModel, held).run() }
    }

    override fun onDestroyView() {
        hideProgressDialog()
        _binding = null
        super.onDestroyView()
    }

    fun confirmDeactivation(item: DeviceListItem) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(getString(R.string.device_deactivate_confirm, item.name ?: item.model))
            .setPositiveButton(R.string.device_deactivate) { _, _ -> deactivate(item) }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    private fun deactivate(item: DeviceListItem) {
        showProgressDialog()
        val args = arguments
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            DeactivateDeviceCoroutine(this, viewModel, item.id.orEmpty(), item.model.orEmpty(), args).run()
        }
    }

    private fun showProgressDialog() {
        val activity = activity ?: return
        hideProgressDialog()
        progressDialog = ProgressDialog(activity).apply {
            setCancelable(false)
            show()
        }
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }
}
