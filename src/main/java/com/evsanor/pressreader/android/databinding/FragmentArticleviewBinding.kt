package com.evsanor.pressreader.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evsanor.arkansas.android.R

/**
 * Views of layout/fragment_articleview.xml (view binding is not generated in this build).
 */
class FragmentArticleviewBinding private constructor(val root: View) {
    val articleContent: ArticleContentBinding =
        ArticleContentBinding.bind(root.findViewById(R.id.article_content))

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
