package app.orders

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.OrderHelper
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.GetIssuesResponse
import reader.BaseFragment
import events.EventBus
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The payment page of an order ("get_issues_result"): the issue on offer and Buy. Buy hands the
 * issue back to the order flow that opened it (OrderHelper.ServiceIssue), which then places the
 * order, and closes the page with RESULT_OK; back closes it with ZERO_CODE.
 */
class OemOrderFragment : BaseFragment() {

    private val order: GetIssuesResponse?
        get() = arguments?.getParcelable("get_issues_result")

    /** The bundles and plans on sale beside the issue. */
    private var productOptions: app.purchase2.ProductOptions? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_oem_order, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        productOptions = app.purchase2.ProductOptions(this, view.findViewById(R.id.order_products), order?.service).also { it.load() }
        val order = order
        val entry = AppContainer.getInstance().newspaperProvider().findCatalogEntry(null, order?.issueKey)
        view.findViewById<TextView>(R.id.order_issue_title).text = entry?.title ?: order?.issueKey.orEmpty()
        view.findViewById<TextView>(R.id.order_issue_date).text =
            order?.issueDate?.let { DateFormat.getDateInstance().format(it) }.orEmpty()
        view.findViewById<View>(R.id.order_buy).setOnClickListener {
            // The order helper that opened this page listens for the issue to order (as the older
            // payment screen posts its issue request): it orders again, and the server's answer
            // says whether the issue is now had.
            val service = order?.service
            val date = order?.issueDate
            if (service != null && order?.issueKey != null && date != null) {
                EventBus.post(OrderHelper.ServiceIssue(service, order.issueKey + SimpleDateFormat("yyyyMMdd", Locale.US).format(date)))
            }
            finishWithResult(Activity.RESULT_OK, null)
        }
    }

    /**
     * What the page's confirm and cancel controls (the older order page's buttons) do: by default
     * the page's own Buy and back.
     */
    var listener: Listener? = object : Listener {
        override fun onConfirm() {
            view?.findViewById<View>(R.id.order_buy)?.performClick()
        }

        override fun onCancel() {
            handleBack()
        }
    }

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    override fun handleBack(): Boolean {
        finishWithResult(ZERO_CODE, null)
        return true
    }

    override fun onDestroyView() {
        productOptions?.clear()
        productOptions = null
        super.onDestroyView()
    }

    override fun getTitle(): String = getString(R.string.order_title)

    companion object {
        /** The result of a page closed without buying. */
        const val ZERO_CODE = 0
    }
}
