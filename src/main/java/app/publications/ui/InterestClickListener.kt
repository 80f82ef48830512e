/*
 * Forwards a click to the menu view's listener as a selection of the interest bound at
 * construction; a null listener ignores it.
 */
package app.publications.ui

import android.view.View
import com.evsanor.pressreader.android.publications.view.ArticleMenuView
import fl.Interest

class InterestClickListener(
    private val view: ArticleMenuView,
    private val interest: Interest
) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.listener?.onItemSelected(interest)
    }
}
