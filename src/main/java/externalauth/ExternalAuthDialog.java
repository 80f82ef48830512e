/*
 * Runs a provider's sign-in inside a full-screen dialog. show() reports the start and loads the
 * start page. The web view client checks each navigation with isResult, and the first result page
 * goes to complete(), which makes the listener calls. The finished flag is shared by complete(),
 * the load-error path and the cancel listener, so the listener gets at most one final call: error,
 * complete or cancel.
 */
package externalauth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Runs a provider's sign-in page in a web view. The page the provider sends back to (any page on
 * a host other than the start page's, or a non-http scheme) ends the flow; its query values are
 * handed to the listener. Closing the dialog before that cancels.
 */
public final class ExternalAuthDialog extends Dialog {

    public interface Listener {
        void onError(String message);

        void onCancel();

        void onStart();

        void onComplete(Bundle values);
    }

    private final String url;
    private final Listener listener;
    private final WebView webView;
    // Set once the listener has had its final call, so dismissing afterwards is no cancel.
    private boolean finished;

    @SuppressLint("SetJavaScriptEnabled")
    public ExternalAuthDialog(Context context, String url, Listener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.url = url;
        this.listener = listener;
        webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // Checked here as well as in shouldOverrideUrlLoading, so a result page is caught
                // either way; when both fire, complete() ignores the second call because finished
                // is already set.
                if (isResult(pageUrl)) {
                    view.stopLoading();
                    complete(pageUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                if (isResult(pageUrl)) {
                    complete(pageUrl);
                    // True keeps the web view from loading the result page itself.
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!finished) {
                    finished = true;
                    listener.onError(description);
                    dismiss();
                }
            }
        });
        setContentView(webView);
        setOnCancelListener(dialog -> {
            if (!finished) {
                finished = true;
                listener.onCancel();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // onStart comes after the dialog shows and before loading begins, so it precedes any
        // result or error call.
        listener.onStart();
        webView.loadUrl(url);
    }

    private boolean isResult(String pageUrl) {
        Uri start = Uri.parse(url);
        Uri page = Uri.parse(pageUrl);
        String scheme = page.getScheme();
        // "https" also starts with "http". A null scheme, or any other scheme such as an app's
        // own, counts as a result.
        if (scheme == null || !scheme.startsWith("http")) {
            return true;
        }
        // With a start page on host A, a page on host B is a result, while another page on A is
        // not; the host comparison ignores case.
        return page.getHost() != null && !page.getHost().equalsIgnoreCase(start.getHost());
    }

    private void complete(String pageUrl) {
        if (finished) {
            return;
        }
        finished = true;
        Uri page = Uri.parse(pageUrl);
        Bundle values = new Bundle();
        for (String name : page.getQueryParameterNames()) {
            // Each query name is stored once as a string; for a repeated name, getQueryParameter
            // gives its first value.
            values.putString(name, page.getQueryParameter(name));
        }
        String error = values.getString("error");
        // An "error" parameter overrides every other value, so the listener gets onError and no
        // values.
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onComplete(values);
        }
        dismiss();
    }
}
