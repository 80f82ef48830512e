/*
 * Reads the cached home feed from app-private files into one JSON object with "items" and
 * "relatedStories" arrays. The feed file must exist, or openFileInput throws FileNotFoundException
 * out of call. The related-stories file is optional and becomes an empty array when it is missing.
 * HomeFeedLoader runs this on a computation thread.
 */
package app.homefeed2;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.di2.AppContainer;
import files.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

public final class HomeFeedCacheReader implements Callable<JsonElement> {
    @Override
    public JsonElement call() throws FileNotFoundException {
        final Context context = AppContainer.getInstance().context;
        final StringBuilder string = FileUtils.readAll(context.openFileInput("homefeed_cache"));
        final File file = context.getFileStreamPath("related_stories_cache");
        final boolean exists = file != null && file.exists();
        final StringBuilder string2 = exists ? FileUtils.readAll(context.openFileInput("related_stories_cache")) : null;
        final JsonParser parser = new JsonParser();
        // Both files must hold JSON arrays at the top level, or getAsJsonArray throws.
        final JsonElement parse = parser.parse(string.toString());
        final JsonObject jsonObject = new JsonObject();
        jsonObject.add("items", parse.getAsJsonArray());
        if (string2 != null) {
            jsonObject.add("relatedStories", parser.parse(string2.toString()).getAsJsonArray());
        } else {
            jsonObject.add("relatedStories", new JsonArray());
        }
        return jsonObject;
    }
}
