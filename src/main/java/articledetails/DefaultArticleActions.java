package articledetails;

import actions.ArticleActionBase;

/**
 * The popup actions when no article is behind the popup (a notification's page set): every
 * callback keeps the base's do-nothing behaviour.
 */
public class DefaultArticleActions extends ArticleActionBase {
}
