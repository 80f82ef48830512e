package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.content.Intent;

import com.evsanor.pressreader.android.oem.Main;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects handed from a screen to the radio service, which cannot take them in a Bundle: the
 * screen puts one under a key, passes the key ("shared_object_key"), and the service removes it.
 * Also makes the intents that bring the listener back to the app from the player notification.
 */
public final class SharedObjects {

    public final Map<Integer, Object> objects = new ConcurrentHashMap<>();
    private final Context context;

    public SharedObjects(Context context) {
        this.context = context.getApplicationContext();
    }

    public Intent createArticleIntent(String articleId, Object source) {
        return new Intent(context, Main.class).putExtra("article_id", articleId);
    }

    public Intent createIssueIntent(String title, String cid, String date, String serviceName, boolean backToPageView) {
        return new Intent(context, Main.class)
                .putExtra("issue_title", title)
                .putExtra("issue_cid", cid)
                .putExtra("issue_date", date)
                .putExtra("issue_service_name", serviceName)
                .putExtra("issue_back_pageview", backToPageView);
    }
}
