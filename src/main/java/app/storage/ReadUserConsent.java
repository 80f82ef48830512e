package app.storage;

import a00.c0_2;

@yw.e_2(c = "com.galrerel.compass.storage.Storage$readUserConsent$1", f = "Storage.kt", l = {}, m = "invokeSuspend")
public final class ReadUserConsent extends yw.i_2 implements kotlin.jvm.functions.Function2 {

    public final Storage2 storage;

    public ReadUserConsent(Storage2 storage, ww.d_2<? super ReadUserConsent> completion) {
        super(2, (ww.d_2) completion);
        this.storage = storage;
    }

    @Override
    public final ww.d_2<kotlin.Unit> create(Object obj, ww.d_2<?> completion) {
        return (ww.d_2<kotlin.Unit>) (ww.d_2) new ReadUserConsent(this.storage, (ww.d_2) completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((ReadUserConsent) (Object) create((c0_2) obj, (ww.d_2) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Storage2 storage = this.storage;
        // The contains check keeps the result three-way: null (never set), true or false. Calling
        // getBoolean alone would turn "never set" into false.
        if (storage.getPreferences().contains("userConsent_key")) {
            return Boolean.valueOf(storage.getPreferences().getBoolean("userConsent_key", false));
        }
        return null;
    }
}
