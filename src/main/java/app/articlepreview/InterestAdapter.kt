/*
 * Shows interests as text cells in the carousel. Each bound cell shows the interest's name. On
 * click it hands the carousel, through a ModelItemClickListener with code 1, a Section2 built from
 * the interest's id as text, its name and 0.0.
 */
package app.articlepreview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.issue.Section2
import app.publications.ui.ModelItemClickListener
import com.evsanor.arkansas.android.R
import fl.Interest

class InterestAdapter(val carousel: InterestCarouselHolder, diffUtilCallback: DiffUtil.ItemCallback<Interest>) : ListAdapter<Interest, RecyclerView.ViewHolder>(diffUtilCallback) {
    class InterestViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val interest = getItem(position)
        val title = interest.name
        val fakeArticle = Section2(interest.id.toString(), title, 0.0)

        val interestTextView = holder.itemView.findViewById<TextView>(R.id.homefeed_interest_cell_text).apply {
            this.text = title
            // The listener is set on every bind, so a recycled cell always clicks through to the
            // interest now at its position.
            this.setOnClickListener(ModelItemClickListener(1, carousel, fakeArticle))
        }

    }

    /**
     * viewType is ignored because all cells share one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.article_homefeed_section_interest_cell, parent, false)
        return InterestViewHolder(view)
    }

}
