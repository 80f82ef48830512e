/*
 * Coroutine body that reports the Boolean stored under "userConsent_key" in the Storage
 * preferences. It returns null when the key has never been written.
 */
package app.storage;

import kotlinx.coroutines.CoroutineScope;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.galrerel.compass.storage.Storage$readUserConsent$1", f = "Storage.kt", l = {}, m = "invokeSuspend")
public final class ReadUserConsent extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final Storage storage;

    public ReadUserConsent(Storage storage, kotlin.coroutines.Continuation<? super ReadUserConsent> completion) {
        super(2, (kotlin.coroutines.Continuation) completion);
        this.storage = storage;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> completion) {
        // Builds a new instance over the same storage and ignores obj.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new ReadUserConsent(this.storage, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        // Runs a freshly created instance's body directly with Unit, which the body ignores.
        return ((ReadUserConsent) (Object) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Storage storage = this.storage;
        // Checking contains first makes the result tri-state: null when absent, otherwise the
        // stored true or false. So the false default passed to getBoolean does not decide the
        // answer.
        if (storage.getPreferences().contains("userConsent_key")) {
            return Boolean.valueOf(storage.getPreferences().getBoolean("userConsent_key", false));
        }
        return null;
    }
}
