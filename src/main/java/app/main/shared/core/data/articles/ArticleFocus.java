package app.main.shared.core.data.articles;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The article the home feed should bring into view (its id), for instance the one the reader was
 * last on when coming back to the feed. Only what is posted after subscribing is seen.
 */
public final class ArticleFocus {

    public static final Subject<String> subject = PublishSubject.<String>create().toSerialized();

    private ArticleFocus() {
    }

    public static Observable<String> observe() {
        return subject;
    }
}
