package app.storage;

import a00.c0_2;

@yw.e_2(c = "com.galrerel.compass.storage.Storage$readLastPingTimeStamp$1", f = "Storage.kt", l = {}, m = "invokeSuspend")
public final class ReadLastPingTimeStamp extends yw.i_2 implements kotlin.jvm.functions.Function2 {

    public final Storage2 storage;

    public ReadLastPingTimeStamp(Storage2 storage, ww.d_2<? super ReadLastPingTimeStamp> completion) {
        super(2, (ww.d_2) completion);
        this.storage = storage;
    }

    @Override
    public final ww.d_2<kotlin.Unit> create(Object obj, ww.d_2<?> completion) {
        return (ww.d_2<kotlin.Unit>) (ww.d_2) new ReadLastPingTimeStamp(this.storage, (ww.d_2) completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((ReadLastPingTimeStamp) (Object) create((c0_2) obj, (ww.d_2) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A stored 0 and a missing key both read as 0.
        long timeStamp = this.storage.getPreferences().getLong("lastPingTimeStamp_key", 0L);
        // So a real timestamp of 0 cannot be told apart from "never pinged". Both return null.
        if (timeStamp == 0) {
            return null;
        }
        return new Long(timeStamp);
    }
}
