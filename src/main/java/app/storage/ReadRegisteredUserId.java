package app.storage;

import a00.c0_2;

@yw.e_2(c = "com.galrerel.compass.storage.Storage$readRegisteredUserId$1", f = "Storage.kt", l = {}, m = "invokeSuspend")
public final class ReadRegisteredUserId extends yw.i_2 implements kotlin.jvm.functions.Function2 {

    public final Storage2 storage;

    public ReadRegisteredUserId(Storage2 storage, ww.d_2<? super ReadRegisteredUserId> completion) {
        super(2, (ww.d_2) completion);
        this.storage = storage;
    }

    @Override
    public final ww.d_2<kotlin.Unit> create(Object obj, ww.d_2<?> completion) {
        // The coroutine argument is ignored. Each run builds a fresh instance that reads the same
        // storage.
        return (ww.d_2<kotlin.Unit>) (ww.d_2) new ReadRegisteredUserId(this.storage, (ww.d_2) completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((ReadRegisteredUserId) (Object) create((c0_2) obj, (ww.d_2) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Returns null when the key was never written. No empty-string default is used.
        return this.storage.getPreferences().getString("registeredUserId_key", null);
    }
}
