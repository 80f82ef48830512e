package app.homefeed

import android.view.View

/** The button of a manual loading row: asks the adapter for the next page. */
class ShowMoreClickListener(private val adapter: HomeFeedAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.refresh()
    }
}
