package adevents;

/**
 * An article was opened, for ad targeting: its analytics id, how much of it was seen, whether it
 * was the first view, and its languages and kind of source.
 */
public final class ArticleViewEvent {
    public String articleId;
    public float visibleFraction;
    public float readFraction;
    public boolean firstView;
    public String originalLanguage;
    public String language;
    public String sourceType;

    public void set(String articleId, float visibleFraction, float readFraction, boolean firstView,
                    String originalLanguage, String language, String sourceType) {
        this.articleId = articleId;
        this.visibleFraction = visibleFraction;
        this.readFraction = readFraction;
        this.firstView = firstView;
        this.originalLanguage = originalLanguage;
        this.language = language;
        this.sourceType = sourceType;
    }
}
