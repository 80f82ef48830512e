/*
 * Layout that holds a WebView used to report issue reads. When attached to a window, it checks
 * that a current service exists and issue-read tracking is enabled for it, builds device info on
 * an IO thread, and loads the resulting analytics URL on the main thread. Detaching disposes that
 * pending work.
 */
package com.evsanor.pressreader.android.core.analytics;

import session.CurrentSession;
import app.common.DeviceInfo;
import timber.log.Timber;
import app.di2.AppContainer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UniversalSenderView extends FrameLayout {
    public WebView webView;
    /**
     * Pending device-info work started in onAttachedToWindow; null until the first tracked attach.
     */
    public Disposable disposable;

    public UniversalSenderView(Context context) {
        super(context);
        initWebView();
    }

    public UniversalSenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public UniversalSenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UniversalSenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWebView();
    }

    /**
     * Every constructor ends here; if creating the WebView throws, the error is only logged and
     * webView stays null, which onAttachedToWindow checks before doing any tracking.
     */
    public final void initWebView() {
        try {
            webView = new WebView(getContext());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Returning false keeps every redirect or link inside this WebView rather than
                    // handing it to another app.
                    return false;
                }
            });

            addView(webView);
        }
        catch (Throwable ex) {
            Timber.tag("UniversalSenderView").w(ex);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        final Service s = CurrentSession.getCurrentService();

        if (webView != null && s != null && AppContainer.instance.getAnalyticsSettings().isIssueReadsTrackingEnabled(s)) {
            // Device info is built off the main thread, while loadUrl runs on the main thread as
            // WebView calls must.
            disposable = Single.fromCallable(() -> DeviceInfo.getDeviceInfo(s))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(content -> {
                        String url = AnalyticsUrls.shared.buildUrl(s, content, "analytics/issuereads/html");
                        webView.loadUrl(url);
                    }, ex -> Timber.tag("UniversalSenderView").w(ex));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
