package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import app.issue.Article
import com.evsanor.pressreader.android.core.Service
import com.evsanor.arkansas.android.R
import app.di.providers.AppConfiguration
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import popup.PopupConfig

/**
 * The row of article tools under an article: open its page, share, bookmark, listen and more.
 * Each button tells the listener bound last; page, share, bookmark and listen wait until the
 * article's text is loaded.
 */
class ArticleToolsBlock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * A listener implements either these names or the older row's (menu, open, share, comment,
     * bookmark, below); each set defaults to the other, so a listener must override one of them.
     */
    interface Listener {
        fun onOpenPage() { onOpenClick() }
        fun onShare() { onShareClick() }
        fun onBookmark() { onBookmarkClick() }
        fun onMore(anchor: View) { onMenuClick(anchor) }
        // The older row has no listen button.
        fun onListen() {}

        fun onMenuClick(anchor: View) { onMore(anchor) }
        fun onOpenClick() { onOpenPage() }
        fun onShareClick() { onShare() }
        // This row has no comment button; the older one's listener hears it.
        fun onCommentClick() {}
        fun onBookmarkClick() { onBookmark() }

        /** The more button's other name in the toolbar's click dispatcher. */
        fun onMenuClicked(anchor: View) = onMore(anchor)
    }

    /**
     * The same buttons told by role, as the older tools row named them: primary shares, secondary
     * opens the page, tertiary bookmarks, the anchor opens the more menu and the extra action is
     * the last button (listen).
     */
    interface ToolsListener : Listener {
        fun onPrimaryAction()
        fun onSecondaryAction()
        fun onTertiaryAction()
        fun onAnchorClicked(anchor: View)
        fun onExtraAction()

        override fun onShare() = onPrimaryAction()
        override fun onOpenPage() = onSecondaryAction()
        override fun onBookmark() = onTertiaryAction()
        override fun onMore(anchor: View) = onAnchorClicked(anchor)
        override fun onListen() = onExtraAction()
    }

    private var listener: Listener? = null

    private var listenStateSubscription: Disposable? = null

    private val pageButton = addTool(R.drawable.i_singlepage, R.string.title_page) { listener?.onOpenPage() }
    private val shareButton = addTool(android.R.drawable.ic_menu_share, 0) { listener?.onShare() }
    private val bookmarkButton = addTool(R.drawable.ic_bookmark, R.string.bookmark) { listener?.onBookmark() }
    private val listenButton = addTool(android.R.drawable.ic_lock_silent_mode_off, R.string.btn_listen) { listener?.onListen() }
    private val moreButton = addTool(R.drawable.ic_more, R.string.navigation_more) { listener?.onMore(it) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listenStateSubscription?.dispose()
        listenStateSubscription = sharedState.subscribe { reading ->
            post { listenButton.isSelected = reading == true }
        }
    }

    override fun onDetachedFromWindow() {
        listenStateSubscription?.dispose()
        listenStateSubscription = null
        super.onDetachedFromWindow()
    }

    private fun addTool(icon: Int, description: Int, onClick: (View) -> Unit): ImageButton {
        val button = ImageButton(context)
        button.setImageResource(icon)
        button.setBackgroundResource(0)
        if (description != 0) {
            button.contentDescription = context.getString(description)
        }
        button.setOnClickListener(onClick)
        addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        return button
    }

    // The article pager's form; the service the article is read in changes nothing in the row.
    fun bind(article: Article, loaded: Boolean, service: Service?, listener: Listener) = bind(article, loaded, listener)

    fun bind(article: Article, loaded: Boolean, listener: Listener) {
        this.listener = listener
        for (button in listOf(pageButton, shareButton, bookmarkButton, listenButton)) {
            button.isEnabled = loaded
        }
        moreButton.isEnabled = true
        // Shows the listen button pressed while an article is being read aloud.
        listenButton.isSelected = sharedState.value == true
    }

    /** When the tools leave out a button, whatever shows them (block or article popup). */
    object Rules {
        /**
         * Listening is offered only when the popup allows audio, the app has radio and the
         * article has text to read out.
         */
        @JvmStatic
        fun hidesRadio(article: Article, config: PopupConfig, configuration: AppConfiguration): Boolean =
            !config.audioEnabled || !configuration.radioConfig.enabled || !article.isAvailable()
    }

    companion object {
        /**
         * The native flow opens an article without its tools when the opener turned them off, the
         * app has none, or the article is restricted.
         */
        @JvmStatic
        fun isHidden(article: Article, options: com.reader.app.core.flow.ArticleRouter.Options, configuration: AppConfiguration): Boolean =
            !options.toolsEnabled || !configuration.reading.isToolsEnabled || article.isRestricted

        /** Whether an article is being read aloud; shared by every block on screen. */
        @JvmField
        val sharedState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

        /** The listen tool's click from an older click dispatcher: the block's listener reads aloud. */
        @JvmStatic
        fun notifyListener(block: ArticleToolsBlock, listener: Listener?) {
            listener?.onListen()
        }
    }
}
