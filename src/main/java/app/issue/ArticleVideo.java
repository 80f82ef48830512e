package app.issue;

/**
 * A video placed in an article: the address it plays from, the size it takes and the issue it
 * belongs to. ArticleVideoRegion shows it as a picture; a tap opens url.
 */
public class ArticleVideo {
    public String url;
    public int width;
    public int height;
    public Article issue;
}
