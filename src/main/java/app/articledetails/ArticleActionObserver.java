package app.articledetails;

import io.reactivex.functions.Consumer;

/**
 * The answer to an article action sent straight to the server (a bookmark without a label). The
 * request's own success hook already told the listeners, so the answer is not read.
 */
public final class ArticleActionObserver implements Consumer<Object> {

    @Override
    public void accept(Object answer) {
    }
}
