/*
 * Looks up the search screen's views from a root that already holds the inflated layout. All five
 * lookups run once, in the constructor, so each field keeps the view that was found when bind was
 * called.
 */
package com.evsanor.pressreader.android.publications.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.view.InterceptTouchFrameLayout
import com.evsanor.pressreader.android.view.SearchView
import com.google.android.material.tabs.TabLayout
import reader.BindingFragment

/** Views of layout/fragment_search.xml (view binding is not generated in this build). */
class FragmentSearchBinding private constructor(override val root: View) : BindingFragment.Binding {
    val searchView: SearchView = root.findViewById(R.id.search_view)
    val searchResultsContainer: InterceptTouchFrameLayout = root.findViewById(R.id.search_results_container)
    val searchResultsTabLayout: TabLayout = root.findViewById(R.id.search_results_tab_layout)
    val viewPager: ViewPager2 = root.findViewById(R.id.view_pager)
    val suggestionsView: RecyclerView = root.findViewById(R.id.suggestions_view)

    companion object {
        // Static, so Java callers write FragmentSearchBinding.bind(root) without going through
        // Companion; this factory is the only way to build a binding.
        @JvmStatic
        fun bind(root: View): FragmentSearchBinding = FragmentSearchBinding(root)
    }
}
