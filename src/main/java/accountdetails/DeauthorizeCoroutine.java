/*
 * Body of the view model's deauthorize coroutine. It posts a loading effect, then removes the view
 * model's current service from the device authorization manager and deauthorizes it, then posts a
 * done effect. create() builds a fresh instance bound to the same view model, and invoke() chains
 * create and invokeSuspend. invokeSuspend runs all the work in one pass because it has no
 * suspension points.
 */
package accountdetails;

import kotlinx.coroutines.CoroutineScope;

import com.evsanor.pressreader.android.core.Service;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsViewModel$deauthorize$1", f = "AccountDetailsViewModel.kt", l = {}, m = "invokeSuspend")
public final class DeauthorizeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AccountDetailsViewModel viewModel;

    // Arity 2 matches the (scope, continuation) shape that invoke receives.
    public DeauthorizeCoroutine(AccountDetailsViewModel accountDetailsViewModel, Continuation<? super DeauthorizeCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = accountDetailsViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new DeauthorizeCoroutine(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unit is passed as the resume value; invokeSuspend only checks it for a failure.
        return ((DeauthorizeCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons obj2 = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any effect is posted.
        ResultKt.throwOnFailure(obj);
        AccountDetailsViewModel accountDetailsViewModel = this.viewModel;
        // Loading(true) is posted first; Done is posted at the end whether or not a service was
        // set.
        accountDetailsViewModel.postEffect(new ProfileEffect.Loading(true));
        Service service = accountDetailsViewModel.service;
        // With a null service nothing is removed or deauthorized, but Done is still posted.
        if (service != null) {
            // The service is removed from the manager, with false as the second argument, before
            // deauthorize is called with its internal name and barcode.
            accountDetailsViewModel.deviceAuthorizationManager.removeService(service, false);
            String internalName = service.internalName;
            String barcode = service.getBarcode();
            accountDetailsViewModel.deviceAuthorizationManager.deauthorize(internalName, barcode);
        }
        accountDetailsViewModel.postEffect(ProfileEffect.Done.INSTANCE);
        return Unit.INSTANCE;
    }
}
