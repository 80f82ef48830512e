package app.catalog4;

import a00.c0_2;

import java.util.List;

import app.catalog.Article;
import app.catalogitems.CatalogArticle;

import q0.r3_2;

/**
 * Coroutine body that reports an empty catalog when the publications state holds an empty list. A
 * non-empty list produces no action.
 */
public final class PublicationsCatalogEmptyEffect extends yw.i_2 implements kotlin.jvm.functions.Function2 {
    public final Article publication;
    public final r3_2<List<Article>> publications;
    public final kotlin.jvm.functions.Function1<CatalogAction, kotlin.Unit> onPublicationSelected;

    public PublicationsCatalogEmptyEffect(r3_2<? extends List<? extends Article>> publications, kotlin.jvm.functions.Function1<? super CatalogAction, kotlin.Unit> onPublicationSelected, Article publication, ww.d_2<? super PublicationsCatalogEmptyEffect> continuation) {
        super(2, (ww.d_2) continuation);
        this.publications = (r3_2<List<Article>>) (r3_2) publications;
        this.onPublicationSelected = (kotlin.jvm.functions.Function1<CatalogAction, kotlin.Unit>) onPublicationSelected;
        this.publication = publication;
    }

    @Override
    public final ww.d_2<kotlin.Unit> create(Object obj, ww.d_2<?> continuation) {
        kotlin.jvm.functions.Function1<CatalogAction, kotlin.Unit> onSelected = this.onPublicationSelected;
        Article item = this.publication;
        return (ww.d_2<kotlin.Unit>) (ww.d_2) new PublicationsCatalogEmptyEffect(this.publications, onSelected, item, (ww.d_2) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PublicationsCatalogEmptyEffect) (Object) create((c0_2) obj, (ww.d_2) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        // Reads the state's value at run time, not the value seen when the effect was created.
        if (this.publications.getValue().isEmpty()) {
            ((CatalogArticle) this.publication).getClass();
            // The empty-catalog action carries null; the publication itself is not passed on.
            CatalogAction.EmptyCatalog item = new CatalogAction.EmptyCatalog(null);
            this.onPublicationSelected.invoke(item);
        }
        return kotlin.Unit.INSTANCE;
    }
}
