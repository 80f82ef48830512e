package ei

import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowFragment
import reader.BaseFragment

/**
 * The toolbar's back arrow. Kind 1 is a flow screen, which goes back through the flow's listener
 * so the router decides what back means there; any other kind pops the screen off its router.
 */
class BackButtonClickListener(
    private val kind: Int,
    private val target: BaseFragment,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            1 -> (target as FlowFragment).internalListener.onBack()
            else -> target.routerFragment?.handleBack()
        }
    }
}
