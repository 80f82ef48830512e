package handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.translation.TranslationLanguagePicker;
import io.reactivex.functions.Consumer;
import language.LanguageModel;

/**
 * The client config has arrived for the translation picker: its translation languages become the
 * shared registry, and the picker, which only started the load, is shown now. A config without
 * translation languages gives an empty registry, so the picker says the language is not supported.
 */
public final class Region2 implements Consumer<JsonElement> {
    public final int kind;
    public final TranslationLanguagePicker picker;

    public Region2(int kind, TranslationLanguagePicker picker) {
        this.kind = kind;
        this.picker = picker;
    }

    @Override
    public void accept(JsonElement config) {
        List<LanguageModel.ArticleItem> languages = new ArrayList<>();
        JsonArray array = translationLanguages(config);
        for (JsonElement element : array) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject language = element.getAsJsonObject();
            if (!language.has("code")) {
                continue;
            }
            String code = language.get("code").getAsString();
            String name = language.has("name") ? language.get("name").getAsString() : code;
            String[] variantCodes = null;
            if (language.has("variantCodes") && language.get("variantCodes").isJsonArray()) {
                JsonArray variants = language.getAsJsonArray("variantCodes");
                variantCodes = new String[variants.size()];
                for (int i = 0; i < variants.size(); i++) {
                    variantCodes[i] = variants.get(i).getAsString();
                }
            }
            languages.add(new LanguageModel.ArticleItem(code, name, variantCodes));
        }
        TranslationLanguagePicker.languageRegistry = new LanguageModel(languages);
        picker.showTranslationDialog();
    }

    // The languages sit under "translation" / "languages" of the config.
    private static JsonArray translationLanguages(JsonElement config) {
        if (config == null || !config.isJsonObject()) {
            return new JsonArray();
        }
        JsonObject object = config.getAsJsonObject();
        if (!object.has("translation") || !object.get("translation").isJsonObject()) {
            return new JsonArray();
        }
        JsonObject translation = object.getAsJsonObject("translation");
        return translation.has("languages") && translation.get("languages").isJsonArray()
                ? translation.getAsJsonArray("languages") : new JsonArray();
    }
}
