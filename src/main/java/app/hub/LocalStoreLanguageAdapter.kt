/*
 * Shows a list of languages in a RecyclerView, one row per language with its display name and
 * formatted order value. Each row click is forwarded to whatever listener was last set, together
 * with the filter passed at construction. Clicks made before any listener is set are ignored.
 */
package app.hub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog.Language
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import java.text.NumberFormat

internal class LocalStoreLanguageAdapter(
    private val filter: NewspaperFilter, private val languages: ArrayList<Language>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: OnLanguageSelectedListener? = null

    override fun getItemCount() = languages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.local_store_language_item, parent, false)
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LanguageViewHolder).apply {
            val language = languages[position]
            title.text = language.displayName
            // The order value goes through the default locale's number format, so 12345 may appear
            // as 12,345 in an English locale.
            count.text = NumberFormat.getInstance().format(language.order)
            // The listener is read when the click happens, not at bind time, so a listener set
            // after binding still receives clicks.
            itemView.setOnClickListener { listener?.onLanguageSelected(language, filter) }
        }
    }

    fun setListener(listener: OnLanguageSelectedListener?) {
        this.listener = listener
    }

    interface OnLanguageSelectedListener {
        fun onLanguageSelected(language: Language, themeFilter: NewspaperFilter)
    }

    private inner class LanguageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val title: TextView = itemView.findViewById(R.id.title)

        val count: TextView = itemView.findViewById(R.id.count)
    }
}
