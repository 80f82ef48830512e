/*
 * Coroutine body that returns the long under "previousSessionLastPingTimeStamp_key" from the
 * Storage preferences, boxed, or null when it reads 0.
 */
package app.storage;

import kotlinx.coroutines.CoroutineScope;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.galrerel.compass.storage.Storage$readPreviousSessionLastPingTimeStamp$1", f = "Storage.kt", l = {}, m = "invokeSuspend")
public final class ReadPreviousSessionPingTimeStamp extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final Storage storage;

    public ReadPreviousSessionPingTimeStamp(Storage storage, kotlin.coroutines.Continuation<? super ReadPreviousSessionPingTimeStamp> completion) {
        super(2, (kotlin.coroutines.Continuation) completion);
        this.storage = storage;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> completion) {
        // Each created instance keeps the same storage; obj is not used.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new ReadPreviousSessionPingTimeStamp(this.storage, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        // Runs a freshly created instance's body directly, passing Unit as the ignored argument.
        return ((ReadPreviousSessionPingTimeStamp) (Object) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        long timeStamp = this.storage.getPreferences().getLong("previousSessionLastPingTimeStamp_key", 0L);
        // A missing key reads as the default 0, so it gives null exactly like a stored 0. Callers
        // cannot tell the two apart.
        if (timeStamp == 0) {
            return null;
        }
        return new Long(timeStamp);
    }
}
