package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.mapping2.PublicationRepository
import com.evsanor.arkansas.android.R

/**
 * A row of the older titles search (app.hub.SearchResultsAdapter): a cover, the loading row or the
 * sort row, whose spinner offers [sortOptions].
 */
class HubViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /** The orders the catalogue search sorts titles by, labelled as the spinner shows them. */
    val sortOptions: List<SortOption> by lazy {
        listOf(
            SortOption(PublicationRepository.SortOrder.Relevance, itemView.context.getString(R.string.most_relevant)),
            SortOption(PublicationRepository.SortOrder.Alphabet, itemView.context.getString(R.string.sort_alphabet)),
            SortOption(PublicationRepository.SortOrder.PublishingDate, itemView.context.getString(R.string.most_recently_published))
        )
    }

    /** The spinner renders an option through toString. */
    class SortOption(val sortOrder: PublicationRepository.SortOrder, private val label: String) {
        override fun toString(): String = label
    }
}
