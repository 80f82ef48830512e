/*
 * Coroutine body that reads the long stored under "lastPingTimeStamp_key" in the Storage
 * preferences. It returns the value boxed, or null when the value is 0.
 */
package app.storage;

import kotlinx.coroutines.CoroutineScope;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.galrerel.compass.storage.Storage$readLastPingTimeStamp$1", f = "Storage.kt", l = {}, m = "invokeSuspend")
public final class ReadLastPingTimeStamp extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final Storage storage;

    public ReadLastPingTimeStamp(Storage storage, kotlin.coroutines.Continuation<? super ReadLastPingTimeStamp> completion) {
        super(2, (kotlin.coroutines.Continuation) completion);
        this.storage = storage;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> completion) {
        // Makes a new instance bound to the same storage, ignoring obj.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new ReadLastPingTimeStamp(this.storage, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        // Builds a fresh instance through create and runs its body at once with Unit, which
        // invokeSuspend ignores.
        return ((ReadLastPingTimeStamp) (Object) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        long timeStamp = this.storage.getPreferences().getLong("lastPingTimeStamp_key", 0L);
        // 0 is also the default for a missing key, so an absent entry and a stored 0 both yield
        // null.
        if (timeStamp == 0) {
            return null;
        }
        return new Long(timeStamp);
    }
}
