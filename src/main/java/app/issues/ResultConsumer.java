/*
 * Rx consumer with two behaviors chosen by kind. Kind 0 takes a grid selection result for a
 * NewspaperView: it gathers the four region ids of every filled cell and marks each sub-article
 * whose region id is among them as selected. Any other kind fills a CollectionsDialog's list with
 * the received collections, shows it, and subscribes the dialog to later collection events.
 */
package app.issues;

import com.evsanor.pressreader.android.NewspaperView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.api.IssueRefreshConsumer;
import app.issue.Article;
import app.issue.IssueLayout;
import app.translation.CollectionFilter;
import app.translation.CollectionsDialog;
import app.collections.CollectionEvent;
import io.reactivex.disposables.Disposable;
import events.EventBus;
import io.reactivex.functions.Consumer;
import selection.RadioItem;
import tuples.Quadruple;

public final class ResultConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public ResultConsumer(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                NewspaperView newspaperView = (NewspaperView) this.target;
                RadioItem radioItem = (RadioItem) obj;
                IssueLayout issueLayout = newspaperView.libraryItem.layout;
                HashSet hashSet = new HashSet();
                // Rows run from 0 to getLastRow and columns from 0 to getLastColumn(row), both
                // inclusive; empty cells, returned as null, are skipped.
                for (int i = 0; i < radioItem.getLastRow() + 1; i++) {
                    for (int i2 = 0; i2 < radioItem.getLastColumn(i) + 1; i2++) {
                        Quadruple region = radioItem.getItem(i, i2);
                        if (region != null) {
                            // All four parts of each tuple go into one set, so their order and any
                            // duplicates do not matter.
                            hashSet.add(region.fourth);
                            hashSet.add(region.third);
                            hashSet.add(region.second);
                            hashSet.add(region.first);
                        }
                    }
                }
                Iterator it = issueLayout.getArticles().iterator();
                while (it.hasNext()) {
                    // Sub-articles of every article in the layout are checked; a match only sets
                    // selected and never clears it, so earlier selections stay.
                    ArrayList list = ((Article) it.next()).getSubArticles(true, true);
                    Iterator it2 = list.iterator();
                    while (it2.hasNext()) {
                        Article article = (Article) it2.next();
                        if (hashSet.contains(article.regionId)) {
                            article.selected = true;
                            Iterator it3 = list.iterator();
                            while (it3.hasNext()) {
                                ((Article) it3.next()).getClass();
                            }
                        }
                    }
                }
                return;
            default:
                CollectionsDialog collectionsDialog = (CollectionsDialog) this.target;
                List list2 = (List) obj;
                int defaultValue = CollectionsDialog.DEFAULT_VALUE;
                collectionsDialog.bookmarksList.setVisibility(0);
                // The list goes through removeAllCollection before it backs the adapter, and the
                // list view is made visible first.
                CollectionFilter collectionFilter = new CollectionFilter(collectionsDialog, CollectionsDialog.removeAllCollection(list2));
                collectionsDialog.adapter = collectionFilter;
                collectionsDialog.bookmarksList.setAdapter(collectionFilter);
                collectionsDialog.showContent();
                // The subscription is added to the dialog's disposables, so it lasts until the
                // dialog disposes them.
                Disposable task = EventBus.INSTANCE.observe(CollectionEvent.class).subscribe(new IssueRefreshConsumer(1, collectionsDialog));
                collectionsDialog.disposables.add(task);
                return;
        }
    }
}
