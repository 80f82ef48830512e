/*
 * Stand-in for the server's article translation (part of the app's server stand-in): an
 * articles/GetArticle asked with "lng" answers the article translated word by word with the
 * store's glossary for that language (Store.glossaries), marked with the language it is now in and
 * the one it came in. A language the store has no glossary for is refused, as a service
 * that cannot translate into it (AppServer answers it with an error status).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class TranslationApi {

    static final class Unsupported extends RuntimeException {
        Unsupported(String language) {
            super("No translation into " + language);
        }
    }

    private TranslationApi() {
    }

    /** The article's JSON as RestApi built it, translated into lng when lng names another language. */
    static JsonObject answer(Store store, Store.Article article, String lng, JsonObject json) {
        String original = article.issue.publication.language;
        if (lng == null || lng.isEmpty() || lng.equalsIgnoreCase(original)) {
            return json;
        }
        if (!store.glossaries.containsKey(lng)) {
            throw new Unsupported(lng);
        }
        json.addProperty("language", lng);
        json.addProperty("originalLanguage", original);
        json.addProperty("title", store.translate(article.title, lng));
        json.addProperty("subtitle", store.translate(article.subtitle, lng));
        if (json.has("blocks")) {
            JsonArray blocks = new JsonArray();
            for (JsonElement element : json.getAsJsonArray("blocks")) {
                JsonObject block = element.getAsJsonObject().deepCopy();
                block.addProperty("text", store.translate(block.get("text").getAsString(), lng));
                blocks.add(block);
            }
            json.add("blocks", blocks);
            json.addProperty("text", store.translate(json.get("text").getAsString(), lng));
        }
        return json;
    }
    /**
     * The client configuration's "translation": each language the store's publications are in,
     * offered for translation into each language the store has a glossary for.
     */
    static JsonObject languages(Store store) {
        java.util.Set<String> sources = new java.util.TreeSet<>();
        store.publications.values().forEach(p -> sources.add(p.language));
        JsonArray languages = new JsonArray();
        for (String code : sources) {
            JsonObject language = new JsonObject();
            language.addProperty("code", code);
            language.addProperty("name", java.util.Locale.forLanguageTag(code).getDisplayLanguage(java.util.Locale.ENGLISH));
            JsonArray variants = new JsonArray();
            store.glossaries.keySet().stream().filter(target -> !target.equals(code)).forEach(variants::add);
            language.add("variantCodes", variants);
            languages.add(language);
        }
        JsonObject translation = new JsonObject();
        translation.add("languages", languages);
        return translation;
    }
}
