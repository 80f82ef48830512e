/*
 * Reacts to each article event from audio playback. It records the article on the radio view model
 * and forwards the event to the player. It keeps the selected section index in step with the page
 * loader's current page, then sends a toolbar label built from the publish date and the section.
 */
package radio

import audio.ArticleEvent
import com.evsanor.arkansas.android.R
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Locale
import logging.Logger2
import app.thumbnail.PageLoader

internal class ArticleInfoConsumer(
    private val viewModel: RadioViewModel,
    private val provider: PageLoader
) : Consumer<Any> {

    override fun accept(value: Any) {
        value as ArticleEvent
        val viewModel = viewModel
        val currentProvider = provider

        val article = value.article
        viewModel.currentArticle = article
        viewModel.sendCommand(PlayerEvent.ArticleChanged(value))

        // Only a page change sends SectionChanged. Storing the index afterwards stops repeat
        // events on the same page from sending it again.
        if (viewModel.selectedIndex != currentProvider.currentPage && currentProvider.sections != null) {
            val newSection = currentProvider.sections!![currentProvider.currentPage]
            viewModel.sendEvent(RadioViewState.SectionChanged(newSection))
            viewModel.selectedIndex = currentProvider.currentPage
        }

        val publishDate = article.publishDate
        var label = publishDate?.let {
            SimpleDateFormat(viewModel.environment.resources.getString(R.string.date_format_1), Locale.getDefault()).format(it)
        }.orEmpty()

        // An out-of-range page index throws inside runCatching, is logged, and counts as no
        // section.
        val hasSection = runCatching {
            currentProvider.sections?.get(currentProvider.currentPage)
        }.onFailure {
            Logger2.instance.d(it)
        }.getOrNull() != null

        // With no publish date and section "Sports", the label becomes " · Sports".
        label = if (hasSection) {
            val sectionLabel = article.sectionName ?: currentProvider.sections!![currentProvider.currentPage].title
            "%s \u00B7 %s".format(label, sectionLabel)
        } else {
            "%s".format(label)
        }
        viewModel.sendEvent(RadioViewState.ToolbarCurrentPositionLabel(label))
    }
}
