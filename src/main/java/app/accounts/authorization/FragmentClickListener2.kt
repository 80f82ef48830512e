package app.accounts.authorization

import android.view.View
import androidx.fragment.app.Fragment
import app.orders.OemOrderFragment

class FragmentClickListener2(
    private val owner: Fragment,
    private val kind: Int,
) : View.OnClickListener {
    /**
     * kind 0 needs owner to be an AuthorizationFragment and any other kind an OemOrderFragment; a
     * mismatch throws ClassCastException.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (owner as AuthorizationFragment).finish()
            else -> (owner as OemOrderFragment).listener?.onCancel()
        }
    }
}
