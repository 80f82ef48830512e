/*
 * Runs as an RxJava Action that does one of two things to a LibraryIssue, chosen by countMode. In
 * count mode it reads the stored sync tasks of kind 4 for the issue's service, tallies them by the
 * article_id in each payload, and writes each tally onto the matching Article in the issue layout.
 * Otherwise it copies the number of each Page in items, in list order, into an int array and
 * passes it to setPageNumbers.
 */
package app.issue.parse;

import android.database.Cursor;

import app.common.DatabaseHelper;
import app.di2.AppContainer;
import io.reactivex.functions.Action;
import app.issue.Article;
import app.issue.Page;
import app.offline.ActionCursorMapper;
import app.sync.SyncTaskFour;
import com.google.android.gms.internal.ads.JsonUtils;
import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ArticleCountTask implements Action {
    public final LibraryIssue article;
    public final boolean countMode;
    public final List items;

    public ArticleCountTask(LibraryIssue article, boolean countMode, ArrayList items) {
        this.article = article;
        this.countMode = countMode;
        this.items = items;
    }

    @Override
    public final void run() {
        LibraryIssue article2 = this.article;
        // countMode picks the branch, and the items list is read only when it is false.
        if (this.countMode) {
            Service provider = AppContainer.getInstance().getAppProvider().getService(article2.serviceId);
            // An unknown service, or one flagged skipOfflineSync, leaves every article count
            // unchanged.
            if (provider != null && !provider.skipOfflineSync) {
                // Counts the stored offline actions of type 4 per article id.
                Cursor cursor = DatabaseHelper.rawQuery("select * from sync_tasks where service_id=? and kind=?", new String[]{String.valueOf(provider.id), String.valueOf(4)});
                ArrayList actions = new ArrayList();
                // A null cursor gives an empty action list, so no count is written.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        actions.add(ActionCursorMapper.fromCursor(4, cursor));
                    }
                    cursor.close();
                }
                HashMap counts = new HashMap();
                Iterator it = actions.iterator();
                while (it.hasNext()) {
                    SyncTaskFour syncTaskFour = (SyncTaskFour) it.next();
                    // Tallies by the payload's article_id; for example, tasks for A, B, A give
                    // {A=2, B=1}.
                    if (counts.containsKey(JsonUtils.getString(syncTaskFour.payload, "article_id", ""))) {
                        counts.put(JsonUtils.getString(syncTaskFour.payload, "article_id", ""), Integer.valueOf(((Integer) counts.get(JsonUtils.getString(syncTaskFour.payload, "article_id", ""))).intValue() + 1));
                    } else {
                        counts.put(JsonUtils.getString(syncTaskFour.payload, "article_id", ""), 1);
                    }
                }
                for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
                    // Ids with no matching article, or a missing layout, are skipped, and articles
                    // without actions keep their old count.
                    Article target = article2.getIssueLayout() == null ? null : article2.getIssueLayout().findArticle((String) entry.getKey());
                    if (target != null) {
                        target.count = ((Integer) entry.getValue()).intValue();
                    }
                }
            }
        } else {
            ArrayList numbers = new ArrayList();
            // In this mode items must hold Page objects, and the order of the pages is kept in the
            // array.
            for (Page page : (List<Page>) this.items) {
                numbers.add(Integer.valueOf(page.number));
            }
            int[] pageNumbers = new int[numbers.size()];
            for (int i = 0; i < numbers.size(); i++) {
                pageNumbers[i] = ((Integer) numbers.get(i)).intValue();
            }
            article2.setPageNumbers(pageNumbers);
        }
    }
}
