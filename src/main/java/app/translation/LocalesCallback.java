/*
 * Replaces the translation picker's static pendingLanguages with a new set built from a JSON
 * response. Each DefaultLocales entry is cut at its first hyphen; when the key is absent, only
 * "en" is added.
 */
package app.translation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;

import io.reactivex.functions.Consumer;

public final class LocalesCallback implements Consumer {
    @Override
    public final void accept(Object o) {
        JsonElement jsonElement = (JsonElement) o;
        // A fresh set is assigned on every call, so codes from an earlier response never carry
        // over.
        TranslationLanguagePicker.pendingLanguages = new HashSet<>();
        JsonObject asJsonObject = jsonElement.getAsJsonObject();
        JsonArray asJsonArray;
        if (asJsonObject.has("DefaultLocales")) {
            asJsonArray = asJsonObject.getAsJsonArray("DefaultLocales");
            for (int i = 0; i < asJsonArray.size(); i++) {
                // For example, "fr-CA" becomes "fr", and ["en-US", "en-GB"] collapse to {en}. An
                // empty DefaultLocales array leaves the set empty instead of falling back to "en".
                TranslationLanguagePicker.pendingLanguages.add(asJsonArray.get(i).getAsString().split("-")[0]);
            }
            return;
        }
        TranslationLanguagePicker.pendingLanguages.add("en");
    }
}
