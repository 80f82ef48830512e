/*
 * Picks one of two mappings by kind: kind 0 turns an issue's article list into feed rows for an
 * ArticleCollectionProvider, and any other kind stores a search list in the SearchFilter's adapter
 * results.
 */
package app.homefeed2;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import lq.ArticleItem;
import app.feeditems.SectionHeaderItem;
import app.issue.Article;
import app.issue.Page;
import app.search.SearchAdapter.SearchFilter;
import app.search.SearchResult;

public final class ArticleListMapper implements io.reactivex.functions.Function {
    public final int kind;
    public final Object target;

    public ArticleListMapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                ArticleCollectionProvider articleCollectionProvider = (ArticleCollectionProvider) target;
                List list = (List) obj;
                // loaded is set as soon as the list arrives, before any row is built.
                articleCollectionProvider.loaded = true;
                LinkedList localList = new LinkedList<>();
                HashSet<String> localSet = new HashSet<>();
                String localSection = null;
                // a header starts every section; duplicates are skipped within a section
                for (Article localArticle : (List<Article>) list) {
                    Page localPage = localArticle.page;
                    // Only neighbouring articles are compared, so a section that comes back later
                    // gets a second header: sections A, A, B, A give headers A, B, A.
                    // TextUtils.equals also counts two null sections as equal.
                    if (!TextUtils.equals(localSection, localPage.section)) {
                        localSection = localPage.section;
                        localList.add(new SectionHeaderItem(localSection, localPage.number));
                        // Clearing the id set means an article id seen in an earlier section is
                        // listed again in a later one.
                        localSet.clear();
                    }
                    String localId = localArticle.getArticleId();
                    if (!localSet.contains(localId)) {
                        localList.add(new ArticleItem(localArticle));
                        localSet.add(localId);
                    }
                }
                return io.reactivex.Observable.just(localList);
            }
            default: {
                SearchFilter searchFilter = (SearchFilter) target;
                List list = (List) obj;
                SearchResult result = searchFilter.adapter.results;
                // The adapter's own result object is changed in place and returned.
                result.state.items = list;
                return result;
            }
        }
    }
}
