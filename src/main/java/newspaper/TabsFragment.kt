package newspaper

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.arkansas.android.R
import publications.CatalogFragment

/**
 * The grid-layout edition shows its catalogue's titles in a grid where others ask to sign in.
 */
class TabsFragment : CatalogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.catalog_list)
        list.layoutManager = GridLayoutManager(view.context, view.resources.getInteger(R.integer.titles_grid_columns))
    }
}
