package app.storage;

import a00.c0_2;

import app.settings.Mode2;

@yw.e_2(c = "com.galrerel.compass.storage.Storage$readUserType$1", f = "Storage.kt", l = {}, m = "invokeSuspend")
public final class ReadUserType extends yw.i_2 implements kotlin.jvm.functions.Function2 {

    public final Storage2 storage;

    public ReadUserType(Storage2 storage, ww.d_2<? super ReadUserType> completion) {
        super(2, (ww.d_2) completion);
        this.storage = storage;
    }

    @Override
    public final ww.d_2<kotlin.Unit> create(Object obj, ww.d_2<?> completion) {
        return (ww.d_2<kotlin.Unit>) (ww.d_2) new ReadUserType(this.storage, (ww.d_2) completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((ReadUserType) (Object) create((c0_2) obj, (ww.d_2) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String string = this.storage.getPreferences().getString("userType_key", null);
        // A non-numeric stored string makes parseInt throw NumberFormatException.
        Integer num = string != null ? Integer.parseInt(string) : null;
        // A missing key and code 1 both give Standard. 2 gives Compact and 3 gives Wide.
        if (num == null || num.intValue() == 1) {
            return Mode2.Standard.INSTANCE;
        }
        if (num.intValue() == 2) {
            return Mode2.Compact.INSTANCE;
        }
        if (num.intValue() == 3) {
            return Mode2.Wide.INSTANCE;
        }
        // Any other code is kept as-is, so "7" gives Custom(7) and "0" gives Custom(0).
        return new Mode2.Custom(num.intValue());
    }
}
