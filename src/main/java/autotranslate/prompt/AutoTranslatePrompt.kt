/*
 * Builds and shows an alert dialog that asks whether articles in a source language should be
 * auto-translated into a translation language. show2 asks the article filter once which kind of
 * prompt to show, then picks the title, message and button labels for that kind and wraps a
 * matching action object in a positive or negative click listener. Each action reads the view's
 * don't-ask-again checkbox only when clicked, updates the article filter, calls the PromptListener
 * and then dismisses the dialog. A PRESENTED permission result is tracked before the dialog
 * appears. The companion helper is shared by three of the four actions; the general positive
 * action writes the filter itself.
 */
package autotranslate.prompt

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView

import java.util.Locale

import language.LanguageModel

import analytics.AnalyticsTracker

import ut.StyledText

import app.di2.AppContainer

/**
 * Shows the auto-translate prompt. Two states:
 * - [PromptKind.GENERAL]: the default prompt naming the source and translation languages.
 * - [PromptKind.LIMIT_REACHED]: different copy and button actions, shown when the
 *   article filter reports the limit as reached for the source language.
 */
internal class AutoTranslatePrompt {

    /** Source and translation languages shown in the prompt. */
    data class Content(
        val sourceLocale: LanguageModel.ArticleItem,
        val translationLocale: LanguageModel.ArticleItem
    )

    /** Outcomes of the prompt's buttons reported to the caller. */
    interface PromptListener {
        /**
         * Called by both general buttons and by the limit-reached negative button, after the
         * article filter has been updated and while the dialog is still showing.
         */
        fun onDone()
        /**
         * Called only by the limit-reached positive button, in place of onDone.
         */
        fun onLimitAccepted()
    }

    /**
     * Chosen once per show2 call; the title, message and both buttons all switch on this value.
     */
    enum class PromptKind { GENERAL, LIMIT_REACHED }

    /**
     * Builds and shows the dialog directly, so it must run on the main thread with a context that
     * can host a dialog. The kind is fixed here, so a limit reached after the dialog opens does
     * not change its text or actions.
     */
    fun show2(
        context: Context,
        content: Content,
        flowType: AnalyticsTracker.FlowType,
        listener: PromptListener
    ) {
        val articleFilter = AppContainer.getInstance().deepLinkRouter.articleFilter

        // Only the source locale is checked; the translation locale never affects the kind.
        val kind = when {
            articleFilter.isLimitReached(content.sourceLocale) -> PromptKind.LIMIT_REACHED
            else -> PromptKind.GENERAL
        }

        val titleText = when (kind) {
            // Display names use the device's default locale; for example, with codes "fr" and "en"
            // on an English device the two slots become "French" and "English", source first.
            PromptKind.GENERAL -> String.format(
                context.getString(R.string.auto_translate_prompt_title_general),
                Locale(content.sourceLocale.name2ISO).displayName,
                Locale(content.translationLocale.name2ISO).displayName
            )
            PromptKind.LIMIT_REACHED -> context.getString(
                R.string.auto_translate_prompt_title_limit_reached
            )
        }
        val titleSpannable = StyledText.create(context, titleText, R.color.colorOnSecondary)

        // Created before the actions because every action keeps it and reads its checkbox at click
        // time, not when the dialog opens.
        val view = AutoTranslatePromptView(context)

        val messageText = when (kind) {
            PromptKind.GENERAL -> String.format(
                context.getString(R.string.auto_translate_prompt_message_general),
                Locale(content.sourceLocale.name2ISO).displayName,
                Locale(content.translationLocale.name2ISO).displayName
            )
            PromptKind.LIMIT_REACHED -> context.getString(
                R.string.auto_translate_prompt_message_limit_reached
            )
        }

        view.messageView.text = StyledText.create(
            context,
            messageText,
            R.color.colorOnSecondary
        )

        // Each branch yields a label and listener pair, and every branch builds a fresh action
        // bound to this prompt and view.
        val (positiveText, positiveClick) = when (kind) {
            PromptKind.GENERAL -> Pair(
                context.getString(R.string.auto_translate_prompt_button_general_positive),
                PositiveClickListener(
                    GeneralPositiveAction(
                        content = content,
                        flowType = flowType,
                        prompt = this,
                        view = view,
                        listener = listener
                    )
                )
            )
            PromptKind.LIMIT_REACHED -> Pair(
                context.getString(R.string.auto_translate_prompt_button_limit_reached_positive),
                PositiveClickListener(
                    LimitPositiveAction(
                        prompt = this,
                        view = view,
                        listener = listener
                    )
                )
            )
        }

        // The limit-reached actions get no content or flow type, so those buttons track no
        // flow-started event.
        val (negativeText, negativeClick) = when (kind) {
            PromptKind.GENERAL -> Pair(
                context.getString(R.string.auto_translate_prompt_button_general_negative),
                NegativeClickListener(
                    GeneralNegativeAction(
                        content = content,
                        flowType = flowType,
                        prompt = this,
                        view = view,
                        listener = listener
                    )
                )
            )
            PromptKind.LIMIT_REACHED -> Pair(
                context.getString(R.string.auto_translate_prompt_button_limit_reached_negative),
                NegativeClickListener(
                    LimitNegativeAction(
                        prompt = this,
                        view = view,
                        listener = listener
                    )
                )
            )
        }

        // Tracked on every show2 call, whatever the kind, before the dialog is built.
        AppContainer.getInstance().adsFramework.trackPermissionResult(
            AnalyticsTracker.PermissionState.PRESENTED
        )

        // The builder keeps the default cancel behaviour, so back or an outside tap closes the
        // dialog without running any action: no listener call and no filter change.
        val dialog = AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setTitle(titleSpannable)
            .setView(view)
            .setPositiveButton(positiveText, positiveClick)
            .setNegativeButton(negativeText, negativeClick)
            .create()

        dialog.show()
    }

    companion object {
        /**
         * Reports a denial when the user checked "don't ask again", then stores
         * whether the prompt stays enabled.
         */
        internal fun applyDontAskAgain(prompt: AutoTranslatePrompt, dontAskAgain: Boolean) {
            // DENIED is reported only when the box is checked; an unchecked box reports nothing.
            if (dontAskAgain) {
                AppContainer.getInstance().adsFramework.trackPermissionResult(
                    AnalyticsTracker.PermissionState.DENIED
                )
            }
            // The flag is the inverse of the checkbox: checked stores false, and unchecked stores
            // true, which turns the prompt back on even if it was off before.
            AppContainer.getInstance().deepLinkRouter.articleFilter.setEnabled(!dontAskAgain)
        }
    }
}
