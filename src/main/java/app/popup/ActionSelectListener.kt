package app.popup

import app.issue.Page
import app.issue.parse.MyLibraryItem
import app.navigation.PageSelector

/**
 * Keeps the issue's current page when a page is picked from the page dropdown, so the reader
 * opens the issue there next time. item also supplies the pages the dropdown lists.
 */
class ActionSelectListener(val item: MyLibraryItem) : PageSelector.ArticleSelectListener {

    override fun onSelected(page: Page) {
        item.setCurrentPage(page.number, true)
    }
}
