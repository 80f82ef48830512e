package formatting

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import java.util.Locale

/** Article text as the page shows it: the words a search found the article by are highlighted. */
object TextFormatter {
    /** searchOptions flag: letters must match in case too. */
    const val MATCH_CASE = 1

    /** searchOptions flag: only whole words count. */
    const val WHOLE_WORDS = 2

    private val DEFAULT_HIGHLIGHT = Color.argb(0x66, 0xFF, 0xD5, 0x4F)

    /**
     * Every word of searchTerm is highlighted wherever it occurs in source; color 0 takes the
     * default highlight. An empty term leaves the text plain.
     */
    fun format(context: Context, source: String?, searchTerm: String, searchOptions: Int, color: Int): Spannable {
        val text = SpannableString(source ?: "")
        if (searchTerm.isBlank() || text.isEmpty()) return text
        val matchCase = searchOptions and MATCH_CASE != 0
        val wholeWords = searchOptions and WHOLE_WORDS != 0
        val haystack = if (matchCase) text.toString() else text.toString().lowercase(Locale.getDefault())
        for (rawWord in searchTerm.split(Regex("\\s+"))) {
            val word = rawWord.trim('"').let { if (matchCase) it else it.lowercase(Locale.getDefault()) }
            if (word.isEmpty()) continue
            var start = haystack.indexOf(word)
            while (start >= 0) {
                val end = start + word.length
                val isWord = !wholeWords ||
                        ((start == 0 || !haystack[start - 1].isLetterOrDigit()) &&
                                (end == haystack.length || !haystack[end].isLetterOrDigit()))
                if (isWord) {
                    text.setSpan(BackgroundColorSpan(if (color != 0) color else DEFAULT_HIGHLIGHT),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                start = haystack.indexOf(word, end)
            }
        }
        return text
    }
}
