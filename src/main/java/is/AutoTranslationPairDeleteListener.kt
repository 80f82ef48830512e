/*
 * Click listener that passes its stored translation language pair to the onDelete callback each
 * time the view is clicked.
 */
package `is`

import android.view.View
import articles.AutoTranslationLanguagePair

class AutoTranslationPairDeleteListener(
        private val autoTranslationPair: AutoTranslationLanguagePair,
        private val onDelete: (AutoTranslationLanguagePair) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        onDelete(autoTranslationPair)
    }
}
