/*
 * Renders a feed section header from a FeedArticleModel.SectionState. bind casts the item and
 * passes through the overridable bindModel to bindHeader. bindHeader sets the title, font size,
 * bottom spacing, elevation, the "see all" label and the menu icon for that state. Label and icon
 * clicks go to SectionActionListener callbacks when the listener implements that type, otherwise
 * to the plain ArticleListener methods. Icon visibility also depends on the app-wide navigation
 * mode, read on each setIconResource call. SectionHeaderFactory inflates the section_header layout
 * without attaching it to the parent.
 */
package app.articlepreview

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import app.di.providers.AppConfiguration
import app.di2.AppContainer
import cards.ArticleCardBinder
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import app.articledetails.DisplayMode
import listeners.ArticleListener
import lq.FeedArticleModel
import sq.SectionActionListener
import lq.Article
import layout.ArticlePreviewLayoutManager

/**
 * Section header.
 */
open class SectionHeaderViewHolder(
    itemView: View
) : BaseViewHolder(itemView) {

    companion object {
        const val NO_VALUE = 0
    }

    protected val titleView = itemView.findViewById<TextView>(R.id.title)
    private val descriptionView: TextView? = itemView.findViewById(R.id.description)
    protected val titleContainer = itemView.findViewById<ViewGroup>(R.id.title_container)
    private val iconView = itemView.findViewById<ImageView>(R.id.image)
    // My Library shows or hides the "see all" label of its downloaded header itself.
    val labelView = itemView.findViewById<TextView>(R.id.label)
    private val topDivider = itemView.findViewById<View>(R.id.top_divider)
    private val bottomDivider = itemView.findViewById<View>(R.id.bottom_divider)
    /**
     * Captured before any bind, so headers in other states can restore it after a reused holder
     * showed an INTERESTS header.
     */
    private val defaultElevation = ViewCompat.getElevation(itemView)

    override final fun recycle() {
    }

    override fun bind(
        service: Service,
        article: Article,
        listener: ArticleListener,
        articleBinder: ArticleCardBinder?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        // Throws ClassCastException for items that are not FeedArticleModel.
        bindModel(service, article as FeedArticleModel, listener, articlePreviewLayoutManager, mode)
    }

    /**
     * Subclasses may bind more of the model; this base version uses only its section state.
     */
    protected open fun bindModel(
        service: Service,
        model: FeedArticleModel,
        listener: ArticleListener,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        bindHeader(model.section, listener)
    }

    fun bindHeader(type: FeedArticleModel.SectionState, listener: ArticleListener) {
        val context = itemView.context

        // An empty resource string falls back to a placeholder, so HEADER and NEWSPAPER never get
        // a blank title. The stories title used by RSS follows the same pattern.
        var title = context.getString(R.string.newspaper_details_label)
        if (title.isEmpty()) {
            title = context.getString(R.string.newspaper_details_label_placeholder)
        }

        var titleStories = context.getString(R.string.home_collection_name)
        if (titleStories.isEmpty()) {
            titleStories = context.getString(R.string.online_stories)
        }

        // The when covers every SectionState, so a new state needs a title here and a label
        // mapping below.
        title = when (type) {
            FeedArticleModel.SectionState.HEADER -> title
            FeedArticleModel.SectionState.NEWSPAPER -> title
            FeedArticleModel.SectionState.RSS -> titleStories
            FeedArticleModel.SectionState.DOWNLOADED -> context.getString(R.string.my_downloads)
            FeedArticleModel.SectionState.BOOKMARKS -> context.getString(R.string.saved_articles)
            FeedArticleModel.SectionState.INTERESTS -> context.getString(R.string.recommended_interests)
            FeedArticleModel.SectionState.SEARCH_PUBLICATIONS -> context.getString(R.string.local_store_title)
            FeedArticleModel.SectionState.SEARCH_INTERESTS -> context.getString(R.string.userinterests_title)
            FeedArticleModel.SectionState.SEARCH_STORIES -> context.getString(R.string.stories)
            FeedArticleModel.SectionState.SEARCH_BOOKS -> context.getString(R.string.books)
        }
        titleView.text = title

        val fontSize = when (type) {
            FeedArticleModel.SectionState.HEADER,
            FeedArticleModel.SectionState.NEWSPAPER -> {
                context.resources.getDimension(R.dimen.section_header_font_large)
            }
            else -> context.resources.getDimension(R.dimen.section_header_font)
        }

        // getDimension returns pixels, so the size is applied in PX units to avoid scaling it
        // twice.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)

        // HEADER gets no gap below its title; every other state uses the dimension as the title
        // container's bottom margin.
        val paddingBottom = when (type) {
            FeedArticleModel.SectionState.HEADER -> 0
            else -> context.resources.getDimension(R.dimen.section_header_padding_bottom).toInt()
        }
        (titleContainer.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = paddingBottom

        // Elevation, margins, label, icon and divider are all set on every bind because holders
        // are reused across section states.
        val lp = itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (type == FeedArticleModel.SectionState.INTERESTS) {
            val elevation = context.resources.getDimension(R.dimen.feed_interests_section_elevation)
            ViewCompat.setElevation(itemView, elevation)
        } else {
            ViewCompat.setElevation(itemView, defaultElevation)
        }
        lp.topMargin = 0

        val labelText = when (type) {
            FeedArticleModel.SectionState.NEWSPAPER,
            FeedArticleModel.SectionState.DOWNLOADED,
            FeedArticleModel.SectionState.INTERESTS,
            FeedArticleModel.SectionState.SEARCH_PUBLICATIONS,
            FeedArticleModel.SectionState.SEARCH_INTERESTS,
            FeedArticleModel.SectionState.SEARCH_STORIES,
            FeedArticleModel.SectionState.SEARCH_BOOKS-> context.getString(R.string.see_all)
            FeedArticleModel.SectionState.BOOKMARKS,
            FeedArticleModel.SectionState.RSS,
            FeedArticleModel.SectionState.HEADER -> ""
        }

        labelView.text = labelText
        // GONE rather than INVISIBLE, so an empty label takes no space.
        labelView.visibility = if (labelText.isNotEmpty()) View.VISIBLE else View.GONE
        // The listener type is checked at click time. Sectioned screens get the label view itself;
        // other screens get only the state.
        labelView.setOnClickListener {
            // Screens split into sections (My Library, home tabs) take the label with its view.
            if (listener is SectionActionListener) {
                listener.onSectionHeaderClick(type, labelView, null, null)
            } else {
                listener.openSection(type)
            }
        }

        // Only RSS has an icon. NO_VALUE (0) marks the others, and setIconResource hides the view
        // for it.
        val iconRes = when (type) {
            FeedArticleModel.SectionState.RSS -> R.drawable.ic_menu_24dp
            else -> NO_VALUE
        }

        setIconResource(iconRes)
        // INVISIBLE keeps the divider's space reserved in non-RSS states.
        topDivider.visibility = if (type == FeedArticleModel.SectionState.RSS) View.VISIBLE else View.INVISIBLE
        iconView.setOnClickListener {
            if (listener is SectionActionListener) {
                listener.onSectionIconClick(type, iconView)
            } else {
                listener.showSectionMenu(type)
            }
        }
    }

    fun setDividerVisible(visible: Boolean) {
        bottomDivider.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The icon is shown only for a nonzero resource while the navigation mode is Sticky, so RSS
     * headers hide it in other modes.
     */
    fun setIconResource(@DrawableRes iconRes: Int) {
        iconView.setImageResource(iconRes)

        val visible = iconRes != NO_VALUE &&
                AppContainer.getInstance().appConfiguration.layout.navigationMode == AppConfiguration.NavigationMode.Sticky
        iconView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    class SectionHeaderFactory {
        companion object {
            fun create(parent: ViewGroup?): SectionHeaderViewHolder {
                val inflater = LayoutInflater.from(parent?.context)
                // attachToRoot is false because the RecyclerView adds the holder's view itself.
                val view = inflater.inflate(R.layout.section_header, parent, false)
                return SectionHeaderViewHolder(view)
            }
        }
    }
}
