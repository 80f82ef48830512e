/*
 * Coroutine body that returns the String stored under "registeredUserId_key" in the Storage
 * preferences, or null when nothing is stored there.
 */
package app.storage;

import kotlinx.coroutines.CoroutineScope;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.galrerel.compass.storage.Storage$readRegisteredUserId$1", f = "Storage.kt", l = {}, m = "invokeSuspend")
public final class ReadRegisteredUserId extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final Storage storage;

    public ReadRegisteredUserId(Storage storage, kotlin.coroutines.Continuation<? super ReadRegisteredUserId> completion) {
        super(2, (kotlin.coroutines.Continuation) completion);
        this.storage = storage;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> completion) {
        // Creates a new instance over the same storage, so running it again rereads the current
        // value.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new ReadRegisteredUserId(this.storage, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        // Creates a fresh instance and calls its body at once with Unit; nothing here suspends.
        return ((ReadRegisteredUserId) (Object) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // No parsing or fallback happens, so a stored empty string comes back as is, not as null.
        return this.storage.getPreferences().getString("registeredUserId_key", null);
    }
}
