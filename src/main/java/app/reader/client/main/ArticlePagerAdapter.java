/*
 * Makes one page view for each entry of the screen's pages list. Each page is a web view loaded
 * with HTML built here from the article. Link taps inside a page go to the screen's controller,
 * which decides whether the web view skips loading them. The text size comes from a stored offset;
 * each page remembers the size it was built with and rebuilds when it regains window focus with a
 * different one.
 */
package app.reader.client.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.PagerAdapter;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.ArticleView;
import com.evsanor.pressreader.android.reading.simple.ArticleLayoutBase;

import java.io.File;

import app.di2.AppContainer;
import app.issue.Picture;
import app.reader.client.main.core.article.ArticlePage;
import app.translation.ToolsDialog;
import app.client.android.base.core.DeviceUtils;
import articleui.ArticleTextStyles;

/**
 * One page of the article pager per article: the article as text in a web view, its pictures
 * from the screen's image server when cached, with links to its comments, its page and listening
 * that go to the screen's article controller.
 */
public class ArticlePagerAdapter extends PagerAdapter {

    public final ArticleView activity;

    public ArticlePagerAdapter(ArticleView activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null pages list gives an empty pager.
        return activity.pages != null ? activity.pages.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view is also the key object, and isViewFromObject compares it by identity.
        ArticleTextPage view = new ArticleTextPage(activity, activity.pages.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** The reader's text size: the article styles' base plus the step picked in the size dialog. */
    public static int fontSize() {
        // For example, a base of 16 with a stored offset of 2 gives 18. No stored offset counts as
        // 0.
        return ArticleTextStyles.baseFontSize
                + AppContainer.getInstance().getAppSettings().preferences.getInt(ToolsDialog.FONT_SIZE_OFFSET, 0);
    }

    /** The article's HTML: title, pictures, body and the article's links. */
    public String html(ArticlePage page) {
        StringBuilder html = new StringBuilder("<html><body>");
        // The heading is left out when there is no title or its text is empty. All inserted text
        // and URLs are HTML-escaped.
        if (page.article.title != null && !TextUtils.isEmpty(page.article.title.text)) {
            html.append("<h1>").append(TextUtils.htmlEncode(page.article.title.text)).append("</h1>");
        }
        for (Picture picture : page.article.images) {
            String name = picture.pictureId + ".jpg";
            File cached = DeviceUtils.getCachedFile(activity.pdfTool, page.cacheKey, name);
            // The image server's URL is used only when the picture file is cached and the server
            // returns a URL for it. Otherwise the picture's own URL is used, and with neither the
            // picture is left out.
            String src = cached.exists() && activity.imageLoader.url(name) != null ? activity.imageLoader.url(name) : picture.getUrl();
            if (src != null) {
                html.append("<img style='max-width:100%' src='").append(TextUtils.htmlEncode(src)).append("'/>");
            }
        }
        // Without a controller the body is always written. With one, it is written only in text
        // mode.
        if (activity.controller == null || activity.controller.getOptions().textModeEnabled) {
            for (String line : page.article.getTextLines(false, true, false)) {
                html.append("<p>").append(TextUtils.htmlEncode(line)).append("</p>");
            }
        }
        html.append("<p><a href='article://comments'>")
                .append(TextUtils.htmlEncode(activity.getString(R.string.comments_title)))
                .append(" (").append(page.article.commentCount).append(")</a>");
        // The page link needs a controller in page mode and known page info; the page number fills
        // its label.
        if (activity.controller != null && activity.controller.getOptions().pageModeEnabled && page.pageInfo != null) {
            html.append(" \u00b7 <a href='article://page'>")
                    .append(TextUtils.htmlEncode(activity.getString(R.string.article_open_page, page.pageInfo.number))).append("</a>");
        }
        return html.append("</p></body></html>").toString();
    }

    /** An article's page; it builds its text again when the reader's text size changed. */
    @SuppressLint("ViewConstructor")
    public class ArticleTextPage extends ArticleLayoutBase {
        public final ArticlePage page;
        public final WebView webView;
        private int shownFontSize;

        public ArticleTextPage(Context context, ArticlePage page) {
            super(context, null);
            this.page = page;
            this.article = page.article;
            webView = new WebView(context);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning true cancels the web view's own load. With no controller, or when
                    // handle returns false, the web view loads the URL itself.
                    return activity.controller != null && activity.controller.handle(request.getUrl().toString(), ArticleTextPage.this.page);
                }
            });
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            reload();
        }

        @Override
        public void reload() {
            // The size is kept so that a later focus change can tell whether the size setting
            // moved.
            shownFontSize = fontSize();
            webView.getSettings().setDefaultFontSize(shownFontSize);
            webView.loadDataWithBaseURL(null, html(page), "text/html", "UTF-8", null);
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            // The size dialog has closed over the reader.
            if (hasWindowFocus && shownFontSize != fontSize()) {
                // This runs only when focus returns and the setting differs from the size this
                // page was built with.
                refreshLayout();
            }
        }
    }
}
