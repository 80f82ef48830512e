/*
 * Lists the subscriptions of one service and lets the user unsubscribe from an item. onCreateView
 * gets a SubscriptionViewModel and starts loading once per view model. It wires three LiveData
 * streams: errors go to ErrorPresenter, the loading flag drives a progress dialog, and the
 * subscription resource feeds the status view and the list adapter. Tapping an item asks for
 * confirmation. Back navigation and retry go through ActionClickListener and
 * FragmentClickListener. View references and the dialog are dropped in onDestroyView.
 */
package ixnotor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ConfirmClickListener
import app.common.ErrorPresenter
import app.common.Resource
import app.di2.ComponentHolder2
import app.di2.DaggerAppComponent
import lanlerix.SubscriptionViewModel
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.view.LoadingStatusView
import lists.ResultStatusHelper
import reader.BaseFragment
import ixnotor.model.Subscription2
import ui.PreferenceAdapter

class IxnoTorFragment : BaseFragment() {
    lateinit var viewModel: SubscriptionViewModel

    lateinit var viewModelProvider: ViewModelProvider.Factory

    private var list: RecyclerView? = null
    private var statusView: LoadingStatusView? = null

    override fun getTitle(): String {
        return getString(R.string.pref_ixnotor)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val component = ComponentHolder2.component
        if (component != null) {
            // The factory comes from the held app component; viewModelProvider is lateinit, so the
            // provider call below needs it set here or earlier.
            viewModelProvider = (component as DaggerAppComponent.AppComponentImpl).viewModelFactoryProvider.get()
        }
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(
            SubscriptionViewModel::class.java
        )
        val serviceId = args.getLong("service_id")
        // A view model kept from an earlier view already has serviceId, so recreating the view
        // does not reload. Only the first pass stores the id, shows the loading state and starts
        // loading.
        if (viewModel.serviceId == null) {
            viewModel.serviceId = serviceId
            viewModel.subscriptionsLiveData.setValue(Resource.Loading(false))
            viewModel.loadSubscriptions()
        }
        val context = requireContext()
        viewModel.errorLiveData.observe(
            viewLifecycleOwner, Observer { event ->
                if (event.content != null) ErrorPresenter.show(event, activity)
            })
        viewModel.loadingLiveData.observe(
            viewLifecycleOwner, Observer { loading ->
                if (loading == true) showProgressDialog(null)
                else hideProgressDialog()
            })
        val emptyView = String.format(
            "%s\n%s",
            context.getString(R.string.subscriptions_no_subscriptions_title),
            context.getString(R.string.subscriptions_no_subscriptions_title_summary)
        )
        viewModel.subscriptionsLiveData.observe(
            viewLifecycleOwner, Observer {
                it?.let { ResultStatusHelper.bind(it, statusView, null, emptyView) }
                // A resource without data gives the adapter an empty list.
                val items = it.data as List<Subscription2>? ?: emptyList()
                (list?.adapter as? PreferenceAdapter)?.setItems(items)
            })
        val rootView = inflater.inflate(R.layout.pr_ixnotor, container, false)
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        // Kind 0 makes a navigation tap call routerFragment.handleBack.
        toolbar?.setNavigationOnClickListener(ActionClickListener(0, this))
        this.list = rootView.findViewById(R.id.ixnotor_list)
        rootView.findViewById<Toolbar>(R.id.toolbar)?.let { v ->
            v.visibility = arguments?.takeIf{!it.getBoolean("hideToolbar")} ?.let { View.VISIBLE } ?: run { View.GONE }
        }
        this.statusView = rootView.findViewById(R.id.ixnotor_status_view)
        // Kind 0 makes the retry button call loadSubscriptions again.
        statusView?.button?.setOnClickListener(FragmentClickListener(this, 0))
        list?.layoutManager = LinearLayoutManager(rootView.context)
        list?.adapter = PreferenceAdapter().apply {
            // Asks for confirmation before unsubscribing from the clicked item
            listener = object : PreferenceAdapter.ItemClickListener {
                override fun onItemClick(subscription: Subscription2) {
                    AlertDialog.Builder(
                        requireActivity(), R.style.Theme_Pressreader_Info_Dialog_Alert
                    ).apply {
                        setMessage(subscription.name)
                        setTitle(R.string.btn_unsubscribe)
                        setPositiveButton(R.string.btn_yes, ConfirmClickListener(1, this@IxnoTorFragment, subscription))
                        setNegativeButton(R.string.btn_no, NegativeButtonListener())
                        show()
                    }
                }
            }
        }
        return rootView
    }

    private var progressDialog: android.app.ProgressDialog? = null

    // The unsubscribe call's progress, over the list while it runs.
    fun showProgressDialog(message: String?) {
        val activity = activity ?: return
        // Dismissing any current dialog first keeps at most one shown; otherwise the earlier one
        // would stay on screen with no reference.
        hideProgressDialog()
        progressDialog = app.common.AlertDialogFactory.create(activity, message, false, null).apply { show() }
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.list = null
        this.statusView = null
        // Dismissing here keeps the dialog from outliving the view it covers.
        hideProgressDialog()
    }
}
