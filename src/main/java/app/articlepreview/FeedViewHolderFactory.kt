/*
 * Turns an integer view type into a new view holder for a feed list, creating a fresh view on
 * every call and keeping no state between calls. Most branches inflate one layout resource against
 * parent without attaching it and wrap the resulting view in a holder class. Type 14 instead
 * assembles its card in code through CardBuilder, and type 25 also installs a horizontal layout
 * manager and an adapter on the holder's carousel. The 2xx, 3xx and 4xx branches load the
 * article_composite 2column, 3column and 4column layouts. Any type without a branch ends in an
 * IllegalArgumentException.
 */
package app.articlepreview

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cards.CardBuilder
import com.evsanor.arkansas.android.R
import display.density
import display.dp2px
import br.ArticleQuadHolder
import br.ArticleSextetHolder
import br.ArticleTrioEightHolder
import br.ArticleTrioElevenHolder
import br.ArticleTrioFiveHolder
import br.ArticleTrioNineBHolder
import br.ArticleTrioNineHolder
import br.ArticleTrioPlainHolder
import br.ArticleTrioTenHolder
import br.ArticleTrioTwelveFourteenHolder
import br.FourColumnEightViewHolder
import br.FourColumnFiveViewHolder
import br.FourColumnFourLongViewHolder
import br.FourColumnFourNoImagesViewHolder
import br.FourColumnFourTwoImagesViewHolder
import br.ArticleLoopHolder as FourColumnLoopViewHolder
import app.callbacks.OnboardingClickListener
import theming.ThemeAttrs
import app.articlepreview2.ArticleLoopHolder
import app.articlepreview2.DualArticleFiveHolder
import app.articlepreview2.DualArticleFourHolder
import app.articlepreview2.DualArticleNineHolder
import app.articlepreview2.DualArticleTenHolder
import app.articlepreview2.FiveArticleViewHolder
import app.articlepreview2.FourArticleViewHolder
import app.articlepreview2.OneArticleViewHolder
import app.articlepreview2.SixArticleViewHolder
import app.articlepreview2.ThreeArticleAltViewHolder
import app.articlepreview2.ThreeArticleCompactViewHolder
import app.articlepreview2.ThreeArticleViewHolder
import app.articlepreview2.ThreeArticleWideViewHolder
import app.articlepreview2.TripleArticleHolder
import app.preview.ArticleSlotViewHolder
import app.preview.DualArticleViewHolder
import app.preview.DualArticleViewHolderAlt
import app.preview.TwoColumnFourArticlesLargeViewHolder
import app.preview.TwoColumnFourArticlesViewHolder
import app.preview.TwoColumnOneArticleViewHolder
import app.preview.TwoColumnRightImageViewHolder
import app.preview.TwoColumnThreeArticlesViewHolder
import app.preview.TwoColumnThreeNoImageViewHolder
import app.preview.TwoColumnThreeSmallImagesViewHolder
import app.preview.TwoColumnTwoNoImagesViewHolder

/**
 * Both the class and createViewHolder are open, so a subclass can override createViewHolder to
 * handle further view types. It can also fall back to super for the types handled here.
 */
open class FeedViewHolderFactory() {
    /**
     * Builds and returns a holder for viewType using parent's context. The view is inflated
     * against parent and not attached, so the caller is expected to add it to the hierarchy. Each
     * call inflates or builds a new view, so two calls with the same type never share a view.
     */
    open fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        // The branch values are distinct constants, so the order of branches does not affect the
        // result. Only the else branch is reached for values not listed, and it throws instead of
        // returning.
        return when (viewType) {
            6 -> {
                // Passing parent with attachToRoot false gives the inflated view layout params
                // generated by parent while leaving it detached. With true, inflate would return
                // parent itself, and the holder would wrap the wrong view.
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.flow_end_stream, parent, false
                )
                // Type 6 uses PlaceholderHolder, which is a different class from the
                // PlaceholderViewHolder returned for type 105.
                PlaceholderHolder(view)
            }
            7 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.campaign_issue_gift, parent, false
                )
                GiftHolder(view)
            }
            8 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_flow_page_set, parent, false
                )
                SharedPagesHolder(view)
            }
            5 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.search_nothing, parent, false
                )
                SpacerHolder(view)
            }
            9 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.pr_adblock, parent, false
                )
                PublicationViewHolder(view)
            }
            101 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_homefeed_anchor, parent, false
                )
                RelatedStoriesViewHolder(view)
            }
            14 -> {
                // The recommended card is built in code instead of inflated from a layout
                val builder = CardBuilder(parent.context)
                builder.apply {
                    // The top title's text size is 28 times density, so with a density of 2.0 it
                    // receives 56. Its viewId is 0, unlike the second title, text and button
                    // further down, which get real ids.
                    addTitle(
                        titleId = R.string.recommended,
                        marginTop = 0.dp2px,
                        marginBottom = 0.dp2px,
                        textSize = 28 * density,
                        typeface = Typeface.create("sans-serif-black", Typeface.NORMAL),
                        textColor = ContextCompat.getColor(parent.context,
                                R.color.colorOnSecondary),
                        ellipsize = 3,
                        viewId = 0
                    )
                    // The subtitle has a margin of 30 passed through dp2px below it. Like the
                    // title, it receives ellipsize 3, and it is given 0 for lines and maxWidth.
                    addText(
                        textId = R.string.newsfeed_recommended_card_subtitle,
                        marginTop = 0,
                        marginBottom = 30.dp2px,
                        textColor = ContextCompat.getColor(parent.context,
                                R.color.colorTextSecondary),
                        ellipsize = 3,
                        lines = 0,
                        maxWidth = 0
                    )
                    addImage(
                        resource = R.drawable.newsfeed_recommended_card_image,
                        marginTop = 20.dp2px,
                        lines = 0
                    )
                    // Inside apply the receiver is the builder, and the factory has no context of
                    // its own. So the bare context here and in the next call resolves through
                    // CardBuilder, while the earlier calls use parent.context. This title's colour
                    // comes from the theme attribute feedCardTitleTextColor rather than from a
                    // fixed colour resource.
                    addTitle(
                        titleId = R.string.newsfeed_recommended_card_empty,
                        marginTop = 0.dp2px,
                        marginBottom = 10.dp2px,
                        textColor = ThemeAttrs.resolve(context,
                                R.attr.feedCardTitleTextColor), viewId = R.id.newsfeed_recommended_card_second_title
                    )
                    // The description is capped at a maxWidth of 300 passed through dp2px. It
                    // carries the id newsfeed_recommended_card_second_text, so it can be found by
                    // that id under the container.
                    addText(
                        textId = R.string.newsfeed_recommended_card_empty_description,
                        marginTop = 0,
                        marginBottom = 10.dp2px,
                        textColor = ContextCompat.getColor(context,
                                R.color.grey_30),
                        maxWidth = 300.dp2px,
                        viewId = R.id.newsfeed_recommended_card_second_text
                    )
                    // A new OnboardingClickListener is created for each card built here, so no
                    // listener instance is shared between recommended cards.
                    addButton(
                        titleId = R.string.onboarding_choose_interests,
                        marginTop = 0,
                        marginBottom = 20.dp2px,
                        clickListener = OnboardingClickListener(),
                        viewId = R.id.newsfeed_recommended_card_button
                    )
                }.apply {
                    // The same padding value is applied to all four sides of the container.
                    val padding = 16.dp2px
                    container.setPadding(padding, padding, padding, padding)
                    container.setBackgroundColor(ContextCompat.getColor(parent.context,
                            R.color.colorSecondary))
                    // Elevation scales with density, so a density of 3.0 gives an elevation of 6.
                    container.elevation = 2 * density
                }
                // The holder wraps the builder's container rather than an inflated layout. That
                // container is the root that all the views added above belong to.
                RecommendedCardViewHolder(builder.container)
            }
            -2 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.listview_loading, parent, false
                )
                // Types -2, -3 and -4 all return ShowMoreViewHolder, each with a different loading
                // layout. The same holder class therefore has to work with all three layouts.
                ShowMoreViewHolder(view)
            }
            -3 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.listview_loading_full, parent, false
                )
                ShowMoreViewHolder(view)
            }
            -4 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.listview_loading_manual, parent, false
                )
                ShowMoreViewHolder(view)
            }
            105 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_homefeed_invert, parent, false
                )
                // Type 105 returns PlaceholderViewHolder, which is a separate class from the
                // PlaceholderHolder used for type 6.
                PlaceholderViewHolder(view)
            }
            103 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_homefeed_compact, parent, false
                )
                // ArticleCardViewHolder2 is also returned for type 2. Type 2 pairs it with the
                // article_flow_article layout instead of this compact one.
                ArticleCardViewHolder2(view)
            }
            104 -> {
                val view: View =  LayoutInflater.from(parent.context).inflate(
                    R.layout.article_homefeed_compact_image, parent, false
                )
                SummaryCellHolder(view)
            }
            102 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_homefeed_small, parent, false
                )
                SmallArticleViewHolder(view)
            }
            106 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_flow_article, parent, false
                )
                // The article_flow_article layout is inflated again for type 2, which wraps it in
                // ArticleCardViewHolder2 instead of FlowArticleBlockViewHolder.
                FlowArticleBlockViewHolder(view)
            }
            201 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_2column_2articles, parent, false
                )
                // Type 201 inflates the two-column, two-article layout. Types 209, 203 and 211 use
                // variants of it with one image or none.
                DualArticleViewHolderAlt(view)
            }


            209 -> {
                val view: View =LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_2column_2articles_1image, parent, false
                )
                DualArticleViewHolder(view)
            }
            203 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_2column_2articles_no_images, parent, false
                )
                // Types 203 and 211 inflate the same no_images layout, but each wraps it in its
                // own holder class.
                ArticleSlotViewHolder(view)
            }
            202 -> {
                val view: View =LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_2column_1article, parent, false
                )
                TwoColumnOneArticleViewHolder(view)
            }
            204 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_2column_3articles, parent, false
                )
                TwoColumnThreeArticlesViewHolder(view)
            }
            210 -> {

                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_2column_3articles_no_image, parent, false
                )
                TwoColumnThreeNoImageViewHolder(view)
            }
            207 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_2column_4articles, parent, false
                )
                TwoColumnFourArticlesViewHolder(view)
            }
            211 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_2column_2articles_no_images, parent, false
                )
                // This is the same layout as type 203. Here it is wrapped in
                // TwoColumnTwoNoImagesViewHolder instead of ArticleSlotViewHolder.
                TwoColumnTwoNoImagesViewHolder(view)
            }
            208 -> {

                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_2column_1article_right_image, parent, false
                )
                TwoColumnRightImageViewHolder(view)
            }
            206 -> {
              val view: View =   LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_2column_3articles_2small_images, parent, false
                )
                TwoColumnThreeSmallImagesViewHolder(view)
            }
            205 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_2column_4articles_1large_2small_images, parent, false
                )
                TwoColumnFourArticlesLargeViewHolder(view)
            }
            301 -> {
                val view: View =LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_3column_3articles_no_image, parent, false
                )

                // Type 314 inflates this same 3column_3articles_no_image layout too, but wraps it
                // in ArticleLoopHolder.
                ThreeArticleViewHolder(view)
            }
            302 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_3column_3articles_no_image_first_no_desc, parent, false
                )
                ThreeArticleAltViewHolder(view)
            }
            303 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_3column_3articles, parent, false
                )
                TripleArticleHolder(view)
            }
            304 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_3column_3articles_center_image, parent, false
                )
                ThreeArticleCompactViewHolder(view)
            }
            305 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_3column_3articles_2images, parent, false
                )
                ThreeArticleWideViewHolder(view)
            }
            306 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_3column_1article, parent, false
                )
                OneArticleViewHolder(view)
            }
            307 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_3column_2articles_no_image, parent, false
                )
                DualArticleFourHolder(view)
            }
            314 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_3column_3articles_no_image, parent, false
                )
                // This ArticleLoopHolder is the one from app.articlepreview2. The br class of the
                // same simple name is reached only through the FourColumnLoopViewHolder import
                // alias.
                ArticleLoopHolder(view)
            }

            311 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_3column_4articles_2images, parent, false
                )
                // The 3xx range is complete from 301 to 314, though the branches are not written
                // in numeric order.
                FourArticleViewHolder(view)
            }
            312 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_3column_5articles, parent, false
                )
                FiveArticleViewHolder(view)
            }
            313 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_3column_6articles, parent, false
                )
                SixArticleViewHolder(view)
            }
            308 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_3column_2articles_right_image, parent, false
                )
                DualArticleTenHolder(view)
            }
            309 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_3column_2articles_left_image, parent, false
                )
                DualArticleFiveHolder(view)
            }
            310 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_3column_2articles_center_image, parent, false
                )
                DualArticleNineHolder(view)
            }
            401 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_3articles, parent, false
                )

                // Types 401 to 416 each have a branch, each returning a different holder class.
                ArticleTrioNineBHolder(view)
            }
            402 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_4articles_noimages, parent, false
                )
                // Type 416 inflates this same 4column_4articles_noimages layout but wraps it in a
                // different holder.
                FourColumnFourNoImagesViewHolder(view)
            }
            403 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_4articles_4images, parent, false
                )
                ArticleQuadHolder(view)
            }
            404 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_3articles_one_image_2_side, parent, false
                )
                ArticleTrioTenHolder(view)
            }
            405 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_5articles_3images, parent, false
                )
                FourColumnFiveViewHolder(view)
            }
            406 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_4articles_2images, parent, false
                )
                FourColumnFourTwoImagesViewHolder(view)
            }
            407 -> {

                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_4articles_2images_long, parent, false
                )
                FourColumnFourLongViewHolder(view)
            }

            408 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_8articles_8images, parent, false
                )
                FourColumnEightViewHolder(view)
            }
            409 -> {

                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_6articles_no_images, parent, false
                )
                ArticleSextetHolder(view)
            }
            410 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_3articles_center_2_side, parent, false
                )
                ArticleTrioEightHolder(view)
            }
            411 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_3articles_center_2_side_one_row, parent, false
                )
                ArticleTrioFiveHolder(view)
            }
            412 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_3articles_no_image, parent, false
                )
                ArticleTrioPlainHolder(view)
            }
            413 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_3articles_no_image_2_side_image, parent, false
                )
                ArticleTrioElevenHolder(view)
            }
            414 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_3articles_no_image_one_side_image, parent, false
                )
                ArticleTrioTwelveFourteenHolder(view)
            }
            415 -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_3articles_no_image_2_column, parent, false
                )
                ArticleTrioNineHolder(view)
            }
            416 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_composite_4column_4articles_noimages, parent, false
                )
                // FourColumnLoopViewHolder is the import alias for br.ArticleLoopHolder. The alias
                // is needed because app.articlepreview2.ArticleLoopHolder is imported under that
                // simple name as well.
                FourColumnLoopViewHolder(view)
            }
            // Int.MAX_VALUE - 1 is a constant that does not overflow. It and Int.MAX_VALUE sit at
            // the top of the int range, far from every other type handled here.
            Int.MAX_VALUE - 1 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.debug_string_block, parent, false
                )
                DebugStringViewHolder(view)
            }
            // Int.MAX_VALUE is the largest value viewType can take. It maps to the unknown_block
            // layout and a HeaderItemHolder.
            Int.MAX_VALUE -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.unknown_block, parent, false
                )
                HeaderItemHolder(view)
            }
            // Type 11 has its own section_continue layout. It is not part of the shared section
            // branch just below.
            11 -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.article_homefeed_section_continue, parent, false)
                ContinueReadingViewHolder(view)
            }
            // View types 10 and 12 share the plain section layout
            1, 10, 12 -> {
                // Types 1, 10 and 12 each get a SectionViewHolder built from the same
                // article_homefeed_section layout. The holder cannot tell from its view alone
                // which of the three types created it.
                val inflater = LayoutInflater.from(parent.context)
                SectionViewHolder(inflater.inflate(R.layout.article_homefeed_section, parent, false))
            }
            24 -> {
                // Type 24 uses the section_header layout. It is a different layout from the
                // section layout shared by types 1, 10 and 12.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.section_header, parent, false)
                SectionHeaderHolder(view)
            }
            25 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.article_homefeed_section_interests, parent, false)
                // The holder must exist before the adapter, because InterestAdapter receives the
                // holder in its constructor.
                val holder = InterestCarouselHolder(view)
                val recyclerView = holder.interestsCarousel
                // The layout manager is horizontal and not reversed, so the first interest is
                // placed at the start. The layout manager and the adapter are set only once, when
                // the holder is created, and not again when it is later reused.
                recyclerView.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
                // Every adapter created here receives the same diffCallback, which is taken from
                // InterestCarouselHolder rather than created per adapter.
                recyclerView.adapter = InterestAdapter(holder, InterestCarouselHolder.diffCallback)
                holder
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.article_flow_article, parent, false)
                // This layout is the same one type 106 inflates, but it is paired with
                // ArticleCardViewHolder2, the holder type 103 uses.
                ArticleCardViewHolder2(view)
            }
            else -> throw IllegalArgumentException("$viewType not implemented")
        }
    }

}
