package app.publications

import androidx.core.view.updatePadding
import com.evsanor.arkansas.android.R

/**
 * While the location banner shows above the sections, the list keeps a section's spacing free
 * at its end so the last row is not hidden behind it.
 */
class SectionsPaddingLambda(private val fragment: PublicationsFragment) : (Boolean?) -> Unit {
    override fun invoke(bannerShown: Boolean?) {
        val list = fragment.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.publications_sections) ?: return
        val spacing = list.resources.getDimensionPixelOffset(R.dimen.publications_section_spacing)
        list.updatePadding(bottom = if (bannerShown == true) 2 * spacing else spacing)
    }
}
