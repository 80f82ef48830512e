package com.evsanor.pressreader.android.reading.nativeflow.model;

import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.issue.Section2;

/**
 * The section a home feed block belongs to: top news, readers' choice, a category, a monitor.
 * Blocks of one section follow each other in the feed, so a change of section is where the feed
 * puts a header and a continue-reading card.
 */
public class HomeFeedSection implements Parcelable {

    // 0 top news, 4 readers' choice, 6 a category, 7 a monitor whose id reads "<prefix>_<number>".
    public int type;
    public String id;
    public String title;
    public String locale;
    // The reader's own nickname in this section, to tell the reader's comments from others'.
    public String nickname;
    public String extra;

    // Order of block layouts for the first page, keyed by Configuration.ORIENTATION_PORTRAIT or
    // ORIENTATION_LANDSCAPE. An orientation the server gave no pattern for is absent.
    public final Map<Integer, List<Integer>> layoutPatterns = new HashMap<>();

    /**
     * Reads the "section" object of a feed block. Server objects come with both lowercase and
     * capitalized keys, so both are accepted.
     */
    public HomeFeedSection(JsonObject json) {
        type = getInt(json, "type", 0);
        id = getString(json, "id");
        title = getString(json, "title");
        if (title == null) {
            title = getString(json, "name");
        }
        locale = getString(json, "locale");
        nickname = getString(json, "nickname");
        extra = getString(json, "extra");
        JsonElement layout = get(json, "layout");
        if (layout != null && layout.isJsonObject()) {
            putPattern(layout.getAsJsonObject(), "portrait", Configuration.ORIENTATION_PORTRAIT);
            putPattern(layout.getAsJsonObject(), "landscape", Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * The section of an interest the reader picked, read as a category.
     */
    public HomeFeedSection(Section2 interest) {
        type = 6;
        id = interest.id;
        title = interest.title;
    }

    /**
     * Must mirror writeToParcel.
     */
    public HomeFeedSection(Parcel in) {
        type = in.readInt();
        id = in.readString();
        title = in.readString();
        locale = in.readString();
        nickname = in.readString();
        extra = in.readString();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int orientation = in.readInt();
            List<Integer> pattern = new ArrayList<>();
            int size = in.readInt();
            for (int j = 0; j < size; j++) {
                pattern.add(in.readInt());
            }
            layoutPatterns.put(orientation, pattern);
        }
    }

    /**
     * A section is headed by its title; one without a title runs on under the previous header.
     */
    public boolean hasHeader() {
        return !TextUtils.isEmpty(title);
    }

    /**
     * Every block carries its own copy of the section, so sections are the same when type and id
     * are.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof HomeFeedSection)) {
            return false;
        }
        HomeFeedSection that = (HomeFeedSection) object;
        return type == that.type && TextUtils.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return 31 * type + (id != null ? id.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(locale);
        dest.writeString(nickname);
        dest.writeString(extra);
        dest.writeInt(layoutPatterns.size());
        for (Map.Entry<Integer, List<Integer>> entry : layoutPatterns.entrySet()) {
            dest.writeInt(entry.getKey());
            dest.writeInt(entry.getValue().size());
            for (Integer layout : entry.getValue()) {
                dest.writeInt(layout);
            }
        }
    }

    public static final Parcelable.Creator<HomeFeedSection> CREATOR = new Parcelable.Creator<HomeFeedSection>() {
        @Override
        public HomeFeedSection createFromParcel(Parcel source) {
            return new HomeFeedSection(source);
        }

        @Override
        public HomeFeedSection[] newArray(int size) {
            return new HomeFeedSection[size];
        }
    };

    private void putPattern(JsonObject layout, String name, int orientation) {
        JsonElement element = get(layout, name);
        if (element == null || !element.isJsonArray()) {
            return;
        }
        JsonArray array = element.getAsJsonArray();
        List<Integer> pattern = new ArrayList<>(array.size());
        for (JsonElement item : array) {
            pattern.add(item.getAsInt());
        }
        layoutPatterns.put(orientation, pattern);
    }

    private static JsonElement get(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null) {
            element = json.get(Character.toUpperCase(key.charAt(0)) + key.substring(1));
        }
        return element == null || element.isJsonNull() ? null : element;
    }

    private static String getString(JsonObject json, String key) {
        JsonElement element = get(json, key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static int getInt(JsonObject json, String key, int fallback) {
        JsonElement element = get(json, key);
        return element != null && element.isJsonPrimitive() ? element.getAsInt() : fallback;
    }
}
