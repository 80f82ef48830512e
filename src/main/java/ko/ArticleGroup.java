package ko;

/**
 * A group of articles a feed function hands on as one value; the mappers only pass it along.
 */
public class ArticleGroup {
}
