/*
 * Runs a deferred action chosen by kind. Kind 0 refreshes a TextFlowFragment's content. Any other
 * kind finishes a scheduled check on a search view and calls its clear listener when the input is
 * empty.
 */
package app.callbacks

import android.text.TextUtils
import com.evsanor.pressreader.android.search.SearchView

class SearchClearRunnable(private val kind: Int, private val target: Any?) : Runnable
{
    override fun run()
    {
        when (kind)
        {
            0 ->
            {
                val fragment = target as TextFlowFragment
                fragment.refreshContent(false)
            }

            else ->
            {
                val watcher = target as SearchView.QueryTextWatcher

                watcher.searchView.run {

                    // Cleared before the text check, so the search view no longer holds a pending
                    // runnable.
                    pendingRunnable = null

                    val text = input.text

                    // The clear listener fires only when the input is null or has zero length and
                    // a listener is set.
                    if (TextUtils.isEmpty(text))
                    {
                        if (clearListener != null)
                        {
                            text.toString()
                            clearListener!!.onClear()
                        }
                    }
                }
            }
        }
    }
}
