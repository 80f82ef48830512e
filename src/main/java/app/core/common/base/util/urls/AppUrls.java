package app.core.common.base.util.urls;

import android.net.Uri;
import android.text.TextUtils;

import app.di2.AppContainer;
import com.evsanor.arkansas.android.R;

/** The edition's web addresses the older screens link to (empty where the edition has none). */
public final class AppUrls {
    public static final Link helpCenter = new Link(R.string.url_help_center);

    private AppUrls() {
    }

    public static final class Link {
        private final int resId;

        Link(int resId) {
            this.resId = resId;
        }

        /** The address, for the given language when there is one (null takes the page's own). */
        public String getUrl(String language) {
            String url = AppContainer.instance.getAppContext().getString(resId);
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(language)) {
                return url;
            }
            return Uri.parse(url).buildUpon().appendQueryParameter("lang", language).build().toString();
        }
    }
}
