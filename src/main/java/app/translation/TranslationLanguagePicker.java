/*
 * Shows a dialog for choosing a language to translate into, once the shared language data is
 * loaded. The two static fields are shared by all instances: when the registry is missing,
 * showTranslationDialog only requests client config and returns, and a missing pending-language
 * set starts a user-settings request whose result arrives later. Candidates come from the
 * publication, the article or a merge of pending languages, are reordered by the last-used and
 * initial language, and picks and dismissal go to separate listener classes.
 */
package app.translation;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.net.ApiRequest;

import app.api.ImageSources;
import app.articledetails.DisplayMode;
import app.di2.AppContainer;
import app.issue.Article;
import app.issue.parse.MyLibraryItem;
import app.issues.ThrowableLogConsumer;

import handlers.Region2;

import language.LanguageComparator;
import language.LanguageInitializer;
import language.LanguageModel;

import session.CurrentSession;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;

public final class TranslationLanguagePicker {

    public static LanguageModel languageRegistry;
    public static HashSet<String> pendingLanguages;

    public final Context context;
    public final LanguageModel.ArticleItem initialLanguage;

    public MyLibraryItem publication;
    public Article document;

    public DisplayMode viewMode;

    /**
     * -1 means no custom theme; showTranslationDialog then uses the default light dialog style.
     */
    public int styleResId = -1;
    public LanguageSelectedListener listener;

    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public TranslationLanguagePicker(Context context, LanguageModel.ArticleItem initialLanguage) {
        this.context = context;
        this.initialLanguage = initialLanguage;
    }

    public void showTranslationDialog() {
        if (languageRegistry == null) {
            // Without the registry no dialog can be built, so this call only starts the config
            // request; its result goes to Region2 on the main thread and failures go to
            // ThrowableLogConsumer.
            io.reactivex.Single configSingle = ImageSources.getClientConfig().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            io.reactivex.internal.observers.ConsumerSingleObserver configObserver = new io.reactivex.internal.observers.ConsumerSingleObserver<>(new Region2(1, this), new ThrowableLogConsumer());
            configSingle.subscribe(configObserver);
            disposables.add(configObserver);

            return;
        }

        languageRegistry.languages.forEach(new LanguageInitializer(languageRegistry));

        // The settings request runs asynchronously, so this call carries on without waiting; the
        // merge branch below applies only once pendingLanguages has been set.
        if (pendingLanguages == null) {
            io.reactivex.Single settingsSingle = new ApiRequest(CurrentSession.get(), "user/settings")
                    .asSingle()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            io.reactivex.internal.observers.ConsumerSingleObserver settingsObserver = new io.reactivex.internal.observers.ConsumerSingleObserver<>(new LocalesCallback(), new ThrowableLogConsumer());
            settingsSingle.subscribe(settingsObserver);
            disposables.add(settingsObserver);
        }

        LanguageModel.ArticleItem translationContextLanguage = null;
        // Smart-flow and text views use the publication's language; otherwise, or with no
        // publication, the article's language; with neither, all pending languages are merged.
        if ((viewMode == DisplayMode.SmartFlow || viewMode == DisplayMode.TextView) && publication != null) {
            translationContextLanguage = languageRegistry.findItem(publication.language);
        } else if (document != null) {
            translationContextLanguage = languageRegistry.findItem(document.language);
        } else if (pendingLanguages != null) {
            HashSet<LanguageModel.ArticleItem> articleItems = new HashSet<>();
            for (String lang : pendingLanguages) {
                LanguageModel.ArticleItem item = languageRegistry.findItem(lang);
                if (item != null) {
                    articleItems.add(item);
                }
            }

            if (!articleItems.isEmpty()) {
                // Copies the first item's variants, then appends each other item's variants not
                // yet present. For example, {en, fr} and {fr, de} give en, fr, de before sorting.
                translationContextLanguage = new LanguageModel.MergedArticleItem();

                LanguageModel.ArticleItem firstItem = articleItems.iterator().next();
                translationContextLanguage.variants = new LinkedList<>(firstItem.variants);

                articleItems.remove(firstItem);

                for (LanguageModel.ArticleItem item : articleItems) {
                    ArrayList<LanguageModel.ArticleItem> uniqueList = new ArrayList<>(item.variants);

                    uniqueList.removeAll(translationContextLanguage.variants);

                    translationContextLanguage.variants.addAll(uniqueList);
                }

                LinkedList<LanguageModel.ArticleItem> list = translationContextLanguage.variants;

                // SECONDARY strength makes the comparison ignore case while still telling accented
                // letters apart.
                Collator collator = Collator.getInstance();
                collator.setStrength(Collator.SECONDARY);

                Collections.sort(list, new LanguageComparator(collator));
            }
        }

        // If no branch found a language, or the merge found none, the user gets a toast and no
        // dialog is shown.
        if (translationContextLanguage == null) {
            Toast.makeText(context, R.string.language_not_supported, Toast.LENGTH_LONG).show();
            return;
        }

        String lastUsedLanguageCode = AppContainer.getInstance().getSubscriptionProvider().preferences.getString("last_used_translation_lang", "");
        LanguageModel.ArticleItem lastUsedItem = null;

        ArrayList<LanguageModel.ArticleItem> items = new ArrayList<>();
        // A variant whose code matches the stored code case-insensitively is pulled out of the
        // list so it can be placed first.
        for (LanguageModel.ArticleItem item : translationContextLanguage.variants) {
            if (lastUsedLanguageCode.equalsIgnoreCase(item.code)) {
                lastUsedItem = item;
            } else {
                items.add(item);
            }
        }

        if (lastUsedItem != null) {
            items.add(0, lastUsedItem);
        }

        // Inserted at index 0 after the last-used item, so the order becomes initial, last used,
        // then the rest.
        if (initialLanguage != null) {
            items.add(0, initialLanguage);
        }

        // Names are copied in the same order as items, so the index clicked in the dialog selects
        // the matching entry in items.
        String[] itemList = new String[items.size()];
        int i = 0;
        for (LanguageModel.ArticleItem item : items) {
            itemList[i++] = item.name;
        }

        int theme = styleResId == -1 ? R.style.Theme_Pressreader_Light_Dialog_NoActionBar : styleResId;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        builder.setTitle(R.string.translate);
        builder.setItems(itemList, new LanguageClickListener(this, items, translationContextLanguage));
        builder.setOnDismissListener(new DismissListener(this));

        AlertDialog alertDialog = builder.create();

        // Gives the list view a content description for accessibility services before the dialog
        // is shown.
        alertDialog.getListView().setContentDescription(alertDialog.getContext().getString(R.string.translation_languages_dialog_list_view_content_description));

        alertDialog.show();
    }

    public interface LanguageSelectedListener {
        void onLanguageSelected(LanguageModel.ArticleItem language);
    }
}
