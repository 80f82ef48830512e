/*
 * Coroutine body that asks the catalog manager to get or update the catalog for one service, then
 * completes with Unit. create makes a new copy bound to the same service for each new
 * continuation. invoke builds that copy and runs its invokeSuspend at once. invokeSuspend first
 * rethrows any failure carried in its argument, then makes the catalog call.
 */
package app.accounts.authorization;

import kotlinx.coroutines.CoroutineScope;
import app.catalog.CatalogManager2;
import com.evsanor.pressreader.android.core.Service;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationViewModel$reloadCatalog$1", f = "AuthorizationViewModel.kt", l = {}, m = "invokeSuspend")
public final class ReloadCatalogContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Service service;

    public ReloadCatalogContinuation(Service service, Continuation<? super ReloadCatalogContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.service = service;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each start gets its own instance, so the only state carried over is the service.
        return (Continuation<Unit>) (Continuation) new ReloadCatalogContinuation(service, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope, or the cast throws ClassCastException.
        return ((ReloadCatalogContinuation) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in on resumption is thrown here, so the catalog is not touched after an
        // error.
        ResultKt.throwOnFailure(obj);
        CatalogManager2.getOrUpdate(this.service, true);
        return Unit.INSTANCE;
    }
}
