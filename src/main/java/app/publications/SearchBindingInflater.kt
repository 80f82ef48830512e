/*
 * Inflates the search layout and binds it; the search fragment uses it as its binding inflater.
 */
package app.publications

import android.view.LayoutInflater
import android.view.ViewGroup
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.databinding.FragmentSearchBinding

object SearchBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentSearchBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean,
    ): FragmentSearchBinding {
        // Inflation never attaches. The view is added by hand only when asked, so attachToParent
        // with a null parent throws.
        val view = inflater.inflate(R.layout.fragment_search, parent, false)
        if (attachToParent) {
            parent!!.addView(view)
        }
        return FragmentSearchBinding.bind(view)
    }
}
