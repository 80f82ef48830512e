package com.evsanor.pressreader.android.core.layout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Who posted an article that comes from a user rather than from an issue: the article page shows
 * the author's name, avatar and post date, and follows the author by user id.
 */
public class ArticleSource {
    public String userId;
    public String name;
    public String avatarUrl;
    public Date date;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /** The post date in the device's medium style; empty when the post has no date. */
    public String getDateText() {
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    public String formatDate(String pattern, Locale locale) {
        return date == null ? "" : new SimpleDateFormat(pattern, locale).format(date);
    }

    /** The post's "source" object: the author's userId, name and avatarUrl. */
    public static ArticleSource fromJson(JsonObject json) {
        ArticleSource source = new ArticleSource();
        source.userId = string(json.get("userId"));
        source.name = string(json.get("name"));
        source.avatarUrl = string(json.get("avatarUrl"));
        return source;
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
