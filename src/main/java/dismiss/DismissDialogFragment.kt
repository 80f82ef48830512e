package dismiss

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.orders.MyLibraryFragment
import com.evsanor.arkansas.android.R
import reader.BaseFragment

/**
 * The library over the current screen, in a card that a tap outside or back dismisses. The
 * arguments go on to the library.
 */
open class DismissDialogFragment : BaseFragment() {

    @get:LayoutRes
    protected open val layout: Int
        get() = R.layout.fragment_dismiss_dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.dismiss_backdrop).setOnClickListener { dismiss() }
        // Recreated screens bring their child back themselves.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.dismiss_content, MyLibraryFragment().apply { arguments = this@DismissDialogFragment.arguments })
                .commit()
        }
    }

    override fun handleBack(): Boolean {
        dismiss()
        return true
    }

    fun dismiss() {
        routerFragment?.removeFragment(this)
    }
}
