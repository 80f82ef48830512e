package databinding

// The older article pager's binding is the built pager's.
typealias ArticleDetailsBinding = com.evsanor.pressreader.android.databinding.FragmentArticleviewBinding
