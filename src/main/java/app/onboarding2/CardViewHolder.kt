package app.onboarding2

import android.util.TypedValue
import android.widget.TextView
import com.evsanor.arkansas.android.R
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs
import kotlin.math.min

/**
 * The toolbar title of the multi-feed home shrinks from the large to the small title size while
 * the app bar collapses over its first offsetTitle pixels.
 */
class CardViewHolder(
    private val fragment: MultipleRssHomeFragment,
    private val offsetTitle: Float
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val title = appBarLayout.findViewById<TextView>(R.id.toolbar_title) ?: return
        val collapsed = if (offsetTitle > 0f) min(1f, abs(verticalOffset) / offsetTitle) else 1f
        val large = fragment.mHighLightedText
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, large + (fragment.initialTextSize - large) * collapsed)
    }
}
