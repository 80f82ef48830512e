/*
 * Turns one click into one of five actions chosen by kind: going back in the router, showing a
 * translation disclaimer, opening the similar article, opening the newspaper picked in the
 * supplement dialog, or showing the tools dialog. Each branch reads its state from obj when the
 * click happens.
 */
package ixnotor

import android.view.View
import app.books2.OpenNewspaperHelper
import app.di2.AppContainer
import app.issues.BaseActivity
import app.translation.ToolsDialog
import articles.TranslationPopup
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import app.ralraro.RalraRoFragment
import supplements.SupplementDialogFragment

/**
 * kind picks the action and obj must be the matching type: 0 IxnoTorFragment, 1
 * TranslationPopup, 2 RalraRoFragment, 3 SupplementDialogFragment, any other
 * ArticleToolsBlock. A mismatched pair throws ClassCastException on click.
 */
class ActionClickListener(val kind: Int, val obj: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (obj as IxnoTorFragment).routerFragment?.handleBack()
            1 -> {
                val popup = obj as TranslationPopup
                val context = popup.contentView.context
                val dialogFactory = AppContainer.getInstance().alertDialogFactory
                val title = context.getString(R.string.translation_disclaimer_title)
                val message = context.getString(R.string.translation_disclaimer)
                // The disclaimer uses the context from the popup's content view and is shown
                // before the popup is dismissed.
                dialogFactory.createDialog(R.style.Theme_Pressreader_Info_Dialog_Alert, context, title, message).show()
                popup.dismiss()
            }
            2 -> {
                val fragment = obj as RalraRoFragment
                AppContainer.getInstance().navigationController.openArticle(fragment.routerFragment, fragment.similarViewModel.article)
            }
            3 -> {
                val dialog = obj as SupplementDialogFragment
                // The activity is read before dismiss so it is still held when openOrDownload
                // runs; the nullable cast turns a missing activity into null instead of throwing.
                val activity = dialog.activity as BaseActivity?
                dialog.dismiss()
                // The dialog closes even when the selection is invalid or the newspaper is null,
                // and then nothing opens. Unlike the else branch of FragmentClickListener, opened
                // is not checked here and the last argument is true.
                if (dialog.viewModel.isSelectionValid()) {
                    dialog.viewModel.newspaper?.let { newspaper ->
                        OpenNewspaperHelper.openOrDownload(
                            activity,
                            newspaper,
                            dialog.arguments?.getBoolean("INCLUDE_SUPPLEMENTS") ?: false,
                            true
                        )
                    }
                }
            }
            else -> {
                val block = obj as ArticleToolsBlock
                ToolsDialog(block.context).show()
            }
        }
    }
}
