package com.evsanor.pressreader.android.publications.view

import app.publications.ui.InterestCellImageAction

/**
 * The address of an interest's picture is known: the menu's listener loads it at [imageSize] for
 * the cell, unless the cell was rebound to another interest meanwhile.
 */
class InterestCellBitmapAction(
    private val cell: SearchResultsInterestCell,
    private val tagId: Int,
    private val menu: ArticleMenuView,
    private val imageSize: Int
) : (String) -> Unit {

    override fun invoke(url: String) {
        if (cell.tag == tagId) {
            menu.listener?.onItemActionSelected(url, imageSize, InterestCellImageAction(cell, tagId))
        }
    }
}
