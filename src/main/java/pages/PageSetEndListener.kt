package pages

import android.sax.EndElementListener
import app.issue.page.PageSource

/** The Pages element closed: the pages are complete and none is open any more. */
class PageSetEndListener(private val holder: PageSource) : EndElementListener {
    override fun end() {
        holder.current = null
    }
}
