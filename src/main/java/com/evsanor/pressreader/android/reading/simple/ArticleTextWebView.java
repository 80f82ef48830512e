/*
 * Shows an article as a locally built HTML page in a WebView and, on wide screens, pages it
 * horizontally in columns. setArticle builds the markup on a background task, measuring the window
 * to choose between a single scrolling column and a tablet column layout, then loads it with local
 * storage as the base so relative styles and scripts resolve. Page scripts report back through the
 * "jwindow" bridge: a "loaded" call triggers a width query, and the "dimensions" reply sets
 * contentWidth and pageCount. Flings and snap requests then move currentPage and animate the
 * WebView's horizontal scroll to that page, keeping the dot pager in step.
 */
package com.evsanor.pressreader.android.reading.simple;

import app.lib.core.base.ArticleViewer;
import app.lib.core.base.ui.text.BrowserNavigateRunnable;
import app.lib.core.base.ui.text.PostLoadRunnable;
import app.lib.core.base.ui.text.WebViewLongClickListener;
import app.lib.core.base.ui.text.WebViewTouchListener;
import app.lib.core.base.ui.article.ArticleTextScripts;
import app.lib.core.base.ui.article.ArticleViewSettings;
import com.evsanor.arkansas.android.R;
import app.lib.core.base.data.DeviceUtils;
import app.lib.core.base.data.repository.articles.ArticleRepository;
import app.lib.core.base.data.model.Article;
import app.lib.core.base.data.model.ArticleImage;
import app.lib.core.base.data.model.ArticleInfo;
import app.lib.core.base.data.logging.AppLogger;
import app.lib.core.base.data.storage.LocalStorage;
import app.di2.AppContainer;
import app.lib.core.base.utils.web.MiscUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.DotPager;

import common.threading.MainThread;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public class ArticleTextWebView extends ArticleLayoutBase {
    /**
     * Registered under the name "jwindow"; the generated page defines browserNavigate to forward
     * every URL to it.
     */
    public final JsBridge jsBridge = new JsBridge();

    public View progressView;
    public WebView webView;
    public DotPager dotPager;
    /**
     * Volatile because the load task writes this and tabletLayout on a worker thread while flings,
     * snaps and reload read them on the UI thread.
     */
    public volatile int columnWidth;
    public volatile boolean tabletLayout = false;
    /**
     * Kept so a new setArticle can cancel a load still in progress.
     */
    public AsyncTask<Void, Void, String> loadTask;
    /**
     * Both pageCount and contentWidth stay zero until the page answers the "dimensions" query;
     * contentWidth is in device pixels.
     */
    public int pageCount;
    public int currentPage;
    public int contentWidth;
    /**
     * Message what 1 asks for a snap to the nearest page; onFling removes pending ones so a fling
     * wins over a queued snap.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    snapToNearestPage();
                    break;
            }
        }
    };
    public Service service;
    public ArticleViewSettings.Options settings;

    public ArticleTextWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
		
		View v = LayoutInflater.from(context).inflate(R.layout.article_text_webview_layout, this);
		
		progressView = v.findViewById(R.id.progress);
		webView = (WebView) v.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Script-visible name must match the jwindow.call used by browserNavigate in the generated
        // head.
        webView.addJavascriptInterface(jsBridge, "jwindow");
		webView.setHapticFeedbackEnabled(false);
		webView.setLongClickable(false);
		webView.setOnLongClickListener(new WebViewLongClickListener(this));
		webView.setHorizontalScrollBarEnabled(false);
		
		dotPager = (DotPager) findViewById(R.id.pager);
		
		GestureDetector detector = new GestureDetector(getContext(), new GestureListener());
		// The touch listener feeds the gesture detector, so long presses and flings reach
		// GestureListener.
		webView.setOnTouchListener(new WebViewTouchListener(this, detector));
    }
	
	@Override
    public void onDetachedFromWindow() {
        if (longPressListener != null) {
            longPressListener = null;
        }

        if (webView != null) {
            webView.setWebViewClient(null);
            webView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null);
        }

        super.onDetachedFromWindow();
    }
	
	@Override
    public void reload() {
        if (tabletLayout) {
             setArticle(article, service, baseUrl, thumbnail, settings);
        }
    }

    /**
     * Parses a bridge URL such as call?cmd=dimensions&width=1000 and acts on its cmd; URLs without
     * "call?" and unknown commands are ignored.
     */
    public final void handleJsCall(String location) {
        if (!location.contains("call?")) {
            return;
        }
        Map<String, String> params = MiscUtils.getQueryMap(location);
        String cmd = params.remove("cmd");

        if ("loaded".equals(cmd)) {
            progressView.setVisibility(View.GONE);
            // After load, the page is asked to report the scroll width of its html element, which
            // comes back as a "dimensions" call.
            AppLogger.instance.log(ArticleTextScripts.class.getSimpleName(), "runJavaScript:" + "browserNavigate('call?cmd=dimensions&width='+document.getElementsByTagName('html')[0].scrollWidth);");
            MainThread.init();
            MainThread.handler.post(new BrowserNavigateRunnable(this, "browserNavigate('call?cmd=dimensions&width='+document.getElementsByTagName('html')[0].scrollWidth);"));
        } else if ("dimensions".equals(cmd)) {
            // The reported width is in CSS pixels, so it is scaled by density; e.g. width 2000 at
            // density 2 gives 4000 px, and on a 1200 px wide view ceil(3.33) gives 4 pages.
            contentWidth = (int) (Integer.parseInt(params.get("width")) * getResources().getDisplayMetrics().density);
            pageCount = (int) Math.ceil(contentWidth / (float) getWidth());
            dotPager.setup(pageCount, currentPage);
        }
    }

	@Override
    public void setArticle(final Article article, final Service service, final String sectionUrl, final ArticleImage thumbnail, ArticleViewSettings.Options settings) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        this.article = article;
        this.service = service;
		this.thumbnail = thumbnail;
        baseUrl = sectionUrl;
        this.settings = settings;
        loadTask = new AsyncTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
				progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public String doInBackground(Void... params) {
                StringBuilder sb = new StringBuilder();
                String encoding = "utf-8";

                Rect r = new Rect();
                // The context must be an Activity, because the width comes from its window's
                // visible display frame.
                Window w = ((Activity) getContext()).getWindow();
                w.getDecorView().getWindowVisibleDisplayFrame(r);
                int width = r.width();
                // A zero-width frame falls back to the full display width.
                if (width == 0) {
                    width = getResources().getDisplayMetrics().widthPixels;
                }
                // The width is converted to density-independent pixels, which become the viewport
                // width and the starting column width.
                int pageWidth = (int) Math.floor((float) width / getResources().getDisplayMetrics().density);
                columnWidth = pageWidth;

                // The tablet column layout needs more than 640 dp, a left-to-right article and an
                // SDK version above 3.
                tabletLayout = pageWidth > 640 && !article.info.rightToLeft && DeviceUtils.deviceSdkVersion > 3;

                int fontScale = AppContainer.instance.getUserPreferences().preferences.getInt("text_view_scale", 2);
                if (tabletLayout) {
				    // Columns are at least 320 dp wide, or 480 at font scales above 3, and at most
				    // half the page. E.g. 800 dp at scale 2 gives min(400, 320) = 320, floor(2.5)
				    // = 2 columns of 400; 1280 dp gives 4 columns of 320.
				    int minColumnWidth = fontScale > 3 ? 480 : 320;
                    int numberOfColumns = (int) Math.floor((float) pageWidth / Math.min(pageWidth / 2, minColumnWidth));
                    columnWidth = (int) Math.floor(pageWidth / (double) numberOfColumns);
                }

                // The head links the local stylesheets and scripts and passes colflowdef, which
                // names the column width, padding and the source and destination element ids the
                // flow script works on.
                sb.append("<!DOCTYPE HTML PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN' >\n")
                        .append("<HTML lang='").append(article.publication.languageCode).append("'")
                        .append(article.info.rightToLeft ? "dir = 'rtl'" : "").append(">")
                        .append("<head >\n ")
                        .append("<META http-equiv='Content-Type' content='text/html; charset=").append(encoding).append("'>\n")
                        .append("<meta name='viewport' content='width=").append(pageWidth).append(", initial-scale=1.0, maximum-scale=1.0 user-scalable=no'>\n")
                        .append("<LINK href='styles/html5reset.css' rel='stylesheet' type='text/css'>\n")
                        .append("<LINK href='styles/style-core.css' rel='stylesheet' type='text/css'>\n")
                        .append("<LINK href='styles/style-textview.css' rel='stylesheet' type='text/css'>\n")
                        .append("<LINK href='styles/style-d-android.css' rel='stylesheet' type='text/css'>\n")
                        .append("<LINK href='styles/style-d-android-nofonts.css' rel='stylesheet' type='text/css'>\n")
                        .append("<LINK href='styles/simpleflow.css' rel='stylesheet' type='text/css'>\n")
                        .append("<script type='text/javascript' src='scripts/TVScript.js'></script>\n")
                        .append("<script type='text/javascript' src='scripts/nativeCodeAdapter.js'></script >\n")
                        .append("<script type='text/javascript' src='scripts/utils.js'></script>\n")
                        .append("<script type='text/javascript'>\n")
                        .append("var colflowdef = { columnWidth:'").append(columnWidth).append("', padding:'12', srcelmId: 'colflowsrc', dstelmId: 'flowdst', columnHeight:0, columnClass:'text artText flowcss2' };\n")
                        .append("var iPad=").append(tabletLayout ? 1 : 0).append("\n")
                        .append("browserNavigate = function( url ){jwindow.call(url);}")
                        .append("</script>\n");
                // In the tablet layout both scroll directions are hidden in CSS, so paging is done
                // natively by scrolling the WebView.
                if (tabletLayout) {
                    sb.append("<style>body { overflow-y: hidden; overflow-x: hidden}</style>\n");
                } else {
                    sb.append("<style>body { overflow-x: hidden}</style>\n");
                }
                sb.append("<style>.art-byline .art-author, .art-byline .art-source, .art-byline .art-date, .art-byline .art-page {\n" +
                        "\tbackground:none;\n" +
                        "\tpadding-left:0px;\n" +
                        "}\n" +
                        "\n" +
                        ".art-byline  span.icon {\n" +
                        "\tdisplay:inline-block;\n" +
                        "\twidth:16px;height:16px;\n" +
                        "\tbackground:url(images/pd10-theme.png) no-repeat;\n" +
                        "\tborder:0px none;\n" +
                        "\tvertical-align: text-bottom;\n" +
                        "}\n" +
                        ".art-byline .art-author span.icon {\n" +
                        "\tbackground-position: -187px 4px;\n" +
                        "}\n" +
                        ".art-byline .art-source span.icon {\n" +
                        "\tbackground-position: -171px -21px;\n" +
                        "}\n" +
                        ".art-byline .art-date span.icon {\n" +
                        "\tbackground-position: -153px -46px;\n" +
                        "}\n" +
                        ".art-byline .art-page span.icon {\n" +
                        "\tbackground-position: -137px -71px;\n" +
                        "}");
                sb.append("</style>");
                sb.append("</head>\n")
                        .append("<body class='scale").append(fontScale).append(" fontset1' style='padding:")
                        .append(tabletLayout ? "0px" : "20px")
                        .append("' onscroll='onScroll(this)'>\n")
                        .append("<article id='mainDiv' style='%@' class='art ").append(tabletLayout ? "art-t2" : "").append("'>\n");

                // The very wide flowdst container receives the laid-out columns, while the source
                // copy below is hidden in the tablet layout.
                if (tabletLayout) {
                    sb.append("<div id='flowdst' style='width:50000px'><div id='flowdst1' style='float:left'></div></div>");
                }


                sb.append("<div id='colflowsrc' style='").append(tabletLayout ? "visibility:hidden" : "").append("'>\n");

                ArticleInfo info = article.info;

                sb.append("<div id='divheader'><header><hgroup>");
                // Title, subtitle, author, photo credits and captions go through htmlEncode before
                // insertion.
                if (article.getArticleTitle() != null && article.getArticleTitle().text != null) {
                    sb.append("<h1>").append(TextUtils.htmlEncode(article.getArticleTitle().text)).append("</h1>");
                }
                if (article.subTitle != null && article.subTitle.text != null) {
                    sb.append("<h2>").append(TextUtils.htmlEncode(article.subTitle.text)).append("</h2>");
                }
                sb.append("</hgroup>")
                        .append("<ul class='art-byline'>")
                        .append("<li class='art-source'><span class=\"icon\"></span>").append(article.publication.name).append(", ").append(info.details.dateExtracted)
                        .append("</li>")
                        .append("<li class='art-date'><span class=\"icon\"></span>").append(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(article.publication.date)).append("</li>")
                        .append("<li class='art-page'><span class=\"icon\"></span>").append(article.page.label).append("</li>");

                if (article.author != null && article.author.text != null) {
                    sb.append("<li class='art-author'><span class=\"icon\"></span>").append(TextUtils.htmlEncode(article.author.text)).append("</li>");
                }
                sb.append("</ul></header></div>");

                sb.append("<div id='flow'>");

                // A cancelled task skips images and paragraphs, but still returns the partial
                // markup, which onPostExecute then discards.
                if (!isCancelled()) {
                    for (ArticleImage image : article.getImages()) {
                        if (image != null && image.url != null) {
                            // Each image URL is the section URL plus a device-specific query for
                            // that image, and its element id carries the image index.
                            String fullImageUrl = sectionUrl + "?" + DeviceUtils.getImageQuery(image);
                            String photography = "<a>" + String.format("<img src='%s' width='%s' height='%s' id='img%s_local'/>", fullImageUrl, image.url.width, image.url.height, image.imageIndex);
                            if (image.photography != null && image.photography.text != null) {
                                photography += "<em>" + TextUtils.htmlEncode(image.photography.text) + "</em>";
                            }
                            photography += "</a>";

                            String caption = "";
                            if (image.legende != null && image.legende.text != null) {
                                caption = "<figcaption><strong>" + TextUtils.htmlEncode(image.legende.text) + "</strong></figcaption>";
                            }
                            sb.append("<div class='art-pic'>").append(photography).append(caption).append("</div>");
                        }
                    }
                }

                if (!isCancelled()) {
                    try {
                        for (String paragraph : article.getParagraphs()) {
                            sb.append("<div ").append("attr1").append("='1' ><p>").append(paragraph).append("</p></div>");
                        }
                    } catch (IOException e) {
                    }
                }

                sb.append("</div>");

                sb.append("</div></article></body></HTML>");

                return sb.toString();
            }

            @Override
            public void onPostExecute(String html) {
                if (isCancelled()) {
                    return;
                }
                currentPage = 0;
                if (!tabletLayout) {
					progressView.setVisibility(View.GONE);
                    dotPager.setVisibility(View.GONE);
                } else {
                    dotPager.setVisibility(View.VISIBLE);
                }
                // The base URL is the local storage root as a file URL, so the relative styles/,
                // scripts/ and images/ paths load from there.
                webView.loadDataWithBaseURL(new StringBuilder().append("file://")
                        .append(LocalStorage.instance.getRootDir().getAbsolutePath()).append("/").toString(), html, "text/html", "utf-8", null);

                // Runs one second after the load call, receiving the load task itself.
                postDelayed(new PostLoadRunnable(this), 1000);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The TTS result is applied to the article through the repository when it arrives;
        // failures only print their stack trace.
        AppContainer.instance.getTtsService().load(article)
                .a(tts -> ArticleRepository.applyTts(article, tts),
                        Throwable::printStackTrace);
    }

    /**
     * Static entry used by JsBridge after it has moved the call onto the handler's thread.
     */
    public static void dispatchJsCall(final ArticleTextWebView view, final String location) {
        view.handleJsCall(location);
    }

	/**
	 * Compares the current scroll with the current page's target. Within half a column it settles
	 * back on the same page; if the view lies left of the target it moves to the previous page,
	 * and if it lies right of it to the next.
	 */
	public void snapToNearestPage() {
        int newScroll = getWidth() * currentPage;
        // The last two pages are clamped so the view never scrolls past the content end; e.g.
        // width 1000 and contentWidth 3500 give 4 pages, and page 3 targets 2500 instead of 3000.
        if (currentPage == pageCount - 2 && newScroll + getWidth() > contentWidth)
            newScroll = contentWidth - getWidth();
        if (currentPage == pageCount - 1 && newScroll + getWidth() > contentWidth)
            newScroll = contentWidth - getWidth();
        int diff = newScroll - webView.getScrollX();
        if (Math.abs(diff) < columnWidth / 2) {
            snapToPage();
        } else if (diff > 0){
            currentPage--;
            dotPager.setCurrentItem(currentPage);
            snapToPage();
        } else if (diff < 0){
			currentPage++;
            dotPager.setCurrentItem(currentPage);
            snapToPage();
        }
    }

    /**
     * Computes the same clamped target as snapToNearestPage for currentPage without changing it,
     * then animates the WebView there.
     */
    public final void snapToPage() {
        int newScroll = getWidth() * currentPage;
        if (currentPage == pageCount - 2 && newScroll + getWidth() > contentWidth)
            newScroll = contentWidth - getWidth();
        if (currentPage == pageCount - 1 && newScroll + getWidth() > contentWidth)
            newScroll = contentWidth - getWidth();
        Animation animation = new ScrollAnimation(newScroll);
        webView.startAnimation(animation);
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            // Copied into a local so a listener cleared during detach is not read twice; screen
            // coordinates are passed, not view coordinates.
            LongPressListener l = longPressListener;
            if (l != null) {
                int x = (int) e.getRawX();
                int y = (int) e.getRawY();
                ((ArticleViewer.LongPressHandler) l).handleLongPress(x, y);
            }
            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Returning false outside the tablet layout leaves flings to the WebView's own
            // vertical scrolling.
            if (!tabletLayout) {
                return false;
            }
            handler.removeMessages(1);
            // A negative X velocity is a leftward swipe and moves to the next page; the fling is
            // consumed even at the first or last page.
            if (velocityX < 0 && currentPage < pageCount - 1) {
                currentPage += 1;
                dotPager.setCurrentItem(currentPage);
                snapToPage();
            } else if (velocityX >= 0 && currentPage > 0) {
                currentPage -= 1;
                dotPager.setCurrentItem(currentPage);
                snapToPage();
            }
            return true;
        }
    }

    /**
     * Animates the WebView's horizontal scroll over 500 ms with deceleration, changing scrollX on
     * each frame rather than transforming the view.
     */
    public class ScrollAnimation extends Animation {
        public final float startOffset;
        public final float endOffset;
        public int startScroll = 0;
        public int endScroll = 0;

        public ScrollAnimation(int newScrollX) {
            endScroll = newScrollX;
            startScroll = webView.getScrollX();
            setInterpolator(new DecelerateInterpolator());
            setDuration(500);
            // With type 0, Animation.ABSOLUTE, resolveSize returns the value unchanged, so the
            // offsets are the raw start and target scroll positions.
            startOffset = resolveSize(0, startScroll, getWidth(), contentWidth);
            endOffset = resolveSize(0, endScroll, getWidth(), contentWidth);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Interpolates linearly from start to end by the interpolated time, and stays at the
            // start when both are equal.
            float offset = startOffset != endOffset ? startOffset + (endOffset - startOffset) * interpolatedTime : startOffset;
            webView.scrollTo((int) offset, 0);
        }
    }

    public class JsBridge {
        @JavascriptInterface
        public void call(final String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // handle the call on the UI thread
                    dispatchJsCall(ArticleTextWebView.this, str);
                }
            });
        }
    }
	
}
