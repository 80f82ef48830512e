/*
 * Coroutine body that, when run, checks the current publications list and, if it is empty, reports
 * a CatalogAction.EmptyCatalog through the action callback. create builds a fresh instance with
 * the same three captured values and a new continuation. invoke calls create and then
 * invokeSuspend with Unit, and invokeSuspend does the check and returns without suspending.
 */
package app.catalog4;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

import app.catalog.Article;
import app.catalogitems.CatalogArticle;

import q0.r3_2;

public final class PublicationsCatalogEmptyEffect extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2 {
    public final Article publication;
    public final r3_2<List<Article>> publications;
    public final kotlin.jvm.functions.Function1<CatalogAction, kotlin.Unit> onPublicationSelected;

    /**
     * The casts only narrow the wildcard generic types to the field types and change nothing at
     * runtime.
     */
    public PublicationsCatalogEmptyEffect(r3_2<? extends List<? extends Article>> publications, kotlin.jvm.functions.Function1<? super CatalogAction, kotlin.Unit> onPublicationSelected, Article publication, kotlin.coroutines.Continuation<? super PublicationsCatalogEmptyEffect> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.publications = (r3_2<List<Article>>) (r3_2) publications;
        this.onPublicationSelected = (kotlin.jvm.functions.Function1<CatalogAction, kotlin.Unit>) onPublicationSelected;
        this.publication = publication;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        kotlin.jvm.functions.Function1<CatalogAction, kotlin.Unit> onSelected = this.onPublicationSelected;
        Article item = this.publication;
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new PublicationsCatalogEmptyEffect(this.publications, onSelected, item, (kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope or the cast throws ClassCastException; the
        // scope itself is not kept.
        return ((PublicationsCatalogEmptyEffect) (Object) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the resumed result carries a failure, so a failed start never reaches the
        // emptiness check.
        kotlin.ResultKt.throwOnFailure(result);
        // The list is read through getValue() when the body runs, not when the instance is built,
        // so items added before then suppress the action.
        if (this.publications.getValue().isEmpty()) {
            ((CatalogArticle) this.publication).getClass();
            // The line above throws if the publication is null or not a CatalogArticle, but the
            // publication is not passed into the action, which is built with null.
            CatalogAction.EmptyCatalog item = new CatalogAction.EmptyCatalog(null);
            this.onPublicationSelected.invoke(item);
        }
        return kotlin.Unit.INSTANCE;
    }
}
