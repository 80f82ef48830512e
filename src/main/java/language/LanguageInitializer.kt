package language

import java.util.LinkedList
import java.util.Locale
import java.util.function.Consumer

/**
 * Resolves an item's variant codes against the registry. Rebuilding the list each time keeps
 * repeated runs (the picker runs it on every show) from adding duplicates; unknown codes are
 * kept as bare items named in the user's locale.
 */
class LanguageInitializer(private val registry: LanguageModel) : Consumer<LanguageModel.ArticleItem> {

    override fun accept(item: LanguageModel.ArticleItem) {
        val codes = item.variantCodes ?: return
        item.variants = codes.mapTo(LinkedList()) { code ->
            registry.findItem(code) ?: LanguageModel.ArticleItem(code, Locale(code).displayName)
        }
    }
}
