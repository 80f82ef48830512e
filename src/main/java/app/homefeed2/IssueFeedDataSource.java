package app.homefeed2;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.issue.IssueLayout;
import app.issue.parse.MyLibraryItem;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import language.LanguageModel;
import lq.Article;
import lq.ArticleItem;

/**
 * The text view of one downloaded issue: the issue's articles in layout order, read from the
 * layout on the device in a single page. language (when set) is the language the reader picked
 * for the text; applyChanges makes the next reload start over with it.
 */
public class IssueFeedDataSource extends FeedDataSource {

    public final MyLibraryItem item;

    // Set when the issue on the device changed under the shown feed; the text view reloads once.
    public boolean hasNewContent;

    // True while the language was applied by the auto-translate rules, not picked by the reader.
    public boolean autoTranslated;

    private boolean loaded;

    public IssueFeedDataSource(Service service, MyLibraryItem item) {
        super(service);
        this.item = item;
    }

    public MyLibraryItem getItem() {
        return item;
    }

    // The text view's listeners name the issue by what they use it for.
    public MyLibraryItem getNewspaper() {
        return item;
    }

    public MyLibraryItem getLibraryItem() {
        return item;
    }

    public IssueFeedDataSource getDocument() {
        return this;
    }

    public List<app.issue.Article> getLoadedArticles() {
        return getArticles();
    }

    /** The issue's own language; null when the issue does not name one. */
    public LanguageModel.ArticleItem getOriginalLanguage() {
        return toItem(item.language);
    }

    /** The language the reader picked, or null while the original is shown. */
    public LanguageModel.ArticleItem getSelectedLanguage() {
        return toItem(language);
    }

    public LanguageModel.ArticleItem currentTranslation() {
        return getSelectedLanguage();
    }

    /** Drops what was loaded, so the next reload reads the issue again in the current language. */
    public void applyChanges() {
        reset();
    }

    @Override
    public Observable<List<Article>> loadPage() {
        if (language != null && !language.isEmpty() && !language.equalsIgnoreCase(item.language)) {
            return loadTranslated();
        }
        return Observable.fromCallable(() -> {
            IssueLayout layout = item.layout != null ? item.layout : IssueLayout.load(item);
            item.layout = layout;
            // The library row keeps no language of its own; the issue's layout names it.
            if (item.language == null && item.getIssueInfo() != null) {
                item.language = item.getIssueInfo().language;
            }
            List<Article> rows = new ArrayList<>();
            if (layout != null) {
                for (app.issue.Article article : layout.loadArticles()) {
                    rows.add(new ArticleItem(article));
                }
            }
            loaded = true;
            return rows;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * In a picked language the issue's articles come from the server, translated (the issue's
     * article provider asks for them by id with the language). The text view draws its own page
     * entries, so only the provider's article rows are kept.
     */
    private Observable<List<Article>> loadTranslated() {
        return Observable.fromCallable(() -> {
            IssueLayout layout = item.layout != null ? item.layout : IssueLayout.load(item);
            item.layout = layout;
            return layout;
        }).flatMap(layout -> {
            ArticleCollectionProvider provider = new ArticleCollectionProvider(service, layout);
            provider.language = language;
            return provider.loadPage();
        }).map(rows -> {
            List<Article> articles = new ArrayList<>();
            for (Article row : rows) {
                if (row instanceof ArticleItem) {
                    articles.add(row);
                }
            }
            loaded = true;
            return articles;
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public String getFeedName() {
        return "textview";
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void resetPaging() {
        loaded = false;
    }

    private static LanguageModel.ArticleItem toItem(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        return new LanguageModel.ArticleItem(code, new Locale(code).getDisplayLanguage());
    }
}
