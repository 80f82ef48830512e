/*
 * Holds the article-content views, each found once by id under the given root when the binding is
 * made. The constructor is private, so bind is the only way to make one, and
 * FragmentArticleviewBinding calls it with its article_content view. The fields never look a view
 * up again, and touchArea returns the same view as adFrame.
 */
package com.evsanor.pressreader.android.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock

/**
 * Views of layout/article_content.xml (view binding is not generated in this build), included by
 * fragment_articleview.
 */
class ArticleContentBinding private constructor(val root: View) {
    /**
     * Each lookup is done at construction and stored in a non-null type, so an id missing from the
     * root makes bind throw at once.
     */
    val viewPager: ViewPager2 = root.findViewById(R.id.view_pager)
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val bPrevious: ImageView = root.findViewById(R.id.b_previous)
    val bNext: ImageView = root.findViewById(R.id.b_next)
    val pagePreview: AnimatedPagePreview = root.findViewById(R.id.page_preview)
    val bottomToolbar: FrameLayout = root.findViewById(R.id.bottom_toolbar)
    val bannerHolderBottom: FrameLayout = root.findViewById(R.id.banner_holder_bottom)
    val articleToolsBlock: ArticleToolsBlock = root.findViewById(R.id.articleToolsBlock)
    val adFrameLayout: FrameLayout = root.findViewById(R.id.ad_frame_layout)
    val adBackground: View = root.findViewById(R.id.ad_background)
    val adFrame: FrameLayout = root.findViewById(R.id.ad_frame)
    val progress: ProgressBar = root.findViewById(R.id.progress)
    val adClose: ImageView = root.findViewById(R.id.ad_close)

    // The shown ad's area: a touch outside it closes the ad (OutsideTouchListener).
    val touchArea: FrameLayout get() = adFrame

    companion object {
        /**
         * JvmStatic lets Java callers write ArticleContentBinding.bind(root) without going through
         * Companion.
         */
        @JvmStatic
        fun bind(root: View): ArticleContentBinding = ArticleContentBinding(root)
    }
}
