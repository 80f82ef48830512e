package ei

import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowFragment

/**
 * "Show original" under the translation disclaimer. Kind 1 is a flow screen: the feed drops its
 * translated language and reloads, and the disclaimer goes away.
 */
class ShowOriginalClickListener(
    private val kind: Int,
    private val target: Any,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                val fragment = target as FlowFragment
                fragment.translationDisclaimer.visibility = View.GONE
                // A null ISO means the original language, so the reset feed reloads untranslated.
                fragment.adapter.dataSource.translatedIso = null
                fragment.adapter.dataSource.reset()
                fragment.adapter.refresh(false)
            }
        }
    }
}
