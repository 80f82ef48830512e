package app.publications

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.arkansas.android.R
import utils.AccountUtils

/**
 * Once the bottom banner has an ad, the sections list gets bottom padding of the banner's height,
 * so its last rows are not hidden under the banner.
 */
class BottomBannerListener(private val root: View) : (View, Int) -> Unit {

    override fun invoke(banner: View, heightDp: Int) {
        val list = root.findViewById<RecyclerView>(R.id.publications_sections) ?: return
        list.setPadding(list.paddingStart, list.paddingTop, list.paddingEnd, AccountUtils.dpToPx(heightDp))
    }
}
