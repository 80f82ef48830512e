package com.evsanor.pressreader.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.evsanor.arkansas.android.R

/**
 * Views of layout/fragment_articleview.xml (view binding is not generated in this build).
 */
class FragmentArticleviewBinding private constructor(val root: View) {
    val articleContent: ArticleContentBinding =
        ArticleContentBinding.bind(root.findViewById(R.id.article_content))

    // The older pager (ArticleChangeTask) names the pager, the toolbar's title it opens the
    // newspaper's info from, and the toolbar the pages coordinate with so.
    val pager: ViewPager2 get() = articleContent.viewPager
    val overlayButton: View get() = articleContent.toolbar.findViewById(R.id.article_title_img)
    val coordinator: Toolbar get() = articleContent.toolbar

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentArticleviewBinding =
            FragmentArticleviewBinding(
                inflater.inflate(R.layout.fragment_articleview, parent, attachToParent).let {
                    if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it
                }
            )
    }
}
