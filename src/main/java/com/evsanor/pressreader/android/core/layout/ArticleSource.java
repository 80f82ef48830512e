package com.evsanor.pressreader.android.core.layout;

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
}
