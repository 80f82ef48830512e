/*
 * Starts Main so a current service is registered, then opens NewspaperView on an issue installed
 * by DownloadedIssue.install, with ShadowXml among the shadows. The test polls the issue-reads
 * view's WebView until it has loaded a URL. It then checks that the URL is the server's
 * analytics/issuereads/html page and carries a deviceModel parameter.
 */
package com.evsanor.pressreader.android.core.analytics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.waitFor;

import android.content.Intent;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.di2.AppContainer;
import app.issue.DownloadedIssue;
import app.issue.ShadowXml;
import session.CurrentSession;
import testing.Ui;

/** The issue-reads pixel: an issue opened in the reader loads the service's issue-reads page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class IssueReadsPixelTest extends Ui.StandInTest {

    @Test
    public void readerLoadsIssueReadsPageOfTheService() throws Exception {
        // The app starts (its start registers the current service), then the reader opens an issue.
        Robolectric.buildActivity(Main.class).setup();
        // The article intent and the pixel URL are built from this service, so the test waits for
        // it.
        waitFor(() -> CurrentSession.getCurrentService() != null);
        Intent intent = AppContainer.getInstance().getActivityHelper().createArticleIntent(DownloadedIssue.install());
        NewspaperView reader = Robolectric.buildActivity(NewspaperView.class, intent).setup().get();
        UniversalSenderView pixel = reader.findViewById(R.id.newspaper_view_issue_reads);
        // The pixel loads after setup returns, so the last loaded URL is polled until it is set.
        waitFor(() -> shadowOf(pixel.webView).getLastLoadedUrl() != null);
        String url = shadowOf(pixel.webView).getLastLoadedUrl();
        assertNotNull("pixel loaded", url);
        // One trailing slash is stripped from the server URL, so a URL ending in "/" and the
        // "/analytics" path join with a single slash.
        assertTrue(url, url.startsWith(server.url().replaceAll("/$", "") + "/analytics/issuereads/html?"));
        assertTrue(url, url.contains("deviceModel="));
    }
}
