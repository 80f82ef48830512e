package cards;

/**
 * Controller of an issue's PDF document: the article feed and the article pages take it to show
 * page images. Its members all work on the PDF library's document or the library item it was
 * opened for, and come with those types.
 */
public final class ArticleCardBinder {
}
