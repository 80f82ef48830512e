package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.books2.BookOpener
import app.catalog2.CatalogService
import bookmodel.Book
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.publications.model.HubItem
import io.reactivex.disposables.CompositeDisposable

/**
 * The books carousel of the search results: one cover per book, sized [cellSize]. A tap on a cover
 * goes to the listener, which opens the book. The screen also hands over its opener, repository
 * and subscriptions, which the carousel does not use.
 */
class PublicationsBooksAdapter(
    private val cellSize: Point,
    private val listener: Listener,
    subscriptions: CompositeDisposable,
    openBookHelper: BookOpener,
    booksRepository: CatalogService
) : RecyclerView.Adapter<PublicationsBooksAdapter.BookViewHolder>() {

    interface Listener {
        fun onBookSelected(book: Book)

        fun onBookAction(position: Int, value: Int)
    }

    private var books: List<HubItem.SingleBook<Book>> = emptyList()

    fun setBooks(items: List<HubItem.SingleBook<Book>>) {
        books = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = books.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        val cover = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(cellSize.x, cellSize.y)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return BookViewHolder(cover)
    }

    override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
        val book = books[position].book
        holder.cover.contentDescription = book.title
        Glide.with(holder.cover).load(book.previewUrl).into(holder.cover)
        holder.cover.setOnClickListener { listener.onBookSelected(book) }
    }

    override fun onViewRecycled(holder: BookViewHolder) {
        Glide.with(holder.cover).clear(holder.cover)
        holder.cover.setOnClickListener(null)
    }

    class BookViewHolder(val cover: ImageView) : RecyclerView.ViewHolder(cover)
}
