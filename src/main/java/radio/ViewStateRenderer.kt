/*
 * Turns each player event into view changes on the fragment's binding: play or pause icon,
 * buffering indicator versus play button, progress bar max, timeline visibility and rate icon. An
 * article change sets the toolbar title or masthead image and fills the preview in the switcher's
 * target view. It then binds the page preview, sets the slide animations, advances the switcher
 * and moves the pager to the playlist's current page. The max set by Duration events is the bound
 * renderProgress checks positions against.
 */
package radio

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.gms.internal.ads.TextChecks
import com.evsanor.arkansas.android.R
import device.TabletChecker
import app.extensions.hide
import app.extensions.show
import imageloading.ActionRequestListener
import timber.log.Timber
import transition.NoTransition
import transition.SlideDown
import transition.SlideLeft
import transition.SlideRight
import transition.SlideUp

internal fun renderPlayerEvent(event: PlayerEvent, fragment: RadioFragment) {
    val binding = fragment.binding
    Timber.tag("processViewState").d(event.javaClass.simpleName)
    when (event) {
        is PlayerEvent.PlaybackState -> {
            binding.playButton.setImageResource(
                if (event.isPlaying) R.drawable.ic_pause_white_24dp else R.drawable.ic_play_arrow_white_24dp
            )
        }

        is PlayerEvent.Buffering -> {
            // The buffering view and play button are mutually exclusive; INVISIBLE keeps each
            // one's layout space, so nothing shifts while toggling.
            binding.bufferingView.visibility = if (event.isBuffering) View.VISIBLE else View.INVISIBLE
            binding.playButton.visibility = if (event.isBuffering) View.INVISIBLE else View.VISIBLE
        }

        is PlayerEvent.Duration -> {
            // Positions that renderProgress receives above this value are not drawn.
            binding.progressBar.max = event.value
        }

        is PlayerEvent.TimelineState -> {
            // GONE removes the timeline from layout entirely, unlike the INVISIBLE used for
            // buffering.
            binding.timelineView.visibility = if (event.isEnabled) View.VISIBLE else View.GONE
        }

        is PlayerEvent.PlaybackRateChanged -> {
            binding.rateButton.setImageResource(
                when (event.value) {
                    50 -> R.drawable.ic_05x
                    100 -> R.drawable.ic_10x
                    150 -> R.drawable.ic_15x
                    else -> R.drawable.ic_20x
                }
            )
        }

        is PlayerEvent.ArticleChanged -> {
            val articleEvent = event.event
            val region = articleEvent.region

            // With NoTransition the switcher does not advance, so content is written into the view
            // already on screen; otherwise it goes into the hidden next view that showNext
            // reveals.
            val nextView =
                when (articleEvent.transition) {
                    NoTransition -> binding.articleSwitcher.currentView
                    else -> binding.articleSwitcher.nextView
                }

            val playerListTitle = region.title
            // Title order: a non-empty region name, then non-empty text of the article's HTML
            // block, else the playlist title; with an empty name and no article, region.title is
            // used.
            val artistTitle: CharSequence = when {
                region.name.isNotEmpty() -> region.name
                else -> {
                    (region.article?.findHtmlBlock()?.text)
                        .takeUnless { it.isNullOrEmpty() } ?: playerListTitle
                }
            }

            binding.radioToolbarTitle.text = artistTitle
            val isTablet = TabletChecker.isTablet(fragment.requireContext())
            val imageUrl = if (isTablet) region.tabletImageUrl else region.phoneImageUrl
            // With an image URL for this device class, the masthead replaces the text title, and
            // once Glide delivers the image the fragment's toolbar is hidden with animation.
            if (TextChecks.hasText(imageUrl)) {
                binding.radioToolbarMasthead.show()
                binding.radioToolbarTitle.hide()

                Glide.with(binding.radioToolbarMasthead)
                    .load(imageUrl)
                    .listener(ActionRequestListener<Drawable>().apply {
                        doOnResourceReady {
                            fragment.toolbar?.hide(animate = true)
                        }
                    })
                    .into(binding.radioToolbarMasthead)
            } else {
                // Without a URL, the text title is shown and the masthead hidden, so the two never
                // show together.
                binding.radioToolbarTitle.show()
                binding.radioToolbarMasthead.hide()
            }

            // The preview title shows the playlist title, not the artistTitle chosen above.
            val articlePreviewTitle =
                nextView?.findViewById<TextView>(R.id.article_preview_title)
            articlePreviewTitle?.text = playerListTitle

            val previewImage = nextView?.findViewById<ImageView>(R.id.article_preview_image)
            // The preview image is cleared and removed from layout, and the fragment keeps a
            // reference to it.
            previewImage?.setImageBitmap(null)
            previewImage?.visibility = View.GONE

            fragment.articlePreviewImage = previewImage

            val pagePreview = fragment.pagePreview
            pagePreview?.bind(region)

            val bitmap = pagePreview?.image?.drawable
            // The page preview is shown only when its image drawable has a positive intrinsic
            // height; a null preview, image or drawable counts as 0 and leaves it as it was.
            if (bitmap?.intrinsicHeight ?: 0 > 0) {
                pagePreview?.show()
            }

            // Animations are set before showNext so that the switch uses them; left and right load
            // the _750ms resources with the fragment's activity, and up and down use the
            // switcher's context.
            when (articleEvent.transition) {
                NoTransition -> { }
                SlideLeft -> {
                    binding.articleSwitcher.setInAnimation(fragment.activity, R.anim.slide_left_in_750ms)
                    binding.articleSwitcher.setOutAnimation(fragment.activity, R.anim.slide_left_out_750ms)
                }

                SlideRight -> {
                    binding.articleSwitcher.setInAnimation(fragment.activity, R.anim.slide_right_in_750ms)
                    binding.articleSwitcher.setOutAnimation(fragment.activity, R.anim.slide_right_out_750ms)
                }

                SlideUp -> {
                    binding.articleSwitcher.setInAnimation(binding.articleSwitcher.context, R.anim.slide_up_in)
                    binding.articleSwitcher.setOutAnimation(binding.articleSwitcher.context, R.anim.slide_up_out)
                }

                SlideDown -> {
                    binding.articleSwitcher.setInAnimation(binding.articleSwitcher.context, R.anim.slide_down_in)
                    binding.articleSwitcher.setOutAnimation(binding.articleSwitcher.context, R.anim.slide_down_out)
                }
            }

            // Show the next article in the switcher unless there is no transition
            if (articleEvent.transition != NoTransition) {
                binding.articleSwitcher.showNext()
            }

            // When the playlist is null, the pager goes to page 0.
            val currentArticle = fragment.viewModel.playlist?.currentPage ?: 0
            binding.pager.currentItem = currentArticle
        }
    }
}
