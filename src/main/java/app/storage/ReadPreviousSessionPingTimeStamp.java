package app.storage;

import a00.c0_2;

@yw.e_2(c = "com.galrerel.compass.storage.Storage$readPreviousSessionLastPingTimeStamp$1", f = "Storage.kt", l = {}, m = "invokeSuspend")
public final class ReadPreviousSessionPingTimeStamp extends yw.i_2 implements kotlin.jvm.functions.Function2 {

    public final Storage2 storage;

    public ReadPreviousSessionPingTimeStamp(Storage2 storage, ww.d_2<? super ReadPreviousSessionPingTimeStamp> completion) {
        super(2, (ww.d_2) completion);
        this.storage = storage;
    }

    @Override
    public final ww.d_2<kotlin.Unit> create(Object obj, ww.d_2<?> completion) {
        return (ww.d_2<kotlin.Unit>) (ww.d_2) new ReadPreviousSessionPingTimeStamp(this.storage, (ww.d_2) completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((ReadPreviousSessionPingTimeStamp) (Object) create((c0_2) obj, (ww.d_2) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Uses its own key, separate from lastPingTimeStamp_key. The two values never overwrite
        // each other.
        long timeStamp = this.storage.getPreferences().getLong("previousSessionLastPingTimeStamp_key", 0L);
        // Both a stored 0 and a missing key become null, so callers see no timestamp either way.
        if (timeStamp == 0) {
            return null;
        }
        return new Long(timeStamp);
    }
}
