package app.reader.client.main.core.article;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.issue.Article;
import app.issue.Page;
import app.issue.Picture;
import app.issue.Section2;

/**
 * An article of a downloaded issue as the text reader pages through it: its text, the page it
 * stands on, the voice it is read with and the reader's note on it.
 */
public class ArticlePage {
    public final Article article;
    // The page the article starts on.
    public final Page pageInfo;
    // Cached renders of the article's pictures are kept under this key (issue and article).
    public final String cacheKey;
    public String speechLanguage;
    public String speechVoice;
    public String note;
    // The region already chosen to show at the top of the article, if any.
    public PageRegion cachedRegion;

    public ArticlePage(Article article, String issueCacheKey) {
        this.article = article;
        this.pageInfo = article.page;
        this.cacheKey = issueCacheKey + "/" + article.getId();
        this.speechLanguage = article.language;
    }

    public String pageId() {
        return article.getId();
    }

    /** Title, subtitle and body, one paragraph a line; what is read aloud. */
    public String getText() {
        return TextUtils.join("\n", article.getTextLines(true, true, false));
    }

    public Section2 getSection() {
        String title = !TextUtils.isEmpty(article.section) ? article.section
                : pageInfo != null ? pageInfo.section : null;
        return new Section2(title, title, 0);
    }

    /** The article's pictures as regions of its page. */
    public List<PageRegion> regions() {
        List<PageRegion> regions = new ArrayList<>();
        int pageWidth = pageInfo != null && pageInfo.bounds != null ? pageInfo.bounds.width : 0;
        for (Picture picture : article.images) {
            regions.add(new PageRegion(picture, pageWidth));
        }
        return regions;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ArticlePage && TextUtils.equals(pageId(), ((ArticlePage) other).pageId());
    }

    @Override
    public int hashCode() {
        return pageId() != null ? pageId().hashCode() : 0;
    }
}
