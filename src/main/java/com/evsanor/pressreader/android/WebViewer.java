/*
 * Activity that shows a web page, inline HTML or a bundled resource chosen from intent extras.
 * With HANDLE_AUTH set, it installs DeepLinkWebViewClient and forwards activity results to the
 * social auth manager. An options item reopens the current page externally, and finishToLocalStore
 * closes the screen, opening the local store first when asked.
 */
package com.evsanor.pressreader.android;

import app.main.android.base.BaseActivity;
import com.evsanor.arkansas.android.R;
import app.di2.AppContainer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.evsanor.pressreader.android.view.WebViewerLayout;

import io.reactivex.disposables.CompositeDisposable;

public class WebViewer extends BaseActivity {
    public WebViewerLayout webViewerLayout;
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Read from the HANDLE_AUTH extra in onCreate; gates both the deep-link client and the
     * forwarding of activity results.
     */
    public boolean handleAuth;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handleAuth) {
            AppContainer.instance.getSocialAuthManager().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        j().c(true);

        setContentView(R.layout.web_viewer);

        final ProgressBar progressView = (ProgressBar) findViewById(R.id.progress);
        webViewerLayout = (WebViewerLayout) findViewById(R.id.webview);
        webViewerLayout.listener = new WebViewerLayout.Listener() {
        };

        String url = getIntent().getStringExtra("WEB_URL");
        String html = getIntent().getStringExtra("WEB_CONTENT");
        handleAuth = getIntent().getBooleanExtra("HANDLE_AUTH", false);
        int id = getIntent().getIntExtra("WEB_TITLE_ID", 0);

        if (id != 0) {
            // The app name fills any format placeholder in the title string.
            String title = getString(id, getString(R.string.app_name));
            if (title != null) {
                setTitle(title);
            }
        }

        // Content source by priority: WEB_URL, then WEB_CONTENT, then WEB_RESOURCE_ID; with none
        // set, the resource id defaults to 0 and is still passed to openResource.
        if (!TextUtils.isEmpty(url)) {
            webViewerLayout.openUrl(url);
            j().g(true);
            j().c(true);
        } else if (!TextUtils.isEmpty(html)) {
            webViewerLayout.openHtml(html);
            j().g(true);
            j().c(true);
        } else {
            int res1 = getIntent().getIntExtra("WEB_RESOURCE_ID", 0);
            webViewerLayout.openResource(res1);
        }

        if (handleAuth) {
            webViewerLayout.setWebViewClient(new DeepLinkWebViewClient(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_viewer, menu);

        MenuItem item = menu.findItem(R.id.menu_open_external);
        // The external-open item is shown only when the activity was started with a URL, not for
        // HTML or resource content.
        item.setVisible(!TextUtils.isEmpty(getIntent().getStringExtra("WEB_URL")));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.menu_open_external) {
            // Uses the layout's current URL, which can differ from the starting one after in-page
            // navigation; when no app handles the intent the failure is ignored and the item still
            // counts as handled.
            String url = webViewerLayout.getUrl();
            if (!TextUtils.isEmpty(url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }

                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void finishToLocalStore() {
        // Posting to the UI thread lets callers on any thread use this; the toLocalStore extra
        // decides whether the local store opens before the viewer closes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getIntent().getBooleanExtra("toLocalStore", false)) {
                    startActivity(AppContainer.instance.intentFactory.createLocalStoreIntent());
                }
                finish();
            }
        });
    }
}
