package com.evsanor.pressreader.android.radio.provider;

import app.issue.Article;
import app.issue.parse.MyLibraryItem;
import app.issue.parse.LibraryIssue;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.radio.model.ProviderState;
import com.evsanor.pressreader.android.radio.model.RadioStartPoint;
import com.evsanor.pressreader.android.radio.util.RadioErrorHandler;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Reads an issue of the library: its articles in page order, from the start point on. An issue
 * that is not in the library (not downloaded) has nothing to read.
 */
public final class IssueRadioProvider extends RadioProvider {

    public final MyLibraryItem issue;
    public final Service service;
    public final String cid;
    public final Date date;

    public IssueRadioProvider(MyLibraryItem issue, Service service, String cid, Date date, RadioStartPoint start) {
        this.issue = issue;
        this.service = service;
        this.cid = cid;
        this.date = date;
        if (!(issue instanceof LibraryIssue)) {
            stateEvents.onNext(ProviderState.EMPTY);
            return;
        }
        String album = date == null ? cid : DateFormat.getDateInstance().format(date);
        subscriptions.add(((LibraryIssue) issue).loadLayout(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(layout -> {
                    List<Article> articles = layout == null ? new ArrayList<>() : layout.getArticles();
                    setArticles(articles, startIndex(articles, layout, start), album);
                }, error -> {
                    RadioErrorHandler.INSTANCE.accept(error);
                    stateEvents.onNext(ProviderState.EMPTY);
                }));
    }

    private static int startIndex(List<Article> articles, app.issue.IssueLayout layout, RadioStartPoint start) {
        if (start.articleId != null) {
            return indexOf(articles, start.articleId);
        }
        // The first article of the start page: count the articles of the pages before it.
        List<app.issue.Page> pages = layout == null ? null : layout.getPagesOrdered(false);
        int count = 0;
        for (int i = 0; pages != null && i < start.pageIndex && i < pages.size(); i++) {
            if (pages.get(i).articles != null) {
                count += pages.get(i).articles.size();
            }
        }
        return count;
    }

    /** Every article is the issue read: its cid and date, as the older RadioActivity bought it. */
    @Override
    protected String issueKeyOf(Article article) {
        return date == null ? super.issueKeyOf(article) : cid + new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(date);
    }

    @Override
    public String getSourceName() {
        return issue != null ? issue.getTitle() : cid;
    }
}
