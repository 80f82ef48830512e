package language

import java.io.Serializable
import java.util.LinkedList

/**
 * The translation languages of the client config. The translation picker keeps one shared
 * instance; [languages] are the source languages, each listing the languages it can be
 * translated into.
 */
class LanguageModel(@JvmField val languages: List<ArticleItem>) {

    /** The source language with this ISO code, ignoring case; null when translation from it is not offered. */
    fun findItem(code: String?): ArticleItem? =
        languages.firstOrNull { it.code.equals(code, ignoreCase = true) }

    /**
     * One language: its ISO code, the name shown to the user, and the codes it translates into.
     * [variants] starts empty and is filled from [variantCodes] by [LanguageInitializer] once the
     * whole registry is known. Serializable so it can travel in a fragment's arguments.
     */
    open class ArticleItem @JvmOverloads constructor(
        @JvmField val code: String,
        @JvmField val name: String,
        @JvmField val variantCodes: Array<String>? = null
    ) : Serializable {

        @JvmField
        var variants: LinkedList<ArticleItem> = LinkedList()

        // Callers name the code and the name under several names.
        val languageCode: String get() = code
        // A field, since Java callers read it as one.
        @JvmField
        val iso: String = code
        val name2ISO: String get() = code
        val language: String get() = code
        val title: String get() = name

        // Two items are the same language when their codes match ignoring case, as the picker
        // compares them; the name may differ (e.g. a "show original" label).
        override fun equals(other: Any?): Boolean =
            other is ArticleItem && other.code.equals(code, ignoreCase = true)

        override fun hashCode(): Int = code.lowercase().hashCode()

        override fun toString(): String = code
    }

    /** The picker's union of several source languages' variants; it has no code or name of its own. */
    class MergedArticleItem : ArticleItem("", "")
}
